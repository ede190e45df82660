/*
 * Shows the user's withdrawal records as a pull-to-refresh list that is fetched one page at a
 * time. onCreate sets up the list and requests page 1 with a progress dialog. Pulling down resets
 * to page 1 and replaces the rows; pulling up asks for the next page and appends its rows. Each
 * reply comes back through the Handler to handleMessage, which turns the JSON items into
 * CapitalInfoObject rows for RecordsAdapter. The fields isRefreshing, isPullFromStart, hasMoreData
 * and page are shared between the pull listeners and handleMessage, and they decide what each
 * reply does.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.model.CapitalInfoObject;
import com.teltefen.library.util.DateUtil;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.jalvavio.pulltorefresh.library.ILoadingLayout;
import com.jalvavio.pulltorefresh.library.PullToRefreshBase;
import com.jalvavio.pulltorefresh.library.PullToRefreshListView;
import com.jalvavio.util.StringUtil;

import java.util.ArrayList;

public class AmountToRecordActivity extends BaseActivity implements Handler.Callback {
    /**
     * Both codes are passed with every request, and handleMessage switches on them to tell a
     * successful reply from a failed one.
     */
    private static final int GetCapitalInfoSuccess = 1000;
    private static final int GetCapitalInfoError = 1001;
    private Context mContext;
    private Handler mHandler;
    private PullToRefreshListView mRecord;
    private RecordsAdapter mRecordAdapter;
    /**
     * The pull listeners set this before they send a request, and either reply case clears it.
     * While it is true, a new pull only closes the indicator, so two page requests never overlap.
     */
    private boolean isRefreshing = false;
    /**
     * Decides whether a successful reply replaces the rows (true) or appends them (false), and
     * whether a failure rolls page back.
     */
    private boolean isPullFromStart = true;
    /**
     * Starts true, so the first pull-up asks for page 2 even before any reply has set it.
     */
    private boolean hasMoreData = true;
    /**
     * One-based page number. getAmountRecord reads it when the request is built, so it has to be
     * set before that call.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        mContext = this;
        PageHeaderUtil.setHeadText(mContext, "提现记录");
        PageHeaderUtil.backOnClick(mContext);
        // With no Looper passed, the Handler binds to the thread running onCreate, so replies
        // reach handleMessage on that thread.
        mHandler = new Handler(this);
        mRecord = (PullToRefreshListView) findViewById(R.id.lvRecord);
        // A BitmapDrawable with no bitmap draws nothing, so pressed rows show no selection
        // highlight.
        mRecord.getRefreshableView().setSelector(new BitmapDrawable());
        customPullToRefreshHead(getLayoutInflater(), mRecord);
        mRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull during an active request sends nothing; onRefreshComplete still runs,
                // otherwise the header would keep spinning.
                if (isRefreshing == false) {
                    isRefreshing = true;
                    isPullFromStart = true;
                    page = 1;
                    // false means no progress dialog, because the pull header already shows
                    // progress.
                    getAmountRecord(false);
                } else {
                    mRecord.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isRefreshing == false) {
                    if (hasMoreData == false) {
                        // When the last page has already arrived, no request is sent. The
                        // indicator closes and the toast shows after a 1000 ms delay rather than
                        // at once.
                        mRecord.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isRefreshing = false;
                                mRecord.onRefreshComplete();
                                Toast.makeText(mContext, "没有更多信息了", Toast.LENGTH_SHORT).show();
                            }
                        }, 1000);
                    } else {
                        isRefreshing = true;
                        isPullFromStart = false;
                        // The page is raised before the request goes out. A failed pull-up
                        // lowers it again, so the next pull-up asks for the same page.
                        page += 1;
                        getAmountRecord(false);
                    }
                } else {
                    mRecord.onRefreshComplete();
                }
            }
        });
        // The adapter is created before the first request. handleMessage uses it without a null
        // check.
        page = 1;
        mRecordAdapter = new RecordsAdapter(mContext);
        // true shows a progress dialog for the first load, which has no pull gesture to show
        // progress.
        getAmountRecord(true);
    }

    /**
     * Puts the inflated custom view into the loading layout and blanks the pull label.
     */
    private void customPullToRefreshHead(LayoutInflater inflater, PullToRefreshBase<ListView> mPullToRefresh) {
        View customView = inflater.inflate(R.layout.pulltorefreshcustomview, null);
        ILoadingLayout loadingProxy = mPullToRefresh.getLoadingLayoutProxy();
        loadingProxy.setCustomLayout(customView);
        loadingProxy.setPullLabel("");
    }

    private void getAmountRecord(boolean isNeedShowDialog) {
        // The customer number is read fresh from UserInfoMgr for each request, together with the
        // current page field.
        String custno = UserInfoMgr.getInstance(mContext).getCustNo();
        NetRequestMgr.requestKoauthGetCapitalInfo(mContext, custno,
                "12002", page, mHandler, GetCapitalInfoSuccess,
                GetCapitalInfoError, isNeedShowDialog);
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle data = msg.getData();
        // Read before the switch, but only the success case uses it.
        JSONArray items = (JSONArray) data.getSerializable("items");
        switch (msg.what) {
            case GetCapitalInfoSuccess:
                isRefreshing = false;
                mRecord.onRefreshComplete();
                // A new list is built for each reply. setDatas keeps this object, so it must not
                // be reused.
                ArrayList<CapitalInfoObject> info = new ArrayList<CapitalInfoObject>();
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        CapitalInfoObject capitalInfoObject = new CapitalInfoObject();
                        capitalInfoObject.setTransactiondate(item.getString("transactiondate"));
                        capitalInfoObject.setTransactiontime(item.getString("transactiontime"));
                        capitalInfoObject.setSpecification(item.getString("specification"));
                        capitalInfoObject.setAfteramount(item.getString("afteramount"));
                        capitalInfoObject.setConfirmedamount(item.getString("confirmedamount"));
                        info.add(capitalInfoObject);
                    }
                    // 最后一条的行号等于总行数时没有更多数据
                    if (items.isEmpty()) {
                        hasMoreData = false;
                    } else if (items.getJSONObject(items.size() - 1).getString("ROWNUM_").equalsIgnoreCase(items.getJSONObject(items.size() - 1).getString("ROWSCOUNT"))) {
                        hasMoreData = false;
                    } else {
                        hasMoreData = true;
                    }
                    // A pull-down or the first load replaces every row; a pull-up appends after
                    // the existing ones.
                    if (isPullFromStart) {
                        mRecordAdapter.setDatas(info);
                    } else {
                        mRecordAdapter.addNewItems(info);
                    }
                } else {
                    // With no items array, the rows are replaced by the empty list whichever way
                    // the user pulled, and hasMoreData is left unchanged.
                    mRecordAdapter.setDatas(info);
                }
                // The adapter is set only after the first reply; its data was already updated just
                // above.
                if (mRecord.getRefreshableView().getAdapter() == null) {
                    mRecord.setAdapter(mRecordAdapter);
                }
                break;
            case GetCapitalInfoError:
                isRefreshing = false;
                mRecord.onRefreshComplete();
                // Undoes the page += 1 from onPullUpToRefresh, so the page number stays in step
                // with the rows actually shown.
                if (!isPullFromStart) {
                    page -= 1;
                }
                // msg.obj, when present, is cast to String and shown as the error text; otherwise
                // a fixed message is used.
                if (msg.obj != null) {
                    TipsDailogUtil.showTipsDialog(mContext, (String) msg.obj, null);
                } else {
                    TipsDailogUtil.showTipsDialog(mContext, "获取充值记录失败!", null);
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler run its own handleMessage too, which a plain Handler
        // leaves empty.
        return false;
    }

    /**
     * Holds the rows currently shown and builds one list row per CapitalInfoObject.
     */
    private class RecordsAdapter extends BaseAdapter {
        private ArrayList<CapitalInfoObject> datas;
        private LayoutInflater inflater;
        private Context mContext;

        /**
         * Empties the old list before swapping in the new one. Anything else still holding the old
         * list will see it empty.
         */
        public void setDatas(ArrayList<CapitalInfoObject> datas) {
            if (this.datas != null) {
                this.datas.clear();
            }
            this.datas = datas;
            notifyDataSetChanged();
        }

        /**
         * Creates the list on first use, so appending before any setDatas call still works.
         */
        public void addNewItems(ArrayList<CapitalInfoObject> datas) {
            if (this.datas == null) {
                this.datas = new ArrayList<CapitalInfoObject>();
            }
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }

        public RecordsAdapter(Context mContext) {
            this.mContext = mContext;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // Reports zero rows until data has been given.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas == null ? null : datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they change when the rows are replaced or shift.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view; otherwise the ViewHolder
            // stored in its tag is reused, which avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_record, arg2, false);
                holder = new ViewHolder();
                holder.tv_record_type = (TextView) convertView.findViewById(R.id.tv_record_type);
                holder.tv_change_money = (TextView) convertView.findViewById(R.id.tv_change_money);
                holder.tv_avail_money = (TextView) convertView.findViewById(R.id.tv_avail_money);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // getItem can return null only before any data is set; such a row stays as inflated or
            // recycled.
            CapitalInfoObject item = (CapitalInfoObject) getItem(position);
            if (item != null) {
                holder.tv_avail_money.setText(String.format(mContext.getString(R.string.record_avail_money),item.getAfteramount()));
                String itemDate = item.getTransactiondate();
                String itemTime = item.getTransactiontime();
                // Date and time are formatted separately and joined with a single space.
                String date = DateUtil.format(itemDate);
                String time = DateUtil.formatTime(itemTime);
                holder.tv_time.setText(date + " " + time);
                // Every row gets the same fixed type label, whatever the record contains.
                holder.tv_record_type.setText("提现");
                String moneyStr = String.format(mContext.getString(R.string.change_money), item.getConfirmedamount());
                // The colour range passed is 0 to moneyStr.length() - 1. For example, a
                // 9-character string gives the bounds 0 and 8.
                StringUtil.changePartStringColor(holder.tv_change_money, moneyStr, Color.parseColor("#08b82d"), 0, moneyStr.length() - 1);
            }
            return convertView;
        }
    }

    /**
     * Caches the four TextViews of one row view and is stored as that view's tag.
     */
    private class ViewHolder {
        TextView tv_record_type;
        TextView tv_change_money;
        TextView tv_avail_money;
        TextView tv_time;

    }
}
