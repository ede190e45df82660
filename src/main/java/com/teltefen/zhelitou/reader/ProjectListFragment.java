/*
 * Shows a paged, filterable list of bond products and keeps each row's investment countdown
 * current. Every list request goes through NetRequestMgr with the shared filter state (dates,
 * rates, moneys, isMicroDebt, hasGuarantee), the current page and a Handler bound to this
 * fragment, so all results come back in handleMessage. There, isPullFromStart decides whether a
 * page replaces the list or is appended, and hasMoreMsg is set from the last row. The filter popup
 * reports choices through updateProject, which relabels the filter button and reloads from page
 * one. CountDownTimerManager calls onTimerTrigger to recompute seconds left for the rows the
 * adapter marks as timed.
 */
package com.teltefen.zhelitou.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teltefen.adapter.ProjectFragmentAdapter;
import com.teltefen.event.IUpdateProject;
import com.teltefen.library.model.ProjectFilterObject;
import com.teltefen.library.util.DateUtil;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.view.FilterProjectWindow;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.other.CountDownTimerManager;
import com.jalvavio.pulltorefresh.library.ILoadingLayout;
import com.jalvavio.pulltorefresh.library.PullToRefreshBase;
import com.jalvavio.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.jalvavio.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.jalvavio.pulltorefresh.library.PullToRefreshListView;
import com.jalvavio.pulltorefresh.library.PullToRefreshScrollView;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class ProjectListFragment extends Fragment implements Callback,CountDownTimerManager.ITimerTriggerListener ,IUpdateProject{
    /**
     * Message codes given to NetRequestMgr as success/error pairs; handleMessage switches on them,
     * so each request's results are routed by the pair it was sent with.
     */
    private static final int GetZLTBondListSuccess = 1000;
    private static final int GetZLTBondListError = 1001;
    private static final int GetZltBondsDetailSuccess = 1006;
    private static final int GetZltBondsDetailError = 1007;
    private static final int GET_PROJECT_IDS_SUCCESS = 1008;
    private static final int GET_PROJECT_IDS_ERROR = 1009;

    private View projView;
    private LayoutInflater inflater;
    private CountDownTimerManager mCountDownTimerManager;

    private Context mContext;
    private PullToRefreshListView firstListView;
    private Button firstFilterView;
    private Button firstFilterViewReset;
    private FilterProjectWindow firsetMenuWindow;
    private PullToRefreshScrollView layout_nodata;

    /**
     * Raw list position from the click listener; openProjectDetail subtracts one before asking the
     * adapter for the row.
     */
    private int clickPosition;      //点击的位置
    private JSONArray datas = new JSONArray();
    /**
     * Set while a list request is in flight so pull gestures don't start a second one; cleared in
     * both the success and error branches of handleMessage.
     */
    private boolean isRefreshing = false;
    /**
     * True for page-one loads (the success result replaces datas), false for pull-up loads (the
     * result is appended).
     */
    private boolean isPullFromStart = true;
    private boolean hasMoreMsg = true;
    /**
     * One-based page number; pull-up increments it before requesting, and the error branch
     * decrements it again so a failed page can be retried.
     */
    private int page = 1;
    private Handler mHandler;
    private ProjectFragmentAdapter projectAdapter;
    /**
     * Maps a project id to its index in datas, so a detail result can patch that one row in place.
     */
    private Map<String,Integer> syncPosMap = new HashMap<>();
    /**
     * Comma-separated filter keys from the popup; dates is translated by processDates before each
     * request, while rates and moneys are sent as they are.
     */
    private String dates = "";
    private String rates = "";
    private String moneys = "";
    private boolean isMicroDebt = false;
    private boolean hasGuarantee = false;
    private ViewPager viewPager;
    private ProjectFragmentBak.ProjectFragmentListener projectFragmentListener;
    private boolean isMenuClick = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        this.inflater = inflater;
        // The fragment is the Handler's Callback, so network results are delivered to
        // handleMessage.
        mHandler = new Handler(ProjectListFragment.this);
        projView = inflater.inflate(R.layout.proj_fragment_sub_layout, container,false);
        // initNodata and initListview must run before doQuery, because handleMessage touches both
        // views; they also rely on this.inflater, which is set just above.
        initNodata();
        initListview();
        initFilter();
        mCountDownTimerManager = new CountDownTimerManager(mContext);
        mCountDownTimerManager.setOnTimerTriggerListener(this);
        doQuery();
        return projView;
    }

    public void setProjectFragmentListener(ProjectFragmentBak.ProjectFragmentListener projectFragmentListener) {
        this.projectFragmentListener = projectFragmentListener;
    }

    public void setMenuClick(boolean menuClick) {
        isMenuClick = menuClick;
    }

    private void initNodata(){
        layout_nodata = (PullToRefreshScrollView) projView.findViewById(R.id.layout_nodata);
        layout_nodata.setVisibility(View.GONE);
        customPullToRefreshHead(layout_nodata);
        // Pull-to-refresh on the empty view reloads page one; if a load is already running it just
        // ends the spinner.
        layout_nodata.setOnRefreshListener(new OnRefreshListener<ScrollView>(){
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if(!isRefreshing){
                    isRefreshing = true;
                    doQuery();
                } else {
                    layout_nodata.onRefreshComplete();
                }
            }
        });
    }

    private void initListview(){
        firstListView = (PullToRefreshListView)projView.findViewById(R.id.sub_list);
        projectAdapter = new ProjectFragmentAdapter(mContext,this);
        customPullToRefreshHead(firstListView);
        firstListView.getRefreshableView().setSelector(new BitmapDrawable());
        firstListView.setAdapter(projectAdapter);
        firstListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Same guard as the empty view: start a page-one reload only when nothing is in
                // flight.
                if(!isRefreshing){
                    isRefreshing = true;
                    doQuery();
                } else {
                    firstListView.onRefreshComplete();
                }
            }
            //上拉刷新
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!isRefreshing){
                    // When the last page is already loaded, no request is made; the spinner is
                    // ended after one second, together with a toast saying there is no more data.
                    if(!hasMoreMsg){
                        firstListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isRefreshing = false;
                                firstListView.onRefreshComplete();
                                Toast.makeText(mContext, "没有更多信息了", Toast.LENGTH_SHORT).show();
                            }
                        }, 1000);
                    }else{
                        isRefreshing = true;
                        isPullFromStart = false;
                        page++;
                        // Uses the same filters as the first page so pages stay consistent; the
                        // result is appended because isPullFromStart was just set to false.
                        NetRequestMgr.requestKoauthGetZLTBondList(mContext,getSearchText(),processDates(dates),
                                rates,moneys,isMicroDebt,hasGuarantee,page,mHandler,GetZLTBondListSuccess,GetZLTBondListError,true);
                    }
                } else {
                    firstListView.onRefreshComplete();
                }
            }
        });
        firstListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // Detail opening is two-step: first the project ids are fetched with the current
                // filters and page, then GET_PROJECT_IDS_SUCCESS or GET_PROJECT_IDS_ERROR opens
                // the clicked row.
                clickPosition = position;
                NetRequestMgr.requestAppserverGetProjectIds(mContext,getSearchText(),
                        processDates(dates),rates,moneys,isMicroDebt,hasGuarantee,page,mHandler,GET_PROJECT_IDS_SUCCESS,GET_PROJECT_IDS_ERROR,true);
            }
        });
    }

    private void initFilter(){
        firstFilterView = (Button)projView.findViewById(R.id.bt_filter);
        firstFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each click, seeded with the current filter values so it
                // opens showing them; passing this as the listener routes the user's choice to
                // updateProject.
                firsetMenuWindow = new FilterProjectWindow(mContext,"2000", dates, rates, moneys, isMicroDebt,
                        hasGuarantee, false,ProjectListFragment.this);
                // The popup is anchored to a view in the host activity, so mContext must be an
                // Activity here.
                firsetMenuWindow.showAtLocation(((Activity)mContext).<View>findViewById(R.id.ll_filter_project),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        firstFilterViewReset = (Button)projView.findViewById(R.id.bt_filter_reset);
        firstFilterViewReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resetFilter only clears state and the button label, so the reload has to be
                // started separately.
                resetFilter();
                doQuery();
            }
        });
    }

    /**
     * Restores the button to its 17sp default label and clears every filter field; callers decide
     * whether to reload.
     */
    public void resetFilter(){
        firstFilterViewReset.setVisibility(View.GONE);
        firstFilterView.setText("筛选");
        firstFilterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        firstFilterView.setEnabled(true);
        dates = "";
        rates = "";
        moneys = "";
        isMicroDebt = false;
        hasGuarantee = false;
    }

    public void doQuery(){
        // Before onCreateView has set mContext this does nothing, so outside callers may call it
        // early without effect.
        if(mContext == null) return;
        // Resetting page and isPullFromStart makes the success branch replace the whole list.
        // isRefreshing is not set here, only by the pull handlers.
        page = 1;
        isPullFromStart = true;
        NetRequestMgr.requestKoauthGetZLTBondList(mContext,getSearchText(),processDates(dates),
                rates,moneys,isMicroDebt,hasGuarantee,page,mHandler,GetZLTBondListSuccess,GetZLTBondListError,true);
    }
    
    /**
     * Translates each comma-separated key through MAP_DATE_TRANSFER2 and skips keys without a
     * mapping. For "a,b" where only "a" maps to "x", the loop builds ",x" and replaceFirst drops
     * the leading comma, giving "x". Empty input returns null; if no key maps, the result is "".
     */
    private String processDates(String dates){
        if(StringUtil.isNullOrEmpty(dates)){
        	return null;
        }
        String[] arr = dates.split(",");
        String date = "";
        for(String key:arr){
        	String value = FilterProjectWindow.MAP_DATE_TRANSFER2.get(key);
        	if(StringUtil.isNullOrEmpty(value)){
        		continue;
        	}
        	date = date + "," + value;
        }
        date = date.replaceFirst(",", "");
    	return date;
    }

    private String getSearchText(){
        // The search text lives in the parent ProjectFragmentBak; with no parent fragment an empty
        // string is sent instead.
        ProjectFragmentBak projectFragmentBak = (ProjectFragmentBak)getParentFragment();
        if(projectFragmentBak != null){
            return projectFragmentBak.getSearchText();
        } else {
            return "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isHidden()){

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the filter popup so it does not stay on screen once the fragment is no longer
        // in front.
        if(firsetMenuWindow != null)firsetMenuWindow.dismiss();
    }

    @Override
    public void onDestroyView() {
        if (viewPager != null) {
            // Detaches the page listener before the view is torn down.
            viewPager.setOnPageChangeListener(null);
            viewPager = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops timer callbacks, since onTimerTrigger reads the adapter and datas.
        mCountDownTimerManager.cancelTimer();
    }

    /**
     * @Description: 自定义pulltrefresh头部样式
     */
    private void customPullToRefreshHead(@SuppressWarnings("rawtypes") PullToRefreshBase pullToRefreshBase) {
        // Inflated with a null parent each time, so each pull view gets its own header instance.
        View pullToRefreshCustomView = inflater.inflate(R.layout.pulltorefreshcustomview, null);
        // The proxy covers only the pull-down (start) header, so the pull-up footer keeps the
        // library's default look.
        ILoadingLayout loadingLayout = pullToRefreshBase.getLoadingLayoutProxy(true, false);
        loadingLayout.setCustomLayout(pullToRefreshCustomView);
        loadingLayout.setPullLabel("");
    }

    private void openProjectDetail(String webDetailKey){
        // Looks up the row saved by the item click; nothing opens if the adapter returns null.
        JSONObject json = (JSONObject)projectAdapter.getItem(clickPosition - 1);  //点击的数据
        if (json != null) {
            CommonUtil.openProjectDetail(mContext,json.getString("id"),webDetailKey);
        }
    }

    /**
     * 接收消息
     **/
    @Override
    public boolean handleMessage(Message msg) {
        // The server puts running-row info on each item; the last item's ROWNUM_ compared with
        // ROWSCOUNT tells whether more pages exist.
        final String ROWNUM_ = "ROWNUM_";
        final String ROWSCOUNT = "ROWSCOUNT";
        // Read once for every case; it can be null for messages that carry no "items", which the
        // branches below check.
        final JSONArray items = (JSONArray) msg.getData().getSerializable("items");
        switch (msg.what) {
            //获取列表成功
            case GetZLTBondListSuccess:
                isRefreshing = false;
                firstListView.onRefreshComplete();
                layout_nodata.onRefreshComplete();
                if (items != null && items.size() != 0) {
                    layout_nodata.setVisibility(View.GONE);
                    firstListView.setVisibility(View.VISIBLE);
                    String maxNumStr = items.getJSONObject(items.size() - 1).getString(ROWNUM_);
                    String rowCountStr = items.getJSONObject(items.size() - 1).getString(ROWSCOUNT);
                    // Example: last row ROWNUM_ "20" and ROWSCOUNT "35" leaves hasMoreMsg true;
                    // "35" and "35" sets it false. A missing value also counts as the last page.
                    if (maxNumStr == null || rowCountStr == null || maxNumStr.equalsIgnoreCase(rowCountStr)) {
                        hasMoreMsg = false;
                    } else {
                        hasMoreMsg = true;
                    }
                    // A page-one result replaces datas and sets the adapter again; a later page is
                    // appended and the whole array is handed back to the adapter so its timer
                    // positions are rebuilt.
                    if (isPullFromStart) {
                        datas = items;
                        projectAdapter.setDatas2Timer(mCountDownTimerManager,datas);
                        firstListView.setAdapter(projectAdapter);
                    } else {
                        if (datas == null) {
                            datas = new JSONArray();
                        }
                        datas.addAll(items);
                        projectAdapter.setDatas2Timer(mCountDownTimerManager,datas);
                    }
                } else {
                    // An empty page-one result shows the empty view, and when the load came from a
                    // menu click the listener switches to the transfer view. An empty later page
                    // leaves the list unchanged.
                    if(isPullFromStart){    //如果为第一页的访问，那么没有项目的话显示空白界面
                        firstListView.setVisibility(View.GONE);
                        layout_nodata.setVisibility(View.VISIBLE);
                        if(isMenuClick && projectFragmentListener != null){
                            projectFragmentListener.changeToTransfer();
                        }
                    }
                }
                break;
            //获取列表失败
            case GetZLTBondListError:
                isRefreshing = false;
                // Undoes the page++ from the pull-up handler so the next pull-up asks for the same
                // page again.
                if (!isPullFromStart) {
                    page--;
                }
                firstListView.onRefreshComplete();
                layout_nodata.onRefreshComplete();
                TipsDailogUtil.showRequestFailMsg(mContext, msg, "获取产品列表失败");
                break;
            case GET_PROJECT_IDS_SUCCESS:
                final JSONObject json = JsonUtils.getItemFromHandleMessage(msg);
                // A missing "ids" object still opens the detail, with an empty key, as the error
                // case does.
                openProjectDetail(json != null? json.getString("ids") : "");
                break;
            case GET_PROJECT_IDS_ERROR:
                openProjectDetail("");
                break;
            //获取可投状态
            case GetZltBondsDetailSuccess:
                // Patches the matching row's countdown, status, allow-time and remaining-amount
                // fields from the fresh detail, but only when its id is in syncPosMap; otherwise
                // the result is dropped.
                if (items == null || items.getJSONObject(0) == null) {
                    break;
                }
                JSONObject jsonTemp2 = items.getJSONObject(0);
                String proId = jsonTemp2.getString("id");
                Integer count = syncPosMap.get(proId);
                if (count != null) {
                    JSONObject json2 = datas.getJSONObject(count);
                    json2.put("djs", jsonTemp2.get("djs"));
                    json2.put("status", jsonTemp2.get("status"));
                    json2.put("allowtime", jsonTemp2.get("allowtime"));
                    json2.put("leftamount", jsonTemp2.get("leftamount"));
                    datas.set(count, json2);
                    projectAdapter.setDatas2Timer(mCountDownTimerManager,datas);
                }
                break;
            case GetZltBondsDetailError:
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this one.
        return false;
    }

    @Override
    public void onTimerTrigger() {
        try {
            List<Integer> timerPos = projectAdapter.getTimerPositions();
            long serverTimeDiff = projectAdapter.getServerTimeHelper().getTimeDiff();
            // When no rows need a countdown, the timer is stopped instead of ticking uselessly.
            if(timerPos == null || timerPos.size() == 0){
                mCountDownTimerManager.cancelTimer();
                return;
            }
            int finalpos = -1;
            for (int i = 0; i < timerPos.size();i++) {
                int position = timerPos.get(i);
                JSONObject json = datas.getJSONObject(position);
                String allowInvestDateStr = json.getString("allowinvesttime");
                long allowInvestDate = DateUtil.getDateValueFromStr(allowInvestDateStr, "yyyyMMddHHmmss");
                long timeDiff = (allowInvestDate - (new Date().getTime() + serverTimeDiff)) / 1000;
                json.put("djs", timeDiff);
                // A row whose countdown has reached zero gets allowtime "4". finalpos keeps only
                // the last such index, so at most one entry leaves timerPos per tick; any others
                // drop out on later ticks.
                if (timeDiff <= 0) {
                    json.put("allowtime", "4");
                    finalpos = i;
                }
            }
            projectAdapter.notifyDataSetChanged();
            // Removes by index in timerPos, not by row number, which is why finalpos stores i
            // rather than position.
            if (finalpos != -1)
                timerPos.remove(finalpos);

        } catch (Exception e) {
            // Any parsing or index failure is printed and swallowed, so one bad row does not stop
            // the timer.
            e.printStackTrace();
        }
    }

    @Override
    public void updateProject(ProjectFilterObject object) {
        if(firsetMenuWindow != null)firsetMenuWindow.dismiss();
        // Null filter values become "", so processDates returns null for dates and the other
        // values are sent as empty strings.
        dates = object.getDateValues() == null ? "" : object.getDateValues();
        rates = object.getRateValues() == null ? "" : object.getRateValues();
        moneys = object.getMoneyValues() == null ? "" : object.getMoneyValues();
        isMicroDebt = object.isMicroDebt();
        hasGuarantee = object.isHasGuarantee();
        // Builds the button label from the chosen names, using "全部" for any group left empty, e.g.
        // "全部 | 5%-8% | 全部", then appends the extra flags.
        String str = (object.getDateNames() == null ? "全部":object.getDateNames()) + " | " +
                (object.getRateNames() == null ? "全部":object.getRateNames()) + " | " +
                (object.getMoneyNames() == null ? "全部":object.getMoneyNames());
        if(isMicroDebt){
            str = str + " | " + "小贷定向产品";
        }
        if(hasGuarantee){
            str = str + " | " + "有担保";
        }
        // Drops to 12sp because the combined label is much longer than the 17sp default restored
        // by resetFilter.
        firstFilterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        firstFilterView.setText(str);
        firstFilterViewReset.setVisibility(View.VISIBLE);
        doQuery();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Request 65025 always reloads page one; 65028 reloads only when the result code is 1.
            case 65025:
                doQuery();
                break;
            case 65028:
                if(resultCode == 1){
                    doQuery();
                }
                break;
        }
    }
}
