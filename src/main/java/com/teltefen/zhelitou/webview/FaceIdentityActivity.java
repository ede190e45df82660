/*
 * Runs a face-liveness identity check from a web page and routes the user on by check type. The
 * page loaded in onCreate calls startLiveness or disableFaceIdentifyUD through the JavaScript
 * bridge. startLiveness secures the camera permission, then doLiveness asks the app server for
 * signed parameters, and mHandler passes the reply to UDhelper.doLivingAuth. A passed check is
 * logged; a bind check is then confirmed with the server and followed by afterBindCheckSuccess,
 * while a change-card check returns the order id to the caller. The type, certificatenoParam and
 * isNext extras read in onCreate steer every later branch, and chinesename and certificateno are
 * shared between doLiveness and the handler.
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
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.ImagePicActivity;
import com.teltefen.zhelitou.reader.MainActivity;
import com.teltefen.zhelitou.reader.SetSafeQuestionActivity;
import com.teltefen.zhelitou.third.ud.LivingAuthCallback;
import com.teltefen.zhelitou.third.ud.UDhelper;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.PermissionUtils;
import com.jalvavio.util.StringUtil;

public class FaceIdentityActivity extends BaseWebViewActivity{

   /**
    * Built in onCreate on the main thread, so its callback runs there. Each NetRequestMgr call
    * gets this handler plus a pair of what codes, and the switch in the callback acts on those
    * codes.
    */
   private Handler mHandler;

    private static final int REQUEST_CODE_CHECK_PERMISSION = 10001;
    /**
     * Values of the type extra: bind check and change-card check. They pick the branches after a
     * passed check and in disableFaceIdentifyUD. Any other type still loads the page and runs the
     * check, but a passed check is then only logged.
     */
    public static String FACE_TYPE_BIND_CHECK = "01";
    public static String FACE_TYPE_CHANGE_CARD_CHECK = "02";

    public static final int REAL_AUTH_SUCCESS = 1000;
    public static final int REAL_AUTH_FAIL = 1001;
    /**
     * What codes given to NetRequestMgr as success/fail pairs: 1002/1003 for the parameter request
     * and 1004/1005 for the bind-check confirmation.
     */
    public static final int GET_REAL_AUTH_PARAM_SUCCESS = 1002;
    public static final int GET_REAL_AUTH_PARAM_FAIL = 1003;
    public static final int AFTER_FACE_IDENTIFY_SUCCESS =1004;
    public static final int AFTER_FACE_IDENTIFY_FAIL=1005;

    private Context mContext;
    private String type;
    /**
     * From the isNext extra. When true, afterBindCheckSuccess forwards to the first unfinished
     * step; when false, that method just closes the screen.
     */
    private boolean isNext=false;

    private String chinesename="";
    private String certificateno="";
    /**
     * certificateno is filled from the server reply. certificatenoParam holds the certificateno
     * extra and replaces the server value only when that value has 15 characters.
     */
    private String certificatenoParam="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        mContext=this;
        PageHeaderUtil.setHeadText(mContext,"身份认证");
        mHandler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what){
                    case GET_REAL_AUTH_PARAM_SUCCESS:
                        // The reply carries the signed parameters for UDhelper plus the user's
                        // name and certificate number, which overwrite the fields doLiveness
                        // emptied.
                        JSONObject jsonObject= JsonUtils.getItemFromHandleMessage(message);

                        final String partnerOrderId=jsonObject.getString("partner_order_id");
                        String pubKey=jsonObject.getString("pub_key");
                        String sign=jsonObject.getString("sign");
                        String signTime=jsonObject.getString("sign_time");
                        chinesename=jsonObject.getString("chinesename");
                        certificateno=jsonObject.getString("certificateno");

                        // Example: the server sends a 15-character number and the caller passed an
                        // 18-character one, so the 18-character value goes to UDhelper. With no
                        // extra, or a server value of any other length, the server value is kept.
                        if(certificateno.length()==15&&!StringUtil.isNullOrEmpty(certificatenoParam)){
                            certificateno=certificatenoParam;
                        }

                        // partnerOrderId is final so the callback can reach it; the log entry, the
                        // confirmation request and the returned result all carry this same id.
                        UDhelper.doLivingAuth(mContext,pubKey,partnerOrderId,signTime,sign,chinesename,certificateno, new LivingAuthCallback() {
                            @Override
                            public void onLivingAuthSuccess(String orderId) {

                                // Logged before the type test, so a passed check is recorded
                                // whatever the type is.
                                NetRequestMgr.requestAppserverAddFaceIdentifyLog(mContext,mHandler,type,partnerOrderId,"身份认证成功",-1,-1);
                                if(FACE_TYPE_BIND_CHECK.equals(type)){
                                    // The server's answer comes back as
                                    // AFTER_FACE_IDENTIFY_SUCCESS or AFTER_FACE_IDENTIFY_FAIL.
                                    NetRequestMgr.requestAppserverGetFaceIdentifySuccess(mContext,mHandler,type,partnerOrderId,AFTER_FACE_IDENTIFY_SUCCESS,AFTER_FACE_IDENTIFY_FAIL);
                                }else if(FACE_TYPE_CHANGE_CARD_CHECK.equals(type)){
                                    // The caller gets the order id in the orderId extra with
                                    // RESULT_OK. No server confirmation is asked for on this path.
                                    Intent intent=new Intent();
                                    intent.putExtra("orderId",partnerOrderId);
                                    setResult(Activity.RESULT_OK,intent);
                                    finish();
                                }
                            }

                            @Override
                            public void onLivingAuthFail(String errorMsg, String errorCode, boolean userCancel) {
                                // The third argument is the callback's canRetry: a comparison
                                // that ran and failed gets logged; other failures just show the
                                // dialog.
                                if(userCancel) {
                                    NetRequestMgr.requestAppserverAddFaceIdentifyLog(mContext, mHandler, type, partnerOrderId, errorMsg, -1, -1);
                                }
                                // The dialog has no listener and the activity stays open, so the
                                // user can start the check again from the page.
                                TipsDailogUtil.showTipsDialog(mContext,errorMsg,null);
                            }
                        });
                        break;
                    case GET_REAL_AUTH_PARAM_FAIL:
                        // Nothing is retried automatically; a new attempt needs another
                        // startLiveness call from the page.
                        TipsDailogUtil.showRequestFailMsg(mContext,message,"人脸识别初始化失败，请稍后再试");
                        break;
                    case AFTER_FACE_IDENTIFY_SUCCESS:
                        TipsDailogUtil.showTipsDialog(mContext, JsonUtils.getMsgFromHandleMessage(message,"身份认证成功"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the bind-check path in onLivingAuthSuccess requests the
                                // confirmation that posts this message; the type test keeps any
                                // other type from navigating.
                                if(FACE_TYPE_BIND_CHECK.equals(type)){
                                    afterBindCheckSuccess();
                                }
                            }
                        });
                        break;
                    case AFTER_FACE_IDENTIFY_FAIL:
                        TipsDailogUtil.showRequestFailMsg(mContext,message,"身份认证失败");
                        break;
                }
                // Returning false lets Handler.handleMessage run as well, but the plain Handler
                // built here has no override of it.
                return false;
            }
        });


        // The extras are read before the page loads, so type is already set when the page can call
        // into this activity.
        Intent intent = getIntent();
        type=intent.getStringExtra("type");
        certificatenoParam=intent.getStringExtra("certificateno");
        isNext=intent.getBooleanExtra("isNext",false);
        // Example: type "01" loads WAP_ROOT + "/face/prepare.do?type=01".
        url= SdkUtil.WAP_ROOT+"/face/prepare.do?type="+type;
        mWebView=(WebView)findViewById(R.id.wv_detail);
        configWebview(mContext,null,null);
        mWebView.loadUrl(url);
        PageHeaderUtil.backOnClick(mContext);
    }

    /**
     * The page calls this through the JavaScript bridge, which runs on a WebView background
     * thread. The permission request and the network call are therefore moved onto the UI thread.
     */
    @JavascriptInterface
    public void startLiveness(){//开始人脸识别
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!PermissionUtils.checkCameraPermission()){
                    // From API 23 the camera permission is requested at run time, and the answer
                    // arrives in onRequestPermissionsResult. Older versions grant permissions at
                    // install, so a missing permission there only brings up the explanatory
                    // prompt.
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
                // Only the first entry is checked because exactly one permission is requested. An
                // empty array, which Android delivers when the request is interrupted, counts as a
                // refusal.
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
    private void doLiveness(){

        chinesename="";//每次重新认证时需要初始化
        certificateno="";
        // The reply arrives as GET_REAL_AUTH_PARAM_SUCCESS or GET_REAL_AUTH_PARAM_FAIL, and the
        // success case starts UDhelper.
        NetRequestMgr.requestAppserverGetFaceIdentifyParams(mContext,mHandler,type,GET_REAL_AUTH_PARAM_SUCCESS,GET_REAL_AUTH_PARAM_FAIL);

    }
    /**
     * Lets the page skip the check. A bind check moves on to ImagePicActivity with isNext set, a
     * change-card check opens ChangeBankCardApplyActivity, and this screen closes for every type.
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
     * Runs after the server confirms a bind check and the user closes the dialog. Steps are tried
     * in order, and the first flag equal to "0" wins; null or any other value counts as done.
     * Example: safe question "1" and risk test "0" opens SurveyActivity. Only the main-screen
     * branch and the isNext=false branch finish this activity; otherwise it stays below the opened
     * screen.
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

                // All three flags are set, so open the main screen with page=recommend.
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
