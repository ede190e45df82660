/*
 * Shows the signed-in customer's in-site messages in a pull-to-refresh list, with search and an
 * edit mode for marking messages read or deleting them. List loads go to NetRequestMgr, which
 * replies to mHandler; handleMessage then fills the adapter, recomputes hasMoreMsg and switches
 * between the list and a hint panel. The fields page, isPullFromStart and isRefreshing are shared
 * by the refresh listener, the search actions and the handler, and must be set before a request so
 * the reply can be handled correctly. After a mark or delete, the unread count is fetched again
 * and compared with the count the caller passed in, and that comparison decides the result code
 * set when leaving.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.teltefen.adapter.MessageAdapter;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.jalvavio.pulltorefresh.library.ILoadingLayout;
import com.jalvavio.pulltorefresh.library.PullToRefreshBase;
import com.jalvavio.pulltorefresh.library.PullToRefreshListView;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.NumberUtil;

/**
 * 站内信界面
 */
public class MessageActivity extends BaseActivity implements Handler.Callback,View.OnClickListener,MessageAdapter.ICallBack{
    private LinearLayout ll_msg_default;//无站内信时的提示布局
    private TextView tv_msg_default;//没有站内信提示
    private RelativeLayout rl_edit;//编辑
    private RelativeLayout rl_search;//搜索
    private TextView tv_right_title;//右上角标题，默认显示“编辑”，点“编辑”后显示“取消”
    private Button bt_mark;//标记为已读按钮
    private Button bt_delete;//删除按钮
    private EditText et_search;
    private TextView tv_search;
    private PullToRefreshListView lv_msg;//上拉下拉列表
    private MessageAdapter msgAdapter;
    private Context mContext;
    private LayoutInflater inflater;
    private Handler mHandler;
    /**
     * Reply codes passed to NetRequestMgr and switched on in handleMessage, so the four values
     * must stay distinct.
     */
    private final int KoauthGetComMsgListByCustIdSuccess=0x3e8;
    private final int KoauthGetComMsgListByCustIdError=0x3e9;
    private final int KoauthGetCountNewmsgByCustidSuccess=0x3ea;
    private final int KoauthGetCountNewmsgByCustidError=0x3eb;
    /**
     * Read from UserInfoMgr; null or "-1" is treated as logged out both in getComMsgListByCustId
     * and in the hint click, and it is read again when the login screen returns.
     */
    private String custid;
    private String inpquery="";//搜索内容
    /**
     * Set by pull-down and pull-up before their request and cleared on every list reply and on the
     * no-network path; while it is true, a further pull only closes the indicator.
     */
    private boolean isRefreshing=false;
    private boolean isPullFromStart=true;//是刚开始下拉刷新，还是上拉刷新，是上拉刷新，isPullFromStart=false,否则为true
    /**
     * Recomputed on each non-empty list reply from the last row; when false, pull-up shows a toast
     * instead of requesting.
     */
    private boolean hasMoreMsg=true;//数据库中是否还有更多消息
    /**
     * Pull-down, search and deleteFinished reset it to 1; pull-up raises it and a failed pull-up
     * lowers it again.
     */
    private int page=1;//重置数据时的页码
    private int msgCount=0;//进入此界面时的消息条数
    private boolean newMsgCountChanged=false;//记录是否有新的消息,点击全部已读或删除后有进行更新
    /**
     * Passed to setResult only when newMsgCountChanged is true, from both the header back button
     * and the back key.
     */
    public static final int RESULT_CODE_NEW_MSG_CHANGED =1;//回传code消息有改变
    /**
     * Wires the views, reads the customer id and the entry count, then makes the first request for
     * page 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        mContext = this;
        mHandler = new Handler(this);
        inflater = this.getLayoutInflater();
        page=1;
        //从用户信息mgr中拿到用户所有
        custid= UserInfoMgr.getInstance(mContext).getCustID();
        // The "msgCount" extra becomes the baseline that the count fetched after a mark or delete
        // is compared against.
        msgCount= NumberUtil.parseInt(getIntent().getStringExtra("msgCount"));//第一次加载此界面的时候，头页面获得的消息条数

        initSearch();
        initList();
        //返回
        this.findViewById(R.id.btn_Back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //如果站内信数量发生过改变
                        if(newMsgCountChanged){
                            setResult(RESULT_CODE_NEW_MSG_CHANGED);
                        }
                        finish();
                    }
                });
        //设置title
        PageHeaderUtil.setHeadText(mContext, "站内信");

        ll_msg_default=(LinearLayout)findViewById(R.id.ll_msg_default);
        tv_msg_default=(TextView)findViewById(R.id.tv_msg_default);
        ll_msg_default.setOnClickListener(this);

        rl_edit=(RelativeLayout)this.findViewById(R.id.rl_edit);
        tv_right_title=(TextView)this.findViewById(R.id.tv_right_title);
        // The title text doubles as the edit-mode flag: handleMessage and onClick compare it with
        // "编辑" and "取消", so these strings must match in all places.
        tv_right_title.setText("编辑");
        tv_right_title.setOnClickListener(this);
        bt_mark=(Button)this.findViewById(R.id.bt_mark);
        bt_mark.setOnClickListener(this);
        bt_delete=(Button)this.findViewById(R.id.bt_delete);
        bt_delete.setOnClickListener(this);

        // Runs after the hint and edit views are assigned, because the no-network and logged-out
        // branches of getComMsgListByCustId write to them.
        getComMsgListByCustId(true,1);
    }

    /**
     * 初始化站内信列表索引
     */
    private void initList() {
        //下拉刷新
        lv_msg = (PullToRefreshListView) this.findViewById(R.id.lv_msg);
        //自定义头部
        customPullToRefreshHead(lv_msg);
        /*
        如果不设置透明点击颜色变灰 不好看
         */
        lv_msg.getRefreshableView().setSelector(new BitmapDrawable());

        // The adapter receives this activity as its ICallBack, which is how markFinished and
        // deleteFinished below are reached.
        msgAdapter=new MessageAdapter(mContext,this);
        lv_msg.setAdapter(msgAdapter);

        // OnRefreshListener2 has separate callbacks for the two pull directions.
        lv_msg.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page 1 with isPullFromStart true, and passes false
                // where the first load passes true.
                if(!isRefreshing){
                    isRefreshing=true;
                    isPullFromStart=true;
                    page=1;
                    getComMsgListByCustId(false,page);
                }else{
                    lv_msg.onRefreshComplete();
                }
            }

            //底部
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //在刷新完成前，不触发上拉加载更多
                if(!isRefreshing){
                    if(hasMoreMsg){
                        isRefreshing=true;
                        isPullFromStart=false;
                        // page is raised before the request and lowered again if the request
                        // fails, so the next pull-up asks for the same page.
                        page++;
                        // Example: with page 2 loaded, a pull-up requests page 3; if that fails,
                        // the error branch sets page back to 2.
                        getComMsgListByCustId(false,page);
                    }else{
                        // The indicator is closed and the toast shown from a Runnable posted 1000
                        // ms later, not at once.
                        lv_msg.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isRefreshing=false;
                                lv_msg.onRefreshComplete();
                                Toast.makeText(mContext,"没有更多信息了",Toast.LENGTH_SHORT).show();
                            }
                        }, 1000);
                    }
                }else{
                    lv_msg.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 初始化搜索
     */
    private void initSearch() {
        rl_search=(RelativeLayout)this.findViewById(R.id.rl_search);
        et_search=(EditText)this.findViewById(R.id.et_search);
        Drawable drawable = mContext.getResources().getDrawable(
                R.drawable.search);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set first to 20 dp
        // square, converted to pixels.
        drawable.setBounds(0, 0, CommonUtil.dp2px(mContext, 20),
                CommonUtil.dp2px(mContext, 20));
        et_search.setCompoundDrawables(drawable, null, null, null);
        et_search
                .setOnEditorActionListener(new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Accepts the keyboard's search action or an Enter key; event can be null
                        // for IME actions, hence the null check.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            //Hide Key Board
                            hideKeyBoard(et_search);
                            page = 1;
                            isPullFromStart = true;
                            // The trimmed text becomes inpquery, which later pull refreshes reuse;
                            // an empty inpquery chooses the no-messages hint over the no-results
                            // hint.
                            inpquery = et_search.getText().toString().trim();
                            // Calls NetRequestMgr directly rather than through
                            // getComMsgListByCustId, passing true as the last argument.
                            NetRequestMgr.requestKoauthGetComMsgListByCustId(mContext, custid, inpquery, page, mHandler, KoauthGetComMsgListByCustIdSuccess, KoauthGetComMsgListByCustIdError, true);
                            // Returning true consumes the action so the editor does not handle it
                            // further.
                            return true;
                        }
                        return false;
                    }
                });
        tv_search = (TextView) this.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden only when the field has focus, because hideKeyBoard reads
                // the window token of the current focus.
                if (et_search.isFocused()){
                    hideKeyBoard(et_search);}
                page = 1;
                isPullFromStart = true;
                inpquery = et_search.getText().toString().trim();
                NetRequestMgr.requestKoauthGetComMsgListByCustId(mContext, custid, inpquery, page, mHandler, KoauthGetComMsgListByCustIdSuccess, KoauthGetComMsgListByCustIdError, true);
            }
        });
    }

    private void hideKeyBoard(EditText et) {
        InputMethodManager imm = (InputMethodManager) et.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the token of whichever view currently has focus, not et's own, so getCurrentFocus()
        // must not be null when this runs.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 自定义pulltorefresh head的样式
     * @param pullToRefreshRecycleView
     */
    private void customPullToRefreshHead(PullToRefreshBase pullToRefreshRecycleView){
        View view=inflater.inflate(R.layout.pulltorefreshcustomview,null);
        // The arguments (true, false) pick only the pull-down header, so the pull-up footer keeps
        // its default look.
        ILoadingLayout loadingLayout=pullToRefreshRecycleView.getLoadingLayoutProxy(true,false);
        loadingLayout.setCustomLayout(view);
        loadingLayout.setPullLabel("");
    }

    /**
     * Handles every list load except searches: with no network, or with no logged-in id, it hides
     * the list, search bar, edit bar and title and shows the hint text; otherwise it shows the
     * search bar and requests pageIndex with the current inpquery.
     */
    private void getComMsgListByCustId(boolean iscontrolNet,int pageIndex){
        if(!CommonUtil.hasNetwork(mContext)){
            lv_msg.onRefreshComplete();
            isRefreshing=false;
            ll_msg_default.setVisibility(View.VISIBLE);
            tv_msg_default.setText("网络异常");
            rl_edit.setVisibility(View.GONE);
            lv_msg.setVisibility(View.GONE);
            tv_right_title.setVisibility(View.GONE);
            rl_search.setVisibility(View.GONE);
        }else{
            if(custid!=null && !"-1".equalsIgnoreCase(custid)){
                rl_search.setVisibility(View.VISIBLE);
                NetRequestMgr.requestKoauthGetComMsgListByCustId(mContext,custid,inpquery,pageIndex,mHandler,KoauthGetComMsgListByCustIdSuccess,KoauthGetComMsgListByCustIdError,iscontrolNet);
            }else{
                ll_msg_default.setVisibility(View.VISIBLE);
                tv_msg_default.setText("请登录后查看");

                rl_edit.setVisibility(View.GONE);
                lv_msg.setVisibility(View.GONE);
                tv_right_title.setVisibility(View.GONE);
                rl_search.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Receives every NetRequestMgr reply on the handler's thread and returns true for all codes,
     * so each message counts as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Bundle bData = null;
        switch (msg.what) {
            case KoauthGetComMsgListByCustIdSuccess:
                isRefreshing=false;
                lv_msg.onRefreshComplete();
                bData=msg.getData();
                // The rows arrive as a serialized fastjson JSONArray under the "items" key.
                JSONArray jsonArray = (JSONArray)bData.getSerializable("items");
                if(jsonArray!=null && jsonArray.size()>0) {
                    ll_msg_default.setVisibility(View.GONE);
                    tv_right_title.setVisibility(View.VISIBLE);
                    lv_msg.setVisibility(View.VISIBLE);
                    // The edit mode read from the title text is passed to setDatas as its third
                    // argument, along with isPullFromStart.
                    if ("取消".equalsIgnoreCase(tv_right_title.getText().toString())) {//说明是点“编辑”进来的，进来时需要添加
                        msgAdapter.setDatas(jsonArray,isPullFromStart,true);
                    }else if("编辑".equalsIgnoreCase(tv_right_title.getText().toString())){
                        msgAdapter.setDatas(jsonArray,isPullFromStart,false);
                    }

                    // The last row equal on ROWNUM_ and ROWSCOUNT means the final row is loaded.
                    // Example: "20" and "20" sets hasMoreMsg false, "10" and "20" sets it true.
                    // The values are compared as strings.
                    if(jsonArray.getJSONObject(jsonArray.size()-1).getString("ROWNUM_").equalsIgnoreCase(jsonArray.getJSONObject(jsonArray.size()-1).getString("ROWSCOUNT"))){
                        hasMoreMsg=false;
                    }else{
                        hasMoreMsg=true;
                    }
                }else{
                    // An empty later page leaves the loaded list showing, and hasMoreMsg keeps its
                    // previous value.
                    if(page==1) {//只有第一页没有数据时才显示无内容提示
                        ll_msg_default.setVisibility(View.VISIBLE);
                        if("".equalsIgnoreCase(inpquery)){
                            tv_msg_default.setText("暂无站内信额~");
                        }else{
                            tv_msg_default.setText("暂无此搜索内容");
                        }
                        rl_edit.setVisibility(View.GONE);
                        lv_msg.setVisibility(View.GONE);
                        tv_right_title.setVisibility(View.GONE);
                    }
                }
                break;
            case KoauthGetComMsgListByCustIdError:
                isRefreshing=false;
                lv_msg.onRefreshComplete();
                // A failed pull-up keeps the loaded list and lowers the page again. Any other
                // failed request replaces the list with the empty hint.
                if (!isPullFromStart) {
                    page--;
                } else {
                    ll_msg_default.setVisibility(View.VISIBLE);
                    if("".equalsIgnoreCase(inpquery)){
                        tv_msg_default.setText("暂无站内信额~");
                    }else{
                        tv_msg_default.setText("暂无此搜索内容");
                    }
                    rl_edit.setVisibility(View.GONE);
                    lv_msg.setVisibility(View.GONE);
                    tv_right_title.setVisibility(View.GONE);
                }
                // msg.obj, when present, is shown as text in a tips dialog.
                if(msg.obj != null){
                    TipsDailogUtil.showTipsDialog(mContext, "" + msg.obj,
                            null);
                }
                break;
            case KoauthGetCountNewmsgByCustidSuccess:
                bData = msg.getData();
                JSONArray jsonArray2 = (JSONArray) bData.getSerializable("items");
                if(jsonArray2!=null && jsonArray2.size()>0){
                    // Integer.parseInt throws NumberFormatException if newmsg_num is not an
                    // integer string.
                    int newMsgCount=Integer.parseInt(jsonArray2.getJSONObject(0).getString("newmsg_num"));
                    // Only the latest comparison counts. Example: entered with 3 and fetched 0
                    // gives true; a later fetch of 3 sets it back to false.
                    newMsgCountChanged=(newMsgCount!=msgCount)?true:false;
                }
                break;
            case KoauthGetCountNewmsgByCustidError:
                // A failed count request leaves newMsgCountChanged as it was.
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_mark:
                // Mark and delete go to the adapter with the customer id; markFinished and
                // deleteFinished are the ICallBack methods given to it.
                msgAdapter.mark(custid);
                break;
            case R.id.bt_delete:
                msgAdapter.delete(custid);
                break;
            case R.id.tv_right_title://点击“取消”
                // Toggles edit mode: the title text, the adapter's editability and the mark/delete
                // bar change together.
                if("取消".equalsIgnoreCase(tv_right_title.getText().toString())){
                    tv_right_title.setText("编辑");
                    msgAdapter.setEditable(false);
                    rl_edit.setVisibility(View.GONE);
                }else if("编辑".equalsIgnoreCase(tv_right_title.getText().toString())){
                    tv_right_title.setText("取消");
                    msgAdapter.setEditable(true);
                    rl_edit.setVisibility(View.VISIBLE);
                }
                break;
            // The hint "请登录后查看": logged out, the tap opens login.
            case R.id.ll_msg_default:
                if (custid == null
                        || "-1".equalsIgnoreCase(custid)) {
                    Intent loginIntent = new Intent(mContext,
                            LoginActivity.class);
                    // Request code 65022 is matched in onActivityResult to reload once the login
                    // screen returns.
                    startActivityForResult(loginIntent,
                            65022);
                }
        }
    }

    /**
     * 标记已读后更新站内信数量
     */
    @Override
    public void markFinished() {
        // Resets the title and hides the bar, then fetches only the unread count; the list is not
        // reloaded here.
        tv_right_title.setText("编辑");
        rl_edit.setVisibility(View.GONE);
        NetRequestMgr.requestKoauthGetCountNewMsgByCustid(mContext, custid,
                mHandler, KoauthGetCountNewmsgByCustidSuccess,
                KoauthGetCountNewmsgByCustidError, false);//此处不用reset界面
    }

    /**
     * 删除站内信后更新数量
     */
    @Override
    public void deleteFinished() {
        tv_right_title.setText("编辑");
        rl_edit.setVisibility(View.GONE);
        NetRequestMgr.requestKoauthGetCountNewMsgByCustid(mContext, custid,
                mHandler, KoauthGetCountNewmsgByCustidSuccess,
                KoauthGetCountNewmsgByCustidError, false);

        // Unlike markFinished, the list is also reloaded from page 1 with isPullFromStart true.
        isPullFromStart=true;
        page=1;
        getComMsgListByCustId(true,page);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result of the login screen, cancel included. If the id read again is still
        // null or "-1", getComMsgListByCustId hides the search bar again and shows the login hint.
        if (requestCode == 65022){
            custid= UserInfoMgr.getInstance(mContext).getCustID();
            rl_search.setVisibility(View.VISIBLE);
            getComMsgListByCustId(true,1);
        }
    }

    /**
     * 返回键：站内信数量有改变时回传结果后关闭
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key does the same as the header back button and returns false after finish().
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(newMsgCountChanged){
                    setResult(RESULT_CODE_NEW_MSG_CHANGED);
                }
                finish();
                return false;
        }
        return super.onKeyDown(keyCode,event);
    }
}
