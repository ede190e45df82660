/*
 * Builds and refreshes the signed-in user's account page, which shows a header, asset totals that
 * can be masked, withdraw and top-up buttons gated by bank binding, a recommended-project card and
 * links to sub-pages. requestApi resets the views through emptyUserInfo and then starts
 * NetRequestMgr calls. Each call reports back through mHandler with a distinct `what` code, and
 * handleMessage turns that code into view updates, dialogs or navigation. The cached amount
 * strings and isEyeOpen are shared state that only changeEyeStatus writes to the amount views,
 * while userType and bankcode from earlier responses decide what later clicks do. onCreateView
 * must run before anything else because it creates the handler, the views and initPageHelper, and
 * later refreshes come from onResume, onHiddenChanged, pull-to-refresh and activity results with
 * codes 65015, 65016 and 65013.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teltefen.event.InitPageHelper;
import com.teltefen.library.task.LoginTask;
import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.RoundImageView;
import com.teltefen.library.view.Tips2ButtonDailog;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.common.StatusBarUtil;
import com.teltefen.zhelitou.fragment.MainPageFragment;
import com.teltefen.zhelitou.webview.AmountActivity;
import com.teltefen.zhelitou.webview.BackMoneyActivity;
import com.teltefen.zhelitou.webview.CustomWebViewActivity;
import com.teltefen.zhelitou.webview.FaceIdentityActivity;
import com.teltefen.zhelitou.webview.MemberCenterActivity;
import com.teltefen.zhelitou.webview.PointRecordsActivity;
import com.teltefen.zhelitou.webview.WebPageActivity;
import com.jalvavio.pulltorefresh.library.ILoadingLayout;
import com.jalvavio.pulltorefresh.library.PullToRefreshBase;
import com.jalvavio.pulltorefresh.library.PullToRefreshScrollView;
import com.jalvavio.util.ChoiceUtil;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.ImageUtils;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.NumberUtil;
import com.jalvavio.util.StringUtil;
import com.jalvavio.util.TokenUtil;

public class AccountFragment extends MainPageFragment implements Handler.Callback, View.OnClickListener {

    /**
     * Host activity, captured in onCreateView; it stays null until then, and onShow returns early
     * in that case.
     */
    private Context mContext;

    /**
     * Created in onCreateView with this fragment as callback, so every result code handed to
     * NetRequestMgr ends up in handleMessage on the thread that built it.
     */
    private Handler mHandler = null;

    private View rootView;



    private RoundImageView ri_headicon;

    private ImageView img_eye;

    private ImageView img_choice;

    private ImageView image_new_protocol;

    /**
     * 获取账户概览成功
     */
    private static final int GET_ACCOUNT_GENERAL_SUCCESS = 1001;

    /**
     * 获取账户概览失败
     */
    private static final int GET_ACCOUNT_GENERAL_ERROR = 1002;

    /**
     * 获取绑卡状态成功
     */
    private static final int GetBindBankStatusSuccess = 1003;

    /**
     * 获取绑卡状态失败
     */
    private static final int GetBindBankStatusError = 1004;

    /**
     * 获取新消息总数成功
     */
    private static final int GET_NEWMSG_COUNT_SUCCESS = 1005;

    /**
     * 获取新消息总数失败
     */
    private static final int GET_NEWMSG_COUNT_ERROR = 1006;

    /**
     * 获取账户信息成功
     */
    private static final int GET_ACCOUNT_INFO_SUCCESS = 1007;

    /**
     * 获取账户信息失败
     */
    private static final int GET_ACCOUNT_INFO_ERROR = 1008;

    /**
     * 获取新协议成功
     */
    private static final int GET_NEW_PROTOCOL_SUUCESS = 1009;

    /**
     * 获取新协议失败
     */
    private static final int GET_NEW_PROTOCOL_ERROR = 1010;

    /**
     * 跳转到修改头像页面
     */
    private static final int REQUEST_CODE_TO_HEADSET = 1052;

    /**
     * 获取绑卡状态成功（提现）
     */
    private static final int GetBindBankStatusSuccessKiting = 1011;

    /**
     * 获取绑卡状态成功（充值）
     */
    private static final int GetBindBankStatusSuccessSupplement = 1012;

    /**
     * Shared store read for custid, customerno, user name, head icon and the eye preference; it is
     * assigned in onCreateView, so requestApi and onResume depend on that having run.
     */
    private UserInfoMgr userInfoMgr;

    /**
     * Created at the end of onCreateView; both onShow and onResume call doQuery on it.
     */
    private InitPageHelper initPageHelper;

    /**
     * 消息模块
     */
    private RelativeLayout layout_msg;

    /**
     * 个人信息
     */
    private LinearLayout layout_userinfo;

    /**
     * 我的项目
     */
    private LinearLayout layout_myprojects;

    /**
     * 特殊项目
     */
    private LinearLayout layout_special;

    /**
     * 我的交易
     */
    private LinearLayout layout_mytransations;

    /**
     * 我的金币
     */
    private LinearLayout layout_mygolds;

    /**
     * 我的推荐项目
     */
    private LinearLayout layout_recommend_project;

    /**
     * 暂无推荐项目
     */
    private LinearLayout layout_recommend_project_none;

    /**
     * 电子协议
     */
    private LinearLayout layout_protocol;

    /**
     * 转让中心
     */
    private LinearLayout layout_transfer;

    /**
     * Visible only when the latest bind-status response has hasBindbank equal to "1"; otherwise it
     * is gone.
     */
    private LinearLayout layout_transfer_total;

    /**
     * 立即投资
     */
    private TextView tv_go_invest;

    /**
     * 距还本、还息信息
     */
    private TextView tv_back_money;

    /**
     * 距本、息信息
     */
    private LinearLayout layout_back_money;

    private TextView tx_username;
    private TextView tx_usertype;

    /**
     * 我要提现
     */
    private TextView tx_kiting;

    /**
     * 我要充值
     */
    private TextView tx_supplement;
    /**
     * Shows "total_dens元（sheets张）" from the account overview, or the "--元（--张）" placeholder after
     * a reset.
     */
    private TextView tx_mygold_count;

    /**
     * In the normal project layout this view holds the project title; in the choice layout it is
     * hidden and tx_recommend_proj_title is used instead.
     */
    private TextView tx_recommend_proj;
    private TextView tx_recommend_proj_rate;
    private TextView tx_recommend_proj_deadline;
    private TextView tx_recommend_proj_deadline_unit;
    private TextView tx_recommend_proj_title;

    /**
     * 总资产、累计收益、可用余额、冻结余额
     */
    private TextView tx_total_capital, tx_day_profit, tx_canuse_capital, tx_frozen_capital;

    /**
     * 个人、机构等级
     */
    private TextView tv_vip_name;
    private TextView tv_msg_count;
    private TextView tv_points;

    private LinearLayout layout_points;

    /**
     * Starts true, is reloaded from userInfoMgr in onResume and is flipped and saved by the eye
     * button; changeEyeStatus reads it to decide between real amounts and "*****".
     */
    private boolean isEyeOpen = true;

    /**
     * Both are reloaded from userInfoMgr in requestApi, and "-1" is treated throughout as "no id";
     * customerno can also be taken from a bind-status response when the stored value is "-1".
     */
    private String custid;
    private String customerno;

    /**
     * Set from the recommended project's borrowtitle; the choice-layout title click shows it in a
     * toast.
     */
    private String recommendProjTitle = "";

    /**
     * Passed to CommonUtil.openProjectDetail by the invest button; it stays "" until a response
     * carries a recommended project.
     */
    private String recommendProjId = "";

    private PullToRefreshScrollView pull_to_refresh_scroll;//可以上下拉的scroll容器

    /**
     * Cleared to "" by emptyUserInfo and refilled from the account overview; "1" gets the 机构用户
     * label and hides VIP and points. Empty or "1" blocks the member-center and points clicks, and
     * the value also steers the bind-card prompt layout and the bank code 9002 tip.
     */
    private String userType = "";

    /**
     * Guards pull-to-refresh against overlapping requests; it is cleared by the overview success
     * and error codes and by the bind-status error code.
     */
    private boolean isRefreshing = false;

    /**
     * Overwritten by every bind-status response, whether it came from a refresh or from a withdraw
     * or top-up tap.
     */
    private String bankcode = null;

    /**
     * Withdrawable amount string from the overview or account-info response; the withdraw flow
     * refuses to open the amount screen while it is empty or "0".
     */
    private String ktx;
    private String username;

    /**
     * 总资产
     */
    private String total_capital = "--";
    /**
     * 累计收益
     */
    private String day_profit = "--";
    /**
     * 可用余额
     */
    private String canuse_capital = "--";
    /**
     * 冻结资金
     */
    private String frozen_capital = "--";

    /**
     * Dispatches every network result by msg.what, and every path returns false, including the
     * early exits. Success branches read their payload either as a serialized "items" JSONArray
     * from the data bundle or through JsonUtils.getItemFromHandleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {

        // The bundle may be null or empty, so each branch that reads "items" checks it before
        // casting.
        Bundle data = msg.getData();

        switch (msg.what) {
            // This error code is shared by the page refresh and by the withdraw and top-up
            // lookups, so a failed button tap also ends any running pull-to-refresh.
            case GetBindBankStatusError:
                pull_to_refresh_scroll.onRefreshComplete();
                isRefreshing = false;
                TipsDailogUtil.showRequestFailMsg(mContext, msg);
                break;

            case GET_ACCOUNT_GENERAL_SUCCESS:
                if (data != null && !data.isEmpty()) {
                    // Only the first object of "items" is used; an empty array or missing bundle
                    // leaves the placeholders that emptyUserInfo wrote.
                    JSONArray jsonArray = (JSONArray) data.getSerializable("items");
                    if (jsonArray != null && jsonArray.size() != 0) {
                        initComponentData(jsonArray.getJSONObject(0));
                    }
                }
                // The refresh spinner is stopped whether or not usable data arrived.
                isRefreshing = false;
                pull_to_refresh_scroll.onRefreshComplete();
                break;

            case GET_ACCOUNT_GENERAL_ERROR:
                isRefreshing = false;
                pull_to_refresh_scroll.onRefreshComplete();
                TipsDailogUtil.showRequestFailMsg(mContext, msg, "网络连接出错");
                break;

            case GetBindBankStatusSuccess:
                if (data != null && !data.isEmpty()) {
                    JSONArray jsonArray = (JSONArray) data.getSerializable("items");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        JSONObject item = jsonArray.getJSONObject(0);
                        String hasBindBank = item.getString("hasBindbank");
                        String isCompleted = item.getString("isCompleted");
                        bankcode = item.getString("bankcode");
                        // The returned value is not kept here; the withdraw and top-up branches
                        // read isCMBCbinded again from their own responses.
                        item.getString("isCMBCbinded");
                        String apiget_customerno = item.getString("customerno");
                        String tradflag = item.getString("tradflag");
                        // The server's customerno is adopted only when the local one is "-1" and
                        // the server value is non-empty and not "-1". For example, a local "-1"
                        // and a server "123" makes customerno "123", which is then saved for later
                        // requests.
                        if ("-1".equals(customerno) && !StringUtil.isNullOrEmpty(apiget_customerno) && !"-1".equals(apiget_customerno)) {
                            customerno = apiget_customerno;
                            UserInfoMgr.getInstance(mContext).saveCustNo(customerno);
                        }
                        UserInfoMgr.getInstance(mContext).saveHasBindCard(hasBindBank);
                        UserInfoMgr.getInstance(mContext).saveIsBindComplete(isCompleted);

                        // Either flag equal to "0" hides the special and protocol entries; a
                        // missing key gives null, which does not equal "0", so the entries stay
                        // visible.
                        if ("0".equals(hasBindBank) || "0".equals(tradflag)) {//没绑卡 或 不可交易
                            layout_special.setVisibility(View.GONE);
                            layout_protocol.setVisibility(View.GONE);
                        } else {
                            layout_special.setVisibility(View.VISIBLE);
                            layout_protocol.setVisibility(View.VISIBLE);
                        }

                        // Buttons are disabled and greyed only for "bound but not completed". An
                        // unbound user keeps them enabled, so a tap reaches the bind-card prompt
                        // in the withdraw or top-up branch.
                        if ("1".equalsIgnoreCase(hasBindBank) && "0".equalsIgnoreCase(isCompleted)) {
                            tx_kiting.setEnabled(false);
                            tx_kiting.setTextColor(Color.parseColor("#6c6c6c"));
                            tx_supplement.setEnabled(false);
                            tx_supplement.setTextColor(Color.parseColor("#6c6c6c"));
                        } else {
                            tx_kiting.setEnabled(true);
                            tx_kiting.setTextColor(Color.parseColor("#F35064"));
                            tx_supplement.setEnabled(true);
                            tx_supplement.setTextColor(Color.parseColor("#F35064"));
                        }

                        if ("1".equalsIgnoreCase(hasBindBank)) {
                            layout_transfer_total.setVisibility(View.VISIBLE);
                        } else {
                            layout_transfer_total.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case GET_ACCOUNT_INFO_SUCCESS:
                // After a withdraw or top-up returns, only these totals and the withdrawable
                // amount are refreshed, through the cached fields and the eye setting.
                JSONObject json = JsonUtils.getItemFromHandleMessage(msg);
                if (json != null) {
                    total_capital = json.getString("zzc");//总资产
                    ktx = json.getString("ktx");//可提现

                    canuse_capital = json.getString("ky");//可用金额
                    frozen_capital = json.getString("tb");// 冻结金额
                    // The new strings go through changeEyeStatus, so they stay masked while the
                    // eye is closed.
                    changeEyeStatus();
                }
                break;

            case GET_ACCOUNT_INFO_ERROR:
                break;

            case GET_NEWMSG_COUNT_SUCCESS:
                break;
            case GET_NEWMSG_COUNT_ERROR:
                break;

            /**
             * 协议
             */
            case GET_NEW_PROTOCOL_SUUCESS:
                // A null item leaves the badge as it was.
                JSONObject json1 = JsonUtils.getItemFromHandleMessage(msg);
                if (json1 != null) {
                    // A count of "0" or an empty or missing count hides the badge; any other
                    // string, such as "2", shows it.
                    String count = json1.getString("count");
                    if (!StringUtil.isNullOrEmpty(count)) {
                        image_new_protocol.setVisibility("0".equals(count) ? View.GONE : View.VISIBLE);
                    } else {
                        image_new_protocol.setVisibility(View.GONE);
                    }
                }
                break;
            case GET_NEW_PROTOCOL_ERROR:
                break;


            /**
             * 提现
             */
            case GetBindBankStatusSuccessKiting:
                {
                    // Without a response item no dialog or screen is opened.
                    JSONObject item = JsonUtils.getItemFromHandleMessage(msg);
                    if (item == null) {
                        return false;
                    }
                    String hasBindBank = item.getString("hasBindbank");
                    bankcode = item.getString("bankcode");
                    String isCMBCbinded = item.getString("isCMBCbinded");
                    String isclearTime = item.getString("isClearTime");
                    String clearTimeTip = item.getString("clearTimeTip");
                    String needcheck = item.getString("needCheck");
                    String checkstatus = item.getString("checkstatus");
                    // The conditions are checked in this order and the first match wins: bank code
                    // 9002 with userType "1", then isClearTime "1" with the server's tip, then an
                    // unbound card, and only then the bank-specific and identity checks.
                    if ("9002".equals(bankcode) && "1".equals(userType)) {//杭州银行机构户
                        TipsDailogUtil.showTipsDialog(mContext, "杭州银行机构用户的充值、提现操作请前往杭州银行网上银行（https://ebank.hzbank.com.cn/corporBankPC/index.html）进行操作。", null);
                    } else if ("1".equals(isclearTime)) {
                        TipsDailogUtil.showTipsDialog(mContext, clearTimeTip, null);
                    } else if ("0".equals(hasBindBank)) {
                        //没有绑卡
                        Intent intent = new Intent(mContext, ModalActivity.class);
                        Bundle bundle = new Bundle();
                        // userType "0" gets the tip_bindcard_view layout, and any other value,
                        // including "" or null, gets tip_bindcard_view_nojump.
                        bundle.putInt("view_layout", "0".equals(userType) ? R.layout.tip_bindcard_view : R.layout.tip_bindcard_view_nojump);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        // Bank code "1004" only shows the online-banking tip, and the return stops
                        // the withdraw flow here.
                        if ("1004".equals(bankcode)) {//中国银行
                            TipsDailogUtil.showChinaBankTip(mContext, "请前往中国银行网上银行进行提现操作", "CZ&TX");
                            return false;
                        }
                        if ("9001".equals(bankcode) && "0".equals(isCMBCbinded)) {//民生银行
                            TipsDailogUtil.showTipsDialog(mContext, "请先完成绑卡操作", null);
                            return false;
                        }
                        // needCheck "1" blocks withdrawal until identity review passes.
                        // checkstatus "0" or "3" offers a 去认证 button that opens
                        // FaceIdentityActivity with FACE_TYPE_BIND_CHECK, "1" reports the review
                        // in progress, and any other value, including null, shows the plain
                        // message.
                        if ("1".equals(needcheck)) {
                            if ("0".equals(checkstatus) || "3".equals(checkstatus)) {//未创建空身份 或 身份被驳回
                                TipsDailogUtil.showTipsDialog(mContext, "身份认证未完成，不能提现", new Tips2ButtonDailog.ButtonOnClickListener() {
                                    @Override
                                    public void onPositiveButtonClick(View view) {//去认证
                                        Intent intent = new Intent(mContext, FaceIdentityActivity.class);
                                        intent.putExtra("type", FaceIdentityActivity.FACE_TYPE_BIND_CHECK);
                                        AccountFragment.this.startActivity(intent);
                                    }

                                    @Override
                                    public void onNegativeButtonClick(View view) {

                                    }
                                }, "去认证", "取消");
                            } else if ("1".equals(checkstatus)) {//审核中
                                TipsDailogUtil.showTipsDialog(mContext, "材料审核中，不能提现", null);
                            } else {//未上传
                                TipsDailogUtil.showTipsDialog(mContext, "身份认证未完成，不能提现", null);
                            }

                        } else {
                            // ktx holds the value from the last overview or account-info response,
                            // not a fresh one from this lookup.
                            if (StringUtil.isNullOrEmpty(ktx) || "0".equals(ktx)) {
                                TipsDailogUtil.showTipsDialog(mContext, "暂无可提现金额", null);
                            } else {
                                Intent intent = new Intent(mContext, AmounttoActivity.class);
                                // Request code 65015 is matched in onActivityResult, where a
                                // result code of 1 reloads the totals.
                                startActivityForResult(intent, 65015);
                            }
                        }
                    }
                }
                break;

            /**
             * 充值
             */
            case GetBindBankStatusSuccessSupplement:
                {
                    // The top-up chain mirrors the withdraw chain with three differences: bank
                    // code 1004 and an unbound 9001 end the chain through else-if instead of
                    // returning, a bound 9001 opens a web page, and there is no
                    // withdrawable-amount check.
                    JSONObject item = JsonUtils.getItemFromHandleMessage(msg);
                    if (item == null) {
                        return false;
                    }
                    String hasBindBank = item.getString("hasBindbank");
                    bankcode = item.getString("bankcode");
                    String isCMBCbinded = item.getString("isCMBCbinded");
                    String isclearTime = item.getString("isClearTime");
                    String clearTimeTip = item.getString("clearTimeTip");
                    String needcheck = item.getString("needCheck");
                    String checkstatus = item.getString("checkstatus");

                    if ("9002".equals(bankcode) && "1".equals(userType)) {//杭州银行
                        TipsDailogUtil.showTipsDialog(mContext, "杭州银行机构用户的充值、提现操作请前往杭州银行网上银行（https://ebank.hzbank.com.cn/corporBankPC/index.html）进行操作。", null);
                    } else if ("1".equals(isclearTime)) {
                        TipsDailogUtil.showTipsDialog(mContext, clearTimeTip, null);
                    } else if ("0".equals(hasBindBank)) {
                        //没有绑卡
                        Intent intent = new Intent(mContext, ModalActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("view_layout", "0".equals(userType) ? R.layout.tip_bindcard_view : R.layout.tip_bindcard_view_nojump);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        if ("1004".equals(bankcode)) {//中国银行
                            TipsDailogUtil.showChinaBankTip(mContext, "请前往中国银行网上银行进行充值操作", "CZ&TX");
                        } else if ("9001".equals(bankcode) && "0".equals(isCMBCbinded)) {//民生银行
                            TipsDailogUtil.showTipsDialog(mContext, "请先完成绑卡操作", null);
                        } else if ("9001".equals(bankcode) && "1".equals(isCMBCbinded)) {//民生银行
                            // The page URL is SdkUtil.WAP_ROOT plus the page name, with custid and
                            // the access token from TokenUtil added as the custid and tk query
                            // parameters.
                            String access_token = TokenUtil.getKOAuthAccessToken(mContext);
                            Intent intent = new Intent(mContext, CustomWebViewActivity.class);
                            intent.putExtra("title", "民生市场通充值");
                            intent.putExtra("url", SdkUtil.WAP_ROOT + "cmc_recharge_tip.do" + "?custid=" + custid + "&tk=" + access_token);
                            startActivity(intent);
                        } else if ("1".equals(needcheck)) {
                            if ("0".equals(checkstatus) || "3".equals(checkstatus)) {//未创建空身份 或 身份被驳回
                                TipsDailogUtil.showTipsDialog(mContext, "身份认证未完成，不能充值", new Tips2ButtonDailog.ButtonOnClickListener() {
                                    @Override
                                    public void onPositiveButtonClick(View view) {//去认证
                                        Intent intent = new Intent(mContext, FaceIdentityActivity.class);
                                        intent.putExtra("type", FaceIdentityActivity.FACE_TYPE_BIND_CHECK);
                                        AccountFragment.this.startActivity(intent);
                                    }

                                    @Override
                                    public void onNegativeButtonClick(View view) {

                                    }
                                }, "去认证", "取消");
                            } else if ("1".equals(checkstatus)) {//审核中
                                TipsDailogUtil.showTipsDialog(mContext, "材料审核中，不能充值", null);
                            } else {//未上传
                                TipsDailogUtil.showTipsDialog(mContext, "身份认证未完成，不能充值", null);
                            }

                        } else {
                            Intent intent = new Intent(mContext, AmountActivity.class);
                            // Request code 65016 is handled in onActivityResult the same way as
                            // 65015.
                            startActivityForResult(intent, 65016);
                        }
                    }
                }
                break;
            default:
                break;

        }

        return false;
    }

    /**
     * Puts every account view back to a placeholder before new requests, so values from an earlier
     * load or user do not remain. Only the views are reset; the cached amount strings keep their
     * old values until a response replaces them.
     */
    private void emptyUserInfo() {
        layout_points.setVisibility(View.GONE);
        userType = "";

        // setHeadImg first sets the default image and then loads the stored head icon URL, if one
        // exists.
        setHeadImg(mContext, ri_headicon);
        tx_username.setText(UserInfoMgr.getInstance(mContext).getUserName());
        tv_vip_name.setText("");
        tv_vip_name.setBackground(null);
        tx_usertype.setText("");

        layout_back_money.setVisibility(View.GONE);

        tx_total_capital.setText("--");
        tx_day_profit.setText("--");
        tx_canuse_capital.setText("--");
        tx_frozen_capital.setText("--");

        tx_mygold_count.setText("--元（--张）");
        tv_points.setText("--");
        image_new_protocol.setVisibility(View.GONE);
    }

    /**
     * Fills the page from the first overview item. The head icon is saved to UserInfoMgr before
     * setHeadImg runs, because setHeadImg reads it back from there.
     */
    private void initComponentData(JSONObject resultJsonObject) {

        String head_icon = resultJsonObject.getString("headicon");
        UserInfoMgr.getInstance(mContext).saveHeadIcon(head_icon);
        setHeadImg(mContext, ri_headicon);

        tx_username.setText(UserInfoMgr.getInstance(mContext).getUserName());
        userType = resultJsonObject.getString(LoginTask.USER_TYPE);

        // A null userType leaves the type label blank. A value other than "1" also shows VIP name
        // plus rank and the points row, while "1" keeps them hidden as emptyUserInfo left them.
        if (userType != null) {
            UserInfoMgr.getInstance(mContext).saveUserType(userType);
            tx_usertype.setText(userType.equals("1") ? "机构用户" : "个人用户");
        }
        if (userType != null && !userType.equals("1")) {
            tv_vip_name.setText(resultJsonObject.getString("vip_name") + resultJsonObject.getString("vip_rank"));
            tv_vip_name.setBackgroundResource(R.drawable.bg_corner_transparent_white);
            layout_points.setVisibility(View.VISIBLE);
        }

        // An empty last_remind shows a fixed text with no drawable and disables the row, so a tap
        // does not open BackMoneyActivity; otherwise the row shows the reminder and is enabled.
        String lastRemind = resultJsonObject.getString("last_remind");//最近还款信息
        layout_back_money.setVisibility(View.VISIBLE);
        if (StringUtil.isNullOrEmpty(lastRemind)) {
            tv_back_money.setCompoundDrawables(null, null, null, null);
            tv_back_money.setText("暂无还本、付息信息");
            layout_back_money.setEnabled(false);
        } else {
            tv_back_money.setText(lastRemind);
            layout_back_money.setEnabled(true);
        }

        ktx = resultJsonObject.getString("ktx");//可提现金额

        total_capital = resultJsonObject.getString("zzc");
        day_profit = resultJsonObject.getString("interest");
        canuse_capital = resultJsonObject.getString("ky");
        frozen_capital = resultJsonObject.getString("tb");
        // Renders the four amounts just cached, masked or not, according to isEyeOpen.
        changeEyeStatus();

        // For example, total_dens "50" and sheets "2" produce "50元（2张）".
        tx_mygold_count.setText(resultJsonObject.getString("total_dens") + "元（" + resultJsonObject.getString("sheets") + "张）");

        tv_points.setText(resultJsonObject.getString("points"));

        // A missing or empty recom_proj_item switches to the "no recommended project" layout and
        // leaves recommendProjId and the title unchanged.
        JSONObject recom_proj_item = resultJsonObject.getJSONObject("recom_proj_item");

        if (recom_proj_item != null && recom_proj_item.size() != 0) {// item不为空
            layout_recommend_project_none.setVisibility(View.GONE);
            layout_recommend_project.setVisibility(View.VISIBLE);

            recommendProjTitle = recom_proj_item.getString("borrowtitle");
            recommendProjId = recom_proj_item.getString("id");

            String deadlineunit = recom_proj_item.getString("deadlineunit");
            // "D" maps to 天, "M" maps to 个月, and any other unit gives an empty label.
            String deadlineUnitTitle = "D".equals(deadlineunit) ? "天" : "M".equals(deadlineunit) ? "个月" : "";
            tx_recommend_proj_deadline_unit.setText(deadlineUnitTitle);

            // isbackapply "1" together with backtype "2" selects the choice layout, which shows
            // the image and a separate title; tapping the title shows the full title in a long
            // toast.
            if ("1".equals(recom_proj_item.getString("isbackapply")) && "2".equals(recom_proj_item.getString("backtype"))) {//精选项目
                img_choice.setVisibility(View.VISIBLE);
                tx_recommend_proj_title.setVisibility(View.VISIBLE);
                tx_recommend_proj.setVisibility(View.GONE);

                tx_recommend_proj_title.setText(recommendProjTitle);
                tx_recommend_proj_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(mContext, recommendProjTitle, Toast.LENGTH_LONG).show();
                    }
                });

                String choicenum = recom_proj_item.getString("choice_num");
                String rateAll = recom_proj_item.getString("rateAll");
                String stagetermAll = recom_proj_item.getString("stagetermAll");

                // It stays -1 when choice_num is empty and is otherwise parsed by NumberUtil. The
                // value goes to ChoiceUtil together with "/" for the rate string, "+" for the term
                // string, and the sizes 14 and 12.
                int i_choicenum = -1;
                if (!StringUtil.isNullOrEmpty(choicenum)) {
                    i_choicenum = NumberUtil.parseInt(choicenum);
                }

                ChoiceUtil.processRateDeadlineForChoicePJ(i_choicenum, rateAll, "/", tx_recommend_proj_rate, 14, 12);
                ChoiceUtil.processRateDeadlineForChoicePJ(i_choicenum, stagetermAll, "+", tx_recommend_proj_deadline, 14, 12);

                // Rate and deadline are clickable only in the choice layout, where ChoiceUtil
                // attaches detail tips to them; the normal layout turns clicking off again.
                tx_recommend_proj_rate.setClickable(true);
                tx_recommend_proj_deadline.setClickable(true);

                ChoiceUtil.showAllDetailTips(mContext, tx_recommend_proj_rate, rateAll, "/", i_choicenum);
                ChoiceUtil.showAllDetailTips(mContext, tx_recommend_proj_deadline, stagetermAll, "+", i_choicenum);
                ChoiceUtil.setChoiceImageClick(mContext, img_choice);

                // Both layouts set the text sizes explicitly, 12sp here and 14sp in the normal
                // layout, because the same views are reused across refreshes.
                tx_recommend_proj.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tx_recommend_proj_deadline_unit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            } else {
                img_choice.setVisibility(View.GONE);
                tx_recommend_proj_title.setVisibility(View.GONE);
                tx_recommend_proj.setVisibility(View.VISIBLE);

                tx_recommend_proj.setText(recommendProjTitle);
                CommonUtil.toastTextViewText(mContext, tx_recommend_proj);

                tx_recommend_proj.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tx_recommend_proj_deadline_unit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                // The annual rate is shown with a "%" appended.
                tx_recommend_proj_rate.setText(recom_proj_item.getString("annualrate") + "%");

                tx_recommend_proj_rate.setClickable(false);
                tx_recommend_proj_deadline.setClickable(false);

                // isbackapply "1" without backtype "2" shows screenraiseterm. Otherwise a
                // non-empty specificrepaydate with status "3" prefixes the deadline, so "6"
                // becomes "不超过6".
                if ("1".equals(recom_proj_item.getString("isbackapply"))) {//显示项目筹标期
                    tx_recommend_proj_deadline.setText(recom_proj_item.getString("screenraiseterm"));
                } else {
                    String deadline = recom_proj_item.getString("deadline");
                    if (!StringUtil.isNullOrEmpty(recom_proj_item.getString("specificrepaydate")) && "3".equals(recom_proj_item.getString("status"))) {//特殊
                        deadline = "不超过" + deadline;
                    }
                    tx_recommend_proj_deadline.setText(deadline);
                }


            }
        } else {//item为空
            layout_recommend_project.setVisibility(View.GONE);
            layout_recommend_project_none.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The order here matters: context, handler and UserInfoMgr come first, then the view lookups
     * and click listeners, then the pull-to-refresh setup. requestApi(true) runs last, because it
     * writes to the views and passes mHandler; initPageHelper is created after that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        mContext = getActivity();

        mHandler = new Handler(this);

        rootView = inflater.inflate(R.layout.account_fragment, null);

        userInfoMgr = UserInfoMgr.getInstance(mContext);

        pull_to_refresh_scroll = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_to_refresh_scroll);

        layout_msg = (RelativeLayout) rootView.findViewById(R.id.layout_msg);
        layout_userinfo = (LinearLayout) rootView.findViewById(R.id.layout_userinfo);
        layout_myprojects = (LinearLayout) rootView.findViewById(R.id.layout_myprojects);

        layout_special = (LinearLayout) rootView.findViewById(R.id.layout_special);
        layout_mytransations = (LinearLayout) rootView.findViewById(R.id.layout_mytransations);
        layout_mygolds = (LinearLayout) rootView.findViewById(R.id.layout_mygolds);

        layout_recommend_project = (LinearLayout) rootView.findViewById(R.id.layout_recommend_project);
        layout_recommend_project_none = (LinearLayout) rootView.findViewById(R.id.layout_recommend_project_none);

        layout_protocol = (LinearLayout) rootView.findViewById(R.id.layout_protocol);
        layout_transfer_total = (LinearLayout) rootView.findViewById(R.id.layout_transfer_total);
        layout_transfer = (LinearLayout) rootView.findViewById(R.id.layout_transfer);
        tv_go_invest = (TextView) rootView.findViewById(R.id.tv_go_invest);
        layout_back_money = (LinearLayout) rootView.findViewById(R.id.layout_back_money);
        tx_username = (TextView) rootView.findViewById(R.id.tx_username);
        tx_username.setText(userInfoMgr.getUserName());
        tx_usertype = (TextView) rootView.findViewById(R.id.tx_usertype);

        tx_kiting = (TextView) rootView.findViewById(R.id.tx_kiting);
        tx_supplement = (TextView) rootView.findViewById(R.id.tx_supplement);

        tx_mygold_count = (TextView) rootView.findViewById(R.id.tx_mygold_count);

        tx_recommend_proj = (TextView) rootView.findViewById(R.id.tx_recommend_proj);
        tx_recommend_proj_rate = (TextView) rootView.findViewById(R.id.tx_recommend_proj_rate);
        tx_recommend_proj_deadline = (TextView) rootView.findViewById(R.id.tx_recommend_proj_deadline);
        tx_recommend_proj_deadline_unit = (TextView) rootView.findViewById(R.id.tx_recommend_proj_deadline_unit);
        tx_recommend_proj_title = (TextView) rootView.findViewById(R.id.tx_recommend_proj_title);

        tx_total_capital = (TextView) rootView.findViewById(R.id.tx_total_capital);
        tx_day_profit = (TextView) rootView.findViewById(R.id.tx_day_profit);
        tx_canuse_capital = (TextView) rootView.findViewById(R.id.tx_canuse_capital);
        tx_frozen_capital = (TextView) rootView.findViewById(R.id.tx_frozen_capital);

        tv_back_money = (TextView) rootView.findViewById(R.id.tv_back_money);

        ri_headicon = (RoundImageView) rootView.findViewById(R.id.headicon);
        img_choice = (ImageView) rootView.findViewById(R.id.img_choice);
        image_new_protocol = (ImageView) rootView.findViewById(R.id.image_new_protocol);

        tv_vip_name = (TextView) rootView.findViewById(R.id.tv_vip_name);
        tv_points = (TextView) rootView.findViewById(R.id.tv_points);
        layout_points = (LinearLayout) rootView.findViewById(R.id.layout_points);
        img_eye = (ImageView) rootView.findViewById(R.id.img_eye);

        layout_msg.setOnClickListener(this);
        layout_userinfo.setOnClickListener(this);
        ri_headicon.setOnClickListener(this);
        tx_kiting.setOnClickListener(this);
        tx_supplement.setOnClickListener(this);

        layout_myprojects.setOnClickListener(this);
        layout_special.setOnClickListener(this);
        layout_mytransations.setOnClickListener(this);
        layout_mygolds.setOnClickListener(this);
        tv_go_invest.setOnClickListener(this);
        layout_back_money.setOnClickListener(this);
        layout_protocol.setOnClickListener(this);
        layout_transfer.setOnClickListener(this);
        layout_points.setOnClickListener(this);
        img_eye.setOnClickListener(this);

        // Replaces the pull-to-refresh loading view with a custom layout and clears its pull
        // label.
        View v = inflater.inflate(R.layout.pulltorefreshcustomview, null);
        ILoadingLayout startLabels = pull_to_refresh_scroll.getLoadingLayoutProxy();// 设置显示样式
        startLabels.setCustomLayout(v);

        startLabels.setPullLabel("");
        //设置下拉刷新监听
        pull_to_refresh_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull during a running refresh does not start a second request; it only stops
                // the spinner and clears the flag, so the next pull will request again.
                if (!isRefreshing) {
                    isRefreshing = true;
                    requestApi(false);
                } else {
                    pull_to_refresh_scroll.onRefreshComplete();
                    isRefreshing = false;
                }
            }
        });

        requestApi(true);
        processStautsBar();
        initPageHelper = new InitPageHelper(mContext);

        return rootView;
    }

    /**
     * When CommonUtil.isUnderTraced() reports true, the app exits through AppManager. A null
     * mContext means onCreateView has not run, so initPageHelper does not exist yet.
     */
    @Override
    public void onShow() {
        if (CommonUtil.isUnderTraced()) {
            AppManager.getAppManager().AppExit(mContext);
        }
        if (mContext == null) {
            return;
        }
        initPageHelper.doQuery();
        processStautsBar();
    }

    /**
     * 状态栏处理
     */
    private void processStautsBar() {
        // getActivity returns null while the fragment is detached, so the status bar is left alone
        // then.
        FragmentActivity aty = getActivity();
        if (aty == null) {
            return;
        }
        StatusBarUtil.setStatusBarMode(aty, false, R.color.zlt_text_red3);
    }

    /**
     * The default drawable is set first, so an empty URL or a slow load still shows an image. The
     * URL is also stored as the view's tag before ImageUtils loads into it.
     */
    private void setHeadImg(Context context, RoundImageView iv_headicon1) {

        iv_headicon1.setImageResource(R.drawable.home_user);
        String headurl = UserInfoMgr.getInstance(context).getHeadIcon();
        if (!"".equals(headurl)) {
            iv_headicon1.setTag(headurl);
            ImageUtils.loadImageFromUrl(context, headurl, iv_headicon1);
        }
    }

    /**
     * Reloads the ids and user name from userInfoMgr, resets the views, and starts the bind-status
     * and overview requests, both with loading display when needLoading is set. The responses can
     * arrive in either order, and only the overview codes end the refresh on success.
     */
    private void requestApi(boolean needLoading) {
        customerno = userInfoMgr.getCustNo();
        custid = userInfoMgr.getCustID();
        username = userInfoMgr.getUserName();

        emptyUserInfo();
        tx_username.setText(userInfoMgr.getUserName());
        // 获取绑卡信息
        NetRequestMgr.requestAppServerGetBindBankStatus(mContext, username, mHandler, GetBindBankStatusSuccess, GetBindBankStatusError, needLoading);

        // 请求账户概览
        NetRequestMgr.requestAppServerGetAccountGeneral(mContext, mHandler, GET_ACCOUNT_GENERAL_SUCCESS, GET_ACCOUNT_GENERAL_ERROR, needLoading, customerno, custid);

        // The protocol-count request needs a real customerno and runs without a loading indicator;
        // "-1" simply hides the badge.
        if ("-1".equals(customerno)) {
            image_new_protocol.setVisibility(View.GONE);
        } else {
            NetRequestMgr.requestKauthGetNewProtocalCount(mContext, customerno, mHandler, GET_NEW_PROTOCOL_SUUCESS, GET_NEW_PROTOCOL_ERROR, false);
        }
    }

    /**
     * Does nothing while hidden. A stored custid of "-1" sends the user to MainActivity with page
     * "recommend". A changed custid triggers a full requestApi, while an unchanged one only
     * refreshes the protocol badge.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isHidden()) {
            return;
        }

        // The eye state is reloaded here because it may have been changed and saved elsewhere
        // while the page was not visible.
        isEyeOpen = userInfoMgr.isMoneyEyeOpen();
        changeEyeStatus();

        initPageHelper.doQuery();

        String temp_custid = userInfoMgr.getCustID();
        if ("-1".equals(temp_custid)) {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("page", "recommend");
            startActivity(intent);
        } else {
            if (!temp_custid.equals(custid)) {
                custid = temp_custid;
                requestApi(true);
            } else {
                customerno = userInfoMgr.getCustNo();
                if ("-1".equals(customerno)) {
                    image_new_protocol.setVisibility(View.GONE);
                } else {
                    NetRequestMgr.requestKauthGetNewProtocalCount(mContext, customerno, mHandler, GET_NEW_PROTOCOL_SUUCESS, GET_NEW_PROTOCOL_ERROR, false);
                }
            }
        }
    }

    /**
     * Routes every registered click by view id. Withdraw and top-up do not navigate directly: they
     * first request bind status with their own success codes, and handleMessage then decides what
     * to open.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_eye) {
            // The new state is applied to the views and then saved, so onResume restores it.
            isEyeOpen = !isEyeOpen;
            changeEyeStatus();
            userInfoMgr.saveMoneyEyeStatus(isEyeOpen);
        } else if (id == R.id.layout_msg) {
            Intent intent = new Intent(mContext, UserinfoActivity.class);
            startActivityForResult(intent, 65013);
        } else if (id == R.id.headicon) {
            Intent intent = new Intent(mContext, HeadSetActivity.class);
            startActivityForResult(intent, REQUEST_CODE_TO_HEADSET);
        } else if (id == R.id.layout_userinfo) {
            // Member center and points open only when userType is non-empty and not "1", which
            // means the overview must have loaded first.
            if (!"1".equals(userType) && !StringUtil.isNullOrEmpty(userType)) {
                Intent intent = new Intent(mContext, MemberCenterActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.layout_points) {
            if (!"1".equals(userType) && !StringUtil.isNullOrEmpty(userType)) {
                Intent intent = new Intent(mContext, PointRecordsActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.tx_kiting) {
            username = userInfoMgr.getUserName();
            NetRequestMgr.requestAppServerGetBindBankStatus(mContext, username, mHandler, GetBindBankStatusSuccessKiting, GetBindBankStatusError, true);
        } else if (id == R.id.tx_supplement) {
            username = userInfoMgr.getUserName();
            NetRequestMgr.requestAppServerGetBindBankStatus(mContext, username, mHandler, GetBindBankStatusSuccessSupplement, GetBindBankStatusError, true);
        } else if (id == R.id.layout_myprojects) {
            Intent intent = new Intent(mContext, MyProjectActivity.class);
            startActivity(intent);
        } else if (id == R.id.layout_special) {
            Intent intent = new Intent(mContext, WebPageActivity.class);
            // The special-project page URL carries the current custid as a query parameter.
            intent.putExtra("url", SdkUtil.WAP_ROOT + "/specialProject/init.do?custid=" + custid);
            startActivity(intent);
        } else if (id == R.id.layout_mytransations) {
            Intent intent = new Intent(mContext, MyBusinessActivity.class);
            startActivity(intent);
        } else if (id == R.id.layout_mygolds) {
            Intent intent = new Intent(mContext, MyGoldCoinActivity.class);
            startActivity(intent);
        } else if (id == R.id.tv_go_invest) {
            CommonUtil.openProjectDetail(mContext, recommendProjId, "");
        } else if (id == R.id.layout_back_money) {
            Intent intent = new Intent(mContext, BackMoneyActivity.class);
            startActivity(intent);
        } else if (id == R.id.layout_protocol) {
            Intent intent = new Intent(mContext, MyPortocolActivity.class);
            startActivity(intent);
        } else if (id == R.id.layout_transfer) {

        }
    }

    /**
     * Writes the four amount views from the cached strings when the eye is open, or "*****" when
     * it is closed, and swaps the eye icon to match.
     */
    private void changeEyeStatus() {
        if (isEyeOpen) {
            img_eye.setImageResource(R.drawable.eye_open_white);
            tx_total_capital.setText(total_capital);
            tx_day_profit.setText(day_profit);
            tx_canuse_capital.setText(canuse_capital);
            tx_frozen_capital.setText(frozen_capital);
        } else {
            img_eye.setImageResource(R.drawable.eye_close_white);
            tx_total_capital.setText("*****");
            tx_day_profit.setText("*****");
            tx_canuse_capital.setText("*****");
            tx_frozen_capital.setText("*****");
        }
    }

    /**
     * customerno is reloaded before dispatch because the account-info requests below need the
     * current value. Head settings only redraw the avatar. Withdraw (65015) and top-up (65016)
     * reload the totals only when the result code is 1. User info (65013) redraws the avatar and
     * re-requests bind status unless custid is "-1".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        customerno = userInfoMgr.getCustNo();
        if (requestCode == REQUEST_CODE_TO_HEADSET) {
            setHeadImg(mContext, ri_headicon);
        } else {
            switch (requestCode) {
                case 65015:
                    if (resultCode == 1) {
                        NetRequestMgr.requestKoauthGetAccountInfo(mContext, customerno, mHandler, GET_ACCOUNT_INFO_SUCCESS, GET_ACCOUNT_INFO_ERROR);
                    }
                    break;
                case 65016:
                    if (resultCode == 1) {
                        NetRequestMgr.requestKoauthGetAccountInfo(mContext, customerno, mHandler, GET_ACCOUNT_INFO_SUCCESS, GET_ACCOUNT_INFO_ERROR);
                    }
                    break;

                case 65013:
                    setHeadImg(mContext, ri_headicon);
                    username = userInfoMgr.getUserName();
                    if (!"-1".equals(userInfoMgr.getCustID())) {
                        NetRequestMgr.requestAppServerGetBindBankStatus(mContext, username, mHandler, GetBindBankStatusSuccess, GetBindBankStatusError, true);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Each time the fragment becomes visible again, the whole page is reloaded with the loading
     * indicator.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            requestApi(true);
        }

    }
}
