/*
 * Shows a JSONArray of news or notice entries as rows with a title, a time, and a pinned tip, and
 * opens NewsDetailActivity with the entry's id when a row is tapped. The type given to the
 * constructor chooses which JSON keys supply the time and id, and it is forwarded to the detail
 * screen. setDatas either replaces the array or appends to it, then notifies the list.
 */
package com.teltefen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.webview.NewsDetailActivity;
import com.jalvavio.util.StringUtil;

public class NewsAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater cInflater;
    /**
     * Holds the caller's array itself; a later setDatas call with clear set empties this same
     * array before dropping it.
     */
    private JSONArray datas;
    private String type;

    public NewsAdapter(Context context, String type) {
        mContext = context;
        cInflater = LayoutInflater.from(mContext);
        this.type = type;
    }

    /**
     * With clear set, the old array is emptied and the new one is stored, which may be null.
     * Without it, each object is appended one by one, which requires both this.datas and the
     * argument to be non-null, so the first call must pass clear as true.
     */
    public void setDatas(JSONArray datas, boolean clear) {
        if (clear) {
            if (this.datas != null) {
                this.datas.clear();
            }
            this.datas = datas;
        } else {
            for (int i = 0; i < datas.size(); i++) {
                this.datas.add(datas.getJSONObject(i));
            }
        }
        notifyDataSetChanged();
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
    public long getItemId(int i) {
        // Ids equal positions, with 0 returned when there is no data.
        if (datas == null) {
            return 0;
        }
        return i;
    }

    private class ViewHolder {
        TextView tv_news_title;
        TextView tv_news_time;
        LinearLayout ll_news;
        TextView tv_top_tip;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflating against viewGroup with attachToRoot false applies the root layout's
            // parameters without attaching the row, which the list does itself.
            view = cInflater.inflate(R.layout.news_view, viewGroup, false);
            holder = new ViewHolder();
            holder.ll_news = view.findViewById(R.id.ll_news);
            holder.tv_news_title = view.findViewById(R.id.tv_news_title);
            holder.tv_news_time = view.findViewById(R.id.tv_news_time);
            holder.tv_top_tip = view.findViewById(R.id.tv_top_tip);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (datas != null) {
            JSONObject obj = datas.getJSONObject(position);
            String title = obj.getString("title");
            if (title != null) {
                title = title.trim();
            }
            String create_time = obj.getString("create_time");
            String id = obj.getString("article_id");
            String sorttime = obj.getString("sorttime");

            // A "notice" type keeps create_time and article_id; any other type, null included,
            // reads updatedtime and id instead.
            if (!"notice".equals(type)) {
                create_time = obj.getString("updatedtime");
                id = obj.getString("id");
            }

            // The top tip is hidden when sorttime is null, empty or "0" and shown for any other
            // value, e.g. "5". Both branches set visibility so a recycled row never keeps the last
            // item's state.
            if (StringUtil.isNullOrEmpty(sorttime) || "0".equals(sorttime)) {
                holder.tv_top_tip.setVisibility(View.GONE);
            } else {
                holder.tv_top_tip.setVisibility(View.VISIBLE);
            }

            // The text is left untouched when the value is null, so a recycled row keeps its
            // previous title or time in that case.
            if (title != null) {
                holder.tv_news_title.setText(title);
            }
            if (create_time != null) {
                holder.tv_news_time.setText(create_time);
            }
            // The id is copied into a final local so the anonymous listener can capture this row's
            // value; the cast requires mContext to be an Activity.
            final String articleId = id;
            holder.ll_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    intent.putExtra("id", articleId);
                    intent.putExtra("type", type);
                    ((Activity) mContext).startActivity(intent);
                }
            });
        }
        return view;
    }
}
