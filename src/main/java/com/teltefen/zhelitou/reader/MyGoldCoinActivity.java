/*
 * Shows the user's gold coins on three swipeable pages, for usable, used and expired coins, kept
 * in step with a three-button radio group. On start it requests dictionary entry "D00002" for the
 * current customer. When the reply arrives, its dict_value is stored as a month count. After a
 * short delay that value is pushed into the fragment on the current page. Every later page change
 * passes the same value to the newly shown fragment, and a header button opens the usage rules in
 * a web view.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.teltefen.adapter.ZltFregmentPagerAdapter;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.fragment.MyGoldCoinFragment;
import com.teltefen.zhelitou.webview.SimpleWebviewActivity;
import com.jalvavio.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class MyGoldCoinActivity extends BaseFragmentActivity implements
        Handler.Callback {
    private Context mContext;
    private Handler mHandler;
    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private ImageButton mBack;
    private Button tv_help;
    /**
     * Page index from 0 to 2 that was last chosen through the radio group; initFragmentData reads
     * it to decide which page to load.
     */
    private int checkedIndex = 0;
    /**
     * Month count handed to every fragment's initFragment. It starts as "12" and is replaced by
     * the server's dict_value, so pages shown before the reply arrives get "12".
     */
    private String months = "12";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_goldcoin_layout);
        mContext = this;
        mHandler = new Handler(this);

        TextView tv_title = (TextView) findViewById(R.id.head_title);
        tv_title.setText("我的浙金币");

        mBack = (ImageButton) findViewById(R.id.head_back);
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_help = (Button) findViewById(R.id.head_massage);
        tv_help.setBackgroundResource(R.drawable.goldcoin_help);
        tv_help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyGoldCoinActivity.this,
                        SimpleWebviewActivity.class);
                intent.putExtra("url", SdkUtil.WAP_ROOT + "user/goldrule.do");
                intent.putExtra("title", "浙金币使用规则");
                startActivity(intent);
            }
        });
        initRadioGroup();
        initViewPager();

        //request data
        NetRequestMgr.requestKoauthGetGoldenDict(mContext, "D00002", UserInfoMgr.getInstance(MyGoldCoinActivity.this).getCustID(), mHandler, 3, 4);
    }

    private void initRadioGroup() {
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unrecognised button id leaves the pager on page 0.
                checkedIndex = 0;
                if (checkedId == R.id.radio_canuse) {
                    checkedIndex = 0;
                } else if (checkedId == R.id.radio_used) {
                    checkedIndex = 1;
                } else if (checkedId == R.id.radio_expired) {
                    checkedIndex = 2;
                }
                // If the page changes, this fires onPageSelected, which loads that fragment. The
                // isChecked guard there stops the two listeners from calling each other in a loop.
                viewPager.setCurrentItem(checkedIndex);
            }
        });

    }


    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        // The order of this list fixes the page indexes 0, 1 and 2, which must match the order of
        // the radio buttons.
        List<Fragment> fragments = new ArrayList<Fragment>();
        MyGoldCoinFragment frag_canuse = new MyGoldCoinFragment();
        Bundle args1 = new Bundle();
        args1.putString("fragmentType", "canuse");
        frag_canuse.setArguments(args1);
        MyGoldCoinFragment frag_used = new MyGoldCoinFragment();
        Bundle args2 = new Bundle();
        args2.putString("fragmentType", "used");
        frag_used.setArguments(args2);
        MyGoldCoinFragment frag_expired = new MyGoldCoinFragment();
        Bundle args3 = new Bundle();
        args3.putString("fragmentType", "expired");
        frag_expired.setArguments(args3);

        fragments.add(frag_canuse);
        fragments.add(frag_used);
        fragments.add(frag_expired);
        viewPager.setAdapter(new ZltFregmentPagerAdapter(
                getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // With three pages, a limit of 2 keeps every page attached whichever page is shown.
        viewPager.setOffscreenPageLimit(2);
    }

    private void initFragmentData() {
        //选中当前页对应的 RadioButton
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(checkedIndex);
                if (radioButton != null && !radioButton.isChecked()) {
                    radioButton.setChecked(true);
                }
                MyGoldCoinFragment myGoldCoinFragment = (MyGoldCoinFragment) ((ZltFregmentPagerAdapter) viewPager.getAdapter()).getItem(checkedIndex);
                myGoldCoinFragment.initFragment(months);
            }
        }, 500);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float paramFloat,
                                   int paramInt) {
        }

        @Override
        public void onPageSelected(int position) {
            //选中当前页对应的 RadioButton
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(position);
            if (radioButton != null && !radioButton.isChecked()) {
                radioButton.setChecked(true);
            }
            MyGoldCoinFragment myGoldCoinFragment = (MyGoldCoinFragment) ((ZltFregmentPagerAdapter) viewPager.getAdapter()).getItem(position);
            // Each page selection reloads that page's fragment with the current months value.
            myGoldCoinFragment.initFragment(months);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        msg.getData();
        switch (msg.what) {
            case 3:
                // A null result is reported as a failure just like message 4; otherwise dict_value
                // replaces months.
                JSONObject jsonOb = JsonUtils.getItemFromHandleMessage(msg);
                if (jsonOb != null) {
                    //dict_value是月份
                    months = jsonOb.getString("dict_value");
                    initFragmentData();
                } else {
                    TipsDailogUtil.showTipsDialog(mContext, "获取数据失败", null);
                }
                break;
            case 4:
                TipsDailogUtil.showRequestFailMsg(mContext, msg, "获取数据失败");
                break;
        }
        // Returning false lets Handler's own handleMessage run as well, which a plain Handler
        // leaves empty.
        return false;
    }
}
