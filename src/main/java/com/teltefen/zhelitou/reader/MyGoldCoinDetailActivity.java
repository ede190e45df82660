/*
 * Shows the details of a single gold coin passed in through the intent as a Parcelable under
 * "goldcoinobject". Each text view is filled from one getter of that object, with dates passed
 * through DateUtil.format. Status "33" switches which row groups are visible.
 */
package com.teltefen.zhelitou.reader;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltefen.library.model.GoldCoinObject;
import com.teltefen.library.util.DateUtil;
import com.teltefen.zhelitou.R;

public class MyGoldCoinDetailActivity extends BaseActivity {

    private ImageButton mBack;
    private RelativeLayout rlSource;
    private RelativeLayout rlProvideTime;
    private RelativeLayout rlUsefulLife;
    private LinearLayout rlDikouProj;
    private RelativeLayout rlDikouMoney;
    private RelativeLayout rlUseDate;

    private TextView mSerialNumber;
    private TextView mSource;
    private TextView mProvideTime;
    private TextView mFaceValue;
    private TextView mUsefulLife;
    private TextView mUseRule;
    private TextView mDikouProj;
    private TextView mDikouMoney;
    private TextView mUseDate;

    /**
     * The coin being shown; every field on the screen is read from it.
     */
    private GoldCoinObject mGoldCoinObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_goldcoin_detail_layout);
        // The extra must be present, because its status and fields are read straight away.
        mGoldCoinObject = this.getIntent().getParcelableExtra("goldcoinobject");

        TextView tv_title = (TextView) findViewById(R.id.head_title);
        tv_title.setText("浙金币详情");
        View tv_help = findViewById(R.id.head_massage);
        // INVISIBLE rather than GONE, so the unused help button still takes up its space in the
        // header.
        tv_help.setVisibility(View.INVISIBLE);
        mBack = (ImageButton) findViewById(R.id.head_back);
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlSource = (RelativeLayout) findViewById(R.id.rlSource);
        rlProvideTime = (RelativeLayout) findViewById(R.id.rlProvideTime);
        rlUsefulLife = (RelativeLayout) findViewById(R.id.rlUsefulLife);
        rlDikouProj = (LinearLayout) findViewById(R.id.rlDikouProj);
        rlDikouMoney = (RelativeLayout) findViewById(R.id.rlDikouMoney);
        rlUseDate = (RelativeLayout) findViewById(R.id.rlUseDate);
        // For status "33", ignoring case, the source, issue time and validity rows are hidden and
        // the deduction project, amount and use-date rows are shown. Any other status keeps the
        // visibility set in the layout.
        if ("33".equalsIgnoreCase(mGoldCoinObject.getStatus())) {
            rlSource.setVisibility(View.GONE);
            rlProvideTime.setVisibility(View.GONE);
            rlUsefulLife.setVisibility(View.GONE);
            rlDikouProj.setVisibility(View.VISIBLE);
            rlDikouMoney.setVisibility(View.VISIBLE);
            rlUseDate.setVisibility(View.VISIBLE);
        }
        // Every text view is filled whatever the status, so hidden rows still hold values.
        mSerialNumber = (TextView) findViewById(R.id.tvSerialNumber);
        mSerialNumber.setText(mGoldCoinObject.getSequenceid());
        mSource = (TextView) findViewById(R.id.tvSource);
        mSource.setText(mGoldCoinObject.getOriginate());
        mProvideTime = (TextView) findViewById(R.id.tvProvideTime);
        mProvideTime.setText(DateUtil.format(mGoldCoinObject.getObtaindate()));
        mFaceValue = (TextView) findViewById(R.id.tvFaceValue);
        mFaceValue.setText(mGoldCoinObject.getDenomination());
        mUsefulLife = (TextView) findViewById(R.id.tvUsefulLife);
        // Validity is shown as the obtain date and the expiry date, each formatted by
        // DateUtil.format and joined by the character 至.
        mUsefulLife.setText(DateUtil.format(mGoldCoinObject.getObtaindate()) + "至" + DateUtil.format(mGoldCoinObject.getExpiredate()));
        mUseRule = (TextView) findViewById(R.id.tvUseRule);
        mUseRule.setText(mGoldCoinObject.getUse_way());
        mDikouProj = (TextView) findViewById(R.id.tvDikouProj);
        mDikouProj.setText(mGoldCoinObject.getProjectname());
        mDikouProj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the project name shows its full text in a short toast.
                Toast.makeText(MyGoldCoinDetailActivity.this, mDikouProj.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });
        mDikouMoney = (TextView) findViewById(R.id.tvDikouMoney);
        mDikouMoney.setText(mGoldCoinObject.getRealdenomination());
        mUseDate = (TextView) findViewById(R.id.tvUseDate);
        mUseDate.setText(DateUtil.format(mGoldCoinObject.getDeclaredate()));
    }

}
