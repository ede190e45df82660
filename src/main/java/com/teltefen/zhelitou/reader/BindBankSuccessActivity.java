/*
 * Confirmation screen that sets its header title and back action; its OK button opens MainActivity
 * with the extra page set to "recommend" and then finishes itself, so pressing back from the main
 * screen does not return here.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.zhelitou.R;

public class BindBankSuccessActivity extends BaseActivity {

    private Button bt_OK;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindbank_success);
        mContext = this;

        PageHeaderUtil.setHeadText(mContext, "绑定成功");
        PageHeaderUtil.backOnClick(mContext);
        bt_OK = findViewById(R.id.bt_OK);
        bt_OK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent home = new Intent(mContext, MainActivity.class);
                home.putExtra("page", "recommend");
                startActivity(home);
                finish();
            }
        });
    }
}
