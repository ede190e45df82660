/*
 * Static "contact us" screen that sets the header title and wires the back button to an
 * OnClickFinishMe listener.
 */
package com.teltefen.zhelitou.reader;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.teltefen.event.OnClickFinishMe;
import com.teltefen.zhelitou.R;

public class ContactActivity extends BaseActivity {

    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.contact_activity);
        
        TextView textView = (TextView) findViewById(R.id.tv_top_title);
        textView.setText("联系我们");
        View btn_back = findViewById(R.id.btn_Back);
        btn_back.setOnClickListener(new OnClickFinishMe(this));
    }
    /**
     * Only delegates to the base class, so key handling is the same as in BaseActivity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
