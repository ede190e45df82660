/*
 * Runs a face identity check for several account operations from a web page, with BjcaHelper doing
 * the capture. When the page calls startLiveness, the camera permission is secured. doLiveness
 * then sends authInfo from BjcaHelper.identyApply with type and applyid to the app server, and the
 * reply's data string drives BjcaHelper.doIdenty, whose result goes back to the server for
 * verification. The verified reply yields logId and photoData: orgopen submits them as an
 * account-opening record, and cancelAccount returns logId to its caller. All replies meet in
 * mHandler's switch, and the extras read in onCreate steer each step.
 */
package com.teltefen.zhelitou.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.LoadingDialog;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.ImagePicActivity;
import com.teltefen.zhelitou.reader.MainActivity;
import com.teltefen.zhelitou.reader.SetSafeQuestionActivity;
import com.teltefen.zhelitou.third.bjca.BjcaHelper;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.PermissionUtils;
import com.jalvavio.util.StringUtil;

//工银加身份认证
//绑卡校验 - bindcheck
//工银加机构开户 - orgopen
//修改银行卡 - changecard
public class FacePrepareActivity extends BaseWebViewActivity{

   /**
    * Bound to the main thread in onCreate. Every NetRequestMgr call gets this handler with a pair
    * of what codes, and the callback's switch acts on them.
    */
   private Handler mHandler;

    private static final int REQUEST_CODE_CHECK_PERMISSION = 10001;
    /**
     * Values of the type extra, also sent to the server with each request. Only cancelAccount and
     * orgopen act on a verified result; bindcheck and changecard are matched there but do nothing.
     */
    public static String FACE_TYPE_BIND_CHECK = "bindcheck";
    public static String FACE_TYPE_CANCEL_ACCOUNT = "cancelAccount";
    public static String FACE_TYPE_CHANGE_CARD_CHECK = "changecard";
    public static String FACE_TYPE_HZBANK_JGKH = "orgopen";




    /**
     * Paired success/fail what codes: 1002/1003 for the apply request, 1006/1007 for verification
     * and 1008/1009 for the account-opening submission.
     */
    public static final int GET_FACE_APPLY_SUCCESS = 1002;
    public static final int GET_FACE_APPLY_FAIL = 1003;
    public static final int AFTER_FACE_IDENTIFY_SUCCESS =1004;
    public static final int AFTER_FACE_IDENTIFY_FAIL=1005;
    public static final int GET_FACE_IDENTY_SUCCESS =1006;
    public static final int GET_FACE_IDENTY_FAIL=1007;
    public static final int ADD_COMACCT_OPEN_APPLYFACEAUTH_SUCCESS =1008;
    public static final int ADD_COMACCT_OPEN_APPLYFACEAUTH_FAIL =1009;

    /**
     * Equal to Activity.RESULT_FIRST_USER, so a caller of the cancelAccount flow must test for 1
     * rather than RESULT_OK, which the orgopen flow returns.
     */
    public static final int RESULT_CODE_IDENTY_SUCCESS =1;

    private Context mContext;
    private String type;
    /**
     * Read from the applyid extra and sent with both the apply and the verification request.
     */
    private String applyid;
    private boolean isNext=false;

    private String chinesename="";
    private String certificateno="";
    /**
     * Here chinesename and certificateno come from the intent, not from a server reply.
     * certificatenoParam replaces certificateno only when certificateno has 15 characters.
     */
    private String certificatenoParam="";
    /**
     * Shown while BjcaHelper.doIdenty runs and closed first thing in both of its callbacks.
     */
    private LoadingDialog loadingDialog=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        mContext=this;
        PageHeaderUtil.setHeadText(mContext,"身份认证");
        loadingDialog=new LoadingDialog(mContext,R.style.cc222_library_loading_dialog);

        mHandler=new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {
                // Parsed once for every message before the switch; only the GET_FACE_APPLY_SUCCESS
                // and GET_FACE_IDENTY_SUCCESS branches read it.
                JSONObject jsonObject= JsonUtils.getItemFromHandleMessage(message);
                switch (message.what){
                    case GET_FACE_APPLY_SUCCESS:
                       // The apply reply's data string is passed to BjcaHelper.doIdenty as it is.
                       String data= jsonObject.getString("data");
                       // Example: the certificateno extra has 15 characters and certificatenoParam
                       // holds 18. The 18-character value goes to doIdenty and stays in the field,
                       // so later attempts in this screen use it too.
                       if(certificateno.length()==15&&!StringUtil.isNullOrEmpty(certificatenoParam)){
                           certificateno=certificatenoParam;
                       }
                        // The waiting dialog opens before the capture starts, and both callbacks
                        // close it, so it does not stay up after either outcome.
                        showWaiting();
                        BjcaHelper.doIdenty(mContext, data, certificateno, chinesename, new BjcaHelper.Callback() {
                            @Override
                            public void onLivingSuccess(String authInfo) {

                                closeWaiting();
                                JSONObject params=new JSONObject();
                                params.put("authInfo",authInfo);

                                // The helper's authInfo is wrapped as {"authInfo": ...} and sent
                                // with type and applyid. The verdict arrives as
                                // GET_FACE_IDENTY_SUCCESS or GET_FACE_IDENTY_FAIL.
                                NetRequestMgr.requestAppserverIdentyMode0x42(mContext,mHandler,type,applyid,params.toJSONString(),GET_FACE_IDENTY_SUCCESS,GET_FACE_IDENTY_FAIL);
                            }

                            @Override
                            public void onLivingFail(String errorMsg) {
                                closeWaiting();
                                // The activity stays open, so the user can start the check again
                                // from the page.
                                TipsDailogUtil.showTipsDialog(mContext,errorMsg,null);
                            }
                        });
                        break;
                    case GET_FACE_APPLY_FAIL:
                        TipsDailogUtil.showRequestFailMsg(mContext,message,"人脸识别初始化失败，请稍后再试");
                        break;
                    case AFTER_FACE_IDENTIFY_SUCCESS:
                        TipsDailogUtil.showTipsDialog(mContext, JsonUtils.getMsgFromHandleMessage(message,"身份认证成功"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(FACE_TYPE_BIND_CHECK.equals(type)){
                                    afterBindCheckSuccess();
                                }
                            }
                        });
                        break;
                    case AFTER_FACE_IDENTIFY_FAIL:
                        TipsDailogUtil.showRequestFailMsg(mContext,message,"身份认证失败");
                        break;

                    case GET_FACE_IDENTY_SUCCESS:
                        // The verified reply must hold a data object with photoData and logId.
                        JSONObject data1=jsonObject.getJSONObject("data");
                        String photoData=data1.getString("photoData");
                        String logId=data1.getString("logId");

                        if(FACE_TYPE_BIND_CHECK.equals(type)){

                        }else if(FACE_TYPE_CHANGE_CARD_CHECK.equals(type)){

                        }else if(FACE_TYPE_HZBANK_JGKH.equals(type)){
                            // orgopen submits the log id and photo as the account-opening face
                            // record. The outcome comes back as
                            // ADD_COMACCT_OPEN_APPLYFACEAUTH_SUCCESS or
                            // ADD_COMACCT_OPEN_APPLYFACEAUTH_FAIL.
                            NetRequestMgr.requestKoauthAddComAcctOpenApplyFaceauth(mContext,logId,photoData,mHandler,ADD_COMACCT_OPEN_APPLYFACEAUTH_SUCCESS,ADD_COMACCT_OPEN_APPLYFACEAUTH_FAIL);
                        }else if(FACE_TYPE_CANCEL_ACCOUNT.equals(type)){
                            // cancelAccount hands logId back to the caller with result code 1 and
                            // closes the screen.
                            Intent intent=new Intent();
                            intent.putExtra("logId",logId);
                            setResult(RESULT_CODE_IDENTY_SUCCESS,intent);
                            finish();
                        }
                        break;

                    case GET_FACE_IDENTY_FAIL:
                        TipsDailogUtil.showRequestFailMsg(mContext,message,"人脸识别失败");
                        break;

                    case ADD_COMACCT_OPEN_APPLYFACEAUTH_SUCCESS:
                        // Shows the reply with the given text. Only after the user taps the dialog
                        // does it return RESULT_OK, with no extras, and close.
                        TipsDailogUtil.showRequestFailMsg(mContext,message,"开户申请提交成功",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
                        break;
                    case ADD_COMACCT_OPEN_APPLYFACEAUTH_FAIL:
                        TipsDailogUtil.showRequestFailMsg(mContext,message,"开户申请提交失败");
                        break;
                }
                // Returning false lets Handler.handleMessage run as well, but the plain Handler
                // built here has no override of it.
                return false;
            }
        });


        // Extras are read before the page loads. The certificateno extra must be present, because
        // the apply-success branch calls length() on it.
        Intent intent = getIntent();
        type=intent.getStringExtra("type");
        applyid=intent.getStringExtra("applyid");
        chinesename=intent.getStringExtra("chinesename");
        certificateno=intent.getStringExtra("certificateno");
        certificatenoParam=intent.getStringExtra("certificatenoParam");
        isNext=intent.getBooleanExtra("isNext",false);
        // Example: type orgopen loads WAP_ROOT + "/face/identity_pre.do?type=orgopen".
        url= SdkUtil.WAP_ROOT+"/face/identity_pre.do?type="+type;
        mWebView=(WebView)findViewById(R.id.wv_detail);
        configWebview(mContext,null,null);
        mWebView.loadUrl(url);
        PageHeaderUtil.backOnClick(mContext);
    }

    /**
     * Shows the dialog only when it is not already up, so repeated calls do not stack it; the
     * message is set after show.
     */
    private void showWaiting(){
        if(loadingDialog!=null&&!loadingDialog.isShowing()){
            loadingDialog.show();
            loadingDialog.setMsg("请稍后...");
        }

    }
    /**
     * Dismisses only a showing dialog, and any exception thrown by dismiss is ignored, for example
     * when the window is already gone.
     */
    private void closeWaiting(){
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            try{
                loadingDialog.dismiss();
            }catch (Exception e){

            }

        }

    }
    /**
     * The page calls this through the JavaScript bridge on a WebView background thread. The
     * permission check, the helper call and the request are therefore moved onto the UI thread.
     */
    @JavascriptInterface
    public void startLiveness(){//开始人脸识别
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!PermissionUtils.checkCameraPermission()){
                    // From API 23 the camera permission is requested at run time, with the answer
                    // in onRequestPermissionsResult. Below that, a missing permission only brings
                    // up the explanatory prompt.
                    if (Build.VERSION.SDK_INT >= 23) {
                        String permission = "android.permission.CAMERA";

                        requestPermissions(new String[]{permission},REQUEST_CODE_CHECK_PERMISSION);
                    } else {
                        PermissionUtils.askForPermission(mContext,"获取相机权限失败，将导致功能无法使用，请授权");
                    }
                }else{
                    doLiveness();
                }
            }
        });

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_CHECK_PERMISSION:
                // One permission is requested, so only the first entry matters. An empty array
                // from an interrupted request counts as a refusal.
                if (grantResults != null
                        && grantResults.length != 0
                        && grantResults[0] != PackageManager.PERMISSION_DENIED) {
                    doLiveness();
                } else {
                    PermissionUtils.askForPermission(mContext,"获取相机权限失败，将导致功能无法使用，请授权");
                }
                break;
        }
    }
    /**
     * Each attempt starts a fresh apply. The authInfo from identyApply is sent as {"authInfo":
     * ...} with type and applyid, and the server's data string returns in GET_FACE_APPLY_SUCCESS.
     */
    private void doLiveness(){
        String authInfo=BjcaHelper.identyApply(mContext);

        JSONObject params=new JSONObject();
        params.put("authInfo",authInfo);

        NetRequestMgr.requestAppserverGetIdentyApply(mContext,mHandler,type,applyid,params.toJSONString(),GET_FACE_APPLY_SUCCESS,GET_FACE_APPLY_FAIL);
    }
    /**
     * Lets the page skip the check. bindcheck continues to ImagePicActivity with isNext,
     * changecard opens ChangeBankCardApplyActivity, and every type, including orgopen and
     * cancelAccount, closes this screen with no result set here.
     */
    @JavascriptInterface
    public void disableFaceIdentifyUD(){//跳过人脸识别

        if(FACE_TYPE_BIND_CHECK.equals(type)){
            Intent intent=new Intent(mContext,ImagePicActivity.class);
            intent.putExtra("isNext",true);
            startActivity(intent);

        }else if(FACE_TYPE_CHANGE_CARD_CHECK.equals(type)){
            startActivity(new Intent(mContext,ChangeBankCardApplyActivity.class));
        }

        finish();
    }
    /**
     * Called from the AFTER_FACE_IDENTIFY_SUCCESS dialog for bindcheck. The flags are tested in
     * order and the first "0" wins. Example: safe question "1", risk test "1" and tradflag "0"
     * open AuditActivity with isNext. Only the main-screen branch and the isNext=false branch
     * finish this activity.
     */
    private void afterBindCheckSuccess(){
        if(isNext){
            UserInfoMgr userInfoMgr = UserInfoMgr.getInstance(mContext);
            String hassafequestion = userInfoMgr.hasSafeQuestion();//0未设置安全问题 1 设置了安全问题
            String risktest = userInfoMgr.risktest();//0未风险评测 1已风险评测
            String tradflag = userInfoMgr.tradflag();//0未匹配棕榈卡 1已匹配
            if ("0".equals(hassafequestion)){

                Intent intent=new Intent(mContext,SetSafeQuestionActivity.class);
                intent.putExtra("isNext",true);
                startActivity(intent);
            }else if ("0".equals(risktest)){//无风险测试结果

                Intent intent=new Intent(mContext,SurveyActivity.class);
                intent.putExtra("isNext",true);
                startActivity(intent);

            }else if ("0".equals(tradflag)){//无绑定账户

                Intent intent=new Intent(mContext,AuditActivity.class);
                intent.putExtra("isNext",true);
                startActivity(intent);

            }else {

                // Every flag is set, so go to the main screen with page=recommend and close this
                // one.
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("page","recommend");

                startActivity(intent);
                finish();
            }
        }else {
            finish();
        }


    }
}
