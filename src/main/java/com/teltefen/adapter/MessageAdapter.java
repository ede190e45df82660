/*
 * Runs an inbox list over a fastjson JSONArray of message objects read by key ("id", "name",
 * "msgtitle", "addtime", "is_read"). Two maps keyed by row index hold each row's checked flag and
 * checkbox visibility, and init rebuilds both whenever data or edit mode changes. mark and delete
 * gather the ids of checked rows and send them through NetRequestMgr, passing this adapter's
 * Handler and result codes. Results come back in handleMessage, which updates local state and
 * notifies the ICallBack. setDatas must run before setEditable, mark or delete, because init walks
 * the array.
 */
package com.teltefen.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.StringUtil;
import com.teltefen.library.view.RoundImageView;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.webview.MsgDetailActivity;
import com.jalvavio.util.CommonUtil;

import java.util.HashMap;
import java.util.Iterator;

public class MessageAdapter extends BaseAdapter implements Handler.Callback{

    private LayoutInflater cInflater;
    private Context mContext;
    private JSONArray array;
    private boolean editable;//是否可编辑
    /**
     * Maps each row index to View.VISIBLE or View.GONE for its checkbox.
     */
    private HashMap<Integer,Integer> visiblecheck;
    /**
     * Maps each row index to its checked flag. getView unboxes this value, so every shown position
     * needs an entry, which init provides.
     */
    private HashMap<Integer,Boolean> ischeck;
    private Handler mHandler;
    private ICallBack mCallBack;

    private final int sign_msg_yd_success = 1000;
    private final int sign_msg_yd_error = 1001;
    private final int delete_msg_success = 1002;
    private final int delete_msg_error = 1003;

    public MessageAdapter(Context context,ICallBack callback){
        this.mContext = context;
        this.mCallBack = callback;
        // A Handler built with this callback delivers network results to handleMessage on the
        // constructing thread's Looper.
        mHandler = new Handler(this);
        cInflater = LayoutInflater.from(mContext);
        visiblecheck = new HashMap<Integer,Integer>();
        ischeck = new HashMap<Integer,Boolean>();

    }

    public void setDatas(JSONArray array,boolean isNew,boolean isEdit){
        editable= isEdit;
        // When appending (isNew false), the current array must already exist, because items are
        // added to it one by one.
        if(isNew){
            if(this.array!=null)
                this.array.clear();
            this.array = array;
        }else{
            for(int i=0;i<array.size();i++){
                this.array.add(array.getJSONObject(i));
            }
        }

        // init resets every row's check to false, including rows that were already there before an
        // append.
        init(isEdit);
        notifyDataSetChanged();
    }

    public void setEditable(boolean isEditable){
        this.editable = isEditable;
        init(isEditable);
        notifyDataSetChanged();
    }

    private void init(boolean isEdit){
        ischeck.clear();
        visiblecheck.clear();
        for(int i=0;i<array.size();i++){
            if(isEdit) {
                ischeck.put(i, false);
                visiblecheck.put(i,View.VISIBLE);
            }
            else {
                ischeck.put(i, false);
                visiblecheck.put(i,View.GONE);
            }
        }
    }

    /**
     * The ids of checked rows are joined, each followed by '&', so ids 5 and 9 become "5&9&".
     * Their order follows HashMap key iteration. With nothing checked, a prompt is shown and no
     * request is sent.
     */
    public void mark(String custId){
        StringBuilder sb = new StringBuilder();
        Iterator<Integer> iterator = ischeck.keySet().iterator();
        while (iterator.hasNext()) {
            Integer i = iterator.next();
            boolean check = ischeck.get(i);
           if(check){
               String id = array.getJSONObject(i).getString("id");
               sb.append(id).append("&");
           }
        }
        if("".equalsIgnoreCase(sb.toString())){
            Toast.makeText(mContext,"请选中要标记的站内信",Toast.LENGTH_SHORT).show();
        }else{
            NetRequestMgr.requestKoauthSignMsgYD(mContext,custId,sb.toString(),mHandler,sign_msg_yd_success,sign_msg_yd_error);
        }
    }

    /**
     * Builds the id string the same way as mark, and sends it to the delete request instead.
     */
    public void delete(String custId){
        StringBuilder sb = new StringBuilder();
        Iterator<Integer> iterator = ischeck.keySet().iterator();
        while (iterator.hasNext()) {
            Integer i = iterator.next();
            boolean check = ischeck.get(i);
            if(check){
                String id = array.getJSONObject(i).getString("id");
                sb.append(id).append("&");
            }
        }
        if("".equalsIgnoreCase(sb.toString())){
            Toast.makeText(mContext,"请选中要删除的站内信",Toast.LENGTH_SHORT).show();
        }else{
            NetRequestMgr.requestKoauthDeleteMsg(mContext,custId,sb.toString(),mHandler,delete_msg_success,delete_msg_error);
        }
    }

    @Override
    public int getCount() {
        if(array==null)
            return 0;
        return array.size();
    }

    @Override
    public Object getItem(int position) {
        if(array==null)
            return null;
        return array.get(position);
    }

    @Override
    public long getItemId(int position) {
        if(array==null)
            return 0;
        return position;
    }

    private class ViewHolder{
        LinearLayout ll_msg;
        RoundImageView riv_mailuser;
        TextView tv_user_name;
        TextView tv_msg_title;//标题
        TextView tv_msg_time;//时间
        CheckBox cb_check;


    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView == null) {
            convertView = cInflater.inflate(R.layout.message_view, parent,false);
            holder=new ViewHolder();
            holder.ll_msg = (LinearLayout)convertView.findViewById(R.id.ll_msg);
            holder.cb_check = (CheckBox)convertView.findViewById(R.id.cb_check);
            holder.riv_mailuser = (RoundImageView)convertView.findViewById(R.id.riv_mailuser);
            holder.tv_user_name =(TextView)convertView.findViewById(R.id.tv_user_name);
            holder.tv_msg_time = (TextView)convertView.findViewById(R.id.tv_msg_time);
            holder.tv_msg_title = (TextView)convertView.findViewById(R.id.tv_msg_title);
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder)convertView.getTag();
        }

        if(array!=null){
            String is_read = array.getJSONObject(position).getString("is_read");
            String user_name = array.getJSONObject(position).getString("name");
            String msg_title = array.getJSONObject(position).getString("msgtitle");
            final String msg_id = array.getJSONObject(position).getString("id");
            String msg_time= array.getJSONObject(position).getString("addtime");
            // is_read "0" selects the unread avatar background. Any other non-null value selects
            // the read one, and null leaves the recycled background as it was.
            if(is_read!=null){
                if("0".equalsIgnoreCase(is_read)){
                    holder.riv_mailuser.setBackgroundResource(R.drawable.mail_user_unread);
                }else{
                    holder.riv_mailuser.setBackgroundResource(R.drawable.mail_user);
                }
            }
            if(user_name!=null){
                holder.tv_user_name.setText(user_name);
            }
            if(msg_title!=null){
                holder.tv_msg_title.setText(msg_title);
            }
            if(msg_time!=null){
                holder.tv_msg_time.setText(StringUtil.getCommonDate(msg_time));
            }

            // The listener is replaced before setChecked runs. If the order were reversed,
            // setChecked on a recycled row would fire the previous row's listener and write this
            // row's state into that row's index.
            holder.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ischeck.put(position,isChecked);
                }
            });

            // The flag is captured at bind time. The row click toggles from this snapshot, and in
            // edit mode the refresh rebinds the row with the new value.
            final boolean check = ischeck.get(position);

            holder.cb_check.setChecked(check);
            holder.cb_check.setVisibility(visiblecheck.get(position));
            holder.ll_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ischeck.put(position, !check);
                    // In edit mode a row tap only toggles its check. Otherwise the message is
                    // marked read on the server and its detail screen opens with the id as the
                    // "id" extra.
                    if (editable) {
                        notifyDataSetChanged();
                    } else {
                        NetRequestMgr.requestKoauthSignMsgYD(mContext, CommonUtil.getCustid(), msg_id, mHandler, sign_msg_yd_success, sign_msg_yd_error);
                        Intent intent = new Intent(mContext, MsgDetailActivity.class);
                        intent.putExtra("id", msg_id);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }




    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            // Every checked row is marked read locally, then all checks are cleared and checkboxes
            // hidden, which leaves edit mode.
            case sign_msg_yd_success:{
                // After a successful mark, each checked row's is_read becomes "1" locally, so the
                // avatar changes without a reload. Every row is then unchecked and hidden, leaving
                // edit mode.
                editable = false;
                Iterator<Integer> iterator = ischeck.keySet().iterator();
                while (iterator.hasNext()) {
                    Integer i = iterator.next();
                    boolean check = ischeck.get(i);
                    if(check){
                       JSONObject object = array.getJSONObject(i);
                        object.put("is_read","1");
                    }
                    ischeck.put(i,false);
                    visiblecheck.put(i,View.GONE);
                }
                mCallBack.markFinished();
                notifyDataSetChanged();
            }
            break;
            // After a delete, the state is rebuilt for the current array in view mode. Refreshing
            // the rows is left to the callback.
            case delete_msg_success:{
                ischeck.clear();
                visiblecheck.clear();
                init(false);
                mCallBack.deleteFinished();
            }
            break;
        }
        // Error codes fall through without action, and every message counts as handled.
        return true;
    }

    /**
     * Implemented by the screen that hosts the list. It learns when a mark or a delete request has
     * succeeded.
     */
    public static interface ICallBack{
        void markFinished();
        void deleteFinished();
    }
}
