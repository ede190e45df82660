/*
 * Shows the customer's gold coins in a paged pull-to-refresh list, filtered by a status code from
 * the fragmentType argument and by the months value passed to initFragment. initFragment and
 * pull-down both request page 1, and pull-up requests the next page. Each request names this
 * fragment's Handler, so results come back through handleMessage. That method clears isRefreshing,
 * hands the rows to the adapter as a first or a following page, and sets hasMore from the last
 * row's counters. onCreateView must run before initFragment, because doQuery uses the context and
 * Handler that it sets.
 */
package com.teltefen.zhelitou.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltefen.adapter.MyGoldCoinAdapter;
import com.teltefen.library.model.GoldCoinObject;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.jalvavio.pulltorefresh.library.ILoadingLayout;
import com.jalvavio.pulltorefresh.library.PullToRefreshBase;
import com.jalvavio.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的金币页面： 可使用，已使用，已过期
 */
public class MyGoldCoinFragment extends Fragment implements Handler.Callback{

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; settings
     * travel in the arguments Bundle instead.
     */
    public MyGoldCoinFragment(){

    }

    private LayoutInflater inflater;
    private Handler mHandler = null;
    private Context mContext;
    private View rootView;
    private LinearLayout llNoData;
    private PullToRefreshListView listView;
    private MyGoldCoinAdapter adapter;
    /**
     * True from the moment a pull gesture sends a request until handleMessage receives its result;
     * while it is set, further pulls are ended at once.
     */
    private boolean isRefreshing = false;
    /**
     * Tells handleMessage whether the result is a first page (true) or a following page from
     * pull-up (false).
     */
    private boolean isPullFromStart = true;
    /**
     * Becomes false when the last row's ROWNUM equals its row count or a page comes back empty,
     * and then pull-up only shows the "no more" toast.
     */
    private boolean hasMore = true;
    /**
     * Page number sent to the server, starting at 1.
     */
    private int page = 1;

    /**
     * Passed to NetRequestMgr as the message codes it sends back, and matched in handleMessage.
     */
    private final int GET_GOLD_COIN_SUCCESS = 1001;// 请求金币列表成功
    private final int GET_GOLD_COIN_FAIL = 1002;// 请求金币列表失败
    private String type = "";

    /**
     * Status filter sent with each request. It stays "" when no arguments exist or fragmentType is
     * none of the three known values.
     */
    private String status = "";
    private String months = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.my_gold_coin_frament_layout, container, false);
        mContext = getActivity();
        mHandler = new Handler(this);
        Bundle bundle = getArguments();
        if(bundle!=null){
            //根据fragmentType确定查询的金币状态
            type = bundle.getString("fragmentType");
            // Mapping: "canuse" gives "00", "used" gives "33", "expired" gives "22". The separate
            // if for "expired" cannot also match one of the first two, so it acts like a third
            // else-if.
            if("canuse".equals(type)){
                status = "00";
            }else if("used".equals(type)){
                status = "33";
            }
            if("expired".equals(type)){
                status = "22";
            }
        }
        initListView();
        return rootView;
    }

    /**
     * Resets to the first page with a new month filter and queries with isRefresh true, while the
     * pull gestures pass false.
     */
    public void initFragment(String months){
        this.months = months;
        page = 1;
        isPullFromStart = true;
        doQuery(true);
    }

    private void doQuery(boolean isRefresh){
        // The customer id is read again on every request, so a change in UserInfoMgr applies to
        // the next page fetched.
        String userinfoId = UserInfoMgr.getInstance(mContext).getCustID();
        NetRequestMgr.requestKoauthGetMyGoldCoins(mContext, userinfoId,page,months,status,mHandler, GET_GOLD_COIN_SUCCESS, GET_GOLD_COIN_FAIL, isRefresh);

    }

    private void initListView() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        llNoData = (LinearLayout) rootView.findViewById(R.id.llNoData);
        customPullToRefreshHead(listView);
        // A BitmapDrawable without a bitmap draws nothing, so pressed rows show no selector
        // highlight.
        listView.getRefreshableView().setSelector(new BitmapDrawable());
        adapter = new MyGoldCoinAdapter(mContext,type);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only one pull request runs at a time; page and isPullFromStart change only when
                // no request is in flight.
                if (!isRefreshing) {
                    isRefreshing = true;

                    isPullFromStart = true;
                    page = 1;
                    doQuery(false);
                } else {
                    // A request is already running, so the pull animation is ended at once and no
                    // second request is made.
                    listView.onRefreshComplete();
                }
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isRefreshing) {
                    if (!hasMore) {
                        // No request is sent. After one second the animation ends and a "没有更多信息了"
                        // toast appears, and page stays unchanged.
                        listView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                isRefreshing = false;
                                listView.onRefreshComplete();
                                Toast.makeText(mContext, "没有更多信息了", Toast.LENGTH_SHORT).show();
                            }
                        }, 1000);

                    } else {
                        isRefreshing = true;

                        isPullFromStart = false;
                        // page is raised before the request. If the request fails, handleMessage
                        // lowers it again.
                        page++;

                        doQuery(false);
                    }
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Replaces only the start-side (pull-down) loading layout with a custom view and clears its
     * pull label; the pull-up footer keeps its default look.
     */
    private void customPullToRefreshHead(PullToRefreshBase<?> pull) {
        View view = inflater.inflate(R.layout.pulltorefreshcustomview, null);
        ILoadingLayout endLabels = pull.getLoadingLayoutProxy(true, false);
        endLabels.setCustomLayout(view);
        endLabels.setPullLabel("");
    }



    /**
     * 金币列表
     */
    private List<GoldCoinObject> getListGoldCoin(JSONArray datas) {
        Gson gson = new Gson();
        List<GoldCoinObject> list = new ArrayList<>();
        Type type = new TypeToken<List<GoldCoinObject>>() {
        }.getType();
        // Gson parses the fastjson array's JSON text into GoldCoinObject items, and the result
        // replaces the empty list made above.
        list = gson.fromJson(datas.toString(), type);
        return list;

    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle bundle = msg.getData();

        // The items array is read before the switch, so it is null for a failure message that
        // carries no items.
        JSONArray goldcoinsarray = (JSONArray) bundle.getSerializable("items");
        switch (msg.what) {

            case GET_GOLD_COIN_SUCCESS:// 获取金币列表成功
                // Clearing the flag and ending the animation first lets the next pull start,
                // whatever this page contains.
                isRefreshing = false;
                listView.onRefreshComplete();
                llNoData.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                if (goldcoinsarray != null && goldcoinsarray.size() > 0) {

                    List<GoldCoinObject> goldCoinList = getListGoldCoin(goldcoinsarray);
                    // The comparison is on strings and ignores case. For example, a last row with
                    // Rownum_ "20" and Rowscount "20" ends paging; "10" against "25" leaves more
                    // to load.
                    if (goldCoinList.get(goldCoinList.size() - 1).getRownum_()
                            .equalsIgnoreCase(goldCoinList.get(goldCoinList.size() - 1).getRowscount())) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    // The list is copied into a new ArrayList. isPullFromStart tells the adapter
                    // whether these rows are a first page or one that follows.
                    adapter.setDatas(new ArrayList<>(goldCoinList), isPullFromStart);
                } else {
                    hasMore = false;
                    // An empty first page shows the no-data layout. An empty later page keeps the
                    // rows already shown and only stops further pull-ups.
                    if (isPullFromStart) {
                        llNoData.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }

                break;

            case GET_GOLD_COIN_FAIL: // 获取金币列表失败
                isRefreshing = false;
                listView.onRefreshComplete();
                // Undoes the page++ from pull-up so the next pull-up asks for the same page again;
                // for example, a failed page 3 returns page to 2. A failed first page keeps page
                // at 1.
                if (!isPullFromStart && page > 1) {
                    page--;
                }
                TipsDailogUtil.showRequestFailMsg(mContext, msg, "获取金币失败");
                break;

            default:
                break;
        }
        // Returning false reports the message as not fully handled by this callback.
        return false;
    }
}
