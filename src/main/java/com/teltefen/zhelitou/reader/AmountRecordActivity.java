/*
 * Shows the user's recharge history as a paged pull-to-refresh list. onCreate loads page 1.
 * Pulling down resets to page 1 and replaces the rows, while pulling up requests the next page and
 * appends it. Replies reach handleMessage on the main thread, which turns the items array into
 * CapitalInfoObject rows for RecordsAdapter, decides hasMoreData from the last row, and rolls the
 * page back after a failed pull-up. isRefreshing blocks a second pull request while one is
 * pending, and isPullFromStart tells the reply handler whether to replace or append.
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

public class AmountRecordActivity extends BaseActivity implements Handler.Callback {

    /**
     * Message codes passed to NetRequestMgr and matched in handleMessage.
     */
    private static final int GetCapitalInfoSuccess = 0x3e8;
    private static final int GetCapitalInfoError = 0x3e9;

    private PullToRefreshListView mRecord;
    private Context mContext;
    private RecordsAdapter mRecordAdapter;
    private Handler mHandler;
    /**
     * Set by either pull gesture and cleared when its reply arrives. The initial load does not set
     * it.
     */
    private boolean isRefreshing = false;
    /**
     * Tells handleMessage whether results replace the list (true) or are appended (false). It
     * starts true, so the initial load replaces.
     */
    private boolean isPullFromStart = true;
    /**
     * Recomputed from every reply that has an items array; while false, a pull-up sends no
     * request.
     */
    private boolean hasMoreData = true;

    private int page = 1;  // 当前页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        mContext = this;
        PageHeaderUtil.setHeadText(mContext, "充值记录");
        PageHeaderUtil.backOnClick(mContext);
        // Handler(this) delivers replies to handleMessage on the Looper of the thread running
        // onCreate.
        mHandler = new Handler(this);
        mRecord = (PullToRefreshListView) findViewById(R.id.lvRecord);
        customPullToRefreshHead(getLayoutInflater(), mRecord);
        // An empty BitmapDrawable as the list selector draws nothing when a row is pressed.
        mRecord.getRefreshableView().setSelector(new BitmapDrawable());
        mRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (!isRefreshing) {
                    isRefreshing = true;
                    isPullFromStart = true;

                    // Reset before the request because getAmountRecord reads the page field.
                    page = 1;
                    getAmountRecord(false);
                } else {
                    // A pull while a request is pending only closes the indicator and sends
                    // nothing.
                    mRecord.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (!isRefreshing) {
                    if (!hasMoreData) {
                        // No request is made. The indicator stays for one second, then closes, and
                        // a toast tells the user there is no more data.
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

                        // Incremented before the request; a failed reply decrements it again.
                        page++;
                        getAmountRecord(false);
                    }
                } else {
                    mRecord.onRefreshComplete();
                }
            }
        });
        page = 1;  // 初始页码
        // The adapter must exist before the first request, because handleMessage fills it as soon
        // as a reply arrives.
        mRecordAdapter = new RecordsAdapter(mContext);
        // The initial load passes true for withover, while both pull gestures pass false.
        getAmountRecord(true);
    }

    /**
     * Replaces the library's loading header with a custom layout and blanks the pull label.
     */
    private void customPullToRefreshHead(LayoutInflater inflater, PullToRefreshBase pullToRefreshBase) {
        View headerLayout = inflater.inflate(R.layout.pulltorefreshcustomview, null);
        ILoadingLayout iLoadingLayout = pullToRefreshBase.getLoadingLayoutProxy();
        iLoadingLayout.setCustomLayout(headerLayout);
        iLoadingLayout.setPullLabel("");
    }

    /**
     * Requests the page currently in the page field for the stored customer number. The reply
     * returns to mHandler with the success or error code.
     */
    private void getAmountRecord(boolean withover) {
        String customno = UserInfoMgr.getInstance(mContext).getCustNo();
        NetRequestMgr.requestKoauthGetCapitalInfo(mContext, customno, "12001", page, mHandler, GetCapitalInfoSuccess, GetCapitalInfoError, withover);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Read before the switch, so it is also looked up for error replies; it may be null.
        JSONArray jsonArray = (JSONArray) msg.getData().getSerializable("items");
        switch (msg.what) {
            case GetCapitalInfoSuccess:
                isRefreshing = false;
                mRecord.onRefreshComplete();
                ArrayList<CapitalInfoObject> entities = new ArrayList<CapitalInfoObject>();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        CapitalInfoObject entity = new CapitalInfoObject();
                        entity.setTransactiondate(item.getString("transactiondate"));
                        entity.setTransactiontime(item.getString("transactiontime"));
                        entity.setSpecification(item.getString("specification"));
                        entity.setAfteramount(item.getString("afteramount"));
                        entity.setConfirmedamount(item.getString("confirmedamount"));
                        entities.add(entity);
                    }
                    // 最后一条的行号等于总行数时没有更多数据
                    if (jsonArray.isEmpty() || jsonArray.getJSONObject(jsonArray.size() - 1).getString("ROWNUM_").equalsIgnoreCase(jsonArray.getJSONObject(jsonArray.size() - 1).getString("ROWSCOUNT"))) {
                        // For example, a last row with ROWNUM_ "20" and ROWSCOUNT "20" sets false,
                        // while "10" against "20" sets true. An empty page also sets false, and it
                        // is checked first so no row is read.
                        hasMoreData = false;
                    } else {
                        hasMoreData = true;
                    }

                    // Pull-down and the initial load replace the rows; pull-up appends the new
                    // page.
                    if (isPullFromStart) {
                        mRecordAdapter.setDatas(entities);
                    } else {
                        mRecordAdapter.addNewItems(entities);
                    }
                } else {
                    // With no items array, the list is replaced by an empty one whatever the pull
                    // direction, and hasMoreData keeps its old value.
                    mRecordAdapter.setDatas(entities);
                }
                // The adapter is set only after the first successful load.
                if (mRecord.getRefreshableView().getAdapter() == null) {
                    mRecord.setAdapter(mRecordAdapter);
                }
                break;
            case GetCapitalInfoError:
                isRefreshing = false;
                // A failed pull-up returns to the previous page: if page 3 fails, page goes back
                // to 2, so the next pull-up asks for page 3 again. Page 1 is never decremented.
                if (!isPullFromStart && page > 1) {
                    page--;
                }
                mRecord.onRefreshComplete();
                // Uses the error text in msg.obj when present, otherwise a fixed message.
                if (msg.obj != null) {
                    TipsDailogUtil.showTipsDialog(mContext, (String) msg.obj, null);
                } else {
                    TipsDailogUtil.showTipsDialog(mContext, "获取充值记录失败!", null);
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run too, as the Handler.Callback
        // contract defines.
        return false;
    }

    /**
     * Holds the rows shown in the list, which setDatas replaces as a whole and addNewItems
     * extends.
     */
    private class RecordsAdapter extends BaseAdapter {
        private ArrayList<CapitalInfoObject> datas;
        private Context mContext;
        private LayoutInflater inflater;


        public RecordsAdapter(Context context) {
            mContext = context;
            inflater = LayoutInflater.from(context);
        }

        public void setDatas(ArrayList<CapitalInfoObject> records) {
            // The previous list object is emptied before the new one takes its place.
            if (datas != null) {
                datas.clear();
            }
            datas = records;
            notifyDataSetChanged();
        }

        public void addNewItems(ArrayList<CapitalInfoObject> new_items) {
            // Creates the list when an append happens before any setDatas call.
            if (datas == null) {
                datas = new ArrayList<>();
            }
            datas.addAll(new_items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports zero rows until data is first set.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas == null ? null : datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as its ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered. The ViewHolder kept in the
            // view's tag saves repeated findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_record, parent, false);
                holder = new ViewHolder();
                holder.tv_record_type = (TextView) convertView.findViewById(R.id.tv_record_type);
                holder.tv_change_money = (TextView) convertView.findViewById(R.id.tv_change_money);
                holder.tv_avail_money = (TextView) convertView.findViewById(R.id.tv_avail_money);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CapitalInfoObject entity = (CapitalInfoObject) getItem(position);
            if (null != entity) {
                // The balance after the transaction fills the record_avail_money format string.
                holder.tv_avail_money.setText(String.format(mContext.getString(R.string.record_avail_money), entity.getAfteramount()));
                String date = DateUtil.format(entity.getTransactiondate());
                String time = DateUtil.formatTime(entity.getTransactiontime());
                holder.tv_time.setText(date + " " + time);
                // Every row gets the same fixed recharge label.
                holder.tv_record_type.setText("充值");
                // The confirmed amount is formatted, prefixed with "+", then passed to
                // StringUtil.changePartStringColor with a red color and the range 0 to its length
                // minus one.
                String changeMoney = "+" + String.format(mContext.getString(R.string.change_money), entity.getConfirmedamount());
                StringUtil.changePartStringColor(holder.tv_change_money,
                        changeMoney, Color.parseColor("#f74e61"), 0, changeMoney.length() - 1);
            }
            return convertView;
        }

    }

    /**
     * Per-row cache of the four TextViews, stored as the tag of the row view.
     */
    private class ViewHolder {
        TextView tv_record_type;
        TextView tv_change_money;
        TextView tv_avail_money;
        TextView tv_time;
    }

}
