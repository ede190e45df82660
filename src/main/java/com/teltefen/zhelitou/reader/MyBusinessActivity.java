/*
 * Shows the signed-in customer's bond trade records and capital records as two pull-to-refresh
 * lists on a two-page ViewPager, kept in step with a top RadioGroup. Every load goes through
 * NetRequestMgr, which is given myHandler and two message codes per list: 0 and 1 for bonds, 2 and
 * 3 for capital. handleMessage fills the adapters from the returned item array or rolls the page
 * number back. Both lists share one set of paging state (page, isRefreshing, isPullFromStart,
 * hasMoreMsg) and one date window. The title button opens a search screen whose returned range
 * reloads the current tab.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teltefen.adapter.BondTrdInfoAdapter;
import com.teltefen.adapter.CapitalInfoAdapter;
import com.teltefen.library.model.BondTrdInfoObject;
import com.teltefen.library.model.CapitalInfoObject;
import com.teltefen.library.util.DateUtil;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.jalvavio.pulltorefresh.library.ILoadingLayout;
import com.jalvavio.pulltorefresh.library.PullToRefreshBase;
import com.jalvavio.pulltorefresh.library.PullToRefreshListView;
import com.jalvavio.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MyBusinessActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;

	private TextView tv_right_title;

	private ImageButton rebackBt;

	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private RadioGroup topGroup;

	// 债券信息列表
	private PullToRefreshListView firstListView;
	// 资金信息列表
	private PullToRefreshListView secondListView;
	// 债券信息
	private BondTrdInfoAdapter bondTrdInfoAdapter;
	// 资金信息
	private CapitalInfoAdapter capitalInfoAdapter;

	private LinearLayout first_layout_nodata;
	private LinearLayout second_layout_nodata;

	/**
	 * "-1" marks that no customer number is known; onCreate and onPageSelected skip their requests
	 * while it holds this value.
	 */
	private String customerno = "-1";
	/**
	 * Both dates are kept as yyyyMMdd strings with the dashes removed; onClick turns them back
	 * into yyyy-MM-dd for the search screen.
	 */
	private String dateFirst = "";
	private String dateEnd = "";

	/**
	 * 0 means the bond tab and 1 the capital tab. It is set only by the RadioGroup listener, and
	 * swipes reach it because onPageSelected checks the matching button. onActivityResult uses it
	 * to choose which list to reload.
	 */
	private int checkedindex = 0;

	/**
	 * Shared by both lists, so a pull on either list is ignored while any request started here is
	 * still pending. The handler clears it, and so does the delayed no-more runnable.
	 */
	private boolean isRefreshing = false;
	/**
	 * True makes the handler replace the adapter's rows; false makes it append them to the rows
	 * already shown.
	 */
	private boolean isPullFromStart = true;
	/**
	 * Recomputed from the last row of every page that comes back, whichever list it belongs to.
	 */
	private boolean hasMoreMsg = true;

	/**
	 * 1-based page number. Pull-down resets it to 1, pull-up increments it before sending, and
	 * failure codes 1 and 3 undo that increment.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.my_business_layout);

		tv_right_title = (TextView) findViewById(R.id.tv_right_title);
		tv_right_title.setOnClickListener(this);

		rebackBt = (ImageButton) findViewById(R.id.btn_Back);
		rebackBt.setOnClickListener(this);

		topGroup = (RadioGroup) findViewById(R.id.my_business_top_nav);
		viewPager = (ViewPager) findViewById(R.id.my_business_pages);

		pageViews = new ArrayList<View>();

		View firstconvertView = getLayoutInflater().inflate(R.layout.my_business_sub_first_layout, null);
		firstListView = (PullToRefreshListView) firstconvertView.findViewById(R.id.first_list);
		first_layout_nodata = (LinearLayout) firstconvertView.findViewById(R.id.layout_nodata);

		bondTrdInfoAdapter = new BondTrdInfoAdapter(mContext);

		customPullToRefreshHead(firstListView);

		// An empty BitmapDrawable draws nothing, so pressed rows get no selector highlight.
		firstListView.getRefreshableView().setSelector(new BitmapDrawable());
		firstListView.setAdapter(bondTrdInfoAdapter);

		firstListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// When a request is already pending, this pull only closes its own indicator so
				// the header does not stay spinning.
				if (!isRefreshing) {
					isRefreshing = true;
					isPullFromStart = true;
					// The request passes myHandler with codes 0 and 1, which handleMessage routes
					// to the bond list. The last flag is false here, and true for the loads
					// started by onCreate, page changes and search.
					page = 1;
					// 获取债券信息
					NetRequestMgr.requestKoauthGetBondTrdinfo(mContext, customerno, dateFirst, dateEnd, page, myHandler,
						0, 1, false);
				} else {
					firstListView.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isRefreshing) {
					if (hasMoreMsg) {
						isRefreshing = true;
						isPullFromStart = false;
						// Incremented before the request. If code 1 comes back, handleMessage
						// decrements it again so the next pull-up asks for the same page.
						page++;
						// 获取债券信息
						NetRequestMgr.requestKoauthGetBondTrdinfo(mContext, customerno, dateFirst, dateEnd, page,
							myHandler, 0, 1, false);

					} else {
						// No request is sent. After 1000 ms the pull is closed and a toast says
						// there is nothing more.
						firstListView.postDelayed(new Runnable() {

							@Override
							public void run() {
								isRefreshing = false;
								firstListView.onRefreshComplete();

								Toast.makeText(mContext, "没有更多信息了", Toast.LENGTH_SHORT).show();
							}
						}, 1000);
					}
				} else {
					firstListView.onRefreshComplete();
				}
			}
		});

		View secondconvertView = getLayoutInflater().inflate(R.layout.my_business_sub_second_layout, null);

		secondListView = (PullToRefreshListView) secondconvertView.findViewById(R.id.second_list);
		second_layout_nodata = (LinearLayout) secondconvertView.findViewById(R.id.layout_nodata);

		capitalInfoAdapter = new CapitalInfoAdapter(mContext);

		customPullToRefreshHead(secondListView);

		secondListView.getRefreshableView().setSelector(new BitmapDrawable());
		secondListView.setAdapter(capitalInfoAdapter);

		// Mirrors the bond list's listener but requests capital records with codes 2 and 3.
		secondListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isRefreshing) {
					isRefreshing = true;
					isPullFromStart = true;
					page = 1;
					//获取资金信息
					NetRequestMgr.requestKoauthGetCapitalInfo(mContext, customerno, dateFirst, dateEnd, page, myHandler,
						2, 3, false);
				} else {
					secondListView.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isRefreshing) {
					if (hasMoreMsg) {
						isRefreshing = true;
						isPullFromStart = false;
						page++;
						//获取资金信息
						NetRequestMgr.requestKoauthGetCapitalInfo(mContext, customerno, dateFirst, dateEnd, page,
							myHandler, 2, 3, false);
					} else {
						secondListView.postDelayed(new Runnable() {

							@Override
							public void run() {
								isRefreshing = false;
								secondListView.onRefreshComplete();
								Toast.makeText(mContext, "没有更多信息了", Toast.LENGTH_SHORT).show();
							}
						}, 1000);
					}
				} else {
					secondListView.onRefreshComplete();
				}
			}
		});

		// The page order fixes the indexes: 0 is bonds and 1 is capital, matching checkedindex and
		// onPageSelected.
		pageViews.add(firstconvertView);
		pageViews.add(secondconvertView);

		viewPager.setAdapter(new BusinessPageAdapter());
		viewPager.setOnPageChangeListener(new BusinessPageChangeListener());

		topGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id leaves checkedindex unchanged, and the pager is set to that
				// previous page.
				if (checkedId == R.id.my_business_top_nav_item1) {
					checkedindex = 0;
				} else if (checkedId == R.id.my_business_top_nav_item2) {
					checkedindex = 1;
				}
				viewPager.setCurrentItem(checkedindex);
			}
		});

		// If the stored number is still "-1", no initial load happens and the lists stay empty.
		customerno = UserInfoMgr.getInstance(mContext).getCustNo();

		initDate();

		// The pager starts on page 0, so only the bond list is loaded here.
		if (!"-1".equals(customerno)) {
			// 获取债券信息
			NetRequestMgr.requestKoauthGetBondTrdinfo(mContext, customerno, dateFirst, dateEnd, 1, myHandler,
				0, 1, true);

		}

	}

	/**
	 * Sets a default window from the first day of last month through today. For a day in month M,
	 * dateEnd is that day and dateFirst is the 1st of month M-1. Calendar rolls January back to
	 * December of the previous year.
	 */
	private void initDate() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		dateEnd = sDateFormat.format(cal.getTime());
		cal.add(Calendar.MONTH, -1);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		dateFirst = sDateFormat.format(cal.getTime());
		dateFirst = dateFirst.replace("-", "");
		dateEnd = dateEnd.replace("-", "");
	}

	private void customPullToRefreshHead(PullToRefreshBase<?> mPullRefreshGridView) {
		// 设置下拉刷新的视图
		View headview = getLayoutInflater().inflate(R.layout.pulltorefreshcustomview, null);
		// Only the pull-from-start header gets the custom view and an empty pull label. The
		// pull-up footer keeps its default look.
		ILoadingLayout endLabels = mPullRefreshGridView.getLoadingLayoutProxy(true, false);
		endLabels.setCustomLayout(headview);
		endLabels.setPullLabel("");
	}

	/**
	 * Created as a field with the no-argument constructor, so it is bound to the thread that
	 * constructs the activity. Each message carries its payload under the "items" key.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Read before the switch for every code. It may be null, and codes 1 and 3 ignore it.
			JSONArray items = (JSONArray) msg.getData().getSerializable("items");
			switch (msg.what) {
			// 债券信息
			case 0:
				isRefreshing = false;
				firstListView.onRefreshComplete();
				ArrayList<BondTrdInfoObject> infoobjs = new ArrayList<BondTrdInfoObject>();
				if (items != null) {
					first_layout_nodata.setVisibility(View.GONE);
					firstListView.setVisibility(View.VISIBLE);

					for (int i = 0; i < items.size(); i++) {
						JSONObject object = items.getJSONObject(i);
						String code = object.getString("typeid");
						// 剔除撤单记录
						if (code == null || code.indexOf("撤单") >= 0) {
							continue;
						}
						BondTrdInfoObject so = new BondTrdInfoObject();
						so.setBorrowtitle(object.getString("borrowtitle"));
						so.setTypeid(code);
						so.setSbrq(object.getString("sbrq"));
						so.setSmcjg(object.getString("STATUS"));
						so.setSmrjg(object.getString("fsje"));
						so.setFsje(object.getString("fsje"));
						so.setStatus(object.getString("STATUS"));
						infoobjs.add(so);
					}

					// Only the last row of the page is checked: when its ROWNUM_ equals ROWSCOUNT
					// the server has sent the final row, so pull-up stops asking for more. This
					// check runs even when every row was skipped as a cancelled order, and an
					// empty page also counts as the end.
					if (items.isEmpty() || items.getJSONObject(items.size() - 1).getString("ROWNUM_")
						.equalsIgnoreCase(items.getJSONObject(items.size() - 1).getString("ROWSCOUNT"))) {
						hasMoreMsg = false;
					} else {
						// For example, a last row with ROWNUM_ "10" and ROWSCOUNT "23" keeps
						// pull-up enabled, while "23" and "23" stops it.
						hasMoreMsg = true;
					}

					if (isPullFromStart) {
						bondTrdInfoAdapter.setDatas(infoobjs);
					} else {
						bondTrdInfoAdapter.addNewItems(infoobjs);
					}
				} else {
					// A null array shows the empty view only on the first page. A later page
					// leaves the rows already loaded visible, and page is not rolled back.
					if (page == 1) {
						first_layout_nodata.setVisibility(View.VISIBLE);
						firstListView.setVisibility(View.GONE);
					}
				}
				break;
			case 1:
				isRefreshing = false;
				firstListView.onRefreshComplete();
				// Only a failed pull-up rolls the page back, and the check on page > 1 stops page
				// going below 1.
				if (!isPullFromStart && page > 1) {
					page--;
				}
				break;
			// 资金信息
			case 2:
				isRefreshing = false;
				secondListView.onRefreshComplete();
				ArrayList<CapitalInfoObject> objs = new ArrayList<CapitalInfoObject>();
				if (items != null) {
					second_layout_nodata.setVisibility(View.GONE);
					secondListView.setVisibility(View.VISIBLE);
					// Capital rows are mapped one for one, with no filtering of cancelled records.
					for (int i = 0; i < items.size(); i++) {
						JSONObject object = items.getJSONObject(i);
						CapitalInfoObject so = new CapitalInfoObject();
						so.setTransactiondate(object.getString("transactiondate"));
						so.setSpecification(object.getString("specification"));
						so.setAfteramount(object.getString("afteramount"));
						so.setConfirmedamount(object.getString("confirmedamount"));
						objs.add(so);
					}

					if (items.isEmpty() || items.getJSONObject(items.size() - 1).getString("ROWNUM_")
						.equalsIgnoreCase(items.getJSONObject(items.size() - 1).getString("ROWSCOUNT"))) {
						// Uses the same last-row ROWNUM_ versus ROWSCOUNT test as the bond list.
						hasMoreMsg = false;
					} else {
						hasMoreMsg = true;
					}

					if (isPullFromStart) {
						capitalInfoAdapter.setDatas(objs);
					} else {
						capitalInfoAdapter.addNewItems(objs);
					}
				} else {
					if (page == 1) {
						second_layout_nodata.setVisibility(View.VISIBLE);
						secondListView.setVisibility(View.GONE);
					}
				}

				break;
			case 3:
				isRefreshing = false;
				secondListView.onRefreshComplete();
				// Same rollback as code 1, applied to the capital list.
				if (!isPullFromStart && page > 1) {
					page--;
				}
				break;
			default:
				break;
			}
		}
	};

	class BusinessPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// Assumes the radio buttons are direct children of the group in page order. setChecked
			// fires the group listener, which updates checkedindex and sets the pager to the page
			// already shown.
			RadioButton currentbtn = (RadioButton) topGroup.getChildAt(index);
			if (currentbtn != null && !currentbtn.isChecked()) {
				currentbtn.setChecked(true);
			}
			// 资金信息列表
			if (index == 1 && !"-1".equals(customerno)) {
				page = 1;
				isPullFromStart = true;
				initDate();
				NetRequestMgr.requestKoauthGetCapitalInfo(mContext, customerno, dateFirst, dateEnd, page, myHandler,
					2, 3, true);
			} else if (index == 0 && !"-1".equals(customerno)) {
				page = 1;
				isPullFromStart = true;
				initDate();
				NetRequestMgr.requestKoauthGetBondTrdinfo(mContext, customerno, dateFirst, dateEnd, page, myHandler,
					0, 1, true);

			}

		}

	}

	/**
	 * 显示数据的view adapter
	 * 
	 */
	class BusinessPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			// The same pre-inflated views are reused for each instantiation, so destroyItem must
			// detach them before they can be added again.
			container.addView(pageViews.get(position));

			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View object, Object arg1) {
			// The page key returned by instantiateItem is the view itself, so identity comparison
			// is enough.
			return object == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null means no pager state is saved.
			return null;
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_right_title) {
			Intent searchintent = new Intent(mContext, MyBusinessSearchActivity.class);
			// The current window is sent to the search screen only when both dates are set,
			// converted from yyyyMMdd back to yyyy-MM-dd.
			if (!StringUtil.isNullOrEmpty(dateFirst) && !StringUtil.isNullOrEmpty(dateEnd)) {
				searchintent.putExtra("start_time", DateUtil.formatDate(dateFirst, "yyyyMMdd", "yyyy-MM-dd"));
				searchintent.putExtra("end_time", DateUtil.formatDate(dateEnd, "yyyyMMdd", "yyyy-MM-dd"));
			}
			// onActivityResult matches the same code, 65001, to accept the range the search screen
			// returns.
			startActivityForResult(searchintent, 65001);
		} else if (id == R.id.btn_Back) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (65001 == requestCode) {
			if (data != null) {
				String strstartDate = data.getStringExtra("start_time");
				String strendDate = data.getStringExtra("end_time");
				// If either returned date is empty, the current window and lists stay as they are.
				if ("".equalsIgnoreCase(strstartDate) || "".equalsIgnoreCase(strendDate)) {
					return;
				}

				// Dates return as yyyy-MM-dd and are stored as yyyyMMdd, the same shape initDate
				// produces.
				dateFirst = strstartDate.replace("-", "");
				dateEnd = strendDate.replace("-", "");
				// 债券信息列表
				if (checkedindex == 0) {
					page = 1;
					isPullFromStart = true;
					NetRequestMgr.requestKoauthGetBondTrdinfo(mContext, customerno, dateFirst, dateEnd, page,
						myHandler, 0, 1, true);
				} else if (checkedindex == 1) {
					page = 1;
					isPullFromStart = true;
					NetRequestMgr.requestKoauthGetCapitalInfo(mContext, customerno, dateFirst, dateEnd, page,
						myHandler, 2, 3, true);
				}
			}
		}
	}
}
