/*
 * Shows a pull-to-refresh list of transfer listings for one listing type, with sort radio buttons,
 * a filter popup and a header that shows total and same-day transfer amounts. onCreateView builds
 * the views, wires the listeners and requests the amount totals. Every list query then goes
 * through doQuery, which may first show a captcha, and then _doQuery, which sends either a page-1
 * reload or a next-page request. Replies arrive as Handler messages in handleMessage, which
 * replaces or appends adapter rows, updates the paging state and switches between the list and the
 * empty view. The filter, sort, paging and captcha fields are shared state that each request
 * reads.
 */
package com.teltefen.zhelitou.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teltefen.adapter.TransferFragmentAdapter;
import com.teltefen.event.IUpdateProject;
import com.teltefen.library.model.ProjectFilterObject;
import com.teltefen.library.task.TransferRAndLTask;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.view.CaptchaDailog;
import com.teltefen.library.view.FilterProjectWindow;
import com.teltefen.zhelitou.R;
import com.jalvavio.pulltorefresh.library.ILoadingLayout;
import com.jalvavio.pulltorefresh.library.PullToRefreshBase;
import com.jalvavio.pulltorefresh.library.PullToRefreshListView;
import com.jalvavio.pulltorefresh.library.PullToRefreshScrollView;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.NumberUtil;
import com.jalvavio.util.StringUtil;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the Handler callback for all four reply codes and as the IUpdateProject target handed
 * to FilterProjectWindow.
 */
public class TransferListFregment extends Fragment implements android.os.Handler.Callback, IUpdateProject {
    private View rootView;
    private Context mContext;
    /**
     * Built in onCreateView with this fragment as its Callback, so every request reply is handled
     * in handleMessage on the thread that created the view.
     */
    private Handler mHandler = null;

    private TransferFragmentAdapter transferAdapter;
    private PullToRefreshScrollView layout_nodata;
    private PullToRefreshListView listView;

    private FilterProjectWindow menuWindow;
    private Button bt_filter; //筛选框
    private Button bt_filter_reset; //清除筛选按钮

    private View pulltorefreshcustomview;
    private View pulltorefreshcustomviewNodata;

    private RadioGroup rgclassify;
    private RadioButton rdo_default, rdo_syl, rdo_syqx, rdo_zrjg;

    /**
     * Holds 0 to 3 for the checked sort button (rdo_default, rdo_syl, rdo_syqx, rdo_zrjg); the
     * click listeners compare against it to decide whether a click toggles the sort direction.
     */
    private int transferRadioIdex = 0;
    /**
     * Holds the 1-based page number. A fresh query resets it to 1. A load-more raises it before
     * sending and lowers it again when that reply fails or is refused, so a retry asks for the
     * same page.
     */
    private int page = 1;
    /**
     * Guards against overlapping queries: the pull listeners start no new query while it is true,
     * and both list reply cases and the not-logged-in path clear it.
     */
    private boolean isRefreshing = false;
    /**
     * True for a fresh page-1 query and false for a load-more; handleMessage uses it to choose
     * between replacing and appending rows, and to roll back page only after a load-more.
     */
    private boolean isPullFromStart = true;
    /**
     * Set from the last row of each non-empty reply; when false, a pull-up only ends the refresh
     * with a toast instead of sending a request.
     */
    private boolean hasMoreMsg = true;
    private String currentamount = "";
    private String totalamount = "";

    /**
     * At most one of these three flags is true: the default button clears all three and each other
     * button sets its own. They are sent with sort on filtered and paged requests, and any true
     * one forces the filtered request path.
     */
    private boolean zrjg = false;
    private boolean yqnh;
    private boolean syqx;
    /**
     * Either "desc" or "asc". The default button sets desc, switching to another button sets asc,
     * and clicking the already checked button flips it.
     */
    private String sort = "desc";

    //筛选 关键字
    private String months = ""; //滤挑 期限月份
    private String rates = ""; //滤挑 利率
    private String moneys = ""; //滤挑 金额
    private boolean isMicroDebt = false; //是否小贷产品
    private boolean hasGuarantee = false; //是否有担保
    private boolean isNewerProject = false; //是否新人专享
    private boolean isEmpty(String str) {
        return StringUtil.isNullOrEmpty(str);
    }
    /**
     * Static, so the value from the latest list reply is shared by every instance of this fragment
     * class; when true, doQuery shows the captcha before each query.
     */
    private static boolean needShowValid = false;//是否需要显示验证
    /**
     * These three captcha values are kept after a captcha completes and are sent with every later
     * list request, not only with the request that prompted the captcha.
     */
    private String captcha_randstr = "";//验证码 randstr
    private String captcha_ticket = "";//验证码 ticket
    private String captcha_appid = ""; //验证码 appid
    /**
     * Listing type read from the arguments, with "others" as the default. "ppcb" selects which
     * amount fields are read from the totals reply, and "others" decides which product id the
     * filter window receives.
     */
    private String type = "others";

    /*为了得到传递过来的参数type而写的获得实例的方法*/
    public static TransferListFregment newInstance(String type) {
        // Stores the type in the arguments Bundle so it survives fragment re-creation and can be
        // read back in onCreateView.
        TransferListFregment f = new TransferListFregment();
        Bundle args = new Bundle();
        args.putString("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.proj_fragment_sub_transfer, container, false);
        mContext = getActivity();
        mHandler = new Handler(this);
        //获取传递过来的参数
        Bundle args = getArguments();
        // Without arguments the default stays. With arguments but no "type" key, getString returns
        // null and type becomes null.
        if (args != null) {
            type = args.getString("type");
        }
        // Both pull headers are inflated in the next two calls, and
        // setDatas4TransferPullToRefreshLayout writes into both, so they must exist before the
        // totals reply from requestAPI arrives. Nothing in this method starts a list query; only
        // the totals request is sent here.
        initNodata();
        initListView();
        initRadioGroup();
        initFilter();
        requestAPI();
        return rootView;
    }

    /**
     * 查询按钮点击 验证逻辑
     * @param morePage
     */
    public void doQuery (final boolean morePage) {
        // needShowValid comes from the previous list reply. When it is set, the query runs only
        // from the captcha's onComplete, after the fresh captcha values have been stored.
        if (needShowValid) {
            TipsDailogUtil.showCaptcha(mContext, new CaptchaDailog.Builder.Callback() {
                @Override
                public void onComplete(String randStr, String ticket, String appId) {
                    captcha_randstr = randStr;
                    captcha_ticket = ticket;
                    captcha_appid = appId;
                    _doQuery(morePage);
                }
            });
        } else {
            _doQuery(morePage);
        }
    }

    /**
     * 获取转让信息
     */
    private static final int GetZLTTransferListSuccess = 1002;
    /**
     * Message codes for the list request; handleMessage switches on them, so they must differ from
     * the totals codes 1004 and 1005.
     */
    private static final int GetZLTTransferListError = 1003;
    private void _doQuery(boolean morePage){
        //判空 - 用户没有登录时直接结束刷新
        if(CommonUtil.isEmptyCustid(CommonUtil.getCustomerno())){
            // Without a customer number the query is dropped, but the refresh indicators and
            // isRefreshing are still cleared so a pull gesture does not stay in its refreshing
            // state.
            isRefreshing = false;
            listView.onRefreshComplete();
            layout_nodata.onRefreshComplete();
            return;
        }

        String searchText;
        if(morePage){
            isRefreshing = true;
            isPullFromStart = false;
            // The page is advanced before sending; a failed or refused reply lowers it again in
            // handleMessage.
            page++;
            searchText = getSearchText();
            // A load-more always goes through reqestGetZLTTransferList with the page number, even
            // with no filter; the TransferRAndLTask used for unfiltered first pages takes no page
            // argument. The last argument here is false, while the filtered page-1 call passes
            // true.
            NetRequestMgr.reqestGetZLTTransferList(mContext, type, searchText, processMonthStr(months), rates,
                    moneys, isMicroDebt, hasGuarantee, isNewerProject, yqnh, syqx, zrjg, sort, page, captcha_randstr, captcha_ticket, captcha_appid,
                    mHandler, GetZLTTransferListSuccess, GetZLTTransferListError, false);
        }else{
            page = 1;//重新搜索/下拉刷新的page都是1
            isPullFromStart = true;
            searchText = getSearchText();
            //未筛选处理
            if (isEmpty(searchText) && isEmpty(months) && isEmpty(rates) && isEmpty(moneys) && !isMicroDebt && !hasGuarantee && !yqnh && !syqx && !zrjg && !isNewerProject) {
                // This path is taken only when the search text and every filter field are empty
                // and all three sort flags are false, which means the default button is checked.
                // The task runs on the thread pool executor and posts the same success and error
                // codes to mHandler.
                new TransferRAndLTask(mContext, type, captcha_randstr, captcha_ticket, captcha_appid, "请稍后...", GetZLTTransferListSuccess, GetZLTTransferListError).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mHandler);
            } else {
                // Any search text, filter value or non-default sort sends page 1 through the
                // request manager instead of the task.
                NetRequestMgr.reqestGetZLTTransferList(mContext, type, searchText, processMonthStr(months), rates, moneys,
                        isMicroDebt, hasGuarantee, isNewerProject, yqnh, syqx, zrjg, sort, page, captcha_randstr,
                        captcha_ticket, captcha_appid, mHandler, GetZLTTransferListSuccess, GetZLTTransferListError, true);
            }
        }
    }

    /**
     * 拿到期限 月份 list，处理转化月数为天数
     * @param months 期限月份，7+8，包含所有数字，可能包括符号“d”(0d-2d)，1-6个月
     * @return 包含所有月数转天数后的字符串
     */
    private String processMonthStr(String months) {
        // Null or empty input gives null, which is passed on as the month argument of the request.
        if (StringUtil.isNullOrEmpty(months)) { return null; }
        String monthStr;
        // Values already in days carry a "d" suffix. All d's are stripped and the numbers are kept
        // as they are, so "0d-2d" becomes "0-2".
        if (months.contains("d")) {
            monthStr = months.replaceAll("d", "");
        } else {
            // Otherwise each run of digits is read as a month count and replaced in place by its
            // day total, keeping the separators. For example, "1-3" with a 31-day current month
            // followed by months of 30 and 31 days becomes "31-92".
            Pattern pattern = Pattern.compile("\\d+");
            Matcher matcher = pattern.matcher(months);
            StringBuffer sb = new StringBuffer();
            while (matcher.find()) {
                String monthStr1 = matcher.group();
                // The replacement holds only digits, so appendReplacement's special handling of $
                // and backslash never comes into play.
                matcher.appendReplacement(sb, convertMonthsToDays(monthStr1));
            }
            matcher.appendTail(sb);
            monthStr = sb.toString();
        }
        return monthStr;
    }

    /**
     * 转化月数为天数
     * @param monthStr 月数
     * @return 从当月起该月数内的总天数
     */
    private String convertMonthsToDays(String monthStr) {
        int month = NumberUtil.parseInt(monthStr);
        int sum = 0;
        // Zero months maps straight to "0" without touching the calendar.
        if (month == 0) {
            return "0";
        } else {
            // Sums the real lengths of the current month and the next month-1 months, so the
            // result depends on today's date. For example, 2 months starting in a 31-day month
            // that is followed by a 30-day month gives 61, and February adds 28 or 29 as its year
            // requires.
            for (int i = 0; i < month; i++) {
                // A new Calendar is created on each pass and starts from now, so add(MONTH, i)
                // offsets from the current month instead of adding up across passes.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, i);//月份加i
                int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                sum += actualMaximum;
            }
        }
        return "" + sum;
    }

    /**
     * 获取 搜索内容
     *
     * @return
     */
    private String getSearchText() {
        String searchText = "";
        // The search text comes from the parent fragment. With no parent it is empty, and a parent
        // of any other class fails this cast with a ClassCastException.
        ProjectFragmentBak parent = (ProjectFragmentBak) getParentFragment();
        if (parent != null) {
            searchText = parent.getSearchText();
        }
        return searchText;
    }


    /**
     * 获取总转让金额
     */
    private static final int GetZltTransferTotalSuccess = 1004;
    private static final int GetZltTransferTotalError = 1005;
    private void requestAPI() {
        // The totals are requested only here, so the header amounts refresh when the view is
        // re-created, not on each pull.
        NetRequestMgr.requestKoauthGetZltTransferTotal(mContext, mHandler, GetZltTransferTotalSuccess, GetZltTransferTotalError, true);
    }

    /**
     * 初始化 筛选框
     */
    private void initFilter() {
        bt_filter_reset = (Button) rootView.findViewById(R.id.bt_filter_reset);
        bt_filter = (Button) rootView.findViewById(R.id.bt_filter);
        bt_filter_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilter();
                // Clearing the filter sends a fresh query at once. resetFilter itself only changes
                // fields and buttons and leaves the sort selection as it is.
                doQuery(false);
            }
        });
        bt_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product id handed to the window depends only on whether type equals
                // "others"; the window gets the current filter values and this fragment as its
                // IUpdateProject callback.
                String productId = "others".equals(type) ? "2001" : "2002";
                //实例化FilterProjectWindow
                menuWindow = new FilterProjectWindow(mContext, productId, months, rates, moneys, isMicroDebt, hasGuarantee,
                        isNewerProject, TransferListFregment.this);
                //显示窗口
                menuWindow.showAtLocation(((Activity) mContext).<View>findViewById(R.id.ll_filter_project), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
            }
        });
    }

    /**
     * 筛选数据返回后更新界面
     * @param info
     */
    @Override
    public void updateProject(ProjectFilterObject info) {
        // Dismisses the last opened filter window, if there is one; the new values then replace
        // all six filter fields together.
        if (menuWindow != null) {
            menuWindow.dismiss();
        }
        months = info.getDateValues();
        rates = info.getRateValues();
        moneys = info.getMoneyValues();
        isMicroDebt = info.isMicroDebt();
        hasGuarantee = info.isHasGuarantee();
        isNewerProject = info.isNewer();
        // The button label joins the date, rate and money names with " | " and then adds a tag for
        // each set flag. With only the guarantee flag set, for example, it ends in " | 有担保".
        String filterStr = info.getDateNames() + " | " + info.getRateNames() + " | " + info.getMoneyNames();
        if (isMicroDebt) {
            filterStr = filterStr + " | " + "小贷定向产品";
        }
        if (hasGuarantee) {
            filterStr = filterStr + " | " + "有担保";
        }
        if (isNewerProject) {
            filterStr = filterStr + " | " + "新手专享";
        }
        // A filtered label is drawn at 12sp and the reset button is shown; resetFilter reverses
        // both.
        bt_filter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        bt_filter.setText(filterStr);
        bt_filter_reset.setVisibility(View.VISIBLE);
        doQuery(false);
    }

    /**
     * 清除筛选，刷新页面
     */
    public void resetFilter() {
        // Only the six filter fields and the two buttons are reset; search text, sort flags and
        // sort direction are kept. No query is sent here, so callers such as the reset button
        // follow with doQuery(false).
        bt_filter_reset.setVisibility(View.GONE);
        bt_filter.setText("筛选");
        bt_filter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        bt_filter.setEnabled(true);
        months = "";
        rates = "";
        moneys = "";
        isMicroDebt = false;
        hasGuarantee = false;
        isNewerProject = false;
    }

    /**
     * 无记录显示页面
     */
    private void initNodata() {
        layout_nodata = (PullToRefreshScrollView) rootView.findViewById(R.id.layout_nodata);
        // Hidden at first; handleMessage swaps it with the list when a fresh query returns no
        // rows.
        layout_nodata.setVisibility(View.GONE);
        pulltorefreshcustomviewNodata = LayoutInflater.from(mContext).inflate(R.layout.pulltorefresh_transfer_custom_layout, null);
        
        // This view gets its own inflated header because one View can have only one parent; the
        // totals are written into both copies.
        customTransferPullToRefreshHead(layout_nodata, pulltorefreshcustomviewNodata);
        layout_nodata.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // A pull during a running query only closes this refresh and sends no second
                // request.
                if (!isRefreshing) {
                    isRefreshing = true;
                    doQuery(false);
                } else {
                    layout_nodata.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 列表显示页面
     */

    public void initListView() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        transferAdapter = new TransferFragmentAdapter(mContext, this);
        pulltorefreshcustomview = LayoutInflater.from(mContext).inflate(R.layout.pulltorefresh_transfer_custom_layout, null);
        
        customTransferPullToRefreshHead(listView, pulltorefreshcustomview);
        ListView lv = listView.getRefreshableView();
        // An empty BitmapDrawable as list selector draws nothing when rows are pressed.
        Drawable d = new BitmapDrawable();
        lv.setSelector(d);
        listView.setAdapter(transferAdapter);
        // OnRefreshListener2 keeps pull-down (fresh page 1) apart from pull-up (next page).
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isRefreshing) {
                    isRefreshing = true;
                    doQuery(false);
                } else {
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Unlike pull-down, pull-up does not set isRefreshing here; _doQuery sets it on
                // the load-more path.
                if (!isRefreshing) {
                    if (!hasMoreMsg) {
                        // When there are no more rows, the refresh closes after a one-second delay
                        // and a toast is shown; no request is sent and page stays unchanged.
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isRefreshing = false;
                                listView.onRefreshComplete();
                                Toast.makeText(mContext, "没有更多信息了", Toast.LENGTH_SHORT).show();
                            }
                        }, 1000);
                    } else {
                        doQuery(true);
                    }
                } else {
                    // A pull-up during a running query only closes this refresh.
                    listView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 定制化 TransferListFregment 顶部 header
     * @param pullToRefreshBase
     * @param customView
     */
    private void customTransferPullToRefreshHead(PullToRefreshBase pullToRefreshBase, View customView) {
        // The arguments (true, false) select only the header loading layout, so the footer shown
        // during a pull-up keeps its default look.
        ILoadingLayout proxy = pullToRefreshBase.getLoadingLayoutProxy(true, false);
        proxy.setCustomLayout(customView);
        proxy.setPullLabel("");
    }

    /**
     * 初始化 RadioButton
     */

    public void initRadioGroup() {
        rgclassify = (RadioGroup) rootView.findViewById(R.id.rgclassify);
        // This listener only records which button is checked and resets the sort flags and
        // direction; it sends no query. The click listeners below send the queries.
        rgclassify.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rdo_default) {
                    transferRadioIdex = 0;
                    yqnh = false;
                    syqx = false;
                    zrjg = false;
                    sort = "desc";
                } else if (checkedId == R.id.rdo_syl) {
                    transferRadioIdex = 1;
                    yqnh = true;
                    syqx = false;
                    zrjg = false;
                    sort = "asc";
                } else if (checkedId == R.id.rdo_syqx) {
                    transferRadioIdex = 2;
                    yqnh = false;
                    syqx = true;
                    zrjg = false;
                    sort = "asc";
                } else if (checkedId == R.id.rdo_zrjg) {
                    transferRadioIdex = 3;
                    yqnh = false;
                    syqx = false;
                    zrjg = true;
                    sort = "asc";
                }
            }
        });

        // A RadioButton toggles its checked state before it calls its click listener, so
        // transferRadioIdex and sort have already been updated when these click handlers run, and
        // the index check passes for the button just clicked.
        rdo_default = (RadioButton) rgclassify.findViewById(R.id.rdo_default);
        rdo_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the arrows of the other three buttons to the neutral arrow and reloads;
                // the default button gets no arrow.
                if (transferRadioIdex == 0) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.default_arrow);
                    //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                    rdo_syl.setCompoundDrawables(null, null, drawable, null);
                    rdo_syqx.setCompoundDrawables(null, null, drawable, null);
                    rdo_zrjg.setCompoundDrawables(null, null, drawable, null);
                    doQuery(false);
                }
            }
        });

        rdo_syl = (RadioButton) rgclassify.findViewById(R.id.rdo_syl);
        // On a first click the checked change has already set sort to asc, so the else branch
        // flips it to desc and shows a down arrow. Each further click on the checked button flips
        // the direction again. The other two sortable buttons go back to the neutral arrow.
        rdo_syl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (transferRadioIdex == 1) {
                    yqnh = true;
                    syqx = false;
                    zrjg = false;
                    Drawable drawable;
                    if ("desc".equalsIgnoreCase(sort)) {
                        sort = "asc";
                        drawable = mContext.getResources().getDrawable(R.drawable.upred_arrow);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        rdo_syl.setCompoundDrawables(null, null, drawable, null);
                        drawable = mContext.getResources().getDrawable(R.drawable.default_arrow);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        rdo_syqx.setCompoundDrawables(null, null, drawable, null);
                        rdo_zrjg.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        sort = "desc";
                        drawable = mContext.getResources().getDrawable(R.drawable.downred_arrow);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        rdo_syl.setCompoundDrawables(null, null, drawable, null);
                        drawable = mContext.getResources().getDrawable(R.drawable.default_arrow);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        rdo_syqx.setCompoundDrawables(null, null, drawable, null);
                        rdo_zrjg.setCompoundDrawables(null, null, drawable, null);
                    }
                    doQuery(false);
                }
            }
        });

        rdo_syqx = (RadioButton) rgclassify.findViewById(R.id.rdo_syqx);
        // Same toggling as rdo_syl, with syqx as the active flag and the red arrow placed on
        // rdo_syqx.
        rdo_syqx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (transferRadioIdex == 2) {
                    yqnh = false;
                    syqx = true;
                    zrjg = false;
                    Drawable drawable;
                    if ("desc".equalsIgnoreCase(sort)) {
                        sort = "asc";
                        drawable = mContext.getResources().getDrawable(R.drawable.upred_arrow);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        rdo_syqx.setCompoundDrawables(null, null, drawable, null);
                        drawable = mContext.getResources().getDrawable(R.drawable.default_arrow);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        rdo_syl.setCompoundDrawables(null, null, drawable, null);
                        rdo_zrjg.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        sort = "desc";
                        drawable = mContext.getResources().getDrawable(R.drawable.downred_arrow);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        rdo_syqx.setCompoundDrawables(null, null, drawable, null);
                        drawable = mContext.getResources().getDrawable(R.drawable.default_arrow);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        rdo_syl.setCompoundDrawables(null, null, drawable, null);
                        rdo_zrjg.setCompoundDrawables(null, null, drawable, null);
                    }
                    doQuery(false);
                }
            }
        });

        rdo_zrjg = (RadioButton) rgclassify.findViewById(R.id.rdo_zrjg);
        // Same toggling as rdo_syl, with zrjg as the active flag and the red arrow placed on
        // rdo_zrjg.
        rdo_zrjg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (transferRadioIdex == 3) {
                    yqnh = false;
                    syqx = false;
                    zrjg = true;
                    Drawable drawable;
                    if ("desc".equalsIgnoreCase(sort)) {
                        sort = "asc";
                        drawable = mContext.getResources().getDrawable(R.drawable.upred_arrow);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        rdo_zrjg.setCompoundDrawables(null, null, drawable, null);
                        drawable = mContext.getResources().getDrawable(R.drawable.default_arrow);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        rdo_syl.setCompoundDrawables(null, null, drawable, null);
                        rdo_syqx.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        sort = "desc";
                        drawable = mContext.getResources().getDrawable(R.drawable.downred_arrow);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        rdo_zrjg.setCompoundDrawables(null, null, drawable, null);
                        drawable = mContext.getResources().getDrawable(R.drawable.default_arrow);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        rdo_syl.setCompoundDrawables(null, null, drawable, null);
                        rdo_syqx.setCompoundDrawables(null, null, drawable, null);
                    }
                    doQuery(false);
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Parsed for every message but used only by the totals success case.
        JSONArray datasArray = JsonUtils.getItemsFromHandleMessage(msg);
        switch (msg.what) {
            case GetZLTTransferListSuccess:
                // Refresh state is cleared before parsing, so a null or refused reply still ends
                // the pull indicators.
                isRefreshing = false;
                listView.onRefreshComplete();
                layout_nodata.onRefreshComplete();

                JSONObject transObj = JsonUtils.getItemFromHandleMessage(msg);
                // A reply with no item object ends handling without touching rows, paging or
                // needShowValid.
                if (transObj == null) {
                    return false;
                }
                // Updated from every parsed reply, refused ones included, so the next doQuery
                // knows whether to prompt for a captcha.
                needShowValid = transObj.getBoolean("need_show_valid");//是否需要显示验证
                String query_flag = transObj.getString("query_flag");
                String query_msg = transObj.getString("query_msg");
                JSONArray recommendItems = transObj.getJSONArray("recommendItems");//推荐标的

                // A query_flag of "0" marks a refused query: a load-more's page increment is
                // undone, and query_msg decides between a captcha retry and a tips dialog.
                if ("0".equals(query_flag)) {
                    if (!isPullFromStart) {
                        page--;
                    }
                    if ("验证失败".equals(query_msg)) {
                        //弹出验证，验证成功后再调用一次 _doQuery()
                        TipsDailogUtil.showCaptcha(mContext, new CaptchaDailog.Builder.Callback() {
                            @Override
                            public void onComplete(String randStr, String ticket, String appId) {
                                captcha_randstr = randStr;
                                captcha_ticket = ticket;
                                captcha_appid = appId;
                                // The retry reuses the paging mode: a fresh search repeats a fresh
                                // search, and a load-more repeats the same page.
                                _doQuery(!isPullFromStart);
                            }
                        });
                        return false;
                    }
                    TipsDailogUtil.showTipsDialog(mContext, query_msg, null);
                    return false;
                }

                JSONArray queryItems = transObj.getJSONArray("query_items");//搜索结果标的
                // Recommended rows go first and query rows are appended only when both lists are
                // non-empty; recommendations alone are dropped, because queryItems then stays null
                // or empty.
                if (recommendItems != null && recommendItems.size() > 0 && queryItems != null && queryItems.size() > 0) {
                    recommendItems.addAll(queryItems);
                    queryItems = recommendItems;
                }

                // A fresh query with no rows replaces the list with the empty view. An empty
                // load-more leaves the current rows and hasMoreMsg as they are, and page keeps its
                // increment.
                if (queryItems == null || queryItems.size() == 0) {
                    if (isPullFromStart) {
                        listView.setVisibility(View.GONE);
                        layout_nodata.setVisibility(View.VISIBLE);
                    }
                    break;
                }

                layout_nodata.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                //下面的有关rownum都要用query_items的东西，避免和推荐标的合并引起rownum错乱
                String rownum = queryItems.getJSONObject(queryItems.size() - 1).getString("ROWNUM_");
                // The last element always comes from query_items, since they are appended after
                // the recommendations. ROWNUM_ "20" with ROWSCOUNT "45" leaves more pages, "45"
                // with "45" ends paging, and a missing field also ends paging.
                String rowscount = queryItems.getJSONObject(queryItems.size() - 1).getString("ROWSCOUNT");
                if (rownum != null && rowscount != null && !rownum.equalsIgnoreCase(rowscount)) {
                    hasMoreMsg = true;
                } else {
                    hasMoreMsg = false;
                }

                // A fresh query replaces the adapter data and sets the adapter again; a load-more
                // appends the new rows.
                if (isPullFromStart) {
                    transferAdapter.setDatas(queryItems);
                    listView.setAdapter(transferAdapter);
                } else {
                    transferAdapter.addNewItems(queryItems);
                }
                break;
            case GetZLTTransferListError:
                isRefreshing = false;
                listView.onRefreshComplete();
                layout_nodata.onRefreshComplete();
                // Only a load-more rolls back its page increment; a fresh query has already reset
                // page to 1.
                if (!isPullFromStart) {
                    page--;
                }
                TipsDailogUtil.showRequestFailMsg(mContext, msg, "获取转让列表失败");
                break;
            case GetZltTransferTotalSuccess:
                // An empty or missing totals array leaves the previous header amounts unchanged.
                if (datasArray != null && datasArray.size() > 0) {
                    String todayAmountFit = "";
                    String totalAmountFit = "";
                    // "ppcb" reads the ppcb pair of fields; every other type, null included, reads
                    // the others pair.
                    if ("ppcb".equals(type)) {
                        todayAmountFit = datasArray.getJSONObject(0).getString("currentamount_ppcb");//当日转让总金额（元）
                        totalAmountFit = datasArray.getJSONObject(0).getString("totalamount_ppcb");//转让总金额（元）
                    } else {
                        todayAmountFit = datasArray.getJSONObject(0).getString("currentamount_others");//当日转让总金额（元）
                        totalAmountFit = datasArray.getJSONObject(0).getString("totalamount_others");//转让总金额（元）
                    }
                    currentamount = NumberUtil.formatMoney(todayAmountFit);
                    totalamount = NumberUtil.formatMoney(totalAmountFit);
                    // Both header copies are written, so the amounts show whether the list or the
                    // empty view is visible.
                    setDatas4TransferPullToRefreshLayout(totalamount, currentamount);
                }
                break;
            case GetZltTransferTotalError:
                // On failure both amounts become empty strings, and the header templates are
                // filled with nothing instead of the old values.
                currentamount = "";
                totalamount = "";
                setDatas4TransferPullToRefreshLayout(totalamount, currentamount);
                break;
        }
        return false;
    }

    /**
     * 设置 总转让，当日转让 金额
     * @param totalStr
     * @param lastdayStr
     */
    private void setDatas4TransferPullToRefreshLayout(String totalStr, String lastdayStr) {
        ((TextView) pulltorefreshcustomview.findViewById(R.id.total_transfer)).setText(String.format(mContext.getString(R.string.total_transfer), totalStr));
        ((TextView) pulltorefreshcustomview.findViewById(R.id.lastday_transfer)).setText(String.format(mContext.getString(R.string.lastday_transfer), lastdayStr));
        ((TextView) pulltorefreshcustomviewNodata.findViewById(R.id.total_transfer)).setText(String.format(mContext.getString(R.string.total_transfer), totalStr));
        ((TextView) pulltorefreshcustomviewNodata.findViewById(R.id.lastday_transfer)).setText(String.format(mContext.getString(R.string.lastday_transfer), lastdayStr));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 65021 reloads whatever the result code is, while 65024 reloads only for
        // result code 1. Both reload through doQuery, so a pending captcha requirement still
        // applies.
        if(requestCode == 65021){
            doQuery(false);
        } else if (requestCode == 65024 && resultCode == 1) {
            doQuery(false);
        }
    }
}
