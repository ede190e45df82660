/*
 * Binds a list of BondholdObject entries to rows that show a held bond's repayment state: title,
 * holding deadline, total repaid interest, rate, invested and held principal, and payment mode.
 * Rows come from the constructor list or setDatas and grow through addNewItem or addNewItems, each
 * of which calls notifyDataSetChanged so the list re-queries getCount and getView. getView reuses
 * rows through a ViewHolder tag and wires a voucher button that sends a request through
 * NetRequestMgr with myHandler and two message codes. myHandler then either opens the returned URL
 * or shows a failure tip, so mContext must be an Activity.
 */
package com.teltefen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltefen.library.model.BondholdObject;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.ChoiceUtil;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.NumberUtil;
import com.jalvavio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MyProjectRepayListAdapter extends BaseAdapter {

    /**
     * handleMessage matches msg.what against these same two codes that the voucher request is
     * given.
     */
    private static final int GET_VOUCHER_INFO_SUCCESS = 1001;
    private static final int GET_VOUCHER_INFO_ERROR = 1002;

    private Context mContext;
    private LayoutInflater cInflater;
    /**
     * Null until a list is supplied, and getCount reports 0 while it is null; setDatas keeps the
     * caller's list itself rather than a copy.
     */
    private List<BondholdObject> articles;

    public MyProjectRepayListAdapter(Context context) {
        mContext = context;
        cInflater = LayoutInflater.from(mContext);
    }

    public MyProjectRepayListAdapter(Context context, ArrayList<BondholdObject> list) {
        mContext = context;
        cInflater = LayoutInflater.from(mContext);
        articles = list;
    }

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that builds the
     * adapter, so its startActivity and dialog calls run there. On success it reads the "url"
     * string from the message payload through JsonUtils and opens it with an ACTION_VIEW intent;
     * the cast throws ClassCastException unless mContext is an Activity. Other message codes fall
     * through the switch with no effect.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_VOUCHER_INFO_SUCCESS:
                    String url = JsonUtils.getItemFromHandleMessage(msg).getString("url");
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse(url));
                    ((Activity) mContext).startActivity(intent);
                    break;
                case GET_VOUCHER_INFO_ERROR:
                    TipsDailogUtil.showRequestFailMsg(mContext, msg, "查看持仓凭证失败");
                    break;
            }
        }
    };

    @Override
    public int getCount() {
        return articles != null ? articles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return articles != null ? articles.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cached child views, stored on the row with setTag so a recycled row skips findViewById.
     */
    private class ViewHolder {
        TextView tv_deadline;
        TextView tv_annual_rate;
        TextView tv_annual_rate_title;
        TextView tv_getrate_way;
        TextView tv_total_invest;
        TextView tv_real_invest;
        TextView tv_total_repay_money;
        TextView tv_proj_name;
        RelativeLayout rl_proj_name;
        ImageView line;
        Button btn_voucher;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and every
        // child is looked up once. Because rows are recycled, each field below must be set on
        // every call, or a reused row would keep the previous item's values.
        if (convertView == null) {
            convertView = cInflater.inflate(R.layout.myproject_holdbond_repay_layout, null);
            holder = new ViewHolder();
            holder.tv_proj_name = convertView.findViewById(R.id.tv_proj_name);
            holder.tv_total_invest = convertView.findViewById(R.id.tv_total_invest);
            holder.tv_annual_rate = convertView.findViewById(R.id.tv_annual_rate);
            holder.tv_annual_rate_title = convertView.findViewById(R.id.tv_annual_rate_title);
            holder.tv_getrate_way = convertView.findViewById(R.id.tv_getrate_way);
            holder.tv_real_invest = convertView.findViewById(R.id.tv_real_invest);
            holder.tv_deadline = convertView.findViewById(R.id.tv_deadline);
            holder.tv_total_repay_money = convertView.findViewById(R.id.tv_total_repay_money);
            holder.rl_proj_name = convertView.findViewById(R.id.rl_proj_name);
            holder.line = convertView.findViewById(R.id.line);
            holder.btn_voucher = convertView.findViewById(R.id.btn_voucher);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BondholdObject bondlistObj = (BondholdObject) getItem(position);
        // The divider line is 1dp wide and 222dp tall on the first row, 254dp on every other row,
        // converted to pixels by CommonUtil.dp2px. Both branches set the size because a recycled
        // row may carry the other height.
        if (position == 0) {
            ViewGroup.LayoutParams lp = holder.line.getLayoutParams();
            lp.height = CommonUtil.dp2px(mContext, 222);
            lp.width = CommonUtil.dp2px(mContext, 1);
            holder.line.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = holder.line.getLayoutParams();
            lp.height = CommonUtil.dp2px(mContext, 254);
            lp.width = CommonUtil.dp2px(mContext, 1);
            holder.line.setLayoutParams(lp);
        }

        if (bondlistObj != null) {
            // Child product type "3" labels the rate as an annual interest rate; any other value,
            // null included, labels it as an expected annualized return.
            if ("3".equals(bondlistObj.getChildrenproducttype())) {
                holder.tv_annual_rate_title.setText("年利率");
            } else {
                holder.tv_annual_rate_title.setText("预期年化收益率");
            }

            // A new listener replaces the one left on a recycled row and captures this row's
            // bondlistObj. The click sends the current customer number with the item's onlyId,
            // appsheetserialno and realStatus, and the result reaches myHandler.
            holder.btn_voucher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String appsheetserialno = bondlistObj.getAppsheetserialno();
                    String onlyid = bondlistObj.getOnlyId();
                    String realstatus = bondlistObj.getRealStatus();
                    NetRequestMgr.requestAppserverGetVoucherInfo(
                            mContext,
                            UserInfoMgr.getInstance(mContext).getCustNo(),
                            onlyid, appsheetserialno, realstatus, myHandler,
                            GET_VOUCHER_INFO_SUCCESS, GET_VOUCHER_INFO_ERROR,
                            true);
                }
            });
            // 持有期限
            holder.tv_deadline.setText(String.format(mContext.getString(R.string.dead_line), bondlistObj.getBhRepaydate()));
            // 项目名称
            holder.tv_proj_name.setText(bondlistObj.getBhTitle());
            // 累计回款
            double interest = Double.valueOf(bondlistObj.getBhHasinterest());
            // The value parsed just above with Double.valueOf must be numeric text: null throws
            // NullPointerException and other text throws NumberFormatException out of getView. The
            // two principal amounts below follow the same rule.
            holder.tv_total_repay_money.setText(SdkUtil.doubleToMoney(interest));
            // 年利率(匹配的类型有任一为可选收益）
            if (("1".equals(bondlistObj.getIsbackapply())) && ("2".equals(bondlistObj.getBacktype()))) {
                // Reached only when isbackapply is "1" and backtype is "2". choice stays -1 for a
                // null or empty choice_num and is parsed otherwise, so "2" gives 2 and "" gives
                // -1.
                String choice_num = bondlistObj.getChoice_num();

                int choice = -1;
                if (StringUtil.isNullOrEmpty(choice_num)) {
                    choice = -1;
                } else {
                    choice = NumberUtil.parseInt(choice_num);
                }

                ChoiceUtil.processRateDeadlineForChoicePJ(choice, bondlistObj.getRateAll(), "/", holder.tv_annual_rate, 24, 24);

                // The row is made clickable so that the detail tips attached by ChoiceUtil, which
                // uses the same choice and the "/"-separated rate string, can respond.
                holder.tv_annual_rate.setClickable(true);
                ChoiceUtil.showAllDetailTips(mContext, holder.tv_annual_rate, bondlistObj.getRateAll(), "/", choice);
            } else {
                // Clickability is reset here because a recycled row may have been made clickable
                // by the choice branch; the plain rate gets a percent sign, so "8.5" shows "8.5%".
                holder.tv_annual_rate.setClickable(false);
                holder.tv_annual_rate.setText(bondlistObj.getBhAnnualrate()
                        + "%");
            }
            // 投资本金
            double bh_amount = Double.valueOf(bondlistObj.getBhInvestamount());
            holder.tv_total_invest.setText(SdkUtil.doubleToMoney(bh_amount));
            // 付息方式
            holder.tv_getrate_way.setText(bondlistObj.getPaymentmode1());
            // 持有本金
            double bh_realamount = Double.valueOf(bondlistObj.getBhRealamount());
            holder.tv_real_invest.setText(SdkUtil.doubleToMoney(bh_realamount));
        }
        return convertView;
    }

    /**
     * The list is created on first use, so adding works after the one-argument constructor;
     * otherwise the item goes into whatever list is held, which may be the caller's own.
     */
    public void addNewItem(BondholdObject item) {
        if (articles == null) {
            articles = new ArrayList<BondholdObject>();
        }
        articles.add(item);
        notifyDataSetChanged();
    }

    public void addNewItems(List<BondholdObject> items) {
        if (articles == null) {
            articles = new ArrayList<BondholdObject>();
        }
        articles.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Replaces the reference without copying: null makes getCount return 0, and the caller's later
     * edits to the list show after the next notify.
     */
    public void setDatas(List<BondholdObject> items) {
        articles = items;
        notifyDataSetChanged();
    }
}
