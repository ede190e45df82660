/*
 * Lists gold coin vouchers, one GoldCoinObject per row, each showing its value, usage text, issue
 * date and end date. setDatas either replaces the list or appends to it, then refreshes. getView
 * recycles rows through a ViewHolder tag and picks the coin icon and status badge from the item's
 * status string. Tapping a row opens the detail screen with the bound item as an extra.
 */
package com.teltefen.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltefen.library.model.GoldCoinObject;
import com.teltefen.library.util.DateUtil;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.MyGoldCoinDetailActivity;

import java.util.ArrayList;

public class MyGoldCoinAdapter extends BaseAdapter{
	private ArrayList<GoldCoinObject> mGoldCoins;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Stored from the constructor. Nothing else in this adapter reads it.
	 */
	private String type;
	
	private class ViewHolder{
		ImageView ivGoldCoin,ivStatus;
		TextView  tv_value,tvDikou,tvUsefulLifeStart,tvUsefulLifeEnd;
	}
	public MyGoldCoinAdapter(Context mContext,String type){
		this.mContext=mContext;
		this.type=type;
		inflater = LayoutInflater.from(mContext);
	}
	public void setDatas(ArrayList<GoldCoinObject> mGoldCoins,boolean isNew){
		// Replacing clears the old list first. Appending needs an existing list, because addAll is
		// called on it directly.
		if(isNew){
			if (this.mGoldCoins != null) {
				this.mGoldCoins.clear();
			}
			this.mGoldCoins = mGoldCoins;
		}else{
			this.mGoldCoins.addAll(mGoldCoins);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if(mGoldCoins==null)
			return 0;
		return mGoldCoins.size();
	}

	@Override
	public Object getItem(int position) {
		if(mGoldCoins==null){
			return null;
		}
		return mGoldCoins.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is returned even when no list is set.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.my_goldcoin_item, parent,false);
			holder = new ViewHolder();
			holder.ivGoldCoin = (ImageView)convertView.findViewById(R.id.ivGoldCoin);
			holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
			holder.tvDikou = (TextView) convertView.findViewById(R.id.tvDikou);
			holder.tvUsefulLifeStart = (TextView) convertView.findViewById(R.id.tvUsefulLifeStart);
			holder.tvUsefulLifeEnd = (TextView) convertView.findViewById(R.id.tvUsefulLifeEnd);
			
			holder.ivStatus = (ImageView)convertView.findViewById(R.id.ivStatus);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		if(mGoldCoins!=null){
			final GoldCoinObject item = mGoldCoins.get(position);
			// Each text comes from a string resource with a format placeholder filled by
			// String.format, and dates are rendered by DateUtil.format.
			holder.tvDikou.setText(String.format(mContext.getResources().getString(R.string.dikou), item.getUse_way()));
			holder.tv_value.setText(item.getDenomination());
			holder.tvUsefulLifeStart.setText(String.format(mContext.getResources().getString(R.string.gc_provide_date_value), DateUtil.format(item.getObtaindate())));
			holder.tvUsefulLifeEnd.setText(String.format(mContext.getResources().getString(R.string.useful_life_end), DateUtil.format(item.getExpiredate())));
			// Each of the three status codes picks its own coin image. Only "00" hides the status
			// badge; the other two show a badge drawable.
			if("00".equalsIgnoreCase(item.getStatus())){
				holder.ivGoldCoin.setImageResource(R.drawable.unuse);
				holder.ivStatus.setVisibility(View.GONE);
			}else if("22".equalsIgnoreCase(item.getStatus())){
				holder.ivGoldCoin.setImageResource(R.drawable.expired);
				holder.ivStatus.setVisibility(View.VISIBLE);
				holder.ivStatus.setBackgroundResource(R.drawable.goldcoin_dated);
			}else if("33".equalsIgnoreCase(item.getStatus())){
				holder.ivGoldCoin.setImageResource(R.drawable.used);
				holder.ivStatus.setVisibility(View.VISIBLE);
				holder.ivStatus.setBackgroundResource(R.drawable.goldcoin_used);
				// For this status the end-date field is overwritten to show the declare date,
				// using the useful_life_start resource.
				holder.tvUsefulLifeEnd.setText(String.format(mContext.getResources().getString(R.string.useful_life_start), DateUtil.format(item.getDeclaredate())));
			}
			
			// The item is final so the listener captures the coin bound at this position. The
			// extra compiles only because GoldCoinObject is Serializable or Parcelable.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MyGoldCoinDetailActivity.class);
					intent.putExtra("goldcoinobject", item);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

}
