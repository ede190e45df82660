/*
 * Shows the common-questions list in a WebView, with three channels, A, B and C, chosen by a radio
 * group. Channel A loads first, then the radio button matching the "channel" intent extra is
 * checked, which fires the listener and reloads that channel. Channels B and C need a logged-in
 * user. Without one, the screen closes and opens login, carrying the chosen channel in a Bundle.
 */
package com.teltefen.zhelitou.webview;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltefen.event.OnClickFinishMe;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.CommonUtil;

/**
 * Class name：问题
 * Description：常见问题
 */
public class HelpActivity extends BaseWebViewActivity {

    public static final String QUESTION_CHANNEL_A = "A";
    public static final String QUESTION_CHANNEL_B = "B";
    public static final String QUESTION_CHANNEL_C = "C";

    /**
     * This is the position of the radio button to check in the group: 0 for A, 1 for B, 2 for C.
     */
    private int checkedIndex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);
        TextView tv_title = (TextView) findViewById(R.id.tv_top_title);
        tv_title.setText("常见问题");
        // The first load always uses channel A. Unlike the listener path, this URL is not passed
        // through appendWebviewUrlClient.
        url = SdkUtil.WAP_ROOT +
                "question/list.do?channel=" + QUESTION_CHANNEL_A;
        mWebView = (WebView) findViewById(com.teltefen.zhelitou.R.id.news_webview);
        configWebview(mContext, null, null);
        loadUrl();
        RadioGroup radioGroup = (RadioGroup) findViewById(com.teltefen.zhelitou.R.id.help_check);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String channel = QUESTION_CHANNEL_A;
                if (checkedId == com.teltefen.zhelitou.R.id.help_check_1) {
                    channel = QUESTION_CHANNEL_B;
                    // Returning early leaves url unchanged when the user is not logged in.
                    if(!CommonUtil.isLogin()){
                        gotoLogin(channel);
                        return;
                    }
                }else if (checkedId == com.teltefen.zhelitou.R.id.help_check_2) {
                    channel = QUESTION_CHANNEL_C;
                    if(!CommonUtil.isLogin()){
                        gotoLogin(channel);
                        return;
                    }
                }
                url = SdkUtil.WAP_ROOT + "question/list.do?channel=" + channel;
                url = CommonUtil.appendWebviewUrlClient(url);
                // The WebView is reset before loading the rebuilt channel URL.
                resetWebviewUrl(mContext);
                loadUrl();
            }
        });

        findViewById(com.teltefen.zhelitou.R.id.btn_Back).setOnClickListener(new OnClickFinishMe(this));

        // A missing or unknown extra falls back to index 0, channel A.
        String channel = getIntent().getStringExtra("channel");
        if(QUESTION_CHANNEL_B.equals(channel)){
            checkedIndex=1;
        }else if(QUESTION_CHANNEL_C.equals(channel)){
            checkedIndex=2;
        }else{
            checkedIndex=0;
        }
        // This works because the listener is already attached. For example, the extra "C" gives
        // index 2, the third child is checked, onCheckedChanged receives help_check_2, and channel
        // C loads. If the button is already checked, no reload happens. getChildAt returns null if
        // the group has fewer children.
        RadioButton rb = (RadioButton) radioGroup.getChildAt(checkedIndex);
        if(rb!=null && !rb.isChecked()){
            rb.setChecked(true);
        }
    }

    private void gotoLogin(String channel){
        Bundle data = new Bundle();
        data.putString("channel", channel);
        // The screen finishes before login starts.
        finish();
        CommonUtil.gotoLogin(mContext, HelpActivity.class.getName(),data,null,null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This only delegates, so key handling is the base class's.
        return super.onKeyDown(keyCode, event);
    }
}
