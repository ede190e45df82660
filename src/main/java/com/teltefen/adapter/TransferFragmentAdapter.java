/*
 * Backs a list of transferable debt offers. setDatas replaces the rows and addNewItems merges a
 * further page keyed by appsheetserialno, both taking fastjson arrays, and getView binds each
 * JSONObject onto a recycled row through a ViewHolder. For each row, flags choose the badges, the
 * guarantee line, the discount colour and one of three layouts for rate and term. Two click paths
 * use the row's JSON: tapping the row opens the product detail, and the buy button checks login
 * and identity approval before openTransferInvest starts the invest screen. Both paths launch
 * through the host fragment's parent fragment, so results come back there.
 */
package com.teltefen.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teltefen.event.IdentifyApproveMgr;
import com.teltefen.library.model.NoLineCllikcSpan;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.teltefen.zhelitou.reader.TransferInvestActivity;
import com.teltefen.zhelitou.webview.ProductDetailActivity;
import com.jalvavio.util.ChoiceUtil;
import com.jalvavio.util.StringUtil;

import java.text.DecimalFormat;

public class TransferFragmentAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Starts empty rather than null, so getCount and getView work before the first setDatas, and
	 * setDatas keeps this same array instance while it is non-null.
	 */
	private JSONArray datas = new JSONArray();
	/**
	 * Used only for getParentFragment(), which must return a fragment whenever a row or the buy
	 * button is tapped.
	 */
	private Fragment mFragment;
	
	public TransferFragmentAdapter(Context context, Fragment fragment) {
		mContext = context;
		mFragment = fragment;
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Copies items into the existing array instead of swapping references, so later edits to the
	 * caller's array don't change the rows, and then redraws.
	 */
	public void setDatas(JSONArray items) {
		if (datas != null) {
			datas.clear();
			datas.addAll(items);
		} else {
			this.datas = items;
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * @Description: 新加的更多项加到数组中（按appsheetserialno去重，当前列表为空时不添加）
	 * @param newDatas
	 */
	public void addNewItems(JSONArray newDatas) {
		if (datas == null) {
			datas = new JSONArray();
		}
		// Because an empty list takes nothing from here, the first page has to arrive through
		// setDatas.
		if (datas == null || datas.size() == 0) {
			return;
		}
		boolean isFind = false;
		JSONObject jsonObject = null;
		String appsheetserialno = null;
		for (int i = 0; i < newDatas.size(); i++) {
			jsonObject = newDatas.getJSONObject(i);
			appsheetserialno = jsonObject.getString("appsheetserialno");
			// An item without a serial number can't be compared, so it is skipped rather than
			// added.
			if (StringUtil.isNullOrEmpty(appsheetserialno)) {
				continue;
			}
			isFind = false;
			// Does a linear scan for each new item. Accepted items go into datas before the next
			// new item is checked, so duplicates inside newDatas are dropped too: with rows A and
			// B and new items B, C, C, only one C is added.
			for (int j = 0; j < datas.size(); j++) {
				if (appsheetserialno
						.equals(datas.getJSONObject(j).getString("appsheetserialno"))) {
					isFind = true;
					break;
				}
			}
			if (!isFind) {
				datas.add(jsonObject);
			}
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if (datas == null) {
			return 0;
		} else {
			return datas.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (datas == null) {
			return null;
		}
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		if (datas == null) {
			return 0;
		}
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates and looks up views only for fresh rows, and recycled rows reuse the holder from
		// the tag. Every field set below must therefore be set again on each call, or values from
		// a previous row stay visible.
		if (convertView == null){
			convertView = inflater.inflate(R.layout.transfer_item_view, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			viewHolder.tv_remain_time = (TextView)convertView.findViewById(R.id.tv_remain_time);
			viewHolder.tv_remain_time_unit = (TextView)convertView.findViewById(R.id.tv_remain_time_unit);
			viewHolder.tv_remain_time1 = (TextView)convertView.findViewById(R.id.tv_remain_time1);
			viewHolder.tv_transfer_price = (TextView)convertView.findViewById(R.id.tv_transfer_price);
			viewHolder.tv_year_rate = (TextView)convertView.findViewById(R.id.tv_year_rate);
			viewHolder.tv_year_rate_unit = (TextView)convertView.findViewById(R.id.tv_year_rate_unit);
			viewHolder.tv_year_rate1 = (TextView)convertView.findViewById(R.id.tv_year_rate1);
			viewHolder.tv_mj = (TextView)convertView.findViewById(R.id.tv_mj);
			viewHolder.layout_btn_container = (LinearLayout)convertView.findViewById(R.id.layout_btn_container);
			viewHolder.ll_year_rate_tip = (LinearLayout)convertView.findViewById(R.id.ll_year_rate_tip);
			viewHolder.ll_remain_time_tip = (LinearLayout)convertView.findViewById(R.id.ll_remain_time_tip);
			viewHolder.tv_btn_text = (TextView)convertView.findViewById(R.id.tv_btn_text);
			viewHolder.tv_assure_company = (TextView)convertView.findViewById(R.id.tv_assure_company);
			viewHolder.img_choice = (ImageView) convertView.findViewById(R.id.img_choice);
			viewHolder.img_recommend = (ImageView) convertView.findViewById(R.id.img_recommend);
			viewHolder.img_newer = (ImageView) convertView.findViewById(R.id.img_newer);
			viewHolder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Captured as final for the listeners below. Those listeners are replaced on every bind,
		// so a recycled row never opens an earlier row's item.
		final JSONObject projectJson = (JSONObject) datas.get(position);
		if (projectJson != null){
			
			// "1" shows the badge; any other value, including a missing key, hides it.
			if ("1".equals(projectJson.getString("is_recommend"))) {
				viewHolder.img_recommend.setVisibility(View.VISIBLE);
			} else {
				viewHolder.img_recommend.setVisibility(View.GONE);
			}
			
			if ("1".equals(projectJson.getString("classification"))) {
				viewHolder.img_newer.setVisibility(View.VISIBLE);
			} else {
				viewHolder.img_newer.setVisibility(View.GONE);
			}
			
			// The first non-empty value wins: productbright as is, then agent with a guarantee
			// suffix, then issuer with an applicant prefix. For example, with productbright empty
			// and agent "X" the line reads "X 提供担保". With none of them set, the line is hidden.
			String assureText = null;
			if(!StringUtil.isNullOrEmpty(projectJson.getString("productbright"))){
				assureText = projectJson.getString("productbright");
			} else if(!StringUtil.isNullOrEmpty(projectJson.getString("agent"))){
				assureText = projectJson.getString("agent") + " 提供担保";
			} else if(!StringUtil.isNullOrEmpty(projectJson.getString("issuer"))){
				assureText = "产品申请人为"+projectJson.getString("issuer");
			}
			if (assureText == null) {
				viewHolder.tv_assure_company.setVisibility(View.GONE);
			} else {
				viewHolder.tv_assure_company.setVisibility(View.VISIBLE);
				viewHolder.tv_assure_company.setText(assureText);
			}
			
			//设置标的名称
			viewHolder.tv_title.setText(projectJson.getString("borrowtitle"));
			
			String discount = projectJson.getString("discount");
			String discountFlag = projectJson.getString("discount_flag");
			// "-1" marks a discount in a red tone and "1" a premium in blue, each followed by the
			// amount in 元. Any other flag blanks the text.
			if ("-1".equals(discountFlag)) {
				viewHolder.tv_discount.setText("折价："+discount+"元");
				viewHolder.tv_discount.setTextColor(0xFFF64E61);
			} else if ("1".equals(discountFlag)) {
				viewHolder.tv_discount.setText("溢价："+discount+"元");
				viewHolder.tv_discount.setTextColor(0xFF53A4FF);
			} else {
				viewHolder.tv_discount.setText("");
			}
			
			//初始化转让价
			double price = Double.valueOf(projectJson.getString("auctionbaseprice"));
			// The price string goes through Double.valueOf, so a missing auctionbaseprice throws
			// NullPointerException and a non-numeric one throws NumberFormatException. getDecimal
			// then renders the parsed value.
			viewHolder.tv_transfer_price.setText(getDecimal(price));
			
			//设置转让按钮点击事件
			viewHolder.layout_btn_container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A username of "-1" or an empty one counts as logged out. The tip dialog's
					// button then opens LoginActivity, and the purchase stops here.
					String username = UserInfoMgr.getInstance(mContext).getUserName();
					if ("-1".equalsIgnoreCase(username) || StringUtil.isNullOrEmpty(username)){
						TipsDailogUtil.showTipsDialog(mContext, "请登录后，再进行操作", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(mContext, LoginActivity.class);
								mContext.startActivity(intent);
							}
						});
						return;
					}
					// The approval check is tagged "transfer" with this row's borrowid, and only
					// its success callback goes on to the invest screen.
					IdentifyApproveMgr.getInstance().approve(mContext, "transfer", projectJson.getString("borrowid"), new IdentifyApproveMgr.ApproveListener() {
						@Override
						public void onApproveSuccess() {
							openTransferInvest(projectJson);
						}
					});
				}
			});
			//处理转让标是否已转让的状态
			if ("3".equals(projectJson.getString("debtstatus"))) {
				// Status "3" greys the button and turns clicks off. setClickable must come after
				// setOnClickListener above, because setting a listener makes the view clickable
				// again.
				viewHolder.tv_btn_text.setText("已转让");
				viewHolder.layout_btn_container.setBackgroundResource(R.drawable.zlt_sub_buttom_bg_third);
				viewHolder.layout_btn_container.setClickable(false);
			} else {
				viewHolder.tv_btn_text.setText("立即认购");
				viewHolder.layout_btn_container.setBackgroundResource(R.drawable.bg_corner_red);
				viewHolder.layout_btn_container.setClickable(true);
			}
			
			
			String isBackApply = projectJson.getString("isbackapply");
			String backType = projectJson.getString("backtype");
			// Picks one of three layouts. "0" shows one rate and term with units. "1" with a
			// backtype other than "2" shows the second rate and term up front, with the first ones
			// in the tip rows and the tv_mj link. "1" with backtype "2" hands slash-separated
			// values to ChoiceUtil. Each branch sets all six toggled visibilities because rows are
			// recycled.
			if ("0".equalsIgnoreCase(isBackApply)) {
				viewHolder.img_choice.setVisibility(View.GONE);
				viewHolder.tv_year_rate_unit.setVisibility(View.VISIBLE);
				viewHolder.tv_remain_time_unit.setVisibility(View.VISIBLE);
				viewHolder.ll_year_rate_tip.setVisibility(View.GONE);
				viewHolder.ll_remain_time_tip.setVisibility(View.GONE);
				viewHolder.tv_mj.setVisibility(View.GONE);
				
				viewHolder.tv_year_rate.setText(projectJson.getString("yqannualrate"));
				viewHolder.tv_remain_time.setText(projectJson.getString("debtlimit"));
			} else if ("1".equalsIgnoreCase(isBackApply) && !"2".equals(backType)) {
				viewHolder.img_choice.setVisibility(View.GONE);
				viewHolder.tv_year_rate_unit.setVisibility(View.VISIBLE);
				viewHolder.tv_remain_time_unit.setVisibility(View.VISIBLE);
				viewHolder.ll_year_rate_tip.setVisibility(View.VISIBLE);
				viewHolder.ll_remain_time_tip.setVisibility(View.VISIBLE);
				viewHolder.tv_mj.setVisibility(View.VISIBLE);
				//实现点击tv_mj文字末尾部分的点击事件
				viewHolder.tv_mj.setMovementMethod(LinkMovementMethod.getInstance());
				// Offsets are counted back from the end of the text currently in tv_mj: with 20
				// characters, start is 12 and end is 19. The same offsets are applied to about_mj
				// for both the colour span and the clickable span.
				int start = viewHolder.tv_mj.getText().length() - 8;
				int end = viewHolder.tv_mj.getText().length() - 1;
				String textContent = mContext.getResources().getString(R.string.about_mj);
				com.teltefen.library.util.StringUtil.changePartStringColor(viewHolder.tv_mj, new ForegroundColorSpan(Color.parseColor("#7fb9ff")), textContent, start, end);
				com.teltefen.library.util.StringUtil.clickPartString(viewHolder.tv_mj, new NoLineCllikcSpan(){
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(mContext, ProductDetailActivity.class);
						intent.putExtra("id", projectJson.getString("id"));
						intent.putExtra("borrowid", projectJson.getString("borrowid"));
						intent.putExtra("title", projectJson.getString("borrowtitle"));
						intent.putExtra("appsheetserialno", projectJson.getString("appsheetserialno"));
						// Unlike the row click, this opens the detail on the "raisefile" tab and
						// starts it from the context, so no result comes back to a fragment.
						intent.putExtra("tab", "raisefile");
						intent.putExtra("is_trans", true);
						if("1".equals(projectJson.getString("is_recommend"))){
							intent.putExtra("channel", "recommend");
						}
						mContext.startActivity(intent);
					}
				},textContent, start, end);
				
				viewHolder.tv_year_rate.setText(projectJson.getString("yqannualrate2"));
				viewHolder.tv_remain_time.setText(projectJson.getString("debtlimit2"));
				viewHolder.tv_year_rate1.setText(projectJson.getString("yqannualrate"));
				viewHolder.tv_remain_time1.setText(projectJson.getString("debtlimit"));
			} else if ("1".equalsIgnoreCase(isBackApply) && "2".equals(backType)){
				viewHolder.img_choice.setVisibility(View.VISIBLE);
				viewHolder.tv_year_rate_unit.setVisibility(View.GONE);
				viewHolder.tv_remain_time_unit.setVisibility(View.GONE);
				viewHolder.ll_year_rate_tip.setVisibility(View.GONE);
				viewHolder.ll_remain_time_tip.setVisibility(View.GONE);
				viewHolder.tv_mj.setVisibility(View.GONE);
				
				//处理收益率
				ChoiceUtil.processRateDeadlineForChoicePJ(projectJson.getString("yqannualrate"),projectJson.getString("rates"), viewHolder.tv_year_rate, "/", 20, 17);
				//处理期限
				ChoiceUtil.processRateDeadlineForChoicePJ(projectJson.getString("debtlimit"), projectJson.getString("stageterms"), viewHolder.tv_remain_time, "/", 17, 13);
		
				viewHolder.tv_year_rate.setClickable(true);
				viewHolder.tv_remain_time.setClickable(true);
				ChoiceUtil.showAllDetailTips(mContext, viewHolder.tv_year_rate, projectJson.getString("rateAll"), "/", 0);
				ChoiceUtil.showAllDetailTips(mContext, viewHolder.tv_remain_time, projectJson.getString("stagetermAll"), "/", 0);
				ChoiceUtil.setChoiceImageClick(mContext, viewHolder.img_choice);
			}
			
			//设置每条记录的点击事件
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ProductDetailActivity.class);
					intent.putExtra("id", projectJson.getString("id"));
					intent.putExtra("borrowid", projectJson.getString("borrowid"));
					intent.putExtra("title", projectJson.getString("borrowtitle"));
					intent.putExtra("appsheetserialno", projectJson.getString("appsheetserialno"));
					intent.putExtra("is_trans", true);
					if("1".equals(projectJson.getString("is_recommend"))){
						intent.putExtra("channel", "recommend");
					}
					
					mFragment.getParentFragment().startActivityForResult(intent, 65024);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Sends the row's id as onlyid, together with borrowid, the serial number and djs. Like the
	 * row click, it launches through the parent fragment so the result returns there.
	 */
	private void openTransferInvest(JSONObject projectJson) {
		Intent intent = new Intent(mContext, TransferInvestActivity.class);
		intent.putExtra("borrowid", projectJson.getString("borrowid"));
		intent.putExtra("onlyid", projectJson.getString("id"));
		intent.putExtra("appsheetserialno", projectJson.getString("appsheetserialno"));
		intent.putExtra("djs", projectJson.getString("djs"));
		if("1".equals(projectJson.getString("is_recommend"))){
			intent.putExtra("channel", "recommend");
		}
		
		mFragment.getParentFragment().startActivityForResult(intent, 65021);
	}
	
	/**
	 * Keeps the row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		TextView tv_title, tv_remain_time,tv_remain_time_unit,tv_transfer_price,
		tv_year_rate,tv_year_rate_unit,tv_mj,tv_btn_text,tv_year_rate1,tv_remain_time1,tv_assure_company,tv_discount;
		LinearLayout layout_btn_container,ll_year_rate_tip,ll_remain_time_tip;
		ImageView img_choice,img_recommend,img_newer;
	}
	
	/**
	 * @Description: 获取带小数点的值
	 * @return String 返回类型
	 */
	private String getDecimal(double price) {
		String value = "0";
		if (price == 0) {
			return value;
		}
		DecimalFormat format = new DecimalFormat("########0.00");
		return format.format(price);
	}
}
