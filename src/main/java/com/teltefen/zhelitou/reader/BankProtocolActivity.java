/*
 * Shows a static guide screen: it inflates a fixed layout, sets a hard-coded header title and
 * makes the header back button close the activity, while key presses are passed straight to the
 * base class unchanged.
 */
package com.teltefen.zhelitou.reader;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.teltefen.event.OnClickFinishMe;
import com.teltefen.zhelitou.R;

public class BankProtocolActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_protocol_activity);

        ((TextView) findViewById(R.id.tv_top_title)).setText("工商银行三方存管注册指引");
        findViewById(R.id.btn_Back).setOnClickListener(new OnClickFinishMe(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
