/*
 * Shows three swipeable lists, a project list and transfer lists of types "ppcb" and "others",
 * under a radio header with a search box, but only after the user's safety status passes.
 * querySafeStatus hides both the list area and the tip area and sends a request whose reply
 * reaches handleMessage, which shows the lists when card binding and trade flag are "1" and either
 * the risk test or the individual/institution flag is "1", and otherwise shows a tip whose button
 * opens the first unfinished step. onCreateView waits one second, then selects the requested tab
 * or runs the first query, but only if the status fields pass the same check by then. The radio
 * group and the pager keep each other in step through their listeners, and checkedindex holds the
 * current tab for searches and refreshes.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.teltefen.adapter.ZltFregmentPagerAdapter;
import com.teltefen.event.InitPageHelper;
import com.teltefen.library.model.ProjectFilterObject;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.view.FilterProjectWindow;
import com.teltefen.library.view.ProjectViewPager;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.common.StatusBarUtil;
import com.teltefen.zhelitou.fragment.MainPageFragment;
import com.teltefen.zhelitou.webview.AuditActivity;
import com.teltefen.zhelitou.webview.SurveyActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目Fragment(两个tab) 
 */
public class ProjectFragmentBak extends MainPageFragment implements Handler.Callback, View.OnClickListener {

	/**
	 * Message codes that the safety status request posts back to mHandler; handleMessage switches
	 * on them.
	 */
	private final static int GET_SAFE_STATUS_SUCCESS 	= 1000;       // 安全认证信息成功
	private final static int GET_SAFE_STATUS_FAIL 		= 1001;       // 安全认证信息失败

	private Context mContext;
	private Handler mHandler;
	private View rootView;
	private ProjectViewPager viewPager;
	private RadioGroup projTopNav;
	ProjectListFragment projectFregment;// 项目
	TransferListFregment transferPpcbFregment;// 连云理财
	TransferListFregment transferOtherFregment;// 同业理财
	private LinearLayout layout_project_tip;			// 项目标签
	private RelativeLayout rlayout_project;				// 项目详情
	private InitPageHelper initPageHelper;
	private Button btn_to_complete;						// 去完成认证按钮
	private EditText et_search;
	private TextView tv_search;
	
	/**
	 * Current tab, 0 to 2, matching pager positions and radio children; set from the arguments and
	 * from radio changes, read by doQuery and onShow.
	 */
	private int checkedindex = 0;
	/**
	 * These request codes reuse the values of the handler message codes, but the two are never
	 * compared with each other.
	 */
	private static final int REQUEST_CODE_TO_SURVEY 	= 1000;  // 去完成测试
	private static final int REQUEST_CODE_TO_AUDIT 		= 1001;  // 去完成交易认证
	/**
	 * Comma separated keys from the "project_param_date_filter" argument, turned into a filter
	 * inside the delayed task of onCreateView.
	 */
	private String projectDateFilter = "";	// 项目查询日期范围
	
	/**
	 * Safety status fields from the last reply, where "1" means done; the check in handleMessage,
	 * the delayed task and the button all read them.
	 */
	String bindingbank = "";			
	String risktest = "";
	String tradflag = "";
	String individualOrInstitution = "";
	
	/**
	 * Becomes true in onShow when not opened by a new intent and is passed to the project list;
	 * this class never sets it back to false, and page selection passes false directly instead.
	 */
	private boolean isMenuClick = false;
	private boolean isNewIntent = false;	// 是否是newIntent进来
	
	public ProjectFragmentBak() {
	}

	public void setIsNewIntent(boolean isNewIntent){
		this.isNewIntent = isNewIntent;
	}


	@Override
	public boolean handleMessage(Message msg) {

		// 把json字符串转换成jsonobject对象
		JSONObject jsonObject = JsonUtils.getItemFromHandleMessage(msg);
		switch (msg.what) {
		// 获取安全认证相关信息
		case GET_SAFE_STATUS_SUCCESS:
			bindingbank = jsonObject.getString("bindingbank");			
			risktest = jsonObject.getString("risktest");
			tradflag = jsonObject.getString("tradflag");
			individualOrInstitution = jsonObject.getString("individualorinstitution");
			// Example: bindingbank "1", tradflag "1", risktest "0", individualorinstitution "1"
			// shows the lists; with tradflag "0" the tip shows instead.
			if("1".equals(bindingbank) && "1".equals(tradflag) && ("1".equals(risktest) || "1".equals(individualOrInstitution))) {
				rlayout_project.setVisibility(View.VISIBLE);
				layout_project_tip.setVisibility(View.GONE);
			} else {
				rlayout_project.setVisibility(View.GONE);
				layout_project_tip.setVisibility(View.VISIBLE);
			}
			break;

		// 获取安全认证相关信息失败
		case GET_SAFE_STATUS_FAIL:	
			// On failure both areas stay hidden, and the failure dialog is all the user sees.
			rlayout_project.setVisibility(View.GONE);
			layout_project_tip.setVisibility(View.GONE);
			TipsDailogUtil.showRequestFailMsg(mContext, msg, "\u7f51\u7edc\u5f02\u5e38\uff0c\u9875\u9762\u52a0\u8f7d\u5931\u8d25");
			break;

		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing by
		// default.
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Bundle bundle = getArguments();
		if(bundle != null) {
			String whichTab = bundle.getString("whichTab");
			// "transfer" and "others" both choose index 2, "ppcb" chooses 1, and any other value
			// leaves 0.
			if("transfer".equals(whichTab)) {
				checkedindex = 2;
			} else if("others".equals(whichTab)) {
				checkedindex = 2;
			} else if("ppcb".equals(whichTab)) {
				checkedindex = 1;
			}
			projectDateFilter = bundle.getString("project_param_date_filter");
		}
		mContext = getActivity();
		// A Handler built with this as callback on the main thread, so replies to querySafeStatus
		// run handleMessage there.
		mHandler = new Handler(this);

		rootView = inflater.inflate(R.layout.project_layout, container, false);

		
		initSearch();
		
		initViewPager();
		initRadio();
		
		// 计算器入口
		LinearLayout layout_clac = (LinearLayout) rootView.findViewById(R.id.layout_clac);
		layout_clac.setOnClickListener(this);
		rlayout_project = (RelativeLayout) rootView.findViewById(R.id.rlayout_project);
		layout_project_tip = (LinearLayout) rootView.findViewById(R.id.layout_project_tip);
		
		btn_to_complete = (Button) rootView.findViewById(R.id.btn_to_complete);
		btn_to_complete.setOnClickListener(this);
		// Must run after rlayout_project and layout_project_tip are found, because querySafeStatus
		// sets their visibility.
		querySafeStatus();

		// 延迟等待安全认证信息返回后再切换tab或查询
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				// If the reply has not come within the second, or does not pass, no tab is
				// selected and no first query runs.
				if(! ("1".equals(bindingbank) && "1".equals(tradflag) && ("1".equals(risktest) || "1".equals(individualOrInstitution)))) {
					return;
				}
				if(checkedindex != 0) {
					RadioButton radioButton = (RadioButton) projTopNav.getChildAt(checkedindex);
					if (radioButton != null && !radioButton.isChecked()) {
						radioButton.setChecked(true);
					}
					// Selecting the page fires onPageSelected, which resets that list's filter and
					// queries it.
					viewPager.setCurrentItem(checkedindex);
				} else {
					if(!StringUtil.isNullOrEmpty(projectDateFilter)) {	// 有日期过滤
						String[] arrDate;
						// Each key is mapped to a value by MAP_DATE_TRANSFER, then to a name by
						// MAP_DATE; keys without a name are dropped. Two known keys give
						// "name1,name2" and "val1,val2" once replaceFirst removes the leading
						// comma.
						arrDate = projectDateFilter.split(",");
						String arrDateAll = "";
						String arrValAll = "";
						for(String dateStr : arrDate) {
							String dateVal = FilterProjectWindow.MAP_DATE_TRANSFER.get(dateStr);	// 转成对应的日期值
							String dateName = FilterProjectWindow.MAP_DATE.get(dateVal);
							if(dateName != null) {
								arrDateAll += "," + dateName;
								arrValAll += "," + dateVal;
							}
						}
						arrDateAll = arrDateAll.replaceFirst(",", "");
						arrValAll = arrValAll.replaceFirst(",", "");
						
						// When a filter was given but no key matched, neither updateProject nor
						// doQuery runs.
						if(!StringUtil.isNullOrEmpty(arrDateAll) && !StringUtil.isNullOrEmpty(arrValAll)) {
							ProjectFilterObject filterObj = new ProjectFilterObject();
							filterObj.setDateValues(arrValAll);
							filterObj.setDateNames(arrDateAll);
							projectFregment.updateProject(filterObj);
						}
					} else {
						projectFregment.doQuery();
					}
				}
			}
		}, 1000);
		
		processStautsBar();
		
		// When the helper reports a successful apply, the safety status is fetched again.
		initPageHelper = new InitPageHelper(mContext, new InitPageHelper.Callback() {
			
			@Override
			public void onApplySuccess() {
				querySafeStatus();
			}
		});
		return rootView;// 返回的是一个viewGroup
	}

	@Override
	public void onResume() {
		super.onResume();
		// 当前Fragment可见
		if (isHidden()) {
			return;
		}

		// Each time the fragment resumes visible, status and helper are queried again, which also
		// covers a return from UserinfoActivity.
		querySafeStatus();
		
		initPageHelper.doQuery();
	}



	/**
	 * 用于Tab 切换
	 */
	@Override
	public void onShow() {

		if(!isNewIntent) {
			isMenuClick = true;			// 点击菜单进来
		}
		
		if (mContext == null) {
			return;
		}
		processStautsBar();

		initPageHelper.doQuery();
		
		querySafeStatus();
		
		// 如果不是NewIntent进来的 --重新刷新--
		if(!isNewIntent && checkedindex == 0) {
			projectFregment.setMenuClick(isMenuClick);
			projectFregment.doQuery();
		}

		isNewIntent = false;
	}

	// 查询安全信息
	private void querySafeStatus() {
		// Clearing the fields first means the delayed check and the button treat every step as
		// unfinished until the reply arrives.
		bindingbank = "";
		risktest = "";
		tradflag = "";
		rlayout_project.setVisibility(View.GONE);
		layout_project_tip.setVisibility(View.GONE);
		NetRequestMgr.requestKauthGetSafeStatus(mContext, CommonUtil.getCustid(), mHandler, GET_SAFE_STATUS_SUCCESS, GET_SAFE_STATUS_FAIL, true);
	}
	
	private void processStautsBar() {
		FragmentActivity fragmentActivity = getActivity();
		if (fragmentActivity == null) {
			return;
		}

		StatusBarUtil.setStatusBarMode(fragmentActivity, true, R.color.white);
	}
	
	 /**
	  * 初始化头部导航
	  */
	private void initRadio() {
	    projTopNav = (RadioGroup) rootView.findViewById(R.id.proj_top_nav);
	    projTopNav.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(RadioGroup group, int checkedId) {
	        	// An unknown id falls back to tab 0.
	        	checkedindex = 0;
	            if (checkedId == R.id.proj_top_nav_item1) {
	            	checkedindex = 0;
	            } else if (checkedId == R.id.proj_top_nav_item2) {
	            	checkedindex = 1;
	            } else if (checkedId == R.id.proj_top_nav_item3) {
	            	checkedindex = 2;
	            }
	            // onPageSelected checks the radio only when it is not already checked, so the two
	            // listeners do not keep calling each other.
	            viewPager.setCurrentItem(checkedindex);
	        }
	    });
	}
	
	class ProjectPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			RadioButton radioButton = (RadioButton) projTopNav.getChildAt(position);
			if (radioButton != null && !radioButton.isChecked()) {
				radioButton.setChecked(true);
			}
			// Each page change clears the search text, then resets and queries the selected list.
			et_search.setText("");// 重置搜索
			if(position == 0) {
				projectFregment.setMenuClick(false);
				projectFregment.resetFilter();	// 重置筛选
				projectFregment.doQuery();
	        } else if (position == 1) {
	        	transferPpcbFregment.resetFilter();	// 重置筛选
	        	transferPpcbFregment.doQuery(false);
	        } else if (position == 2) {
	        	transferOtherFregment.resetFilter();	// 重置筛选
	        	transferOtherFregment.doQuery(false);
	        }
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {}
	}


    /**
     * Handed to the project list so it can switch the pager to index 2, the "others" list.
     */
    private ProjectFragmentListener projectFragmentListener = new ProjectFragmentListener() {
		@Override
		public void changeToTransfer() {
			viewPager.setCurrentItem(2);
		}
	};
	
	/**
	 * Tag.
	 */
	private String makeFragmentName(int viewId, long id) {
		// Same tag format as FragmentPagerAdapter uses for the pages it adds, so children restored
		// after recreation can be found again.
		return "android:switcher:" + viewId + ":" + id;
	}
	
	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
	    viewPager = (ProjectViewPager) rootView.findViewById(R.id.proj_pages);
	    List<Fragment> fragmentList = new ArrayList<Fragment>();

	    // Reuses children already in the child manager after recreation and creates new ones
	    // otherwise; tag ids 0, 1 and 2 match the list order below.
	    transferPpcbFregment = (TransferListFregment) getChildFragmentManager().findFragmentByTag(makeFragmentName(R.id.proj_pages, 1));
	    if(transferPpcbFregment == null) {
	    	transferPpcbFregment = TransferListFregment.newInstance("ppcb");
	    }
	    
		transferOtherFregment = (TransferListFregment) getChildFragmentManager().findFragmentByTag(makeFragmentName(R.id.proj_pages, 2));
	    if(transferOtherFregment == null) {
	    	transferOtherFregment = TransferListFregment.newInstance("others");
	    }
	    
	    projectFregment = (ProjectListFragment) getChildFragmentManager().findFragmentByTag(makeFragmentName(R.id.proj_pages, 0));
	    if(projectFregment == null) {
	    	projectFregment = new ProjectListFragment();
	    }

	    projectFregment.setProjectFragmentListener(projectFragmentListener);
	    projectFregment.setMenuClick(isMenuClick);

	    fragmentList.add(projectFregment);							// 项目
	    fragmentList.add(transferPpcbFregment);							// 连云理财
	    fragmentList.add(transferOtherFregment); 						// 同业理财

	    ZltFregmentPagerAdapter adapter = new ZltFregmentPagerAdapter(getChildFragmentManager(), fragmentList);
	    viewPager.setAdapter(adapter);
	    viewPager.setOnPageChangeListener(new ProjectPageChangeListener());
	    // A limit of 2 around any of three pages keeps all of them alive, so the three child
	    // fields stay attached.
	    viewPager.setOffscreenPageLimit(2);
	}
	
	private void initSearch() {
		et_search = (EditText) rootView.findViewById(R.id.et_search);
		Drawable drawable= mContext.getResources().getDrawable(R.drawable.search);
		// setCompoundDrawables draws nothing without bounds, so the icon gets a 20 dp square.
		drawable.setBounds(0, 0, CommonUtil.dp2px(mContext, 20), CommonUtil.dp2px(mContext, 20));
		et_search.setCompoundDrawables(drawable, null, null, null);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either the keyboard search action or the Enter key starts a query on the current
				// tab.
				if (actionId == EditorInfo.IME_ACTION_SEARCH ||
						(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// 处理事件
					hideKeyBoard(et_search);
					doQuery();
					return true;
				}
				return false;
			}
		});
		tv_search = (TextView) rootView.findViewById(R.id.tv_search);
		tv_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(et_search.isFocused()) {
					hideKeyBoard(et_search);
				}
				
				doQuery();
			}
		});
	}
	
	/**
	 * 去查询
	 */
	private void doQuery() {
		// Queries only the current tab's list, chosen by checkedindex.
		if(checkedindex == 0) {
			projectFregment.doQuery();
        } else if (checkedindex == 1) {
        	transferPpcbFregment.doQuery(false);
        } else if (checkedindex == 2) {
        	transferOtherFregment.doQuery(false);
        }
	}
	
	/**
	 * 获取搜索框中的值
	 * @return
	 */
	public String getSearchText() {
		// Public so the search text can be read from outside, trimmed of spaces at both ends.
		return et_search.getText().toString().trim();
	}
	
	/**
	 * 隐藏输入键盘
	 */
	private void hideKeyBoard(EditText edittext) {
		((InputMethodManager) edittext.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onDestroyView() {
        if (viewPager != null) {
            // The listener is removed and the field cleared when the view is destroyed, so the
            // pager is not kept after that.
            viewPager.setOnPageChangeListener(null);
            viewPager = null;
        }
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Survey and audit results only refresh the status; every other result is forwarded to all
		// three child lists.
		if (requestCode == REQUEST_CODE_TO_SURVEY || requestCode == REQUEST_CODE_TO_AUDIT) {
			querySafeStatus();
		} else {
			if(projectFregment != null){
				projectFregment.onActivityResult(requestCode, resultCode, data);
			}
			if(transferPpcbFregment != null){
				transferPpcbFregment.onActivityResult(requestCode, resultCode, data);
			}
			if(transferOtherFregment != null){
				transferOtherFregment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_clac:	// 打开计算器
			Intent intent = new Intent(mContext, CalculatorActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_to_complete:
			// The button opens the first unfinished step in order: card binding, then risk test,
			// then trade flag. Only the last two are started for a result.
			if(!"1".equals(bindingbank)) {
				Intent intent2 = new Intent(mContext, UserinfoActivity.class);
				startActivity(intent2);
			} else if(!"1".equals(risktest)) {
				Intent intent2 = new Intent(mContext, SurveyActivity.class);
				startActivityForResult(intent2, REQUEST_CODE_TO_SURVEY);
			} else if(!"1".equals(tradflag)) {
				Intent intent3 = new Intent(mContext, AuditActivity.class);
				startActivityForResult(intent3, REQUEST_CODE_TO_AUDIT);
			}
			
			
			break;
			
		default:
			break;
		}
	}

	/**
	 * FragmentListener
	 */
	public interface ProjectFragmentListener {
		/**
		 * Implemented by the projectFragmentListener field, which switches to the third page.
		 */
		void changeToTransfer();
	}
}
