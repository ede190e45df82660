/*
 * Shows bond trade records as list rows, with one BondTrdInfoObject per row. The backing list can
 * be supplied at construction, replaced through setDatas or extended with addNewItem and
 * addNewItems, and each of these refreshes the list. getView recycles row views through a
 * ViewHolder stored as the view's tag, then fills five text fields from the item at that position.
 * One shared click listener shows the text of a tapped field as a short Toast.
 */
package com.teltefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.teltefen.library.model.BondTrdInfoObject;
import com.teltefen.zhelitou.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BondTrdInfoAdapter extends BaseAdapter{
	/**
	 * Backing rows. It stays null until a list is supplied, and the count, item and id methods
	 * treat null as an empty list.
	 */
	private ArrayList<BondTrdInfoObject> articles;
	private Context mContext;
	private LayoutInflater cInflater;
	/**
	 * Holds the five TextViews of one row, so a recycled row needs no findViewById calls. It is
	 * kept as the row view's tag.
	 */
	private class ViewHolder{
		TextView value01,value02,value03,value04,value05;
		}
	public BondTrdInfoAdapter(Context mContext){
		this.mContext=mContext;
		cInflater=LayoutInflater.from(mContext);
		
	}
	public BondTrdInfoAdapter(Context mContext,ArrayList<BondTrdInfoObject> articles){
		this.mContext=mContext;
		cInflater=LayoutInflater.from(mContext);
		this.articles=articles;
		
	}
	public void setDatas(ArrayList<BondTrdInfoObject> articles){
		// The old list is cleared before it is replaced. If the caller passes that same list back
		// in, it is kept as it is.
		if(this.articles!=null&&this.articles!=articles){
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
	public BondTrdInfoObject getItem(int position) {
		if(articles==null)
			return null;
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids change whenever rows are inserted or removed ahead
		// of a given row.
		if(articles==null)
			return 0;
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView == null) {
			// Passing the parent lets the row use the parent's layout params, and false leaves
			// attaching the view to the list.
			convertView = cInflater.inflate(R.layout.my_business_sub_first_item, parent,false);
			holder=new ViewHolder();
			holder.value01=(TextView)convertView.findViewById(R.id.my_business_first_value01);
			holder.value02=(TextView)convertView.findViewById(R.id.my_business_first_value02);
			holder.value03=(TextView)convertView.findViewById(R.id.my_business_first_value03);
			holder.value04=(TextView)convertView.findViewById(R.id.my_business_first_value04);
			holder.value05=(TextView)convertView.findViewById(R.id.my_business_first_value05);
			
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder)convertView.getTag();
		}
		BondTrdInfoObject item=getItem(position);
		if(item!=null){
			// Every hyphen is stripped from the date string, so only its other characters are
			// shown. A null date shows as an empty field.
			String txnDate=item.getSbrq()!=null?item.getSbrq().replace("-", ""):"";
			holder.value01.setText(txnDate);
			holder.value02.setText(item.getBorrowtitle());
			// The amount is concatenated as is with the yuan sign, with no decimal formatting.
			holder.value03.setText(item.getFsje()+"元");
			holder.value04.setText(item.getTypeid());
			holder.value05.setText(item.getStatus());
		}
		// These listeners are set again on every bind, but it is always the same shared instance,
		// so recycled rows carry no state from earlier positions.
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
	public void addNewItem(BondTrdInfoObject obj){
		// The list is created lazily, so items can be added before any setDatas call.
		if(articles==null){
			articles=new ArrayList<BondTrdInfoObject>();
		}
		articles.add(obj);
		notifyDataSetChanged();
	}
	public void addNewItems(ArrayList<BondTrdInfoObject> object){
		if(articles==null){
			articles=new ArrayList<BondTrdInfoObject>();
		}
		articles.addAll(object);
		this.notifyDataSetChanged();
	}
	/**
	 * Only TextViews react. The Toast shows the view's text at the moment of the tap.
	 */
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v instanceof TextView){
				String value = ((TextView) v).getText().toString();
				Toast.makeText(mContext, value, Toast.LENGTH_SHORT).show();
	
				
			}
			
		}
	};
}
