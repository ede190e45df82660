/*
 * Feeds a share grid: each JSONObject in items supplies a title and a SHARE_MEDIA value, and
 * getView shows the title beside the icon drawable named by that platform. Rows reuse a ViewHolder
 * kept in the view's tag.
 */
package com.teltefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.teltefen.zhelitou.R;

public class UmengShareActionAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater cInflater;
	/**
	 * Holds the caller's own array, not a copy, so appends made through addNewItems are visible to
	 * the caller too.
	 */
	private JSONArray items;
	
	public UmengShareActionAdapter(Context context, JSONArray items){
		mContext = context;
		cInflater = LayoutInflater.from(mContext);
		this.items = items;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return (JSONObject) items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null){
			convertView = cInflater.inflate(R.layout.umeng_share_grid_item, null);
			viewHolder = new ViewHolder();
			viewHolder.image_icon = (ImageView)convertView.findViewById(R.id.image_icon);
			viewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		final JSONObject jsonObject = getItem(position);
		if (jsonObject != null){
			viewHolder.tv_title.setText(jsonObject.getString("title"));
			// The "SHARE_MEDIA" entry must hold a SHARE_MEDIA object, or the cast fails. Its
			// platform's icon name is looked up as a drawable in this package, and getIdentifier
			// returns 0 when no drawable has that name.
			String icon = ((SHARE_MEDIA)jsonObject.get("SHARE_MEDIA")).toSnsPlatform().mIcon;
			viewHolder.image_icon.setImageResource(mContext.getResources().getIdentifier(icon, "drawable", mContext.getPackageName()));
		}
		return convertView;
	}
	
	private class ViewHolder{
		ImageView image_icon;
		TextView tv_title;
	}
	
	
	/**
	 * Appends without removing duplicates and without calling notifyDataSetChanged, so the caller
	 * must notify for the grid to show the new items.
	 */
	public void addNewItems(JSONArray newItems){
		items.addAll(newItems);
	}
}
