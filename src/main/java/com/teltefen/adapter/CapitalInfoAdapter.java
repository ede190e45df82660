/*
 * Shows capital flow records, with one CapitalInfoObject per row, using a recycled four-field row
 * layout. Data arrives through the constructor, setDatas, addNewItem or addNewItems, and each of
 * these triggers a refresh. getView fills the date, description and two yuan amounts from the item
 * at the row's position. A shared listener on three of the fields shows the tapped text as a
 * Toast.
 */
package com.teltefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.teltefen.library.model.CapitalInfoObject;
import com.teltefen.zhelitou.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CapitalInfoAdapter extends BaseAdapter{
	private ArrayList<CapitalInfoObject> articles;
	private Context mContext;
	private LayoutInflater cInflater;
	private class ViewHolder{
		/**
		 * Cached row fields, stored as the row view's tag so recycled rows skip findViewById.
		 */
		TextView value01,value02,value03,value04;
		}
	public CapitalInfoAdapter(Context mContext){
		this.mContext=mContext;
		cInflater=LayoutInflater.from(mContext);
		
	}
	public CapitalInfoAdapter(Context mContext,ArrayList<CapitalInfoObject> articles){
		this.mContext=mContext;
		cInflater=LayoutInflater.from(mContext);
		this.articles=articles;
		
	}
	public void setDatas(ArrayList<CapitalInfoObject> articles){
		// The list already held is emptied before the new one takes its place, so the argument
		// must be a different list object, or the adapter ends up with no rows.
		if(this.articles!=null){
			this.articles.clear();
		}
		this.articles=articles;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		if(articles==null)
			return 0;
		return articles.size();
	}

	@Override
	public CapitalInfoObject getItem(int position) {
		if(articles==null)
			return null;
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		if(articles==null)
			return 0;
		// The position doubles as the row id, so an id is only meaningful until the list changes.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A new row is inflated only when the list has no view to recycle. Otherwise the holder
		// comes back from the tag.
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.my_business_sub_second_item, parent,false);
			holder=new ViewHolder();
			holder.value01=(TextView)convertView.findViewById(R.id.my_business_second_value01);
			holder.value02=(TextView)convertView.findViewById(R.id.my_business_second_value02);
			holder.value03=(TextView)convertView.findViewById(R.id.my_business_second_value03);
			holder.value04=(TextView)convertView.findViewById(R.id.my_business_second_value04);
			
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder)convertView.getTag();
		}
		CapitalInfoObject item=getItem(position);
		if(item!=null){
			holder.value01.setText(item.getTransactiondate());
			holder.value02.setText(item.getSpecification());
			// Amounts are shown as raw string concatenation plus the yuan sign. For example, an
			// amount of 100.5 displays as "100.5元".
			holder.value03.setText(item.getConfirmedamount()+"元");
			holder.value04.setText(item.getAfteramount()+"元");
		}
		// value01, the date, gets no listener, so tapping it does nothing.
		holder.value02.setOnClickListener(clickListener);
		holder.value03.setOnClickListener(clickListener);
		holder.value04.setOnClickListener(clickListener);
		return convertView;
	}
	
	private String getDecimal(double value){
		if(value==0){
			return "0.00";
		}
		DecimalFormat decimal = new DecimalFormat("###,###,##0.00");
		return decimal.format(value);
	}
	public void addNewItem(CapitalInfoObject obj){
		if(articles==null){
			articles=new ArrayList<CapitalInfoObject>();
		}
		articles.add(obj);
		notifyDataSetChanged();
	}
	public void addNewItems(ArrayList<CapitalInfoObject> object){
		// A null list is created first, so appending works on an adapter built without data.
		if(articles==null){
			articles=new ArrayList<CapitalInfoObject>();
		}
		articles.addAll(object);
		this.notifyDataSetChanged();
	}
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only TextViews react. The tapped view's current text is shown for the short Toast
			// duration.
			if(v instanceof TextView){
				String value = ((TextView) v).getText().toString();
				Toast.makeText(mContext, value, Toast.LENGTH_SHORT).show();
	
				
			}
			
		}
	};
}
