/*
 * Shows a two-page swipeable splash screen with a dot indicator, then hands off to the main
 * screen. onCreate builds the dots and the image pages, and an anonymous page listener keeps the
 * dot highlight and sizes in step with the selected page. On the second page the listener swaps
 * the dot row for the action panel. onClick routes the enter, skip and login buttons, and every
 * handled path then finishes this activity.
 */
package com.teltefen.zhelitou.reader;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.teltefen.adapter.CommonPageAdapter;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements OnClickListener
{
	private ViewPager	viewPager;
	private List<View>	dots;
	/**
	 * Index of the selected page, written by the page listener.
	 */
	private int			currentItem	= 0;

	private List<ImageView> imageViews;
	
	private LinearLayout dot_container;
	private LinearLayout ll_splash;
	private TextView splash_regist_tv,splash_login_tv,splash_enter_tv,splash_skip;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash_activity);
		ll_splash = (LinearLayout) findViewById(R.id.ll_splash);
		dot_container = (LinearLayout) findViewById(R.id.dot_container);		
		splash_login_tv = (TextView) findViewById(R.id.splash_login_tv);	
		splash_enter_tv = (TextView) findViewById(R.id.splash_enter_tv);
		splash_skip = (TextView) findViewById(R.id.splash_skip);
		// Users already logged in, as CommonUtil.isLogin reports, never see the login button.
		if(CommonUtil.isLogin()){
			splash_login_tv.setVisibility(View.GONE);
		}
		
		splash_login_tv.setOnClickListener(this);
		splash_enter_tv.setOnClickListener(this);
		splash_skip.setOnClickListener(this);
		
		dots = new ArrayList<View>();
		View dot0 = findViewById(R.id.splash_dot0);
		View dot1 = findViewById(R.id.splash_dot1);

		// Page 0 is shown first, so dot0 starts focused at 7x7 while dot1 keeps its layout size
		// until the first page change.
		dot0.setBackgroundResource(R.drawable.dot_focused);
		CommonUtil.setViewWidthHeight(SplashActivity.this, dot0, 7, 7);

		dots.add(dot0);
		dots.add(dot1);
		

		viewPager = (ViewPager) findViewById(R.id.splash_vp);
        imageViews = new ArrayList<ImageView>();
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.splash_page0);
		ImageView imageView2 = new ImageView(this);
		imageView2.setScaleType(ScaleType.FIT_XY);
		imageView2.setImageResource(R.drawable.splash_page1);

        imageViews.add(imageView);
		imageViews.add(imageView2);


        // Page index i here matches dots index i, and the listener depends on both lists holding
        // the same two entries.
        viewPager.setAdapter(new CommonPageAdapter(imageViews));
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			// Starts at 0 to match the initial page, so the first swipe resets the right dot.
			private int oldPosition = 0;
			
			public void onPageSelected(int position) {
				currentItem = position;
				View dot = dots.get(oldPosition);
				dot.setBackgroundResource(R.drawable.dot_normal);
				dot = dots.get(position);
				dot.setBackgroundResource(R.drawable.dot_focused);
				
				// Swiping from page 0 to 1 makes dot0 5x5 and dot1 7x7; oldPosition must still
				// hold the previous page here, or the old dot would never be reset.
				CommonUtil.setViewWidthHeight(SplashActivity.this, dots.get(oldPosition), 5, 5);
				CommonUtil.setViewWidthHeight(SplashActivity.this, dots.get(position), 7, 7);
				
				oldPosition = position;

				// Only the last page, index 1, shows the ll_splash action panel, and the dot row
				// is hidden there.
				if (position == 1) {
					ll_splash.setVisibility(View.VISIBLE);
					dot_container.setVisibility(View.GONE);
				} else {
					ll_splash.setVisibility(View.GONE);
					dot_container.setVisibility(View.VISIBLE);
				}
			}
			public void onPageScrolled(int arg0, float arg1, int arg2){}
			public void onPageScrollStateChanged(int arg0){}
			
		});
	}

	@Override
	public void onClick(View arg0) {
		Intent toMain = new Intent(this, MainActivity.class);
		switch (arg0.getId()) {

			case  R.id.splash_enter_tv:
				// Enter and skip take the same path to MainActivity.
				startActivity(toMain);
				finish();
				break;
			case  R.id.splash_skip:
				startActivity(toMain);
				finish();
				break;
			case  R.id.splash_login_tv:
				Bundle bundle = new Bundle();
				bundle.putString("page", "recommend");
				// Both target arguments name MainActivity with a bundle whose "page" key is
				// "recommend".
				CommonUtil.gotoLogin(this, "com.teltefen.zhelitou.reader.MainActivity", bundle, "com.teltefen.zhelitou.reader.MainActivity", bundle);
				// Finishing removes the splash from the back stack, so Back will not return to it.
				finish();
				break;
		}
	}
}
