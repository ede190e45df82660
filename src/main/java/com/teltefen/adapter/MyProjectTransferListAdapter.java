/*
 * Binds BondholdObject entries to rows for bonds under transfer, showing the transfer date,
 * transfer price, transfer rate, original annual rate, subscription date, and invested and held
 * principal. The data flow matches the repay adapter: rows come from a constructor or setDatas,
 * grow through addNewItem or addNewItems, and are rebound in getView through a ViewHolder tag. A
 * voucher button on each row sends a request through NetRequestMgr. Its result returns to
 * myHandler, which opens the returned URL or shows a failure tip, so mContext must be an Activity.
 * Two rate sets are read from each item: the T_-prefixed fields drive the transfer rate and the
 * plain ones drive the annual rate.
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

public class MyProjectTransferListAdapter extends BaseAdapter {

    /**
     * These are the what codes the voucher request reports back with, and handleMessage switches
     * on the same values.
     */
    private static final int GET_VOUCHER_INFO_SUCCESS = 1001;
    private static final int GET_VOUCHER_INFO_ERROR = 1002;

    private Context mContext;
    private LayoutInflater cInflater;
    /**
     * Null until supplied, and getCount is 0 while it is null; setDatas and the list constructor
     * store the caller's list itself.
     */
    private List<BondholdObject> articles;

    public MyProjectTransferListAdapter(Context context) {
        mContext = context;
        cInflater = LayoutInflater.from(mContext);
    }

    public MyProjectTransferListAdapter(Context context,
                                        ArrayList<BondholdObject> list) {
        mContext = context;
        cInflater = LayoutInflater.from(mContext);
        articles = list;
    }
    /**
     * Bound by the no-argument constructor to the Looper of the constructing thread. On success it
     * opens the payload's "url" with ACTION_VIEW, and the cast fails with ClassCastException
     * unless mContext is an Activity. Any other code is ignored.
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
        // Returns null with no list; with a list, an out-of-range position throws from List.get.
        return articles != null ? articles.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Child views looked up once per inflated row and reused through setTag and getTag.
     */
    private class ViewHolder {
        TextView tv_buy_date;
        TextView tv_annual_rate;
        TextView tv_annual_rate_title;
        TextView tv_total_invest;
        TextView tv_real_invest;
        TextView tv_proj_name;
        TextView tv_transfer_rate;
        TextView tv_transfer_date;
        TextView tv_transfer_price;
        RelativeLayout rl_proj_name;
        ImageView line;
        Button btn_voucher;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row is inflated and its children are found only when no recycled view is offered.
        // Every value below is then reassigned per call so a reused row cannot show another item's
        // data.
        if (convertView == null) {
            convertView = cInflater.inflate(R.layout.myproject_holdbond_transfer_layout, null);
            holder = new ViewHolder();
            holder.tv_transfer_date = convertView.findViewById(R.id.tv_transfer_date);
            holder.tv_proj_name = convertView.findViewById(R.id.tv_proj_name);
            holder.tv_total_invest = convertView.findViewById(R.id.tv_total_invest);
            holder.tv_annual_rate = convertView.findViewById(R.id.tv_annual_rate);
            holder.tv_annual_rate_title = convertView.findViewById(R.id.tv_annual_rate_title);
            holder.tv_buy_date = convertView.findViewById(R.id.tv_buy_date);
            holder.tv_transfer_rate = convertView.findViewById(R.id.tv_transfer_rate);
            holder.tv_transfer_price = convertView.findViewById(R.id.tv_transfer_price);
            holder.tv_real_invest = convertView.findViewById(R.id.tv_real_invest);
            holder.rl_proj_name = convertView.findViewById(R.id.rl_proj_name);
            holder.line = convertView.findViewById(R.id.line);
            holder.btn_voucher = convertView.findViewById(R.id.btn_voucher);
            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }
        final BondholdObject bondlistObj = (BondholdObject) getItem(position);
        // The divider is 222dp tall on the first row and 254dp on all others, always 1dp wide.
        // Both branches write the params because a recycled row may carry the other height.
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
            // Type "3" titles the rate as an annual interest rate; every other value, null
            // included, titles it as an expected annualized return.
            if ("3".equals(bondlistObj.getChildrenproducttype())) {
                holder.tv_annual_rate_title.setText("年利率");
            } else {
                holder.tv_annual_rate_title.setText("预期年化收益率");
            }
            // A fresh listener replaces the recycled row's previous one and captures this row's
            // item. The click sends the customer number with onlyId, appsheetserialno and
            // realStatus, and the outcome comes back to myHandler.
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
            // 转让日期
            String isProtocol = bondlistObj.getIsProtocol();
            // isProtocol "1" selects the protocol-transfer date format; any other value, null
            // included, uses the ordinary transfer date format. Both formats take the same
            // transfer date.
            if ("1".equals(isProtocol)) {
                holder.tv_transfer_date.setText(String.format(mContext.getString(R.string.protocol_transfer_date), bondlistObj.getTransferdate()));
            } else {
                holder.tv_transfer_date.setText(String.format(mContext.getString(R.string.transfer_date), bondlistObj.getTransferdate()));
            }

            String auctionbaseprice = bondlistObj.getAuctionbaseprice();
            // A null base price shows the label with nothing after it rather than the text "null".
            holder.tv_transfer_price.setText("转让金额：" + (auctionbaseprice == null ? "" : auctionbaseprice));
            // The transfer rate uses the T_-prefixed fields and is choice-based only when
            // T_isbackapply is "1" and T_backtype is "2". It is passed 14 for both size arguments,
            // where the annual rate below is passed 24.
            if (("1".equals(bondlistObj.getT_isbackapply())) && ("2".equals(bondlistObj.getT_backtype()))) {
                String t_choice_num = bondlistObj.getT_choice_num();

                // choice stays -1 for a null or empty T_choice_num and is parsed otherwise, e.g.
                // "3" gives 3.
                int choice = -1;
                if (StringUtil.isNullOrEmpty(t_choice_num)) {
                    choice = -1;
                } else {
                    choice = NumberUtil.parseInt(t_choice_num);
                }

                ChoiceUtil.processRateDeadlineForChoicePJ(choice, bondlistObj.getT_rateAll(), "/", holder.tv_transfer_rate, 14, 14);

                holder.tv_transfer_rate.setClickable(true);
                ChoiceUtil.showAllDetailTips(mContext, holder.tv_transfer_rate, bondlistObj.getT_rateAll(), "/", choice);
            } else {
                // The clickable flag is reset because a recycled row may still be clickable from
                // the choice branch; the plain transfer rate gets a percent sign, e.g. "6" shows
                // "6%".
                holder.tv_transfer_rate.setClickable(false);
                holder.tv_transfer_rate.setText(bondlistObj.getYqannualrate() + "%");
            }

            // 项目名称
            holder.tv_proj_name.setText(bondlistObj.getBhTitle());
            // 年利率(匹配的类型有任一为可选收益）
            if (("1".equals(bondlistObj.getIsbackapply())) && ("2".equals(bondlistObj.getBacktype()))) {
                // choice starts at -1 and is replaced only when choice_num is non-empty. Both
                // branches then make the same ChoiceUtil calls with that value, so an empty
                // choice_num renders with -1.
                int choice = -1;
                String choice_num = bondlistObj.getChoice_num();
                if (!StringUtil.isNullOrEmpty(choice_num)) {
                    choice = NumberUtil.parseInt(choice_num);
                    ChoiceUtil.processRateDeadlineForChoicePJ(choice, bondlistObj.getRateAll(), "/", holder.tv_annual_rate, 24, 24);
                    holder.tv_annual_rate.setClickable(true);
                    ChoiceUtil.showAllDetailTips(mContext, holder.tv_annual_rate, bondlistObj.getRateAll(), "/", choice);
                } else {
                    ChoiceUtil.processRateDeadlineForChoicePJ(choice, bondlistObj.getRateAll(), "/", holder.tv_annual_rate, 24, 24);
                    holder.tv_annual_rate.setClickable(true);
                    ChoiceUtil.showAllDetailTips(mContext, holder.tv_annual_rate, bondlistObj.getRateAll(), "/", choice);
                }
            } else {
                // Non-choice items show the plain annual rate with a percent sign, and
                // clickability is cleared for recycled rows.
                holder.tv_annual_rate.setClickable(false);
                String bh_annualrate = bondlistObj.getBhAnnualrate();
                holder.tv_annual_rate.setText(bh_annualrate + "%");
            }

            // Concatenation writes "null" after the subscription-date label when getInvesttime
            // returns null.
            holder.tv_buy_date.setText("认购日：" + bondlistObj.getInvesttime());
            // 投资本金
            double bh_amount = Double.valueOf(bondlistObj.getBhInvestamount());
            holder.tv_total_invest.setText(SdkUtil.doubleToMoney(bh_amount));
            // 持有本金
            double bh_realamount = Double.valueOf(bondlistObj.getBhRealamount());
            holder.tv_real_invest.setText(SdkUtil.doubleToMoney(bh_realamount));
        }
        return convertView;
    }

    /**
     * Creates the list on first use so the one-argument constructor can be followed by additions;
     * each addition triggers a redraw.
     */
    public void addNewItem(BondholdObject item) {
        if (articles == null) {
            articles = new ArrayList<BondholdObject>();
        }
        articles.add(item);
        notifyDataSetChanged();
    }

    public void addNewItems(List<BondholdObject> items) {
        // A null items argument makes addAll throw NullPointerException after the list has been
        // created.
        if (articles == null) {
            articles = new ArrayList<BondholdObject>();
        }
        articles.addAll(items);
        notifyDataSetChanged();
    }

    public void setDatas(List<BondholdObject> items) {
        // Stores the reference as given, so passing null empties the view.
        articles = items;
        notifyDataSetChanged();
    }
}
