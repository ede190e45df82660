/*
 * Shows three swipeable pages, each a pull-to-refresh list of BondholdObject rows fetched page by
 * page through three NetRequestMgr requests, with a radio-button row kept in step with the
 * ViewPager. Every request reports back to the one myHandler, whose message code picks the tab;
 * the handler turns the fastjson array under "items" into BondholdObject values and either
 * replaces or appends that tab's adapter rows. The three tabs share one set of paging state (page,
 * isPullFromStart, isRefreshing, hasMoreMsg), so every load that starts over sets page to 1 and
 * isPullFromStart to true before sending. The first tab is loaded in onCreate and the others when
 * their page is selected. The first tab is also reloaded on an adapter callback or a matching
 * activity result.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teltefen.adapter.MyProjectListAdapter;
import com.teltefen.adapter.MyProjectRepayListAdapter;
import com.teltefen.adapter.MyProjectTransferListAdapter;
import com.teltefen.event.UmengTagManager;
import com.teltefen.library.model.BondholdObject;
import com.teltefen.library.util.DateUtil;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.jalvavio.pulltorefresh.library.ILoadingLayout;
import com.jalvavio.pulltorefresh.library.PullToRefreshBase;
import com.jalvavio.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyProjectActivity extends BaseActivity implements MyProjectListAdapter.IUpdateSurface {
    /**
     * Message codes passed to NetRequestMgr with each request and read back as msg.what; each tab
     * has its own success and error pair, so myHandler can tell which list a reply belongs to.
     */
    private static final int GetZltHoldBondHoldAppSuccess = 1000;
    private static final int GetZltHoldBondHoldAppError = 1001;

    private static final int GetZltHoldBondTransferAppSuccess = 1002;
    private static final int GetZltHoldBondTransferAppError = 1003;

    private static final int GetZltHoldBondRepayAppSuccess = 1004;
    private static final int GetZltHoldBondRepayAppError = 1005;

    /**
     * Compared with the incoming result code in onActivityResult; a child activity that returns
     * this value (1 unless reassigned) makes the first tab reload.
     */
    public static int resultCode = 1;
    /**
     * Compared with the incoming request code in onActivityResult; it stays 0 unless other code
     * assigns it.
     */
    public static int requestCode;

    private Context mContext;

    private PullToRefreshListView firstListView, secondListView, thirdListView;
    private MyProjectListAdapter firstAdapter;
    private MyProjectTransferListAdapter secondAdapter;
    private MyProjectRepayListAdapter thirdAdapter;
    private RadioGroup topGroup;

    private ViewPager viewPager;
    /**
     * The three inflated page roots, in the same order as the radio buttons; ProjectPageAdapter
     * attaches and detaches these same instances, so each page keeps its list and adapter between
     * attachments.
     */
    private ArrayList<View> pageViews;
    private LinearLayout first_layout_nodata, second_layout_nodata, third_layout_nodata;
    /**
     * Index of the checked radio button, 0 to 2, used as the ViewPager item to show.
     */
    private int checkedindex = 0;

    /**
     * Customer number read once in onCreate and sent with every request; the value "-1" makes
     * onPageSelected skip loading.
     */
    private String customerno;

    /**
     * True while a pull-started request is outstanding, so pull gestures arriving meanwhile are
     * closed instead of sending a second request; every reply clears it, and the programmatic
     * loads never set it.
     */
    private boolean isRefreshing = false;
    /**
     * Chooses how the next success is applied: true replaces the adapter rows, false appends them;
     * shared by all three tabs.
     */
    private boolean isPullFromStart = true;
    /**
     * Whether the last successful reply on any tab was not the final page; pull-up only asks for
     * another page while this is true.
     */
    private boolean hasMoreMsg = true;
    private boolean hasMoreNews = true;
    /**
     * 1-based page number of the latest request, shared by all tabs: pull-down and tab switches
     * reset it to 1, pull-up increments it before sending, and a failed pull-up decrements it
     * back.
     */
    private int page = 1;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, so
     * replies are handled there and the list views can be touched directly.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Rows arrive as a serialized fastjson JSONArray under "items"; it is read before the
            // switch for every code, and the error cases ignore it.
            Bundle b = msg.getData();
            JSONArray result = (JSONArray) b.getSerializable("items");
            List<BondholdObject> list = new ArrayList<BondholdObject>();
            switch (msg.what) {
                case GetZltHoldBondHoldAppSuccess:
                    // Any reply ends the pull, so the flag is cleared and the header closed before
                    // the rows are examined.
                    isRefreshing = false;
                    firstListView.onRefreshComplete();
                    // A null array leaves the current rows untouched; only on page 1 does it swap
                    // the list for the empty-state layout.
                    if (result != null) {
                        firstListView.setVisibility(View.VISIBLE);
                        first_layout_nodata.setVisibility(View.GONE);
                        // Builds one BondholdObject per row by copying string fields; blank
                        // repaydate and investtime values are left unset rather than passed to
                        // DateUtil.format.
                        for (int i = 0; i < result.size(); i++) {
                            JSONObject jo = result.getJSONObject(i);
                            BondholdObject bond = new BondholdObject();
                            bond.setBhTitle(jo.getString("borrowtitle"));
                            bond.setBhId(jo.getString("borrowid"));
                            // checktag is trimmed and stored as the status, while the raw status
                            // field is kept separately as the real status.
                            bond.setStatus(jo.getString("checktag").trim());
                            bond.setRealStatus(jo.getString("status"));
                            bond.setOnlyId(jo.getString("onlyid"));
                            bond.setBhAnnualrate(jo.getString("annualrate"));
                            bond.setBhInvestamount(jo.getString("investamount"));
                            bond.setBtransferlimit(jo.getString("transferlimit"));
                            bond.setAppsheetserialno(jo.getString("appsheetserialno"));
                            bond.setBhPaymentmode(jo.getString("paymentmode"));
                            bond.setBackstartdate_date(jo.getString("backstartdate_date"));
                            bond.setCapitalreadystartdate_date(jo.getString("capitalreadystartdate_date"));
                            bond.setIsProtocol(jo.getString("is_protocol"));
                            String repayDate = jo.getString("repaydate");
                            if (!"".equals(repayDate)) {
                                repayDate = DateUtil.format(repayDate);

                                bond.setBhRepaydate(repayDate);
                            }
                            bond.setBhRealamount(jo.getString("realamount"));
                            bond.setBhHasinterest(jo.getString("hasinterest"));
                            bond.setBhRecievedinterest(jo.getString("recievedinterest"));
                            bond.setNext_repaydate(jo.getString("next_repaydate"));
                            bond.setCantransferdate(jo.getString("cantransferdate"));
                            bond.setYqannualrate(jo.getString("yqannualrate"));
                            bond.setPaymentmode1(jo.getString("paymentmode1"));
                            bond.setRates(jo.getString("rates"));
                            bond.setRateAll(jo.getString("rateAll"));
                            bond.setBacktype(jo.getString("backtype"));
                            bond.setIsbackapply(jo.getString("isbackapply"));
                            bond.setChoice_num(jo.getString("choice_num"));
                            bond.setT_rateAll(jo.getString("t_rateAll"));
                            bond.setT_backtype(jo.getString("t_backtype"));
                            bond.setT_isbackapply(jo.getString("t_isbackapply"));
                            bond.setT_choice_num(jo.getString("t_choice_num"));
                            String investTime = jo.getString("investtime");
                            if (!"".equals(investTime)) {
                                investTime = DateUtil.format(investTime);
                                bond.setInvesttime(investTime);
                            }
                            bond.setDealAppsheetserialno(jo.getString("deal_appsheetserialno"));

                            bond.setB_isbackapply(jo.getString("b_isbackapply"));
                            bond.setCheckdes(jo.getString("checkdes"));
                            bond.setT_locked(jo.getString("t_locked"));
                            bond.setChildrenproducttype(jo.getString("childrenproducttype"));
                            list.add(bond);
                        }
                        // The last row's ROWNUM_ equal to ROWSCOUNT marks the final page, so
                        // pull-up stops requesting more; an empty page also counts as the end.
                        if (result.isEmpty() || result.getJSONObject(result.size() - 1).getString("ROWNUM_").equalsIgnoreCase(result.getJSONObject(result.size() - 1).getString("ROWSCOUNT"))) {
                            hasMoreMsg = false;
                        } else {
                            hasMoreMsg = true;
                        }
                        // Pull-down and programmatic loads replace the adapter contents; a pull-up
                        // appends, so page 2's rows land after page 1's.
                        if (isPullFromStart) {
                            firstAdapter.setDatas(list);
                        } else {
                            firstAdapter.addNewItems(list);
                        }
                    } else {
                        // A null array on a later page keeps the rows already shown instead of
                        // blanking the list.
                        if (page == 1) {
                            firstListView.setVisibility(View.GONE);
                            first_layout_nodata.setVisibility(View.VISIBLE);
                        }
                    }

                    break;
                case GetZltHoldBondHoldAppError:
                    isRefreshing = false;
                    firstListView.onRefreshComplete();
                    // Undoes the pull-up's increment so the next pull-up asks for the same page
                    // again: a failed request for page 3 leaves page at 2, and the retry sends 3.
                    // Pull-downs stay at 1.
                    if (!isPullFromStart && page > 1) {
                        page--;
                    }
                    // msg.obj, when present, is the error text to show; otherwise a fixed
                    // network-error message is used.
                    if (msg.obj != null) {
                        TipsDailogUtil.showTipsDialog(mContext, (String) msg.obj, null);
                    } else {
                        TipsDailogUtil.showTipsDialog(mContext, "网络请求出错！", null);
                    }
                    break;

                // Transfer tab: the same parsing as the first tab plus auctionbaseprice and a
                // formatted transferdate, but without the deal serial number, b_isbackapply,
                // checkdes and t_locked fields.
                case GetZltHoldBondTransferAppSuccess:
                    isRefreshing = false;
                    secondListView.onRefreshComplete();
                    if (result != null) {
                        secondListView.setVisibility(View.VISIBLE);
                        second_layout_nodata.setVisibility(View.GONE);
                        for (int i = 0; i < result.size(); i++) {
                            JSONObject jo = result.getJSONObject(i);
                            BondholdObject bond = new BondholdObject();
                            bond.setAuctionbaseprice(jo.getString("auctionbaseprice"));
                            bond.setBhTitle(jo.getString("borrowtitle"));
                            bond.setBhId(jo.getString("borrowid"));
                            bond.setStatus(jo.getString("checktag").trim());
                            bond.setRealStatus(jo.getString("status"));
                            bond.setOnlyId(jo.getString("onlyid"));
                            bond.setBhAnnualrate(jo.getString("annualrate"));
                            bond.setBhInvestamount(jo.getString("investamount"));
                            bond.setBtransferlimit(jo.getString("transferlimit"));
                            bond.setAppsheetserialno(jo.getString("appsheetserialno"));
                            bond.setBhPaymentmode(jo.getString("paymentmode"));
                            bond.setBackstartdate_date(jo.getString("backstartdate_date"));
                            bond.setCapitalreadystartdate_date(jo.getString("capitalreadystartdate_date"));
                            bond.setIsProtocol(jo.getString("is_protocol"));
                            String repayDate = jo.getString("repaydate");
                            if (!"".equals(repayDate)) {
                                repayDate = DateUtil.format(repayDate);

                                bond.setBhRepaydate(repayDate);
                            }
                            bond.setBhRealamount(jo.getString("realamount"));
                            bond.setBhHasinterest(jo.getString("hasinterest"));
                            bond.setBhRecievedinterest(jo.getString("recievedinterest"));
                            bond.setNext_repaydate(jo.getString("next_repaydate"));
                            bond.setCantransferdate(jo.getString("cantransferdate"));
                            bond.setYqannualrate(jo.getString("yqannualrate"));
                            bond.setPaymentmode1(jo.getString("paymentmode1"));
                            // transferdate is read here but formatted and stored only after the
                            // interest fields, and only when not blank.
                            String strTmp = jo.getString("transferdate");
                            //匹息相关
                            bond.setRates(jo.getString("rates"));
                            bond.setRateAll(jo.getString("rateAll"));
                            bond.setBacktype(jo.getString("backtype"));
                            bond.setIsbackapply(jo.getString("isbackapply"));
                            bond.setChoice_num(jo.getString("choice_num"));
                            bond.setT_rateAll(jo.getString("t_rateAll"));
                            bond.setT_backtype(jo.getString("t_backtype"));
                            bond.setT_isbackapply(jo.getString("t_isbackapply"));
                            bond.setT_choice_num(jo.getString("t_choice_num"));
                            if (!"".equals(strTmp)) {
                                strTmp = DateUtil.format(strTmp);
                                bond.setTransferdate(strTmp);
                            }
                            // strTmp is reused for investtime with the same blank check.
                            strTmp = jo.getString("investtime");
                            if (!"".equals(strTmp)) {
                                strTmp = DateUtil.format(strTmp);
                                bond.setInvesttime(strTmp);
                            }
                            bond.setChildrenproducttype(jo.getString("childrenproducttype"));
                            list.add(bond);
                        }
                        // Same end-of-data test as the first tab: the final page is reached when
                        // the last row's ROWNUM_ matches ROWSCOUNT, or when the page is empty.
                        if (result.isEmpty() || result.getJSONObject(result.size() - 1).getString("ROWNUM_").equalsIgnoreCase(result.getJSONObject(result.size() - 1).getString("ROWSCOUNT"))) {
                            hasMoreMsg = false;
                        } else {
                            hasMoreMsg = true;
                        }
                        if (isPullFromStart) {
                            secondAdapter.setDatas(list);
                        } else {
                            secondAdapter.addNewItems(list);
                        }
                    } else {
                        if (page == 1) {
                            secondListView.setVisibility(View.GONE);
                            second_layout_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // Error handling matches the first tab's, applied to the second list.
                case GetZltHoldBondTransferAppError:
                    isRefreshing = false;
                    secondListView.onRefreshComplete();
                    if (!isPullFromStart && page > 1) {
                        page--;
                    }
                    if (msg.obj != null) {
                        TipsDailogUtil.showTipsDialog(mContext, (String) msg.obj, null);
                    } else {
                        TipsDailogUtil.showTipsDialog(mContext, "网络请求出错！", null);
                    }
                    break;
                // Repayment tab: parses the same core fields as the first tab but not the
                // t_-prefixed interest fields, the deal serial number, b_isbackapply, checkdes or
                // t_locked.
                case GetZltHoldBondRepayAppSuccess:
                    isRefreshing = false;
                    thirdListView.onRefreshComplete();
                    if (result != null) {
                        thirdListView.setVisibility(View.VISIBLE);
                        third_layout_nodata.setVisibility(View.GONE);
                        for (int i = 0; i < result.size(); i++) {
                            JSONObject jo = result.getJSONObject(i);
                            BondholdObject bond = new BondholdObject();
                            bond.setBhTitle(jo.getString("borrowtitle"));
                            bond.setBhId(jo.getString("borrowid"));
                            bond.setStatus(jo.getString("checktag").trim());
                            bond.setRealStatus(jo.getString("status"));
                            bond.setOnlyId(jo.getString("onlyid"));
                            bond.setBhAnnualrate(jo.getString("annualrate"));
                            bond.setBhInvestamount(jo.getString("investamount"));
                            bond.setBtransferlimit(jo.getString("transferlimit"));
                            bond.setAppsheetserialno(jo.getString("appsheetserialno"));
                            bond.setBhPaymentmode(jo.getString("paymentmode"));
                            bond.setBackstartdate_date(jo.getString("backstartdate_date"));
                            bond.setCapitalreadystartdate_date(jo.getString("capitalreadystartdate_date"));
                            bond.setIsProtocol(jo.getString("is_protocol"));
                            String repayDate = jo.getString("repaydate");
                            if (!"".equals(repayDate)) {
                                repayDate = DateUtil.format(repayDate);

                                bond.setBhRepaydate(repayDate);
                            }
                            bond.setBhRealamount(jo.getString("realamount"));
                            bond.setBhHasinterest(jo.getString("hasinterest"));
                            bond.setBhRecievedinterest(jo.getString("recievedinterest"));
                            bond.setNext_repaydate(jo.getString("next_repaydate"));
                            bond.setCantransferdate(jo.getString("cantransferdate"));
                            bond.setYqannualrate(jo.getString("yqannualrate"));
                            bond.setPaymentmode1(jo.getString("paymentmode1"));
                            String investTime = jo.getString("investtime");
                            //匹息相关
                            bond.setRates(jo.getString("rates"));
                            bond.setRateAll(jo.getString("rateAll"));
                            bond.setBacktype(jo.getString("backtype"));
                            bond.setIsbackapply(jo.getString("isbackapply"));
                            bond.setChoice_num(jo.getString("choice_num"));
                            if (!"".equals(investTime)) {
                                investTime = DateUtil.format(investTime);
                                bond.setInvesttime(investTime);
                            }
                            bond.setChildrenproducttype(jo.getString("childrenproducttype"));
                            list.add(bond);
                        }
                        if (result.isEmpty() || result.getJSONObject(result.size() - 1).getString("ROWNUM_").equalsIgnoreCase(result.getJSONObject(result.size() - 1).getString("ROWSCOUNT"))) {
                            hasMoreMsg = false;
                        } else {
                            hasMoreMsg = true;
                        }
                        if (isPullFromStart) {
                            thirdAdapter.setDatas(list);
                        } else {
                            thirdAdapter.addNewItems(list);
                        }
                    } else {
                        if (page == 1) {
                            thirdListView.setVisibility(View.GONE);
                            third_layout_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // Error handling matches the first tab's, applied to the third list.
                case GetZltHoldBondRepayAppError:
                    isRefreshing = false;
                    thirdListView.onRefreshComplete();
                    if (!isPullFromStart && page > 1) {
                        page--;
                    }
                    if (msg.obj != null) {
                        TipsDailogUtil.showTipsDialog(mContext, (String) msg.obj, null);
                    } else {
                        TipsDailogUtil.showTipsDialog(mContext, "网络请求出错！", null);
                    }
                    break;
            }
        }

    };

    /**
     * Builds the three pages from one shared sub-layout, wires each list's pull handlers to its
     * own request, links the radio group to the pager, then loads the first tab. That first load
     * is sent explicitly because showing the initial pager item does not call onPageSelected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myproject_main);
        mContext = MyProjectActivity.this;
        PageHeaderUtil.backOnClick(mContext);
        // Read once here and reused for every request this screen makes.
        customerno = UserInfoMgr.getInstance(mContext).getCustNo();
        topGroup = ((RadioGroup) findViewById(R.id.my_project_top_nav));
        viewPager = (ViewPager) findViewById(R.id.my_project_pages);

        pageViews = new ArrayList<View>();
        // Each page inflates the same layout, so the list and empty-state views are looked up by
        // the same ids inside each inflated root rather than through the activity.
        View firstView = getLayoutInflater().inflate(R.layout.my_project_sub_layout, null);
        firstListView = (PullToRefreshListView) firstView.findViewById(R.id.lv);
        first_layout_nodata = (LinearLayout) firstView.findViewById(R.id.layout_nodata);
        customPullToRefreshHead(firstListView);
        // An empty BitmapDrawable as the selector means pressed rows draw no highlight.
        firstListView.getRefreshableView().setSelector(new BitmapDrawable());
        // The activity passes itself as the callback, which lets the adapter trigger updateSurface
        // to reload the first page.
        firstAdapter = new MyProjectListAdapter(mContext, this);
        firstListView.setAdapter(firstAdapter);
        firstListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    // Pull-down restarts at page 1 and replaces the rows; if a pull is already in
                    // flight the gesture is just closed, so only one pull request runs at a time.
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        if (!isRefreshing) {
                            isRefreshing = true;
                            isPullFromStart = true;
                            page = 1;
                            // The last argument is false for pull gestures and true for the
                            // programmatic loads elsewhere in this class.
                            NetRequestMgr.requestKoauthGetZltHoldBondHoldApp(
                                    mContext, customerno, page, myHandler,
                                    GetZltHoldBondHoldAppSuccess,
                                    GetZltHoldBondHoldAppError, false);
                        } else {
                            firstListView.onRefreshComplete();
                        }
                    }

                    // Pull-up asks for the next page only when the last reply was not the final
                    // page; otherwise it closes the footer after a one-second delay and shows a
                    // no-more-data toast.
                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        if (!isRefreshing) {
                            if (hasMoreMsg) {
                                isRefreshing = true;
                                isPullFromStart = false;
                                // Incremented before sending; the error case decrements it again
                                // if this request fails.
                                page++;
                                NetRequestMgr.requestKoauthGetZltHoldBondHoldApp(
                                        mContext, customerno, page, myHandler,
                                        GetZltHoldBondHoldAppSuccess,
                                        GetZltHoldBondHoldAppError, false);
                            } else {
                                firstListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isRefreshing = false;
                                        firstListView.onRefreshComplete();
                                        Toast.makeText(mContext, "没有更多信息了", Toast.LENGTH_SHORT).show();
                                    }
                                }, 1 * 1000);
                            }

                        } else {
                            firstListView.onRefreshComplete();
                        }
                    }
                });

        View secondView = getLayoutInflater().inflate(R.layout.my_project_sub_layout, null);
        secondListView = (PullToRefreshListView) secondView.findViewById(R.id.lv);
        second_layout_nodata = (LinearLayout) secondView.findViewById(R.id.layout_nodata);
        // The transfer and repayment adapters get no callback, so only the first tab can request a
        // reload from its rows.
        secondAdapter = new MyProjectTransferListAdapter(mContext);
        secondListView.setAdapter(secondAdapter);
        customPullToRefreshHead(secondListView);
        secondListView.getRefreshableView().setSelector(new BitmapDrawable());
        // Same pull logic as the first tab, sent as the transfer request with the second tab's
        // message codes.
        secondListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        if (!isRefreshing) {
                            isRefreshing = true;
                            isPullFromStart = true;
                            page = 1;
                            NetRequestMgr
                                    .requestKoauthGetZltHoldBondTransferApp(
                                            mContext, customerno,
                                            page,
                                            myHandler,
                                            GetZltHoldBondTransferAppSuccess,
                                            GetZltHoldBondTransferAppError, false);
                        } else {
                            secondListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        if (!isRefreshing) {
                            // hasMoreMsg reflects the last successful reply on any tab, normally
                            // this tab's own page-1 load sent when it was selected.
                            if (hasMoreMsg) {
                                isRefreshing = true;
                                isPullFromStart = false;
                                page++;
                                NetRequestMgr.requestKoauthGetZltHoldBondTransferApp(
                                        mContext, customerno,
                                        page,
                                        myHandler,
                                        GetZltHoldBondTransferAppSuccess,
                                        GetZltHoldBondTransferAppError, false);
                            } else {
                                secondListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isRefreshing = false;
                                        secondListView.onRefreshComplete();
                                        Toast.makeText(mContext, "没有更多信息了", Toast.LENGTH_SHORT).show();
                                    }
                                }, 1 * 1000);

                            }
                        } else {
                            secondListView.onRefreshComplete();
                        }
                    }
                });
        View thirdView = getLayoutInflater().inflate(R.layout.my_project_sub_layout, null);
        thirdListView = (PullToRefreshListView) thirdView.findViewById(R.id.lv);
        third_layout_nodata = (LinearLayout) thirdView.findViewById(R.id.layout_nodata);
        thirdAdapter = new MyProjectRepayListAdapter(mContext);
        thirdListView.setAdapter(thirdAdapter);
        customPullToRefreshHead(thirdListView);
        thirdListView.getRefreshableView().setSelector(new BitmapDrawable());
        // Same pull logic again, sent as the repayment request with the third tab's message codes.
        thirdListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        if (!isRefreshing) {
                            isRefreshing = true;
                            isPullFromStart = true;
                            page = 1;
                            NetRequestMgr.requestKoauthGetZltHoldBondRepayApp(
                                    mContext, customerno, page, myHandler,
                                    GetZltHoldBondRepayAppSuccess,
                                    GetZltHoldBondRepayAppError, false);
                        } else {
                            thirdListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        if (!isRefreshing) {
                            if (hasMoreMsg) {
                                isRefreshing = true;
                                isPullFromStart = false;
                                page++;
                                NetRequestMgr.requestKoauthGetZltHoldBondRepayApp(
                                        mContext, customerno, page, myHandler,
                                        GetZltHoldBondRepayAppSuccess,
                                        GetZltHoldBondRepayAppError, false);
                            } else {
                                thirdListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isRefreshing = false;
                                        thirdListView.onRefreshComplete();
                                        Toast.makeText(mContext, "没有更多信息了", Toast.LENGTH_SHORT).show();
                                    }
                                }, 1 * 1000);

                            }
                        } else {
                            thirdListView.onRefreshComplete();
                        }
                    }
                });
        // Insertion order fixes the page index: 0 for the hold list, 1 for transfer, 2 for repay,
        // matching the radio children and the branches in onPageSelected.
        pageViews.add(firstView);
        pageViews.add(secondView);
        pageViews.add(thirdView);

        viewPager.setAdapter(new ProjectPageAdapter());
        viewPager.setOnPageChangeListener(new ProjectPageChangeListener());
        // Checking a button moves the pager, and the pager's listener checks the matching button;
        // setCurrentItem on the item already shown does not fire onPageSelected again, so the two
        // listeners settle after one round.
        topGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unmatched id leaves checkedindex unchanged, so the pager stays on its current
                // item.
                if (checkedId == R.id.my_project_top_nav_item1) {
                    checkedindex = 0;
                } else if (checkedId == R.id.my_project_top_nav_item2) {
                    checkedindex = 1;
                } else if (checkedId == R.id.my_project_top_nav_item3) {
                    checkedindex = 2;
                }
                viewPager.setCurrentItem(checkedindex);
            }
        });
        // The first page is visible from the start, so its data is requested here rather than
        // waiting for a selection.
        queryBondHoldFirstPage();
        new UmengTagManager(mContext).addAllTag();
    }

    /**
     * Starts the first tab over at page 1 with replace semantics; unlike a pull it does not set
     * isRefreshing.
     */
    private void queryBondHoldFirstPage() {
        isPullFromStart = true;
        page = 1;
        NetRequestMgr.requestKoauthGetZltHoldBondHoldApp(
                mContext, customerno, page, myHandler,
                GetZltHoldBondHoldAppSuccess,
                GetZltHoldBondHoldAppError, true);
    }

    /**
     * Replaces only the pull-down header (start proxy true, end false) with a custom view and an
     * empty pull label; the pull-up footer keeps the library default.
     */
    private void customPullToRefreshHead(PullToRefreshBase pl) {
        View headView = getLayoutInflater().inflate(R.layout.pulltorefreshcustomview, null);
        ILoadingLayout layout = pl.getLoadingLayoutProxy(true, false);
        layout.setCustomLayout(headView);
        layout.setPullLabel("");
    }

    /**
     * Callback from MyProjectListAdapter: reloads page 1 of the first tab and replaces its rows,
     * whichever tab is currently showing.
     */
    public void updateSurface() {
        page = 1;
        isPullFromStart = true;
        NetRequestMgr.requestKoauthGetZltHoldBondHoldApp(
                mContext, customerno, page, myHandler,
                GetZltHoldBondHoldAppSuccess,
                GetZltHoldBondHoldAppError, true);
    }

    /**
     * The parameters shadow the static fields, so the statics are reached through the class name;
     * a match on both reloads the first tab from page 1.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == MyProjectActivity.resultCode
                && requestCode == MyProjectActivity.requestCode) {
            page = 1;
            isPullFromStart = true;
            NetRequestMgr.requestKoauthGetZltHoldBondHoldApp(
                    mContext, customerno, page, myHandler,
                    GetZltHoldBondHoldAppSuccess,
                    GetZltHoldBondHoldAppError, true);
        }
    }

    /**
     * Serves the three pre-built page views: instantiateItem attaches the stored view and returns
     * it as the page key, and isViewFromObject matches by identity.
     */
    class ProjectPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        /**
         * The default returns POSITION_UNCHANGED, so notifyDataSetChanged would not rebuild any
         * page.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Only detaches the view; it stays in pageViews with its list contents, so instantiateItem
         * can reattach it later.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView(pageViews.get(position));

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view instance is added each time, which relies on destroyItem having
            // detached it first, since a view that still has a parent cannot be added again.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void finishUpdate(View view) {

        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        /**
         * Nothing is restored, and saveState below returns null, so no pager state survives a
         * recreation.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View view) {

        }

    }

    /**
     * Keeps the radio row in step with swipes and reloads the newly shown tab from page 1 each
     * time it is selected.
     */
    class ProjectPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageSelected(int position) {
            // Expects topGroup's children to be RadioButtons in page order; getChildAt returns
            // null past the last child, which the null check covers.
            RadioButton radioButton = (RadioButton) topGroup
                    .getChildAt(position);
            if (radioButton != null && !radioButton.isChecked())
                radioButton.setChecked(true);
            // No request is sent while customerno is "-1", though the radio row is still updated.
            if (!"-1".equals(customerno)) {
                // Each selection resets the shared page and replace flag, because the previous tab
                // may have left page above 1 or isPullFromStart false.
                if (position == 0) {
                    page = 1;
                    isPullFromStart = true;
                    NetRequestMgr.requestKoauthGetZltHoldBondHoldApp(
                            mContext, customerno, page, myHandler,
                            GetZltHoldBondHoldAppSuccess,
                            GetZltHoldBondHoldAppError, true);
                } else if (position == 1) {
                    page = 1;
                    isPullFromStart = true;
                    NetRequestMgr
                            .requestKoauthGetZltHoldBondTransferApp(
                                    mContext, customerno, page,
                                    myHandler,
                                    GetZltHoldBondTransferAppSuccess,
                                    GetZltHoldBondTransferAppError, true);
                } else if (position == 2) {
                    page = 1;
                    isPullFromStart = true;
                    NetRequestMgr.requestKoauthGetZltHoldBondRepayApp(
                            mContext, customerno, page, myHandler,
                            GetZltHoldBondRepayAppSuccess,
                            GetZltHoldBondRepayAppError, true);
                }
            }
        }

        /**
         * Scroll progress is not used; selection alone drives loading.
         */
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageScrollStateChanged(int arg0) {

        }

    }
}
