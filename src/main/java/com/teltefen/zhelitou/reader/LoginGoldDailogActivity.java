/*
 * Dialog-style screen that shows a reward count with its unit, an optional tip and optional button
 * text, all taken from intent extras. The image container is resized to the background image's
 * natural size. The screen closes only through the button or the close image, because the back key
 * is swallowed.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltefen.zhelitou.R;
import com.jalvavio.util.StringUtil;

public class LoginGoldDailogActivity extends BaseActivity {
    private Button btn_close;
    private TextView tv_count, tv_tips;
    private ImageView img_bg, img_close;
    private String count, unint, tip_text, sure_btn_text;
    private Context mContext;
    private RelativeLayout layout_image_container;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_gold_dialog);
        mContext = this;
        // Each value stays null when there are no extras, and the checks below then keep the
        // layout's default texts.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            count = bundle.getString("count");
            unint = bundle.getString("unint");
            sure_btn_text = bundle.getString("sure_btn_text");
            tip_text = bundle.getString("tip_text");
        }

        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        btn_close = (Button) findViewById(R.id.btn_close);
        img_bg = (ImageView) findViewById(R.id.img_bg);
        img_close = (ImageView) findViewById(R.id.img_close);
        layout_image_container = (RelativeLayout) findViewById(R.id.layout_image_container);

        // Measuring with UNSPECIFIED specs gives the image's natural size. The container is then
        // fixed to that width and height so the overlaid count and tip line up with the artwork.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        img_bg.measure(w, h);
        int height = img_bg.getMeasuredHeight();
        int width = img_bg.getMeasuredWidth();
        // The cast requires the container's parent to be a LinearLayout; any other parent's params
        // would throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout_image_container.getLayoutParams();
        params.width = width;
        params.height = height;
        layout_image_container.setLayoutParams(params);


        if (!StringUtil.isNullOrEmpty(tip_text)) {
            tv_tips.setText(tip_text);
        }
        if (!StringUtil.isNullOrEmpty(count)) {
            // The unit is appended to the count with no separator, so a count of "50" and a unit
            // of "g" shows "50g".
            tv_count.setText(count + unint);
        }

        if (!StringUtil.isNullOrEmpty(sure_btn_text)) {
            btn_close.setText(sure_btn_text);
        }
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginGoldDailogActivity.this.finish();
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginGoldDailogActivity.this.finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed here so it cannot dismiss the dialog; every other key goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }
}
