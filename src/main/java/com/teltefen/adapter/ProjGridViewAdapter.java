/*
 * Backs a grid of selectable text labels in which the item at index 0 acts as the fallback
 * selection. Callers pass the list through setDatas and then change selection with the select
 * methods. Each of those methods changes the shared SelectItem objects in place and calls
 * notifyDataSetChanged, so getView recolours each label: red when selected, grey otherwise. The
 * selection methods assume a non-empty list has been set. The adapter overrides tolerate a null
 * list by reporting no items.
 */
package com.teltefen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltefen.library.model.SelectItem;
import com.teltefen.zhelitou.R;

import java.util.List;

public class ProjGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<SelectItem> datas;


    public ProjGridViewAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(this.mContext);
    }

    public void setDatas(List<SelectItem> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }


    public List<SelectItem> getDatas() {
        return datas;
    }


    /**
     * Selects only the item at index 0 and clears every other item.
     */
    public void resetSelect() {
        for (int i = 0; i < datas.size(); i++) {
            SelectItem selectItem = datas.get(i);
            if (i == 0) {
                selectItem.setSelected(true);
            } else {
                selectItem.setSelected(false);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Leaves nothing selected, including index 0.
     */
    public void clearSelected() {
        for (int i = 0; i < datas.size(); i++) {
            SelectItem selectItem = datas.get(i);
            selectItem.setSelected(false);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Selects index 0 only when no item is selected at all, leaving any existing selection
     * unchanged.
     */
    public void setSelectedForCustomCancel() {
        boolean isSel = false;
        for (int i = 0; i < datas.size(); i++) {
            SelectItem selectItem = datas.get(i);
            if (selectItem.isSelected()) {
                isSel = true;
                break;
            }
        }
        if (!isSel) {
            datas.get(0).setSelected(true);
        }
        this.notifyDataSetChanged();


    }

    /**
     * Items other than index 0 toggle independently and turn index 0 off. If a toggle leaves
     * nothing selected, index 0 comes back on. For example, with only item 2 selected, tapping
     * item 2 clears it, finds no selection and reselects item 0. Tapping position 0 behaves like
     * resetSelect.
     */
    public void setItemSelected(int position) {
        if (position != 0) {
            // 取消第一项的选中
            SelectItem firstItem = datas.get(0);
            firstItem.setSelected(false);

            SelectItem selectItem = datas.get(position);
            // List.get throws for an out-of-range position rather than returning null, so this
            // check only skips null entries.
            if (selectItem != null) {
                selectItem.setSelected(!selectItem.isSelected());
            }

            boolean isSel = false;
            for (int i = 0; i < datas.size(); i++) {
                SelectItem item = datas.get(i);
                if (item.isSelected()) {
                    isSel = true;
                    break;
                }
            }
            if (!isSel) {
                firstItem.setSelected(true);
            }
            this.notifyDataSetChanged();
        } else {
            this.resetSelect();
        }

    }


    @Override
    public int getCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.proj_gridview_item, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry leaves a recycled view showing its previous text and colour.
        SelectItem selectItem = datas.get(position);
        if (selectItem != null) {
            holder.tv.setText(selectItem.getName());
            if (selectItem.isSelected()) {
                setSelected(holder.tv);
            } else {
                cancelSelected(holder.tv);
            }
        }
        return convertView;
    }

    /**
     * 缓存类
     */
    private class ViewHolder {
        TextView tv;
    }

    private void setSelected(TextView tv) {
        tv.setTextColor(Color.rgb(246, 78, 97));
    }

    private void cancelSelected(TextView tv) {
        tv.setTextColor(Color.rgb(115, 115, 115));
    }
}
