/*
 * Builds and starts one asynchronous server request per static method. Each method fills a fresh
 * parameter map, pairs it with a hard-coded service id string and a tip string, and hands them to
 * a new task object together with the caller's Handler and two int codes. Most methods use
 * RequestTask; two use CachedRequestTask with a cache flag, and the upload and OCR methods use
 * file-based tasks that take a path instead of a map. Nothing is returned, so results reach the
 * caller only through the Handler and codes the task was given. Some ids are parameters, while
 * others are read inside the method from CommonUtil or the UserInfoMgr singleton at call time, so
 * those requests reflect whatever that shared state holds when the method runs.
 */
package com.teltefen.library.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.teltefen.library.task.CachedRequestTask;
import com.teltefen.library.task.FileRequestTask;
import com.teltefen.library.task.IdCardOcrRequestTask;
import com.teltefen.library.task.LienceOcrRequestTask;
import com.teltefen.library.task.RequestTask;
import com.teltefen.zhelitou.ZhelitouApplication;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static and no state is kept between calls. Every method creates a new task
 * because an AsyncTask instance can be executed only once. AsyncTask's execute methods must be
 * called on the main thread, so callers should invoke these methods from there. Methods that use
 * execute queue their task on AsyncTask's shared serial executor by default, behind every other
 * serially executed task in the app. Methods that use executeOnExecutor with THREAD_POOL_EXECUTOR
 * can run alongside other tasks.
 */
public class NetRequestMgr
{
    /**
     * Default tip text given to most tasks. Methods with a showProgress flag pass it only when the
     * flag is true and pass null otherwise. It is public, so code outside this class can reuse the
     * same text.
     */
    public static final String LOADINGTIPS = "请稍后...";
    /**
     * Used by exactly three senders: requestAppServerGetPhoneCode and its find-password and
     * trade-password-reset variants. The other phone-code requests, such as
     * requestKoauthGetPhoneCode and requestAppServerGetResetPhoneCode, pass LOADINGTIPS instead.
     */
    private static final String SEND_PHONE_CODE_LOADINGTIPS = "手机验证码发送中";

    /**
     * Unlike most methods here, custid is not a parameter. It is read from the UserInfoMgr
     * singleton for the passed context when the request is built, so it follows whichever customer
     * that holder has at that moment. logId and liveFilePath are forwarded as plain strings.
     */
    public static void requestKoauthAddComAcctOpenApplyFaceauth(Context context, String logId, String liveFilePath, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", UserInfoMgr.getInstance(context).getCustID());
        params.put("logId", logId);
        params.put("liveFilePath", liveFilePath);
        // The service id carries the operation name and a version suffix after the comma. Each
        // method hard-codes exactly one id, so targeting another version means editing that
        // literal here.
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.add_com_acct_open_apply_faceauth,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Sends the customer number and capital account exactly as given. A null argument is stored as
     * a null map value, because HashMap permits null values.
     */
    public static void requestKoauthGetUaAcctDeposit(Context context, String customernoInput, String capitalaccount, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customernoInput);
        params.put("capitalaccount", capitalaccount);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_ua_acct_deposit,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Builds a recharge request with five keys. The bank password is transformed by Des.strEnc
     * before it enters the map, and the trade-password key is always present but empty.
     * requestKoauthDelCashWithdraw fills the same five keys with the two password roles reversed.
     */
    public static void requestKoauthAddCashRecharge(Context context, String customernoInput, String bankCode, String bankPwd, String amount, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bankcode", bankCode);
        // Des.strEnc runs on the caller's thread before the task is created, so the task receives
        // its result, not bankPwd itself.
        params.put("bankpwd", Des.strEnc(bankPwd));
        params.put("trdpwd", "");
        params.put("amount", amount);
        params.put("customerno", customernoInput);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.add_cash_recharge,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Single-key account lookup; the customer number is forwarded unchanged under customerno.
     */
    public static void requestKoauthGetAccountInfo(Context context, String customerNoParam, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerNoParam);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_accountinfo,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * certificatetype is fixed at "0", as in the branch-info and check-card requests, so only the
     * certificate number varies between calls. The argument called name is what fills
     * certificateno.
     */
    public static void requestKoauthGetCheckAuthentication(Context context, String name, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("certificatetype", "0");
        params.put("certificateno", name);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_check_authentication,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Combines the fixed certificate type "0" with both the certificate number and the customer
     * number. The final modifier on certificateno only prevents reassignment inside the method and
     * does not affect what is sent.
     */
    public static void requestKoauthGetCustBranchInfo(Context context, String customerno, final String certificateno, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("certificatetype", "0");
        params.put("certificateno", certificateno);
        params.put("customerno", customerno);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_cust_branch_info,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Identifies the transfer by four values. fromProductId goes out as product_id and
     * buyProductId as appsheetserialno, alongside onlyid and the customer number.
     */
    public static void requestKoauthApiTransferConfirmWidget(Context context, String customerNo, String fromProductId, String onlyId, String buyProductId, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerNo);
        params.put("product_id", fromProductId);
        params.put("onlyid", onlyId);
        params.put("appsheetserialno", buyProductId);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.api_transferconfirmwidget,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Looks up one product, sending its id under the key product_id.
     */
    public static void requestKoauthGetDetailBorrow(Context context, String projectId, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("product_id", projectId);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_detail_borrow,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * The new trade password passes through Des.strEnc and is sent as npassword.
     * requestKoauthSetLoginPassword uses the same key and transform but a login-password service
     * id, and it identifies the user by custid instead of customerno.
     */
    public static void requestKoauthSetTradePassword(Context context, String customerno, String password, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerno);
        params.put("npassword", Des.strEnc(password));
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.set_trade_password,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * dict_id is always sent, while ref_key is added only for the dictionary id D00005. Example:
     * ("D00005", "x") yields {dict_id=D00005, ref_key=x}. Any other id, null included, yields just
     * dict_id, and refkey is ignored.
     */
    public static void requestKoauthGetDict(Context context, String dictId, String refkey, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("dict_id", dictId);
        // Calling equals on the literal means a null dictId simply fails the test instead of
        // throwing.
        if ("D00005".equals(dictId)){
            params.put("ref_key", refkey);
        }
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_dict,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Withdrawal counterpart of requestKoauthAddCashRecharge with the same five keys. Here the
     * bank password is sent empty, and the trade password is the value transformed by Des.strEnc.
     */
    public static void requestKoauthDelCashWithdraw(Context context, String customerno, String bankCode, String trdpwd, String amount, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bankcode", bankCode);
        params.put("bankpwd", "");
        params.put("trdpwd", Des.strEnc(trdpwd));
        params.put("amount", amount);
        params.put("customerno", customerno);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.del_cash_withdraw,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Sends an empty parameter map, so the service id alone selects the operation.
     */
    public static void requestKoauthGetBranchCode(Context context, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_branchcode,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Runs on THREAD_POOL_EXECUTOR rather than the serial queue, so a lookup by name is not held
     * up behind other serially executed requests. With showProgress false, the task receives null
     * as its tip.
     */
    public static void requestKoauthGetCustInfoByName(Context context, String name, Handler handler, int wWhat, int lWhat, boolean showProgress)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_cust_info_by_name,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Sends both identifiers, customerno and custid, as the caller supplies them.
     */
    public static void requestKoauthGetZLRAccountInfo(Context context, String customerno, String custid, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerno);
        params.put("custid", custid);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_zlr_accountinfo,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Investor-info query keyed only by customer number.
     */
    public static void requestKoauthApiGetCustInverstorInfo(Context context, String customerNo, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerNo);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.api_get_cust_inverstor_info,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Uses the same fixed certificate type "0" as the authentication check, but sends no customer
     * number.
     */
    public static void requestKoauthGetCheckCard(Context context, String certificateno, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("certificatetype", "0");
        params.put("certificateno", certificateno);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_check_card,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Uses the key project_id. Nearby methods send project ids under projectid or product_id, so
     * each key belongs to its own service call and cannot be copied blindly between methods.
     */
    public static void requestKoauthGetAllInvest(Context context, String projectId, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("project_id", projectId);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_all_invest,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * The map is typed Object because investtype is the Integer 2, not a string. dealtype is fixed
     * at "10001", whereas requestKauthAddBondDeal uses "10002". dealpassword is put exactly as
     * passed; this method applies no Des.strEnc step.
     */
    public static void requestKoauthAddZLRDeal(Context context, String customerno, String applicationamount, String dealpassword, String produectId, Handler handler, int wWhat, int lWhat)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("customerno", customerno);
        params.put("applicationamount", applicationamount);
        params.put("dealtype", "10001");
        params.put("projectid", produectId);
        params.put("dealpassword", dealpassword);
        params.put("investtype", 2);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.add_zlr_deal,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Requests page 1 with a page size of 10000, so one call asks for up to 10000 trade records in
     * the date range instead of paging through them. page and pageSize are Integers, hence the
     * Object map.
     */
    public static void requestKoauthGetStockTrdInfo(Context context, String customerno, String startdate, String enddate, Handler handler, int wWhat, int lWhat)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", 1);
        params.put("pageSize", 10000);
        params.put("customerno", customerno);
        params.put("startdate", startdate);
        params.put("enddate", enddate);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_stock_trdinfo,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * First of two overloads that share one service id; this one filters by start and end date.
     * Java tells them apart by parameter list: this form takes three strings before the int page,
     * and the other takes two.
     */
    public static void requestKoauthGetCapitalInfo(Context context, String customerno, String startdate, String enddate, int page, Handler handler, int wWhat, int lWhat, boolean showProgress)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        // Page size is fixed at 10, so callers move through results only by changing page.
        params.put("pageSize", 10);
        params.put("customerno", customerno);
        params.put("startdate", startdate);
        params.put("enddate", enddate);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_capitalinfo,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Second overload for the same service. It replaces the date range with a businesscode filter
     * and keeps the fixed page size of 10.
     */
    public static void requestKoauthGetCapitalInfo(Context context, String customerno, String businesscode, int page, Handler handler, int wWhat, int lWhat, boolean showProgress)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("pageSize", 10);
        params.put("customerno", customerno);
        params.put("businesscode", businesscode);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_capitalinfo,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Followed-projects query sending both customerno and custid as given.
     */
    public static void requestKoauthGetMyfocusProject(Context context, String customerno, String custId, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerno);
        params.put("custid", custId);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_myfocus_project,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * The single argument is sent under the customerno key.
     */
    public static void requestKoauthGetZLRRdsProject(Context context, String borrowId, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", borrowId);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_zlr_rds_project,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * The customer number is sent under the key user_id for this service.
     */
    public static void ruquestKoauthGetZLRStartHold(Context context, String customerNo, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", customerNo);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_zlr_starthold,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * The appsheetserialno argument is sent under the key borrowid, alongside onlyid and
     * customerno.
     */
    public static void requestKoauthApiTransferOrderWidget(Context context, String customerno, String appsheetserialno, String onlyid, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerno);
        params.put("borrowid", appsheetserialno);
        params.put("onlyid", onlyid);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.api_transferorderWidget,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Pass-through: the caller builds the whole parameter map, and this method supplies only the
     * service id and tip. The raw map reference is handed to the task, so its keys and values are
     * entirely the caller's responsibility.
     */
    public static void requestKoauthApiBondTransferService(Context context, Map params, Handler handler, int wWhat, int lWhat)
    {
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.api_bondTransferService,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Comment listing with objecttype "1" and isvalid "Y" fixed. Paging uses the key pageNumber,
     * not page, and both paging values are Integers, which is why the map is typed Object.
     */
    public static void requestKoauthGetProjectCommentNew(Context context, String productId, int page, int pageSize, Handler handler, int wWhat, int lWhat)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("objectid", productId);
        params.put("objecttype", "1");
        params.put("isvalid", "Y");
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_project_comment_new,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Focus-list query. requestKoauthAddZLRFocuslist and requestKoauthDeleteZLRFocuslist send
     * exactly the same three keys, with objecttype fixed at "1", to different service ids. This
     * signature takes productId before custId.
     */
    public static void requestKoauthGetZLRFocuslist(Context context, String productId, String custId, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custId);
        params.put("objectid", productId);
        params.put("objecttype", "1");
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_zlr_focuslist,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Team-member query keyed by project_id.
     */
    public static void requestKoauthGetProjectTeammemberById(Context context, String projectId, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("project_id", projectId);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_project_team_member_by_id,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Public-info query keyed by project_id.
     */
    public static void requestKoauthGetProjectPublicInfo(Context context, String productId, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("project_id", productId);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_project_public_info,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * No progress flag here, so even this view-count update always gives the task LOADINGTIPS.
     */
    public static void requestKoauthUpdateViewCount(Context context, String productId, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("project_id", productId);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.update_view_count,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Business-plan query, also keyed by project_id.
     */
    public static void requestKoauthGetProjectBusinessPlan(Context context, String productId, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("project_id", productId);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_project_businessplan,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Sends custmerNo under the key custmerno, together with project_id.
     */
    public static void requestKoauthGetFrontProjectInfoDisclosure(Context context, String custmerNo, String productId, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("project_id", productId);
        params.put("custmerno", custmerNo);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_front_project_infoDisclosure,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Removal counterpart of requestKoauthAddZLRFocuslist. Its parameters run custId then
     * productId, the reverse of requestKoauthGetZLRFocuslist, so each call must match its own
     * signature or the ids end up under the wrong keys.
     */
    public static void requestKoauthDeleteZLRFocuslist(Context context, String custId, String productId, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custId);
        params.put("objectid", productId);
        params.put("objecttype", "1");
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.delete_zlr_focuslist,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Adds to the focus list with the same keys and parameter order as the delete call.
     */
    public static void requestKoauthAddZLRFocuslist(Context context, String custId, String productId, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custId);
        params.put("objectid", productId);
        params.put("objecttype", "1");
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.add_zlr_focuslist,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Contact-details query keyed by customer number.
     */
    public static void requestKoauthApiSelectNameEmailPhone(Context context, String customerNo, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerNo);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.api_select_name_email_phone,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Address lookup keyed only by custid.
     */
    public static void requestKoauthApiGetZLRAddress(Context context, String custid, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custid);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.api_get_zlr_address,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * custid, info, province and city are always sent. postscript is added only when it is
     * non-null and non-empty, and id only when it is non-null and not blank after trimming.
     * Example: postscript " " has length 1 and is sent, but id "  " trims to empty and is left
     * out.
     */
    public static void requestKoauthApiUpdateZLRAddress(Context context, String custid, String info, String province, String city, String postscript, String id, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custid);
        params.put("info", info);
        params.put("province", province);
        params.put("city", city);
        if (postscript!=null && postscript.length()>0){
            params.put("postscript", postscript);
        }
        // Trimming applies only to the test. When id is kept it is sent untrimmed, so " 7 " stays
        // " 7 ".
        if (id != null && !"".equals(id.trim())){
            params.put("id", id);
        }
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.api_update_zlr_address,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Adding an address uses the same postscript rule as the update but never sends an id.
     */
    public static void requestKoauthApiAddZLRCustAddress(Context context, String custid, String info, String province, String city, String postscript, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custid);
        params.put("info", info);
        params.put("province", province);
        params.put("city", city);
        if (postscript!=null && postscript.length()>0){
            params.put("postscript", postscript);
        }
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.api_add_zlr_cust_address,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Pass-through of a caller-built map. The service id starts directly with kifp. rather than
     * the longer prefix used by the other Koauth-named methods.
     */
    public static void requestKoauthApiDoTransferDealConfirm(Context context, Map params, Handler handler, int wWhat, int lWhat)
    {
        RequestTask task = new RequestTask(context, params, "kifp.api_dotransferdeal_confirm,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Always sends name as an empty string, with the second argument under mobile.
     */
    public static void requestKoauthGetPhoneCode(Context context, String chineseName, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", "");
        params.put("mobile", chineseName);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_phone_code,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * The five answers go out as questionnaire0 to questionnaire4 in argument order, so swapping
     * two arguments changes which answer the service sees under each key.
     */
    public static void requestKoauthGetRiskEstimate(Context context, String customerNo, String question0, String question1, String question2, String question3, String question4, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerNo);
        params.put("questionnaire0", question0);
        params.put("questionnaire1", question1);
        params.put("questionnaire2", question2);
        params.put("questionnaire3", question3);
        params.put("questionnaire4", question4);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_risk_estimate,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Base-info query keyed by customer number.
     */
    public static void requestKoauthGetCustBaseInfo(Context context, String customerNo, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerNo);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_cust_base_info,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Branch-code query for one customer. Unlike requestKoauthGetBranchCode, it sends a
     * customerno.
     */
    public static void requestKoauthGetCustBranchCode(Context context, String customerno, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerno);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_cust_branchcode,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * With showProgress false the task gets null instead of LOADINGTIPS. This request runs through
     * execute, so it waits its turn on the serial queue.
     */
    public static void requestKoauthGetCustUserName(Context context, String custId, Handler handler, int wWhat, int lWhat, boolean showProgress)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custId);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_cust_username,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * The new login password passes through Des.strEnc before sending, and the user is identified
     * by custid.
     */
    public static void requestKoauthSetLoginPassword(Context context, String custId, String password, Handler handler, int wWhat, int lWhat)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custId);
        params.put("npassword", Des.strEnc(password));
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.set_login_password,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Project-list parameters are supplied wholly by the caller's map.
     */
    public static void requestKoauthGetProjectListInfo(Context context, Map params, Handler handler, int wWhat, int lWhat)
    {
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_project_list_info,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Sends the phone number under mobiletelno.
     */
    public static void requestKoauthGetAusAuthone(Context context, String mobileTelNo, Handler handler, int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobiletelno", mobileTelNo);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_aus_authone,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Same single mobiletelno key as requestKoauthGetAusAuthone, sent to a different service id.
     */
    public static void requestKoauthGetAuthstatusByMobileNo(Context context, String mobileTelNo, Handler handler, int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobiletelno", mobileTelNo);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_authstatus_by_mobiletelno,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Checks a certificate number against a custid; both are sent as given.
     */
    public static void requestKoauthGetComCheckCardnoCustid(Context context, String custId, String certificateno, Handler handler, int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custId);
        params.put("certificateno", certificateno);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_com_check_cardno_custid,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * businessType is sent under dict_key together with the custid.
     */
    public static void requestKoauthGetGoldenDict(Context context, String businessType, String custId, Handler handler, int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("dict_key", businessType);
        params.put("custid", custId);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_kifp_cap_golden_dict,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Single-key query keyed by custid.
     */
    public static void requestKoauthGetComDepositlastclosedate(Context context, String custId, Handler handler, int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custId);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_com_depositlastclosedate,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * businessType goes out as businesstype together with custid.
     */
    public static void requestKoauthAddNewGoldenTicket(Context context, String custId, String businessType, Handler handler, int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custId);
        params.put("businesstype",businessType);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.add_new_golden_ticket,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Uses CachedRequestTask and forwards fromCache unchanged as its first argument. The seven
     * listing parameters, including page "1" and pageSize "4", are fixed strings, so every call
     * asks for the same slice and only the cache and progress flags vary between calls.
     */
    public static void requestKoauthGetImportantProj(Context context, Handler handler, int wWhat, int lWhat, boolean showProgress, boolean fromCache) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", "1");
        params.put("pageSize", "4");
        params.put("position", "index");
        params.put("protype", "advertising");
        params.put("platform", "app");
        params.put("module", "kdmallweb");
        params.put("classification", "5");
        CachedRequestTask task = new CachedRequestTask(fromCache, context, params, "kingdom.kifp.get_zlt_bondslist_custom,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Sends no parameters at all and runs on the thread pool, so it can overlap other requests.
     */
    public static void requestKoauthGetStatisticData(Context context, Handler handler, int wWhat, int lWhat, boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_all_kind_total,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Another empty-parameter request on the thread pool, like requestKoauthGetStatisticData. Only
     * the service id differs.
     */
    public static void requestKoauthIsLiquidationTime(Context context, Handler handler, int wWhat, int lWhat, boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_service_api_type_count,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Parameter order differs from most methods: handler comes before customerNo.
     */
    public static void requestKoauthIsNewer(Context context,Handler handler, String customerNo, int wWhat, int lWhat, boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerNo);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_deal_bond_count,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * status is added only when StringUtil.isNullOrEmpty rejects searchStatus. months is always
     * put, even when searchMonth is null. pageNumber is an Integer and pageSize is fixed at 10.
     */
    public static void requestKoauthGetMyGoldCoins(Context context, String custId, int pageNumber, String searchMonth, String searchStatus, Handler handler, int wWhat, int lWhat, boolean showProgress) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("custid", custId);
        if (!StringUtil.isNullOrEmpty(searchStatus)) {
            params.put("status", searchStatus);
        }
        params.put("months", searchMonth);
        params.put("pageNumber", pageNumber);
        params.put("pageSize",10);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_cap_golden_info,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * search_keyword is added only when title is non-null and not empty. equalsIgnoreCase against
     * an empty literal matches only the empty string, so a title of spaces is still sent. custid
     * and customerno come from CommonUtil, not from parameters.
     */
    public static void requestKoauthGetNewsInfo(Context context, String title, int pageNumber, Handler handler, int wWhat, int lWhat, boolean showProgress) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (title != null && !"".equalsIgnoreCase(title)) {
            params.put("search_keyword", title);
        }
        params.put("cat_id", "news");
        // Paging values are converted to strings because this map is typed String, unlike the
        // Integer paging in the Object-typed maps.
        params.put("page", String.valueOf(pageNumber));
        params.put("pageSize","10");
        params.put("custid", CommonUtil.getCustid());
        params.put("customerno", CommonUtil.getCustomerno());
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_news_info,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Category 3001 is a special case: it sends categoryid_all = "1" and no categoryid. Example:
     * categoryId "3001" gives categoryid_all=1, and "12" gives categoryid=12. A null categoryId
     * takes the else branch and stores a null categoryid. The title rule matches
     * requestKoauthGetNewsInfo, but the key here is title.
     */
    public static void requestKoauthGetNewsInformation(Context context, String title,String categoryId, int pageNumber, Handler handler, int wWhat, int lWhat, boolean showProgress) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (title != null && !"".equalsIgnoreCase(title)) {
            params.put("title", title);
        }
        if("3001".equals(categoryId)){
            params.put("categoryid_all","1");
        }else{
            params.put("categoryid",categoryId);
        }
        params.put("page", String.valueOf(pageNumber));
        params.put("pageSize","10");
        params.put("custid", CommonUtil.getCustid());
        params.put("customerno", CommonUtil.getCustomerno());
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_newsInformation,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }
    /**
     * Fixed activity code zlotj, channel "06" and an empty obtain_source_id, so only custid
     * varies. custId is the first parameter, before context.
     */
    public static void requestKoauthAddLotteryTimes(String custId,Context context, Handler handler, int wWhat, int lWhat, boolean showProgress) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("custid", custId);
        params.put("activity_code", "zlotj");
        params.put("obtain_channels", "06");
        params.put("obtain_source_id", "");
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.add_com_mkt_cust_times,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Same service id and fixed channel as requestKoauthAddLotteryTimes, but the caller supplies
     * the activity code.
     */
    public static void requestKoauthAddLotteryTimesByShare(String custId, String activityCode, Context context, Handler handler, int wWhat, int lWhat, boolean showProgress) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("custid", custId);
        params.put("activity_code", activityCode);
        params.put("obtain_channels", "06");
        params.put("obtain_source_id", "");
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.add_com_mkt_cust_times,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * The customer number is read from CommonUtil at call time; there is no id parameter to pass.
     */
    public static void requestKoauthAddZltPifChoiceTransferApply(Context context, Handler handler, int wWhat, int lWhat, boolean showProgress) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("customerno", CommonUtil.getCustomerno());
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.add_zlt_pif_choice_transfer_apply,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Same CommonUtil-sourced customerno as the apply call above, sent to a query service id.
     */
    public static void requestKoauthGetZltCustomernoTransferApply(Context context, Handler handler, int wWhat, int lWhat, boolean showProgress) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("customerno", CommonUtil.getCustomerno());
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_zlt_customerno_transfer_apply,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * The cache time from UserInfoMgr is turned into a string by concatenation, so the service
     * receives its decimal or textual form, not a typed value.
     */
    public static void requestAppServerGetNewsNotify(Context context, Handler handler, int wWhat, int lWhat, boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", "" + UserInfoMgr.getInstance(context).getUnReadNewsCacheTime());
        RequestTask task = new RequestTask(context, params, "kifp.get_news_notify,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Sends the current custid and customerno read from CommonUtil.
     */
    public static void requestAppServerInitPageQuery(Context context, Handler handler, int wWhat, int lWhat, boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", CommonUtil.getCustid());
        params.put("customerno", CommonUtil.getCustomerno());
        RequestTask task = new RequestTask(context, params, "kifp.init_page_query,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }


    /**
     * Typed Object because pageNumber and pageSize are Integers. search_keyword follows the same
     * non-empty rule as the news search.
     */
    public static void requestKoauthGetComMsgListByCustId(Context context, String custid, String title,  int pageNumber, Handler handler, int wWhat, int lWhat, boolean showProgress) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (title != null && !"".equalsIgnoreCase(title)) {
            params.put("search_keyword", title);
        }
        params.put("custid", custid);
        params.put("pageNumber", pageNumber);
        params.put("pageSize",10);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_com_msg_list_by_custid,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Marks one message by id for the given custid. requestKoauthDeleteMsg sends the same two keys
     * to a different service.
     */
    public static void requestKoauthSignMsgYD(Context context, String custid, String msgid, Handler handler, int wWhat, int lWhat) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("custid", custid);
        params.put("id", msgid);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.sign_msg_yd,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }


    /**
     * Deletes a message using the same custid and id keys as requestKoauthSignMsgYD.
     */
    public static void requestKoauthDeleteMsg(Context context, String custid, String msgid, Handler handler, int wWhat, int lWhat) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("custid", custid);
        params.put("id", msgid);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.delete_msg,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Unread-count query. requestKoauthGetNewMsgCounts builds an identical request.
     */
    public static void requestKoauthGetCountNewMsgByCustid(Context context, String custid, Handler handler, int wWhat, int lWhat, boolean showProgress) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("custid", custid);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_count_newmsg_by_custid,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Message-detail query using the same custid and id keys as the sign and delete calls, with an
     * optional tip.
     */
    public static void requestKoauthGetComMsgDetail(Context context, String custid, String msgid, Handler handler,  int wWhat, int lWhat, boolean showProgress) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("custid", custid);
        params.put("id", msgid);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_com_msgdetail,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Builds the same custid-only request, to the same service id, as
     * requestKoauthGetCountNewMsgByCustid.
     */
    public static void requestKoauthGetNewMsgCounts(Context context, String custId, Handler handler, int wWhat, int lWhat, boolean showProgress) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("custid", custId);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_count_newmsg_by_custid,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * The three image strings and checkstatus "1" go to the bank-binding check service. The images
     * travel as string values in the map, not as files through the file-based tasks.
     */
    public static void requestKoauthUploadFile(Context context, Handler handler, String custId, String imageone, String imagetwo, String imagethree, int wWhat, int lWhat, boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custId);
        params.put("imageone", imageone);
        params.put("imagetwo", imagetwo);
        params.put("imagethree", imagethree);
        params.put("checkstatus", "1");
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.add_com_bankbinding_check,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Queries the bank-binding check with status fixed at "0".
     */
    public static void requestKoauthGetComAcctBankBinkingCheck(Context context, Handler handler, String custId, int wWhat, int lWhat, boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custId);
        params.put("status", "0");
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_com_acct_bankbinding_check,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * First of three holding queries with the same shape: customerno, an Integer pageNumber and a
     * pageSize of 10. Only the service id differs between them.
     */
    public static void requestKoauthGetZltHoldBondHoldApp(Context context, String customerNo, int pageNumber, Handler handler, int wWhat, int lWhat, boolean showProgress) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("customerno", customerNo);
        params.put("pageNumber", pageNumber);
        params.put("pageSize",10);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_zlt_holdbond_hold_app,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Transfer-side holding query, same shape as requestKoauthGetZltHoldBondHoldApp.
     */
    public static void requestKoauthGetZltHoldBondTransferApp(Context context, String customerNo, int pageNumber, Handler handler, int wWhat, int lWhat, boolean showProgress) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("customerno", customerNo);
        params.put("pageNumber", pageNumber);
        params.put("pageSize",10);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_zlt_holdbond_transfer_app,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Repayment-side holding query, same shape as the two above.
     */
    public static void requestKoauthGetZltHoldBondRepayApp(Context context, String customerNo, int pageNumber, Handler handler, int wWhat, int lWhat, boolean showProgress) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("customerno", customerNo);
        params.put("pageNumber", pageNumber);
        params.put("pageSize",10);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_zlt_holdbond_repay_app,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Runs on the thread pool. status is passed through unchanged, even when it is null.
     */
    public static void requestKoauthGetKifpCifCrowfunding(Context context,String custId,String status, Handler handler, int wWhat, int lWhat, boolean showProgress) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("custid", custId);
        params.put("status", status);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_kifp_cif_crowfunding,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Date-ranged trade info with an Integer page and a fixed page size of 10. It is built like
     * the date form of requestKoauthGetCapitalInfo but targets a different service id.
     */
    public static void requestKoauthGetBondTrdinfo(Context context,String customerno,String startdate,String enddate,int page,Handler handler,int wWhat,int lWhat,boolean showProgress){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("pageSize", 10);
        params.put("customerno", customerno);
        params.put("startdate", startdate);
        params.put("enddate", enddate);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_bond_trdinfo,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * The reprice argument is sent under the key reprice here.
     * requestKoauthGetZLTBondTransferReprice sends its own reprice argument under yqannualrate
     * instead.
     */
    public static void requestKoauthGetBondTransferYRate(Context context,String customerNo,String borrowId, String transfershare,String reprice,String onlyid,Handler handler,int wWhat,int lWhat,boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("borrowid", borrowId);
        params.put("customerno", customerNo);
        params.put("transfershare", transfershare);
        params.put("reprice", reprice);
        params.put("onlyid", onlyid);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_bondTransfer_yrate,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Same five-key shape as the rate query above, except the fourth value is keyed yqannualrate.
     */
    public static void requestKoauthGetZLTBondTransferReprice(Context context,String customerNo,String borrowId, String transfershare,String reprice,String onlyid,Handler handler,int wWhat,int lWhat,boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("borrowid", borrowId);
        params.put("customerno", customerNo);
        params.put("transfershare", transfershare);
        params.put("yqannualrate", reprice);
        params.put("onlyid", onlyid);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_zlt_bondTransfer_reprice,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Range-initialisation request. floatrate and id take the place of the rate and onlyid keys
     * used by the two methods above.
     */
    public static void requestKoauthGetZLTBondTransferRepriceAngeInit(Context context,String customerNo,String borrowId, String transfershare,String floatrate,String id,Handler handler,int wWhat,int lWhat,boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("borrowid", borrowId);
        params.put("customerno", customerNo);
        params.put("transfershare", transfershare);
        params.put("floatrate", floatrate);
        params.put("id", id);
        params.toString();
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_zlt_bondTransfer_repricerangeinit,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Builds a filtered, paged bond list for a v2.0 service. The three joined strings are added
     * only when StringUtil.isNullOrEmpty rejects them, and the two flags are added as "1" only
     * when true. Example: inpquery "", deadlinesJoin "3,6", isMicroDebt true and page 2 give
     * deadlines=3,6, is_micro_debt=1, sort="", page=2 and pageSize=10, plus the two CommonUtil
     * ids.
     */
    public static void requestKoauthGetZLTBondList(Context context,String inpquery,String deadlinesJoin,String annualratesJoin,String mintenderedsumsJoin,boolean isMicroDebt,boolean has_guarantee,int page,Handler handler,int wWhat,int lWhat,boolean showProgress){
        Map<String,Object> params = new HashMap<>();
        // This test drops only the empty string. A null inpquery passes it and is stored as a null
        // value.
        if(!"".equalsIgnoreCase(inpquery)){
            params.put("inpquery",inpquery);
        }
        if(!StringUtil.isNullOrEmpty(deadlinesJoin)){
            params.put("deadlines",deadlinesJoin);
        }
        if(!StringUtil.isNullOrEmpty(annualratesJoin)){
            params.put("annualrates",annualratesJoin);
        }
        if(!StringUtil.isNullOrEmpty(mintenderedsumsJoin)){
            params.put("mintenderedsums",mintenderedsumsJoin);
        }
        if(isMicroDebt){
            params.put("is_micro_debt","1");
        }
        if(has_guarantee){
            params.put("has_guarantee","1");
        }
        // sort is always sent, as an empty string.
        params.put("sort","");
        params.put("page",page);
        params.put("pageSize",10);
        params.put("custid", CommonUtil.getCustid());
        params.put("customerno", CommonUtil.getCustomerno());
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_zlt_bondslist_dynamic_param,v2.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Empty-parameter total query run on the thread pool.
     */
    public static void requestKoauthGetZltTransferTotal(Context context, Handler handler, int wWhat, int lWhat, boolean showProgress) {
        HashMap<String, String> params = new HashMap<String, String>();
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_zlt_transfertotal,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Sends six caller-supplied strings unchanged, each under a key matching its parameter name.
     */
    public static void requestKoauthApiBondTransferConfirmPrice(Context context,String transfershare,String borrowid,String customerNo,String appsheetserialno,String auctionbaseprice,String investamount,Handler handler,int wWhat,int lWhat,boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("transfershare", transfershare);
        params.put("borrowid", borrowid);
        params.put("customerno", customerNo);
        params.put("appsheetserialno", appsheetserialno);
        params.put("auctionbaseprice", auctionbaseprice);
        params.put("investamount", investamount);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.api_bondTransfer_confirmprice,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Bond detail keyed by product_id, with an optional tip.
     */
    public static void requestKoauthGetZltBondsDetail(Context context, String productId, Handler handler, int wWhat, int lWhat, boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("product_id", productId);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_zlt_bondsdetail,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * File-list query keyed by product_id.
     */
    public static void requestKoauthGetDetailBorrowFilelist(Context context, String productId, Handler handler, int wWhat, int lWhat, boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("product_id", productId);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_detail_borrow_filelist,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Interest query sending customerno and capitalaccount.
     */
    public static void requestKoauthGetCustInterest(Context context, String customerno, String capitalaccount, Handler handler, int wWhat, int lWhat, boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerno);
        params.put("capitalaccount", capitalaccount);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_cust_interest,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Tag query keyed by custid.
     */
    public static void requestKoauthGetClientTag(Context context, String custId, Handler handler, int wWhat, int lWhat, boolean showProgress){
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custId);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_client_tag,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * The password passes through Des.strEnc and is sent under password with the custid.
     */
    public static void requestKoauthValidPwd(Context context, String custid, String password, Handler handler, int wWhat, int lWhat, boolean showProgress) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("custid", custid);
        params.put("password", Des.strEnc(password));
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_com_loginpwd_vaild,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * custname is always sent as an empty string, and the token argument goes out as token. The
     * tip is always LOADINGTIPS.
     */
    public static void requestAppServerApiApplyRightAudit(Context context, String custid, String custname, String token, Handler handler, int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custid);
        params.put("custname", "");
        params.put("applytype", custname);
        params.put("token", token);
        RequestTask task = new RequestTask(context, params, "kifp.api_apply_right_audit,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Caller-built map for a service id that starts directly with kifp.
     */
    public static void requestAppServerAddCustAcctZJ(Context context,Map params,Handler handler,int wWhat, int lWhat) {
        RequestTask task = new RequestTask(context, params, "kifp.add_cust_acct_zj,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Banner request through CachedRequestTask, with useCache forwarded as the task's first
     * argument and only type "banner" sent. It shares its service id with
     * requestAppServerGetSplashImage, which sends type "splash" plus screen metrics through a
     * plain RequestTask.
     */
    public static void requestAppServerGetRecommendNanner(Context context, Handler handler,int wWhat, int lWhat, boolean showProgress,  boolean useCache) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "banner");
        CachedRequestTask task = new CachedRequestTask(useCache, context, params, "kifp.get_app_images,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Screen width, height and density are read through CommonUtil for this context and turned
     * into strings by concatenation. The map therefore carries whatever CommonUtil reports at call
     * time.
     */
    public static void requestAppServerGetSplashImage(Context context,Handler handler,int wWhat, int lWhat, boolean showProgress) {
        String width = CommonUtil.getScreenWidth(context) + "";
        String height = CommonUtil.getScreenHeight(context) + "";
        String density = CommonUtil.getDensity(context) + "";
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "splash");
        params.put("width", width);
        params.put("height", height);
        params.put("density", density);
        RequestTask task = new RequestTask(context, params, "kifp.get_app_images,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * The password goes through Des.strEnc, while the validation code and inviter number are sent
     * unchanged.
     */
    public static void requestAppServerCustRegister(Context context, String mobile, String chineseName, String password, String validataCode, String recommonNo, Handler handler, int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", mobile);
        params.put("mobiletelno", chineseName);
        params.put("password", Des.strEnc(password));
        params.put("validatacode", validataCode);
        params.put("invitorid", recommonNo);
        RequestTask task = new RequestTask(context, params, "kifp.cust_register,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Uses SEND_PHONE_CODE_LOADINGTIPS rather than LOADINGTIPS and always sends name as an empty
     * string.
     */
    public static void requestAppServerGetPhoneCode(Context context, String mobile, Handler handler, int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", "");
        params.put("mobile", mobile);
        RequestTask task = new RequestTask(context, params, "kifp.get_phone_code,v1.0", SEND_PHONE_CODE_LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * 验证手机验证码验证
     *
     * @param context
     * @param custname
     * @param mobile
     * @param validatacode
     * @param handler
     * @param wWhat
     * @param lWhat
     */
    public static void requestAppServerVerifyPhoneCode(Context context, String custname, String mobile, String validatacode, Handler handler, int wWhat, int lWhat) {
        // Sends the three values as username, mobiletelno and validatacode to the verify service.
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", custname);
        params.put("mobiletelno", mobile);
        params.put("validatacode", validatacode);
        RequestTask task = new RequestTask(context, params, "kifp.verify_phone_code,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Identifies the user by username alongside mobiletelno, and passes the general LOADINGTIPS
     * rather than the phone-code tip.
     */
    public static void requestAppServerGetResetPhoneCode(Context context, String username, String mobile, Handler handler, int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("mobiletelno", mobile);
        RequestTask task = new RequestTask(context, params, "kifp.get_reset_phone_code,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * 获取手机验证码（找回密码使用）
     */
    public static void requestAppServerGetPhoneCodeFindPwd(Context context, String mobile, Handler handler, int wWhat, int lWhat) {
        // Same name and mobile shape and tip as requestAppServerGetPhoneCode; only the service id
        // differs.
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", "");
        params.put("mobile", mobile);
        RequestTask task = new RequestTask(context, params, "kifp.get_phone_code_findPwd,v1.0", SEND_PHONE_CODE_LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * 获取手机验证码（交易密码重置）
     */
    public static void requestAppServerGetPhoneCodeResetTransPWD(Context context, String mobile, Handler handler, int wWhat, int lWhat) {
        // Identical in shape to the find-password sender; only the service id differs.
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", "");
        params.put("mobile", mobile);
        RequestTask task = new RequestTask(context, params, "kifp.get_phone_code_resetTransPWD,v1.0", SEND_PHONE_CODE_LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * 校验验证码
     *
     * @param context
     * @param sessionId
     * @param vcode
     * @param handler
     * @param wWhat
     * @param lWhat
     */
    public static void requestAppServerCheckValicode(Context context, String sessionId, String vcode, Handler handler, int wWhat, int lWhat) {
        // sessionId and vcode are forwarded unchanged.
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", sessionId);
        params.put("vcode", vcode);
        RequestTask task = new RequestTask(context, params, "kifp.check_valicode,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * 检查验证码无效
     */
    public static void requestAppServerValidcode(Context context, Handler handler, int wWhat, int lWhat) {
        // custid is read from CommonUtil, because no parameter supplies it.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("custid", CommonUtil.getCustid());
        RequestTask task = new RequestTask(context, params, "kifp.validcode,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * 重置登陆密码
     *
     * @param context
     * @param mobile
     * @param phoneCode
     * @param certificateno
     * @param npassword
     * @param handler
     * @param wWhat
     * @param lWhat
     */
    public static void requestAppServerResetPwd(Context context, String mobile, String phoneCode, String certificateno, String npassword, Handler handler, int wWhat, int lWhat) {
        // npassword is put exactly as passed, with no Des.strEnc step in this method, alongside
        // the phone code and certificate number.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("phoneCode", phoneCode);
        params.put("certificateno", certificateno);
        params.put("npassword", npassword);
        RequestTask task = new RequestTask(context, params, "kifp.reset_login_password,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * 获取账户概用信息
     *
     * @param context
     * @param handler
     * @param wWhat
     * @param lWhat
     */
    public static void requestAppServerGetAccountGeneral(Context context, Handler handler, int wWhat, int lWhat, boolean showProgress, String customerno, String custid) {
        // The parameter order puts showProgress before the two ids. The request runs on the thread
        // pool.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerno);
        params.put("custid", custid);

        RequestTask task = new RequestTask(context, params, "kifp.get_account_general_info,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Takes a file path instead of a map and uses FileRequestTask with a fixed upload tip. This
     * call has no service id and no progress flag.
     */
    public static void requestAppServerUploadFile(Context context, String filePath, Handler handler,int wWhat, int lWhat){
        FileRequestTask task = new FileRequestTask(context, filePath, "正在上传", wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Same pattern with LienceOcrRequestTask: a path in, a fixed upload tip, and serial execute.
     */
    public static void requestAppServerLienceOcr(Context context, String filePath, Handler handler,int wWhat, int lWhat) {
        LienceOcrRequestTask task = new LienceOcrRequestTask(context, filePath, "正在上传", wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * IdCardOcrRequestTask also receives cardType, passed between the path and the tip.
     */
    public static void requestAppServerIdCardOcr(Context context, String filePath, String cardType, Handler handler,int wWhat, int lWhat) {
        IdCardOcrRequestTask task = new IdCardOcrRequestTask(context, filePath, cardType, "正在上传", wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Single custid key, with LOADINGTIPS always given.
     */
    public static void requestAppServerMoblieData(Context context, String custId, Handler handler,int wWhat, int lWhat){
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custId);
        RequestTask task = new RequestTask(context, params, "kifp.present_mobile_data_by_invest_sum,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * custId is sent under the key name. This variant runs through execute, whereas
     * requestAppServerGetBindBankStatus uses the thread pool.
     */
    public static void requestAppServerGetBindBankStatusByName(Context context, String custId, Handler handler,int wWhat, int lWhat, boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", custId);
        RequestTask task = new RequestTask(context, params, "kifp.get_bindbank_status_by_name,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Same key mapping as the by-name variant, with a different service id and the thread-pool
     * executor.
     */
    public static void requestAppServerGetBindBankStatus(Context context, String custId, Handler handler,int wWhat, int lWhat,boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", custId);
        RequestTask task = new RequestTask(context, params, "kifp.get_bindbank_status,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * External-URL lookup keyed by username.
     */
    public static void requestAppServerGetExternalUrls(Context context, String userName, Handler handler,int wWhat, int lWhat,boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", userName);
        RequestTask task = new RequestTask(context, params, "kifp.get_external_urls,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * projectId goes out under appsheetserialno, together with custid.
     */
    public static void requestAppServerGetActivityInfoInvest(Context context, String custId, String projectId, Handler handler,int wWhat, int lWhat,boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custId);
        params.put("appsheetserialno", projectId);
        RequestTask task = new RequestTask(context, params, "kifp.get_activity_info_invest,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Both passwords are put as passed in; this method applies no Des.strEnc step.
     */
    public static void requestKauthUpdComTradePassword(Context context, String customerno, String npassword, String oldpassword, Handler handler,int wWhat, int lWhat,boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerno);
        params.put("npassword", npassword);
        params.put("oldpassword", oldpassword);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.upd_com_trade_password,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Q&A list query keyed by customer number.
     */
    public static void requestKauthGetQanda(Context context, String customerno, Handler handler,int wWhat, int lWhat,boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerno);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_qanda,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Caller-built map; showProgress only chooses between LOADINGTIPS and null.
     */
    public static void requestAppserverUpdComTradePasswordReset(Context context, Map params, Handler handler,int wWhat, int lWhat,boolean showProgress) {
        RequestTask task = new RequestTask(context, params, "kifp.upd_com_trade_password_reset,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * custid and customerno are read from CommonUtil, and the status argument is sent as type.
     */
    public static void requestAppserverGetInvestStatus(Context context, String status, String custId, Handler handler,int wWhat, int lWhat,boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", CommonUtil.getCustid());
        params.put("customerno", CommonUtil.getCustomerno());
        params.put("type", status);
        params.put("borrowid", custId);
        RequestTask task = new RequestTask(context, params, "kifp.get_invest_status_check,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Caller-built map for inserting a Q&A entry.
     */
    public static void requestKauthInsertQanda(Context context, Map params, Handler handler,int wWhat, int lWhat,boolean showProgress) {
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.insert_qanda,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Account-info query with both ids, run on the thread pool.
     */
    public static void requestAppserverGetUserAccountInfo(Context context, String custId, String customerno, Handler handler,int wWhat, int lWhat,boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerno);
        params.put("custid", custId);
        RequestTask task = new RequestTask(context, params, "kifp.get_user_account_info,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Risk-info query keyed by customer number, also on the thread pool.
     */
    public static void requestAppserverGetRiskInfo(Context context, String customerno, Handler handler, int wWhat, int lWhat,boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerno);
        RequestTask task = new RequestTask(context, params, "kifp.get_risk_info,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Sends four caller strings unchanged and runs on the thread pool.
     */
    public static void requestAppserverGetVoucherInfo(Context context, String customerno, String onlyid, String appsheetserialno, String status, Handler handler,int wWhat, int lWhat,boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerno);
        params.put("onlyid", onlyid);
        params.put("appsheetserialno", appsheetserialno);
        params.put("status", status);
        RequestTask task = new RequestTask(context, params, "kifp.get_voucher_info,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Count query keyed by customer number, run on the thread pool.
     */
    public static void requestKauthGetNewProtocalCount(Context context, String customerNo, Handler handler,int wWhat, int lWhat,boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerNo);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_zlt_transferprotocal_count,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * pageSize and page are strings here, so the caller formats them. pageSize comes before page
     * in the signature.
     */
    public static void requestKauthGetProtocolList(Context context, String customerNo,String pageSize, String page, Handler handler,int wWhat, int lWhat,boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerNo);
        params.put("pageSize", pageSize);
        params.put("page", page);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_zlt_protocol_transferlist,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Sends the phone number and name under mobiletelno and chinesename.
     */
    public static void requestKauthCheckPhoneName(Context context, String mobileTelNo,String chineseName, Handler handler,int wWhat, int lWhat,boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobiletelno", mobileTelNo);
        params.put("chinesename", chineseName);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_zlt_check_mobile_name,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * activityCode is fixed at nygold, so only customerno varies.
     */
    public static void requestKauthLoginGold(Context context, String customerNo, Handler handler,int wWhat, int lWhat,boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerNo);
        params.put("activityCode", "nygold");
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.add_golden_ticket_mkt,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Sends custid and customerno as given, on the thread pool.
     */
    public static void requestAppserverAppOpenTodo(Context context, String custId, String customerno, Handler handler,int wWhat, int lWhat,boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custId);
        params.put("customerno", customerno);
        RequestTask task = new RequestTask(context, params, "kifp.app_open_todo,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Empty-parameter status check on the thread pool.
     */
    public static void requestAppserverCheckApiStatus(Context context, Handler handler, int wWhat, int lWhat,boolean showProgress) {
        HashMap<String, String> params = new HashMap<String, String>();
        RequestTask task = new RequestTask(context, params, "kifp.check_api_status,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Applies the same optional filters as requestKoauthGetZLTBondList, with identical keys and
     * add-when-set rules, including the inpquery test that drops only the empty string. It sends
     * no sort or CommonUtil ids and targets a v1.0 service.
     */
    public static void requestAppserverGetProjectIds(Context context,String custname,String deadlinesJoin,String annualratesJoin,String mintenderedsumsJoin,boolean isMicroDebt,boolean has_guarantee, int page, Handler handler,int wWhat, int lWhat,boolean showProgress) {
        Map<String, String> params = new HashMap<>();
        if(!"".equalsIgnoreCase(custname)){
            params.put("inpquery",custname);
        }
        if(!StringUtil.isNullOrEmpty(deadlinesJoin)){
            params.put("deadlines",deadlinesJoin);
        }
        if(!StringUtil.isNullOrEmpty(annualratesJoin)){
            params.put("annualrates",annualratesJoin);
        }
        if(!StringUtil.isNullOrEmpty(mintenderedsumsJoin)){
            params.put("mintenderedsums",mintenderedsumsJoin);
        }
        if(isMicroDebt){
            params.put("is_micro_debt","1");
        }
        if(has_guarantee){
            params.put("has_guarantee","1");
        }
        RequestTask task = new RequestTask(context, params, "kifp.get_project_ids,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * Sends the scanned login token with the custid from CommonUtil. requestSetLoginTokenInvalid
     * sends the same two keys to another service.
     */
    public static void requestSetLoginTokenScanSuccesss(Context context,Handler handler, String loginToken,int wWhat, int lWhat,boolean showProgress){
        Map<String, String> params = new HashMap<String, String>();
        params.put("loginToken",loginToken);
        params.put("custid",CommonUtil.getCustid());
        RequestTask task = new RequestTask(context, params, "kifp.set_login_token_scan_success,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Same loginToken and custid keys as the scan-success call.
     */
    public static void requestSetLoginTokenInvalid(Context context,Handler handler, String loginToken,int wWhat, int lWhat,boolean showProgress){
        Map<String, String> params = new HashMap<String, String>();
        params.put("loginToken",loginToken);
        params.put("custid",CommonUtil.getCustid());
        RequestTask task = new RequestTask(context, params, "kifp.set_login_token_invalid,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * The ids come from a UserInfoMgr obtained with the application's static context, not the
     * context argument, which is used only to build the task. custid, customerno and name all come
     * from that one instance.
     */
    public static void requestGetScanLogin(Context context,Handler handler, String loginToken,int wWhat, int lWhat,boolean showProgress){
        Map<String, String> params = new HashMap<String, String>();
        params.put("loginToken",loginToken);
        UserInfoMgr userInfoMgr = UserInfoMgr.getInstance(ZhelitouApplication.getContext());
        params.put("custid",userInfoMgr.getCustID());
        params.put("customerno",userInfoMgr.getCustNo());
        params.put("name", userInfoMgr.getUserName());
        RequestTask task = new RequestTask(context, params, "kifp.get_scan_login,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Sends custid and applytype as given, on the thread pool.
     */
    public static void requestKauthApplyTransactionRight(Context context, String custid,String applytype, Handler handler,int wWhat, int lWhat,boolean showProgress){
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custid);
        params.put("applytype", applytype);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.apply_transaction_right,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }


    /**
     * When showProgress is true it passes the upload tip text instead of LOADINGTIPS. fileId is
     * sent as headicon.
     */
    public static void requestKauthUpdateCustHeadicon(Context context, String custId,String fileId, Handler handler,int wWhat, int lWhat,boolean showProgress){
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custId);
        params.put("headicon", fileId);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.update_cust_headicon,v1.0", showProgress ? "正在上传" : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Count query keyed by customer number.
     */
    public static void requestKauthGetZltInvestamountCount(Context context, String customerno,Handler handler,int wWhat, int lWhat,boolean showProgress){
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerno);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_zlt_investamount_count,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Sends customerno and mobile as given.
     */
    public static void requestKoauthGetCancelBankMsgcode(Context context, String customerNoInput, String mobile, Handler handler,int wWhat, int lWhat,boolean showProgress){
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerNoInput);
        params.put("mobile", mobile);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_cancel_bank_msgcode,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Sends seven values, including msgcode and appno, with bankPwd put unchanged under password.
     * requestKoauthCmbcCancelBankcard calls the same service id with cmbcChannel and returnUrl
     * instead of mobile, msgcode and appno.
     */
    public static void requestKoauthSetCloseBankAcctSinger(Context context, String customerNoInput, String bankCode, String channelno, String bankPwd,String mobile,String msgCode,String appNo,  Handler handler,int wWhat, int lWhat,boolean showProgress){
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerNoInput);
        params.put("bankcode", bankCode);
        params.put("channelno", channelno);
        params.put("password", bankPwd);
        params.put("mobile", mobile);
        params.put("msgcode", msgCode);
        params.put("appno", appNo);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.set_close_bank_acct_singer,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Shares its service id with requestKoauthSetCloseBankAcctSinger but sends the channel and
     * return URL keys.
     */
    public static void requestKoauthCmbcCancelBankcard(Context context,String customerno, String bankCode, String channelno,String bankPwd, String cmbcChannel, String returnUrl, Handler handler,int wWhat, int lWhat,boolean showProgress){
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerno);
        params.put("bankcode", bankCode);
        params.put("channelno", channelno);
        params.put("password", bankPwd);
        params.put("cmbcChannel", cmbcChannel);
        params.put("returnUrl", returnUrl);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.set_close_bank_acct_singer,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * password carries bankPwd, while bankpwd is always sent empty.
     */
    public static void requestKoauthSetJxAndWithdraw(Context context, String customerNoInput, String bankCode, String channelno, String bankPwd,  Handler handler,int wWhat, int lWhat,boolean showProgress){
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerNoInput);
        params.put("bankcode", bankCode);
        params.put("channelno", channelno);
        params.put("password", bankPwd);
        params.put("bankpwd", "");
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.set_jx_and_withdraw,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * A custid of "-1" is replaced by an empty string, and any other value, null included, is sent
     * as is. Example: "-1" gives custid="" and "100" gives custid=100.
     */
    public static void requestAppServiceAddFeedback(Context context, String custid, String contact, String content, Handler handler,int wWhat, int lWhat,boolean showProgress){
        Map<String, String> params = new HashMap<String, String>();
        if ("-1".equals(custid)){
            params.put("custid", "");
        } else {
            params.put("custid", custid);
        }
        params.put("contact", contact);
        params.put("content", content);
        RequestTask task = new RequestTask(context, params, "kifp.add_feedback,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * interest goes out as rate and dayline as term, with deadlineunit fixed at "M". There is no
     * progress flag, so LOADINGTIPS is always given.
     */
    public static void requestAppServiceGetCalculator(Context context, Handler handler, String amount, String dayline, String interest, int wWhat, int lWhat){
        Map<String, String> params = new HashMap<String, String>();
        params.put("rate", interest);
        params.put("term", dayline);
        params.put("amount", amount);
        params.put("deadlineunit", "M");
        RequestTask task = new RequestTask(context, params, "kifp.get_calculator_result,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Applies the same "-1" to empty custid rule as the feedback request.
     */
    public static void requestAppServiceProcessAppScanResult(Context context,String custid, String scanResult, Handler handler,int wWhat, int lWhat,boolean showProgress){
        Map<String, String> params = new HashMap<String, String>();
        if ("-1".equals(custid)){
            params.put("custid", "");
        } else {
            params.put("custid", custid);
        }
        params.put("scanResult", scanResult);
        RequestTask task = new RequestTask(context, params, "kifp.process_app_scan_result,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Status query keyed by custid.
     */
    public static void requestKauthGetSafeStatus(Context context, String custId, Handler handler,int wWhat, int lWhat,boolean showProgress){
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custId);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_safe_status,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * name and password are put unchanged; this method applies no Des.strEnc step.
     */
    public static void requestKauthCheckLogin(Context context, String name, String password, Handler handler,int wWhat, int lWhat,boolean showProgress){
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("password", password);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_cust_login,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Both passwords are sent as passed, with the custid.
     */
    public static void requestKauthUpdPwd(Context context, String custid, String npassword, String oldpassword, Handler handler,int wWhat, int lWhat,boolean showProgress){
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custid);
        params.put("npassword", npassword);
        params.put("oldpassword", oldpassword);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.upd_com_login_password,v1.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Bond deal with dealtype "10002", businesstype "fd", and dealpassword passed through
     * Des.strEnc. The golden-ticket keys are added only when goldennumber is non-zero, so negative
     * counts are sent too. It runs through the serial execute.
     */
    public static void requestKauthAddBondDeal(Context context,Handler handler, String customerno, String custid, String applicationamount, String transferinfoid, String dealpassword, String goldenticket, int goldennumber, String childrenproducttype, int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", customerno);
        params.put("custid", custid);
        params.put("applicationamount", applicationamount);
        params.put("dealtype", "10002");
        params.put("projectid", transferinfoid);
        params.put("dealpassword", Des.strEnc(dealpassword));
        // Example: goldennumber 0 leaves out both keys, while 3 adds goldenticket and
        // goldennumber="3".
        if(goldennumber!=0) {
            params.put("goldenticket", goldenticket);
            params.put("goldennumber", String.valueOf(goldennumber));
        }
        params.put("childrenproducttype", childrenproducttype);
        params.put("businesstype","fd");
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.add_bond_deal_goldandfee,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.execute(handler);
    }

    /**
     * cmbcChannel is fixed at "03", and both URLs are sent as given.
     */
    public static void requestKoauthGetCmbcCreateAccount(Context context,Handler handler, String custid, String notifyUrl, String returnUrl, int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custid);
        params.put("cmbcChannel", "03");
        params.put("notifyUrl", notifyUrl);
        params.put("returnUrl", returnUrl);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_cmbc_create_account,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Sends custid and qaid as given.
     */
    public static void requestKoauthGetCustUserStatus(Context context,Handler handler, String custid, String qaid, int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custid);
        params.put("qaid", qaid);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_cust_user_status,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Single custid key, on the thread pool.
     */
    public static void requestKoauthGetAccuratePushInfo(Context context,Handler handler, String custid, int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custid);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_accurate_push_info,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Sends the phone number under mobiletelno.
     */
    public static void requestKoauthGetComSendLoginSmsCode(Context context,Handler handler, String mobile, int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobiletelno", mobile);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_com_send_login_smsCode,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * No parameters and a null tip on every call, so this request never receives LOADINGTIPS.
     */
    public static void requestKoauthGetComLoginSmsTimes(Context context,Handler handler, int wWhat, int lWhat) {
        HashMap<String, String> params = new HashMap<String, String>();
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_com_login_sms_times,v1.0", null, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * If type is "-1", only custid and loginpwd are sent. Any other type, null included, also
     * sends name as certificateno, plus trdpwd when it is not null or empty. Example: type "1"
     * with trdpwd "" gives custid, loginpwd and certificateno.
     */
    public static void requestKoauthUpdComLoginAndTrdPpwdReset(Context context,Handler handler, String custid, String type, String name, String password, String trdpwd, int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custid);
        params.put("loginpwd", password);
        if(!"-1".equals(type)){
            params.put("certificateno", name);
            if(!StringUtil.isNullOrEmpty(trdpwd)){
                params.put("trdpwd", trdpwd);
            }
        }
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.upd_com_loginAndTrdPpwd_reset,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Bank phone-code request without a codetype. requestKoauthGetBankPhoneCodeRecharge and
     * requestKoauthGetBankPhoneCodeCancelBank call the same service with codetype "1" and "3".
     */
    public static void requestKoauthGetBankPhoneCode(Context context,Handler handler, String custid, String channelcode, String mobile, String custname, String money , int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", custid);
        params.put("channelcode", channelcode);
        params.put("mobile", mobile);
        params.put("certificatename", custname);
        params.put("bankaccount", money);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_bank_phone_code,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    public static void requestKoauthGetBankPhoneCodeRecharge(Context context,Handler handler, String channelcode, String amount, String capitalaccount,String bankaccount,  int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();

        // custid comes from UserInfoMgr for the application context rather than from a parameter.
        UserInfoMgr userInfoMgr = UserInfoMgr.getInstance(ZhelitouApplication.getContext());
        String custId = userInfoMgr.getCustID();

        params.put("custid", custId);
        params.put("channelcode", channelcode);
        params.put("codetype", "1");
        params.put("amount", amount);
        params.put("capitalaccount", capitalaccount);
        params.put("bankaccount", bankaccount);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_bank_phone_code,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Uses codetype "3" with the capital account; custid again comes from UserInfoMgr.
     */
    public static void requestKoauthGetBankPhoneCodeCancelBank(Context context,Handler handler, String channelcode, String captail,  int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();

        UserInfoMgr userInfoMgr = UserInfoMgr.getInstance(ZhelitouApplication.getContext());
        String custId = userInfoMgr.getCustID();

        params.put("custid", custId);
        params.put("channelcode", channelcode);
        params.put("codetype", "3");
        params.put("capitalaccount", captail);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_bank_phone_code,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }


    /**
     * Sends the CommonUtil custid with the borrow id.
     */
    public static void requestKoauthGetMaaInvestor(Context context, Handler handler, String borrowId,  int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", CommonUtil.getCustid());
        params.put("borrowid", borrowId);
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_maa_investor,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Sends both CommonUtil ids and the type argument.
     */
    public static void requestAppserverGetFaceIdentifyParams(Context context,Handler handler, String type,  int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("custid", CommonUtil.getCustid());
        params.put("customerno", CommonUtil.getCustomerno());
        params.put("type", type);
        RequestTask task = new RequestTask(context, params, "kifp.get_face_identify_params,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Sends the CommonUtil custid with applyid, bszType and jsonstr as given.
     */
    public static void requestAppserverGetIdentyApply(Context context, Handler handler, String bszType, String applyid, String jsonstr, int wWhat, int lWhat) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("custid", CommonUtil.getCustid());
        params.put("applyid", applyid);
        params.put("bszType", bszType);
        params.put("jsonstr", jsonstr);
        RequestTask task = new RequestTask(context, params, "kifp.get_identy_apply,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);


    }

    /**
     * Sends the same four keys as requestAppserverGetIdentyApply, to a different service id.
     */
    public static void requestAppserverIdentyMode0x42(Context context, Handler handler, String bszType, String applyid, String jsonstr, int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", CommonUtil.getCustid());
        params.put("applyid", applyid);
        params.put("bszType", bszType);
        params.put("jsonstr", jsonstr);
        RequestTask task = new RequestTask(context, params, "kifp.identy_mode0x42,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Logs a result with the CommonUtil custid plus type, orderId and result.
     */
    public static void requestAppserverAddFaceIdentifyLog(Context context,Handler handler, String type, String orderId, String result, int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", CommonUtil.getCustid());
        params.put("type", type);
        params.put("orderId", orderId);
        params.put("result", result);
        RequestTask task = new RequestTask(context, params, "kifp.add_face_identify_log,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Sends both CommonUtil ids with type and orderId.
     */
    public static void requestAppserverGetFaceIdentifySuccess(Context context,Handler handler, String type, String orderId,  int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", CommonUtil.getCustid());
        params.put("customerno", CommonUtil.getCustomerno());
        params.put("type", type);
        params.put("orderId", orderId);

        RequestTask task = new RequestTask(context, params, "kifp.get_face_identify_success,v1.0", LOADINGTIPS, wWhat, lWhat);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Sends the CommonUtil customerno with onlyid and the product id under borrowid.
     */
    public static void requestAppserverGetTransferStartCheck(Context context, Handler handler, String onlyId, String productId, int wWhat, int lWhat) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", CommonUtil.getCustomerno());
        params.put("onlyid",onlyId);
        params.put("borrowid",productId);

        RequestTask task = new RequestTask(context, params, "kifp.get_transfer_start_check,v1.0", LOADINGTIPS, wWhat, lWhat
        );
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Same three keys as the start check, for the info service.
     */
    public static void requestAppserverGetTransferStartInfo(Context context,Handler handler, String onlyId, String productId, int wWhat, int lWhat) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("customerno", CommonUtil.getCustomerno());
        params.put("onlyid",onlyId);
        params.put("borrowid",productId);

        RequestTask task = new RequestTask(context, params, "kifp.get_transfer_start_info,v1.0", LOADINGTIPS, wWhat, lWhat
        );
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Sends only the token argument, with no customer ids.
     */
    public static void requestAutoLoginRegister(Context context, Handler handler, String aliyunToken, int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("aliyunToken", aliyunToken);
        RequestTask task = new RequestTask(context, params, "kifp.auto_login_register,v1.0", LOADINGTIPS, wWhat, lWhat
        );
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * The token argument is sent under the key code, together with the CommonUtil custid.
     */
    public static void requestAddWechatBindApp(Context context, Handler handler, String aliyunToken, int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", CommonUtil.getCustid());
        params.put("code", aliyunToken);
        RequestTask task = new RequestTask(context, params, "kifp.add_wechat_bind_app,v1.0", LOADINGTIPS, wWhat, lWhat
        );
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

    /**
     * Builds a filtered transfer list for a v2.0 service. type, both CommonUtil ids, ticket,
     * randstr and appid are always sent. Filters follow the bond list's add-when-set rules, using
     * the keys debtlimits, yqannualrates, auctionbaseprices and is_novice.
     */
    public static void reqestGetZLTTransferList(Context context,
                                                String type,
                                                String custname,
                                                String deadLinesQuery,
                                                String yqAnnualRatesQuery,
                                                String auctionBasePricesQuery,
                                                boolean isMircoDept,
                                                boolean hasGuarantee,
                                                boolean isXSZ,
                                                boolean isYearYqRate,
                                                boolean isDeadLine,
                                                boolean isMoney,
                                                String extraValue,
                                                int page,
                                                String randStr,
                                                String ticket,
                                                String appId,
                                                Handler handler,
                                                int wWhat, int lWhat, boolean showProgress) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type",type);
        params.put("customerno", CommonUtil.getCustomerno());
        params.put("custid", CommonUtil.getCustid());
        params.put("ticket",ticket);
        params.put("randstr",randStr);
        params.put("appid",appId);
        // As in the bond list, only the empty string is dropped here; a null custname is stored as
        // a null value.
        if (!"".equalsIgnoreCase(custname)) {
            params.put("inpquery", custname);
        }
        if (!StringUtil.isNullOrEmpty(deadLinesQuery)) {
            params.put("debtlimits", deadLinesQuery);
        }
        if (!StringUtil.isNullOrEmpty(yqAnnualRatesQuery)) {
            params.put("yqannualrates", yqAnnualRatesQuery);
        }
        if (!StringUtil.isNullOrEmpty(auctionBasePricesQuery)) {
            params.put("auctionbaseprices", auctionBasePricesQuery);
        }
        if (isMircoDept) {
            params.put("is_micro_debt", "1");
        }
        if (hasGuarantee) {
            params.put("has_guarantee", "1");
        }
        if (isXSZ) {
            params.put("is_novice", "1");
        }
        // The three flags are independent. With isYearYqRate and isMoney true, extraValue goes out
        // as both yqannualrate and auctionbaseprice; with all three false it is not sent at all.
        if (isYearYqRate) {
            params.put("yqannualrate", extraValue);
        }
        if (isDeadLine) {
            params.put("debtlimit", extraValue);
        }
        if (isMoney) {
            params.put("auctionbaseprice", extraValue);
        }
        // page is an Integer and pageSize is fixed at 10. This method uses execute, so it queues
        // serially.
        params.put("page", page);
        params.put("pageSize", 10);
        RequestTask task = new RequestTask(context, params, "kifp.get_zlt_transferlist_dynamic_param,v2.0", showProgress ? LOADINGTIPS : null, wWhat, lWhat);
        task.execute(handler);
    }
    /**
     * Single CommonUtil custid key, on the thread pool.
     */
    public static void requestGetTokenPasswordApp(Context context, Handler handler, int wWhat, int lWhat) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("custid",CommonUtil.getCustid());
        RequestTask task = new RequestTask(context, params, "kingdom.kifp.get_token_password_app,v1.0", LOADINGTIPS, wWhat, lWhat
        );
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
    }

}
