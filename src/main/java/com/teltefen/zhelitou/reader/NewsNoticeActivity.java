/*
 * Shows news, notices and product notices as three pages of one pager, kept in step with a radio
 * group above it. The intent extra whichTab picks the starting page. Choosing a radio moves the
 * pager, and a page change checks the matching radio and asks that page's fragment to initialise.
 * Radio children and fragments are both addressed by the same index, so their order must match.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.teltefen.adapter.ZltFregmentPagerAdapter;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.fragment.NewsNoticeFragment;
import com.jalvavio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsNoticeActivity extends BaseFragmentActivity{

    private RadioGroup radioGroup;
    private ViewPager viewPager;
    /**
     * Index of the current tab, 0 to 2. The intent lookup, the radio listener and the startup
     * runnable all share it.
     */
    private int checkedIndex = 0;
    private Context mContext;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_news);
        mContext = this;
        PageHeaderUtil.backOnClick(mContext);
        
        String fragmentType = getIntent().getStringExtra("whichTab");
        // An absent, empty or unrecognised whichTab leaves the index at 0, the news page.
        if(!StringUtil.isNullOrEmpty(fragmentType)){
        	if("news".equals(fragmentType)){
        		checkedIndex = 0;
        	}else if("notice".equals(fragmentType)){
        		checkedIndex = 1;
        	}else if("product_notice".equals(fragmentType)){
        		checkedIndex = 2;
        	}
        }
        initRadioGroup();
        initViewPager();
        
        // Posted so it runs after the pager and the radio group are laid out. initFragment is
        // called directly because when the index is 0 the pager is already on page 0, so
        // setCurrentItem raises no page change and the first fragment would never initialise.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
            	RadioButton radio = (RadioButton)radioGroup.getChildAt(checkedIndex);
            	if(radio != null && !radio.isChecked()){
            		radio.setChecked(true);
            	}
                viewPager.setCurrentItem(checkedIndex);
                ((NewsNoticeFragment)((ZltFregmentPagerAdapter)viewPager.getAdapter()).getItem(checkedIndex)).initFragment();
            }
        });
    }
    
    private void initRadioGroup(){
    	radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
    	radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the three known radios falls back to page 0.
				checkedIndex = 0;
				if(checkedId == R.id.radio_news){
					checkedIndex = 0;
				}else if(checkedId == R.id.radio_notice){
					checkedIndex = 1;
				}else if(checkedId == R.id.radio_product_notice){
					checkedIndex = 2;
				}

                viewPager.setCurrentItem(checkedIndex);
			}
		});
    }
    
    
    private void initViewPager(){
        this.viewPager= (ViewPager) findViewById(R.id.viewpage);
        
        // Each fragment gets its type under the key fragmentType. The add order below fixes the
        // page order as news 0, notice 1, product_notice 2, which is the same mapping as whichTab.
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        
        NewsNoticeFragment newsFragment = new NewsNoticeFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("fragmentType", "news");
        newsFragment.setArguments(bundle1);
        
        NewsNoticeFragment noticeFragment = new NewsNoticeFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("fragmentType", "notice");
        noticeFragment.setArguments(bundle2);
        
        NewsNoticeFragment productNoticeFragment = new NewsNoticeFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("fragmentType", "product_notice");
        productNoticeFragment.setArguments(bundle3);
        
        fragmentList.add(newsFragment);
        fragmentList.add(noticeFragment);
        fragmentList.add(productNoticeFragment);
        
        viewPager.setAdapter(new ZltFregmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // With three pages, a limit of 3 keeps every fragment alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(3);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
        	// The page index is also the radio child index. The isChecked test skips a needless
        	// check; a fresh check re-enters the radio listener, which sets the same page again
        	// and so changes nothing.
        	RadioButton radio = (RadioButton)radioGroup.getChildAt(arg0);
        	if(radio != null && !radio.isChecked()){
        		radio.setChecked(true);
        	}
        	((NewsNoticeFragment)((ZltFregmentPagerAdapter)viewPager.getAdapter()).getItem(arg0)).initFragment();
        }
    }
    
}
