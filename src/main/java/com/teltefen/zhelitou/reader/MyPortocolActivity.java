/*
 * Shows the signed-in customer's protocols in a pull-to-refresh list loaded ten at a time. The
 * first load, both pulls and a return from another screen all call getProtocolList with the
 * current page. NetRequestMgr answers on mHandler, and handleMessage either replaces or appends
 * rows depending on isPullFromStart. isRefreshing blocks a second pull while a request is in
 * flight, and hasMoreData, set from the size of the last page, stops pull-up paging.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.teltefen.adapter.MyPortocolAdapter;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.jalvavio.pulltorefresh.library.ILoadingLayout;
import com.jalvavio.pulltorefresh.library.PullToRefreshBase;
import com.jalvavio.pulltorefresh.library.PullToRefreshListView;

/**
 * 我的协议（协议转让列表）
 */
public class MyPortocolActivity extends BaseActivity implements Handler.Callback {

    /**
     * Message what codes that NetRequestMgr sends back to mHandler for success and failure.
     */
    private static final int GetProtocolListSuccess = 0x3e8;
    private static final int GetProtocolListError = 0x3e9;
    private static final int PAGE_SIZE = 10;

    private Context mContext;
    private Handler mHandler;
    private PullToRefreshListView lv_protocol;
    private View ll_nodata;
    private MyPortocolAdapter mAdapter;
    private boolean isRefreshing = false;
    /**
     * True when the pending request replaces the list (first load, pull-down, reload after a
     * result); false when it appends the next page.
     */
    private boolean isPullFromStart = true;
    private boolean hasMoreData = true;
    private int page = 1;  // 当前页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprotocol);
        mContext = this;
        PageHeaderUtil.setHeadText(mContext, "我的协议");
        PageHeaderUtil.backOnClick(mContext);
        mHandler = new Handler(this);
        ll_nodata = findViewById(R.id.ll_nodata);
        lv_protocol = (PullToRefreshListView) findViewById(R.id.lv_protocol);
        ILoadingLayout loadingLayout = lv_protocol.getLoadingLayoutProxy(true, false);
        loadingLayout.setCustomLayout(getLayoutInflater().inflate(R.layout.pulltorefreshcustomview, null));
        loadingLayout.setPullLabel("");
        lv_protocol.getRefreshableView().setSelector(new BitmapDrawable());
        mAdapter = new MyPortocolAdapter(mContext);
        lv_protocol.setAdapter(mAdapter);
        lv_protocol.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isRefreshing) {
                    isRefreshing = true;
                    isPullFromStart = true;
                    page = 1;
                    getProtocolList(false);
                } else {
                    // A second pull while a request runs just closes the refresh indicator without
                    // sending another request.
                    lv_protocol.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isRefreshing) {
                    if (!hasMoreData) {
                        // With no more pages, the indicator closes after one second and a toast
                        // says there is nothing more. page is not advanced.
                        lv_protocol.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isRefreshing = false;
                                lv_protocol.onRefreshComplete();
                                Toast.makeText(mContext, "没有更多信息了", Toast.LENGTH_SHORT).show();
                            }
                        }, 1000);
                    } else {
                        isRefreshing = true;
                        isPullFromStart = false;
                        // page is advanced before the request. On failure, handleMessage steps it
                        // back so the same page is asked for next time.
                        page++;
                        getProtocolList(false);
                    }
                } else {
                    lv_protocol.onRefreshComplete();
                }
            }
        });
        // Only the first load shows a progress indicator. Pull-driven loads pass false because the
        // list shows its own.
        getProtocolList(true);
    }

    private void getProtocolList(boolean showProgress) {
        String customerNo = UserInfoMgr.getInstance(mContext).getCustNo();
        NetRequestMgr.requestKauthGetProtocolList(mContext, customerNo, String.valueOf(PAGE_SIZE), String.valueOf(page),
                mHandler, GetProtocolListSuccess, GetProtocolListError, showProgress);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 协议转让购买页返回后刷新列表
        if (requestCode == 65020) {
            // Reloads from page 1 and replaces the rows. isRefreshing is not changed for this
            // request.
            isPullFromStart = true;
            page = 1;
            getProtocolList(false);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case GetProtocolListSuccess:
                isRefreshing = false;
                lv_protocol.onRefreshComplete();
                JSONArray items = (JSONArray) msg.getData().getSerializable("items");
                if (items == null) {
                    items = new JSONArray();
                }
                // A full page means more may follow: with PAGE_SIZE 10, 10 items keep paging on,
                // while 7 or 0 stop it.
                hasMoreData = items.size() >= PAGE_SIZE;
                if (isPullFromStart) {
                    mAdapter.setDatas(items);
                } else {
                    mAdapter.addNewItems(items);
                }
                // The empty view and the list swap visibility on the total row count, not on the
                // size of this page.
                ll_nodata.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                lv_protocol.setVisibility(mAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
                break;
            case GetProtocolListError:
                isRefreshing = false;
                // Only a failed pull-up undoes its page++. If page 3 fails it goes back to 2, so
                // the next pull-up asks for 3 again.
                if (!isPullFromStart && page > 1) page--;
                lv_protocol.onRefreshComplete();
                TipsDailogUtil.showRequestFailMsg(mContext, msg, "获取协议列表失败");
                break;
            default:
                break;
        }
        return false;
    }
}
