/*
 * Fetches an access token for a given username and password in the background, shows a "请稍后..."
 * dialog while it runs and dismisses it afterwards. A usable token is saved as a string through
 * UserInfoMgr and the Handler gets scode. A null token or empty access token sends fcode with a
 * fixed failure text.
 */
package com.teltefen.library.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.fennovik.kingdom.CommonOperation.CommonAction;
import com.fennovik.kingdom.CommonOperation.CommonMethod;
import com.fennovik.kingdom.api.sdk.KOAuthToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.LoadingDialog;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.StringUtil;

public class PrivateTokenTask extends AsyncTask<Handler, Integer, String> {
    private LoadingDialog loadingDialog = null;
    private String username;
    private String password;
    private Context mContext;
    private int scode;
    private int fcode;
    public PrivateTokenTask(Context mContext,
                            String username,
                            String password,
                            int scode,
                            int fcode){
        this.mContext = mContext;
        this.username = username;
        this.password = password;
        this.scode = scode;
        this.fcode = fcode;
        // Unlike LoginTask, the loading dialog is always created here, so onPreExecute always
        // shows it when it is not already visible.
        this.loadingDialog = new LoadingDialog(mContext,R.style.cc222_library_loading_dialog);
    }
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Exceptions from dismiss are caught, logged with the context class and reported to Bugly
        // rather than crashing the callback.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                CommonMethod.commonOutput("mContext="+(mContext == null ?"":mContext.getClass().toString()));
                CrashReport.postCatchedException(new Exception("loadingDialog.dismiss()异常"));
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setMsg("请稍后...");
        }

    }

    @Override
    protected String doInBackground(Handler... params) {
        if(null == params || params.length ==0)
            return null;
        Message msg = params[0].obtainMessage();
        // The credentials are joined as "username=…,password=…" and passed exactly as given; this
        // method applies no encryption to the password.
        String currentParams ="username=" + username + ",password=" + password;
        KOAuthToken kotoken = CommonAction.getInstance().getAccessTokenByUserForJava(currentParams);
        // 获取私有token失败
        if (null == kotoken || StringUtil.isNullOrEmpty(kotoken.getAccessToken())) {
            msg.what = fcode;
            msg.obj = "获取私有token失败";
            CommonMethod.commonOutput("注册成功后获取私有token失败，接口返回的token为："+kotoken);
        } else {
            String token = kotoken.toString();
            //本地存下token值
            UserInfoMgr.getInstance(mContext).saveToken(token);
            msg.what = scode;
        }
        // The message is sent in both outcomes with no check on whether the calling screen is
        // finishing.
        params[0].sendMessage(msg);
        return null;
    }
    }
