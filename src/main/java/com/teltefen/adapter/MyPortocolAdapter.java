/*
 * Shows a list of protocol or transfer records, kept as a fastjson JSONArray, as rows in a list
 * view. Data comes in through setDatas, which replaces the array, or addNewItems, which appends to
 * it, and both refresh the list. getView reuses rows through a ViewHolder kept in the row's tag.
 * It fills each row from the item's fields and picks one of three rate and deadline layouts from
 * isbackapply and backtype. Tapping the name area opens product details, while the button first
 * runs identity approval and only then opens the invest screen for a result.
 */
package com.teltefen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teltefen.event.IdentifyApproveMgr;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.TransferInvestActivity;
import com.teltefen.zhelitou.webview.ProductDetailActivity;
import com.jalvavio.util.ChoiceUtil;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.NumberUtil;
import com.jalvavio.util.StringUtil;
import com.jalvavio.util.TextUtil;

/**
 * 我的协议
 */
public class MyPortocolAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, convert dp, start activities and show ChoiceUtil tips; the button path
	 * casts it to Activity, so it must be an Activity there.
	 */
	private Context mContext;
	/**
	 * Stays null until setDatas or addNewItems is called, and getCount reports 0 while it is null.
	 */
	private JSONArray items;
	private LayoutInflater cInflater;

	public MyPortocolAdapter(Context mContext) {
		this.mContext = mContext;
		cInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public JSONObject getItem(int position) {
		// The position is passed straight to getJSONObject; the list only asks for positions below
		// getCount.
		return items != null ? items.getJSONObject(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move when items are added or replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// A new row is inflated and its views are looked up once into a holder; a recycled row
		// reuses the holder from its tag.
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.myprotocol_item_layout,
					null);
			holder = new ViewHolder();
			holder.tv_protocol_start_time = (TextView) convertView
					.findViewById(R.id.tv_protocol_start_time);
			holder.tv_proj_name = (TextView) convertView
					.findViewById(R.id.tv_proj_name);
			holder.tv_transfer_price = (TextView) convertView
					.findViewById(R.id.tv_transfer_price);
			holder.tv_getrate_way = (TextView) convertView
					.findViewById(R.id.tv_getrate_way);
			holder.tv_start_person = (TextView) convertView
					.findViewById(R.id.tv_start_person);
			holder.tv_trans_annual_rate = (TextView) convertView
					.findViewById(R.id.tv_trans_annual_rate);
			holder.tv_trans_annual_rate_title = (TextView) convertView
					.findViewById(R.id.tv_trans_annual_rate_title);
			holder.tv_deadline = (TextView) convertView
					.findViewById(R.id.tv_deadline);
			holder.bt_view = (Button) convertView.findViewById(R.id.bt_view);
			holder.rl_proj_name = (RelativeLayout) convertView
					.findViewById(R.id.rl_proj_name);
			holder.line = (ImageView) convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		view = convertView;
		// Final so the click listeners below capture this row's item; the listeners are set again
		// on every bind, so a recycled row never keeps an older item.
		final JSONObject item = getItem(position);
		//调节竖线距离正中
		if (position == 0) {
			// The first row's line is 280dp tall and every other row's is 292dp. Both branches set
			// it on each bind because a recycled row can move between position 0 and later
			// positions.
			ViewGroup.LayoutParams params = holder.line.getLayoutParams();
			params.height = CommonUtil.dp2px(mContext, 280);
			params.width = CommonUtil.dp2px(mContext, 1);
			holder.line.setLayoutParams(params);
		} else {
			ViewGroup.LayoutParams params = holder.line.getLayoutParams();
			params.height = CommonUtil.dp2px(mContext, 292);
			params.width = CommonUtil.dp2px(mContext, 1);
			holder.line.setLayoutParams(params);
		}
		
		// When the item is null, a recycled row keeps the texts and listeners from its last
		// binding.
		if (item != null) {
            // A childrenproducttype of "3" gets the plain annual-rate title; any other value,
            // including null, gets the expected annualised-yield title.
            if("3".equals(item.getString("childrenproducttype"))){
                holder.tv_trans_annual_rate_title.setText("转让后年利率");
            }else{
                holder.tv_trans_annual_rate_title.setText("转让后预期年化收益率");
            }
			holder.tv_protocol_start_time.setText(item.getString("publishtime"));// 协议发起时间
			String borrowtitle = item.getString("borrowtitle");
			holder.tv_proj_name.setText(borrowtitle);// 借款名称
			holder.tv_getrate_way.setText(item.getString("paymentmodename"));// 还款方式
			holder.tv_transfer_price.setText(item.getString("auctionbaseprice"));// 转让价格
			holder.tv_start_person.setText(item.getString("alienator_name"));// 协议发起人
            String isbackapply = item.getString("isbackapply");
            String backtype = item.getString("backtype");
            // Clickability is reset on every bind, and only the backtype "2" branch turns it on
            // again; without this, recycled rows would stay clickable.
            holder.tv_trans_annual_rate.setClickable(false);
            holder.tv_deadline.setClickable(false);
			// If isbackapply is "0", the single yqannualrate and debtlimit are shown with "%" and
			// "天" added. If it is "1", rateAll and stagetermAll are shown as they come. Any other
			// value leaves the previous text in place.
			if("0".equalsIgnoreCase(isbackapply)) {
                // For example, a yqannualrate of "8.5" shows as "8.5%", and the "%" suffix with
                // sizes 24 and 18 is then handed to TextUtil.
                holder.tv_trans_annual_rate.setText(item.getString("yqannualrate") + "%");
                holder.tv_deadline.setText(item.getString("debtlimit") + "天");
                TextUtil.processSpecialTextSize(holder.tv_trans_annual_rate, "%", 24, 18);
                TextUtil.processSpecialTextSize(holder.tv_deadline, "天", 15, 12);
            } else if("1".equalsIgnoreCase(isbackapply) && !"2".equals(backtype)) {
                holder.tv_trans_annual_rate.setText(item.getString("rateAll"));
                holder.tv_deadline.setText(item.getString("stagetermAll"));
                TextUtil.processSpecialTextSize(holder.tv_trans_annual_rate, "%", 24, 18);
                TextUtil.processSpecialTextSize(holder.tv_deadline, "天", 15, 12);
            } else if("1".equalsIgnoreCase(isbackapply) && "2".equals(backtype)) {
                String rateAll = item.getString("rateAll");
                String deadline = item.getString("stagetermAll");
                String choice_num = item.getString("choice_num");
                // Stays -1 when choice_num is null or empty; otherwise the parsed number goes to
                // ChoiceUtil with the "/"-separated rateAll and stagetermAll strings.
                int index = -1;
                if(!StringUtil.isNullOrEmpty(choice_num)) {
                    index = NumberUtil.parseInt(choice_num);
                }
                ChoiceUtil.processRateDeadlineForChoicePJ(index, rateAll, "/",
                        holder.tv_trans_annual_rate, 24, 22);
                ChoiceUtil.processRateDeadlineForChoicePJ(index, deadline, "/",
                        holder.tv_deadline, 15, 15);
                holder.tv_trans_annual_rate.setClickable(true);
                holder.tv_deadline.setClickable(true);
                ChoiceUtil.showAllDetailTips(mContext,  holder.tv_trans_annual_rate, rateAll,
                        "/", index);
                ChoiceUtil.showAllDetailTips(mContext,  holder.tv_deadline, deadline,
                        "/", index);
            }
			// Opens ProductDetailActivity for this record, flagged as a transfer of type
			// "protocol".
			holder.rl_proj_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,
							ProductDetailActivity.class);
					intent.putExtra("id", item.getString("id"));
					intent.putExtra("borrowid", item.getString("borrowid"));
					intent.putExtra("title", item.getString("borrowtitle"));
					intent.putExtra("appsheetserialno", item.getString("appsheetserialno"));
					intent.putExtra("is_trans", true);
					intent.putExtra("transferType", "protocol");
					
					mContext.startActivity(intent);
				}
			});
			
			// Runs approval for the "protocol" type and this borrowid. TransferInvestActivity
			// starts only from onApproveSuccess, and its result comes back to the hosting
			// Activity's onActivityResult.
			holder.bt_view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					final UserInfoMgr userMgr = UserInfoMgr.getInstance(mContext);
					userMgr.getUserName();
					IdentifyApproveMgr.getInstance().
						approve(mContext, "protocol", item.getString("borrowid"), new IdentifyApproveMgr.ApproveListener() {
						@Override
						public void onApproveSuccess() {
							Intent intent = new Intent(mContext, TransferInvestActivity.class);
							intent.putExtra("borrowid", item.getString("borrowid"));
							intent.putExtra("onlyid", item.getString("id"));		//唯一id
							intent.putExtra("appsheetserialno", item.getString("appsheetserialno"));
							((Activity)mContext).startActivityForResult(intent, 65020);
						}
					});		
				}
			});
		}
		return view;
	}
	
	/**
     * 添加列表
     * 
     * @param newItems
     */
    public void addNewItems(JSONArray newItems) {
        // The array is created lazily, so the first append works before setDatas, and later
        // appends keep earlier rows.
        if (items == null) {
            items = new JSONArray();
        }
        items.addAll(newItems);
        notifyDataSetChanged();
    }

	public void setDatas(JSONArray items) {
		// Stores the caller's array reference directly, so later changes to that array appear
		// after the next notifyDataSetChanged.
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Holds each row's looked-up child views, so findViewById runs only when a row is first
	 * inflated.
	 */
	private class ViewHolder {
		TextView tv_protocol_start_time;
		TextView tv_proj_name;
		TextView tv_transfer_price;
		TextView tv_getrate_way;
		TextView tv_start_person;
		TextView tv_trans_annual_rate;
		TextView tv_trans_annual_rate_title;
		TextView tv_deadline;
		Button bt_view;
		RelativeLayout rl_proj_name;
		ImageView line;
	}
}
