/*
 * Lists news, site notices or product notices, chosen by the fragmentType argument, in a paged
 * pull-to-refresh list with a search box. initFragment clears the search and loads page 1. The
 * search actions and pull-down also load page 1 with the current text, and pull-up loads the next
 * page. doQuery checks the network and picks the request for the type, and results come back
 * through the Handler to handleMessage. handleMessage fills the adapter or chooses between two
 * empty views. With no search text it shows ll_news_default; with search text it shows
 * tv_news_default for "no match".
 */
package com.teltefen.zhelitou.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.teltefen.adapter.NewsAdapter;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.zhelitou.R;
import com.jalvavio.pulltorefresh.library.ILoadingLayout;
import com.jalvavio.pulltorefresh.library.PullToRefreshBase;
import com.jalvavio.pulltorefresh.library.PullToRefreshListView;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.JsonUtils;

/**
 * 《新闻动态》《官网公告》 的只是来源 不同。
 *
 */
public class NewsNoticeFragment extends Fragment implements Handler.Callback {

    /**
     * Required public no-argument constructor; the type comes through getArguments instead.
     */
    public NewsNoticeFragment(){

    }

    private View rootView;
    private Context mContext;
    private Handler mHandler = null;
    private LayoutInflater inflater;
    private EditText et_search;
    private TextView tv_search;
    private LinearLayout ll_news_default;
    private TextView tv_news_default;
    private PullToRefreshListView lv_news;
    /**
     * Search text sent with each request; "" means no filter and also selects the plain empty
     * view.
     */
    private String inpquery = "";
    private boolean isRefreshing = false;
    /**
     * true means the next result is page 1 and is handed to the adapter as a fresh list; pull-up
     * sets it false.
     */
    private boolean isPullFromStart = true;
    private boolean hasMoreNews = true;
    private int page = 1;
    private NewsAdapter newsAdapter;

    /**
     * Both request kinds report back with these two codes, so handleMessage does not need to know
     * which endpoint answered.
     */
    private final int KoauthGetNewsInfoSuccess = 1001;// 查询新闻动态（公告）列表成功
    private final int KoauthGetNewsInfoError = 1002;// 查询新闻动态（公告）列表失败

    private String fragmentType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.news_layout, container, false);
        mContext = getActivity();
        mHandler = new Handler(this);
        Bundle bundle = getArguments();
        if(bundle!=null){
            // Expected values are "news", "notice" and "product_notice". Any other value sends no
            // request from doQuery and sets no hint.
            fragmentType = bundle.getString("fragmentType");
        }
        ll_news_default = (LinearLayout) rootView.findViewById(R.id.ll_news_default);
        tv_news_default = (TextView) rootView.findViewById(R.id.tv_news_default);
        initSearch();
        initListView();
        return rootView;
    }

    private void initSearch() {
        et_search = (EditText) rootView.findViewById(R.id.et_search);
        //设置搜索框的图标大小
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.search);
        // setCompoundDrawables draws a drawable at the bounds it already has, so the icon is sized
        // here to a 20dp square first.
        drawable.setBounds(0, 0, CommonUtil.dp2px(mContext, 20), CommonUtil.dp2px(mContext, 20));
        et_search.setCompoundDrawables(drawable, null, null, null);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs a search on the keyboard's search action, or on any key event whose code is
                // Enter.
                if(actionId == EditorInfo.IME_ACTION_SEARCH
                        || (null != event
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){//Do search ！
                    hideKeyBoard(et_search);
                    page = 1;
                    isPullFromStart = true;
                    inpquery = et_search.getText().toString().trim();
                    doQuery(true);
                    // Returning true consumes the action, so the editor does not handle it
                    // further.
                    return true;
                }
                return false;
            }
        });
        tv_search = (TextView) rootView.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden only when the search box has focus; the search runs
                // either way.
                if (et_search.isFocused()) {
                    hideKeyBoard(et_search);
                }
                page = 1;
                isPullFromStart = true;
                inpquery = et_search.getText().toString().trim();
                doQuery(true);
            }
        });
    }

    private void initListView() {
        lv_news = (PullToRefreshListView) rootView.findViewById(R.id.lv_news);
        customPullToRefreshHead(lv_news);
        lv_news.getRefreshableView().setSelector(new BitmapDrawable());
        // The adapter gets the same fragmentType, so it can treat rows differently for each of the
        // three sources.
        newsAdapter = new NewsAdapter(mContext,fragmentType);
        lv_news.setAdapter(newsAdapter);
        lv_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isRefreshing) {
                    isRefreshing = true;

                    isPullFromStart = true;
                    page = 1;
                    // Unlike the search box and button, the text is taken without trim here, so
                    // spaces are sent as typed.
                    inpquery = et_search.getText().toString();
                    doQuery(false);
                } else {
                    lv_news.onRefreshComplete();
                }
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isRefreshing) {
                    if (!hasMoreNews) {
                        // With no more pages, no request is sent. After one second the animation
                        // stops and a toast says there is nothing more; page is untouched.
                        lv_news.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                isRefreshing = false;
                                lv_news.onRefreshComplete();
                                Toast.makeText(mContext, "没有更多信息了", Toast.LENGTH_SHORT).show();
                            }
                        }, 1000);

                    } else {
                        isRefreshing = true;

                        isPullFromStart = false;
                        // Raised before the request; the failure branch in handleMessage lowers it
                        // again.
                        page++;

                        doQuery(false);
                    }
                } else {
                    lv_news.onRefreshComplete();
                }
            }
        });
    }

    /** 收起输入法*/
    private void hideKeyBoard(EditText editText) {
        ((InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Called from outside to show a type from scratch: page 1, empty search text, a hint matched
     * to the type, then a query with isRefresh true.
     */
    public void initFragment(){
        page = 1;
        isPullFromStart = true;
        // Looks up the search box itself when initSearch has not set it yet. rootView must already
        // exist, so onCreateView must have run.
        if(et_search == null){
            et_search = (EditText) rootView.findViewById(R.id.et_search);
        }
        et_search.setText("");
        inpquery = "";
        if("news".equals(fragmentType)){
            et_search.setHint("搜索您感兴趣的新闻动态名称");
        }else if("notice".equals(fragmentType)){
            et_search.setHint("搜索您感兴趣的网站公告名称");
        }else if("product_notice".equals(fragmentType)){
            et_search.setHint("搜索您感兴趣的产品公告名称");
        }
        doQuery(true);
    }

    private void doQuery(boolean isRefresh){
        // Without a network, no request is sent. The refresh state is cleared and the plain empty
        // view replaces the list.
        if (!CommonUtil.hasNetwork(mContext)){
            lv_news.onRefreshComplete();
            isRefreshing = false;
            ll_news_default.setVisibility(View.VISIBLE);
            tv_news_default.setVisibility(View.GONE);
            lv_news.setVisibility(View.GONE);
            return;
        }
        // "news" and "product_notice" share one request method and differ only in the code passed,
        // "3002" or "3001". "notice" uses a separate method.
        if("news".equals(fragmentType)){
            NetRequestMgr.requestKoauthGetNewsInformation(mContext, inpquery,"3002",page,mHandler, KoauthGetNewsInfoSuccess, KoauthGetNewsInfoError, isRefresh);
        }else if("notice".equals(fragmentType)){
            NetRequestMgr.requestKoauthGetNewsInfo(mContext, inpquery,page,mHandler, KoauthGetNewsInfoSuccess, KoauthGetNewsInfoError, isRefresh);
        }else if("product_notice".equals(fragmentType)){
            // When CommonUtil.isVisitor() returns true, product notices are not requested at all
            // and the plain empty view is shown.
            if (CommonUtil.isVisitor())
            {
                lv_news.onRefreshComplete();
                isRefreshing = false;
                ll_news_default.setVisibility(View.VISIBLE);
                lv_news.setVisibility(View.GONE);
                return;
            }
            NetRequestMgr.requestKoauthGetNewsInformation(mContext, inpquery,"3001",page,mHandler, KoauthGetNewsInfoSuccess, KoauthGetNewsInfoError, isRefresh);
        }

    }

    private void customPullToRefreshHead(PullToRefreshBase<?> pull) {
        View view = inflater.inflate(R.layout.pulltorefreshcustomview, null);
        ILoadingLayout endLabels = pull.getLoadingLayoutProxy(true, false);
        endLabels.setCustomLayout(view);
        endLabels.setPullLabel("");
    }


    @Override
    public boolean handleMessage(Message msg) {
        // The items array is pulled out before the switch, and only the success branch uses it.
        JSONArray array = JsonUtils.getItemsFromHandleMessage(msg);
        switch (msg.what) {
            case KoauthGetNewsInfoSuccess:// 查询新闻动态（公告）列表成功
                isRefreshing = false;
                lv_news.onRefreshComplete();
                if (array != null && array.size() > 0) {
                    ll_news_default.setVisibility(View.GONE);
                    tv_news_default.setVisibility(View.GONE);
                    lv_news.setVisibility(View.VISIBLE);
                    // Paging stops when the last row's ROWNUM_ string equals its ROWSCOUNT,
                    // ignoring case; for example "30" and "30" ends paging, "10" and "42" does
                    // not.
                    if (array.getJSONObject(array.size() - 1).getString("ROWNUM_")
                            .equalsIgnoreCase(array.getJSONObject(array.size() - 1).getString("ROWSCOUNT"))) {
                        hasMoreNews = false;
                    } else {
                        hasMoreNews = true;
                    }
                    // The fastjson array goes to the adapter as is; isPullFromStart marks it as a
                    // first page or one that follows.
                    newsAdapter.setDatas(array, isPullFromStart);
                } else {
                    // This branch does not check isPullFromStart, so an empty page from pull-up
                    // also hides the list. The search text picks which empty view appears.
                    if("".equalsIgnoreCase(inpquery)){
                        ll_news_default.setVisibility(View.VISIBLE);
                        tv_news_default.setVisibility(View.GONE);
                    }else{
                        ll_news_default.setVisibility(View.GONE);
                        tv_news_default.setVisibility(View.VISIBLE);
                    }
                    lv_news.setVisibility(View.GONE);
                }

                break;

            case KoauthGetNewsInfoError: // 查询新闻动态（公告）列表失败
                isRefreshing = false;
                lv_news.onRefreshComplete();
                // A failed pull-up keeps the loaded list. Any other failure uses the same
                // empty-state choice as an empty result, and the list is hidden.
                if (!isPullFromStart) {
                    // page was raised before the pull-up request, so this returns it to the last
                    // page that loaded, for example 3 back to 2.
                    page--;
                    break;
                }
                if("".equalsIgnoreCase(inpquery)){
                    ll_news_default.setVisibility(View.VISIBLE);
                    tv_news_default.setVisibility(View.GONE);
                }else{
                    ll_news_default.setVisibility(View.GONE);
                    tv_news_default.setVisibility(View.VISIBLE);
                }
                lv_news.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        // Returning false reports the message as not fully handled by this callback.
        return false;
    }

}
