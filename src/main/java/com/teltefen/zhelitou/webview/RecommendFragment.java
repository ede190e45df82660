/*
 * Runs the recommend tab of the main page: a WebView that loads the recommend page for the current
 * customer id, a title bar with a menu popup, an unread-message badge and a calculator shortcut,
 * and a set of JavaScript bridge methods the page calls to open native screens. A refresh always
 * pairs a message-count request, answered through this fragment's Handler callback, with a WebView
 * reload. The custid, needRefresh and isRefreshing fields are shared by the lifecycle callbacks,
 * the WebView listener and the bridge methods. onCreateView must run before onShow or onResume,
 * because those use the helpers it builds.
 */
package com.teltefen.zhelitou.webview;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.teltefen.event.BannerOnClickListener;
import com.teltefen.event.IdentifyApproveMgr;
import com.teltefen.event.InitPageHelper;
import com.teltefen.event.ScanHelper;
import com.teltefen.event.WebviewListener;
import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.common.StatusBarUtil;
import com.teltefen.zhelitou.fragment.MainPageFragment;
import com.teltefen.zhelitou.other.HomeMenuPopupWindow;
import com.teltefen.zhelitou.other.ShareManager;
import com.teltefen.zhelitou.reader.BondlistInvestActivity;
import com.teltefen.zhelitou.reader.CalculatorActivity;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.teltefen.zhelitou.reader.MainActivity;
import com.teltefen.zhelitou.reader.MessageActivity;
import com.teltefen.zhelitou.reader.TransferInvestActivity;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.jalvavio.pulltorefresh.library.ILoadingLayout;
import com.jalvavio.pulltorefresh.library.PullToRefreshBase;
import com.jalvavio.pulltorefresh.library.PullToRefreshScrollView;
import com.jalvavio.util.BaiduStatHelper;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.MallUtil;
import com.jalvavio.util.NumberUtil;
import com.jalvavio.util.PermissionUtils;
import com.jalvavio.util.StringUtil;

import java.net.URLEncoder;

public class RecommendFragment extends MainPageFragment implements Handler.Callback, View.OnClickListener {

    /**
     * What and error codes passed to NetRequestMgr for the unread-count request; handleMessage
     * acts only on the success code.
     */
    private static final int GET_NEWMSG_COUNTS_SUCCESS = 1012;
    private static final int GET_NEWMSG_COUNTS_ERROR = 1013;

    public final static int GET_IMPORTANT_SUCCESS = 1004;
    public final static int GET_IMPORTANT_ERROR = 1005;

    /**
     * Local asset page given to configWebview as the page to show when a load fails.
     */
    private static String errorHtml = "file:///android_asset/error.html";

    private View rootView = null;
    private Context mContext = null;
    private Handler mHandler = null;
    private UserInfoMgr userInfoMgr;
    private BannerOnClickListener bannerOnClickListener;

    private RelativeLayout layout_title;
    private ImageView img_menu;
    private RelativeLayout layout_msg;
    private TextView tv_msg_count;
    private LinearLayout layout_clac;

    private PullToRefreshScrollView mPullToRefreshScrollView;

    /**
     * Codes 10000 and 10003 to 10006 go to startActivityForResult. Only the scan code has its own
     * branch in onActivityResult; the others fall to its default branch, which reloads the
     * WebView. 10001 and 10002 route onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_TO_SCAN = 10000;
    private static final int REQUEST_CODE_CHECK_PERMISSION = 10001;
    private static final int PERMISSION_REQUEST_SHARE = 10002;
    private static final int REQUEST_CODE_TO_BIND = 10003;
    private static final int REQUEST_CODE_TO_USERINFO = 10004;
    private static final int REQUEST_CODE_TO_SURVEY = 10005;
    private static final int REQUEST_CODE_TO_AUDIT = 10006;

    /**
     * Customer id cached from UserInfoMgr and re-read on activity results and on resume or unhide.
     * The value "-1" is treated as no customer: no message count is requested and sharing sends
     * the user to login.
     */
    private String custid = null;
    private String custno = null;
    private String msgCount = null;

    /**
     * True while a pull-to-refresh is in progress; cleared when the page finishes, fails, or there
     * is no network.
     */
    private boolean isRefreshing = false;

    private ScanHelper scanHelper = null;

    /**
     * Set when a load could not complete (no network or a failed request), so the next resume or
     * unhide reloads even if custid is unchanged.
     */
    private boolean needRefresh = false;

    private HomeMenuPopupWindow menuPopupWindow;

    private InitPageHelper initPageHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity serves as the context everywhere; onShow returns early while it is
        // still null.
        mContext = getActivity();

        mHandler = new Handler(this);

        rootView = inflater.inflate(R.layout.recommend_fragment, null);

        userInfoMgr = UserInfoMgr.getInstance(mContext);
        // Snapshot of the ids at creation; refreshPageWhenCustidChanged compares later values
        // against this one.
        custid = userInfoMgr.getCustID();
        custno = userInfoMgr.getCustNo();

        scanHelper = new ScanHelper(mContext);

        // The popup's scan entry goes through scanClick, so the camera permission is checked
        // before the capture screen opens.
        menuPopupWindow = new HomeMenuPopupWindow(mContext, new HomeMenuPopupWindow.Callback() {
            @Override
            public void scanMenuClick() {
                scanClick();
            }
        });

        layout_title = (RelativeLayout) rootView.findViewById(R.id.layout_title);
        img_menu = (ImageView) rootView.findViewById(R.id.img_menu);
        img_menu.setOnClickListener(this);

        tv_msg_count = (TextView) rootView.findViewById(R.id.tv_msg_count);
        layout_msg = (RelativeLayout) rootView.findViewById(R.id.layout_msg);
        layout_msg.setOnClickListener(this);

        layout_clac = (LinearLayout) rootView.findViewById(R.id.layout_clac);
        layout_clac.setOnClickListener(this);

        bannerOnClickListener = new BannerOnClickListener(mContext);

        // The first message-count request is sent before the WebView is set up; the two do not
        // depend on each other.
        requestApi(true);

        initWebview();

        // Lets other components trigger a scan from this tab through a broadcast; onDestroy
        // unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zhelitou.recommend");
        mContext.registerReceiver(broadcastReceiver, intentFilter);

        processStautsBar();

        // When the helper reports a successful apply, the whole page is reloaded, including the
        // message count.
        initPageHelper = new InitPageHelper(mContext, new InitPageHelper.Callback() {
            @Override
            public void onApplySuccess() {
                refreshPage(true);
            }
        });

        return rootView;
    }

    @Override
    public void onShow() {
        // Asks AppManager to exit the app when CommonUtil.isUnderTraced() returns true, before any
        // refresh work.
        if (CommonUtil.isUnderTraced()) {
            AppManager.getAppManager().AppExit(mContext);
        }

        // onShow can be called before onCreateView has set mContext; nothing can be loaded yet in
        // that case.
        if (mContext == null) {
            return;
        }

        refreshPage(true);
        initPageHelper.doQuery();

        processStautsBar();
    }

    private void processStautsBar() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        StatusBarUtil.setStatusBarMode(activity, true, R.color.white);
    }


    private void initWebview() {
        // The customer id is a query parameter, so a page loaded as guest (custid "-1") shows
        // guest content until custid changes and the page reloads.
        url = SdkUtil.WAP_ROOT + "/recommend.do?android_pulldown=0&custid=" + custid;
        mWebView = (WebView) rootView.findViewById(R.id.webView);
        // url and mWebView must be set before configWebview and loadWebview, which work on these
        // inherited fields.
        configWebview(mContext, listener, errorHtml);
        loadWebview();
    }


    private void initPullRefresh(LayoutInflater inflater) {
        mPullToRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_to_refresh_scroll);

        View headView = inflater.inflate(R.layout.pulltorefreshcustomview, null);
        ILoadingLayout proxy = mPullToRefreshScrollView.getLoadingLayoutProxy();
        proxy.setCustomLayout(headView);
        proxy.setPullLabel("");

        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // A second pull while a refresh is running only closes the pull header, so at most
                // one refresh runs at a time.
                if (isRefreshing == false) {
                    isRefreshing = true;
                    refreshPage(true);
                } else {
                    mPullToRefreshScrollView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Each refresh does both parts: the native unread count and the web content.
     */
    private void refreshPage(boolean isNeedShowAlterMsg) {
        requestApi(isNeedShowAlterMsg);
        loadWebview();
    }

    private void loadWebview() {
        // Rebuilds the default address if url was cleared, using the custid current at this
        // moment.
        if (StringUtil.isNullOrEmpty(url)) {
            url = SdkUtil.WAP_ROOT + "/recommend.do?android_pulldown=0&custid=" + custid;
        }
        resetWebviewUrl(mContext);
        loadUrl();
    }


    private void requestApi(boolean isShowAlterMsg) {
        // Without a network, ends any pull in progress and marks the page stale, so resume or
        // unhide retries later instead of showing a spinner that never stops.
        if (CommonUtil.hasNetwork(mContext) == false) {
            if (mPullToRefreshScrollView != null) {
                mPullToRefreshScrollView.onRefreshComplete();
            }
            isRefreshing = false;
            needRefresh = true;
            return;
        }
        needRefresh = false;

        // Guests have no messages, so no request is made and the badge keeps its last state.
        if (!"-1".equals(custid)) {
            // 获取消息数
            NetRequestMgr.requestKoauthGetNewMsgCounts(mContext, custid, this.mHandler, GET_NEWMSG_COUNTS_SUCCESS, GET_NEWMSG_COUNTS_ERROR, isShowAlterMsg);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (isHidden()) {
            return;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        switch (msg.what) {

            case GET_NEWMSG_COUNTS_SUCCESS:

                // The response carries a JSONArray under "items"; only its first object's
                // newmsg_num is used.
                if (bundle != null && !bundle.isEmpty()) {
                    JSONArray msgJsonArray = (JSONArray) bundle.getSerializable("items");

                    if (msgJsonArray != null && msgJsonArray.size() > 0) {

                        JSONObject json = msgJsonArray.getJSONObject(0);
                        msgCount = json.getString("newmsg_num");

                        // Empty or "0" hides the badge. A count above 99 shows "...", so "150"
                        // shows "..." and "7" shows "7".
                        if (StringUtil.isNullOrEmpty(msgCount) || "0".equals(msgCount)) {
                            tv_msg_count.setVisibility(View.GONE);
                        } else {
                            tv_msg_count.setVisibility(View.VISIBLE);
                            tv_msg_count.setText(NumberUtil.parseInt(msgCount) > 99 ? "..." : msgCount);
                        }
                    }
                }

                break;

            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which for a plain
        // Handler does nothing.
        return false;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.img_menu) {
            menuPopupWindow.showPopupWindow(layout_title);

        } else if (i == R.id.layout_msg) {
            if (CommonUtil.isLogin()) {
                Intent i1 = new Intent(mContext, MessageActivity.class);
                i1.putExtra("msgCount", msgCount);
                // 65017 is matched in onActivityResult, where result code 1 makes it fetch the
                // count again.
                startActivityForResult(i1, 65017);

            } else {
                // A guest goes to login with the message screen's class name as the target, so
                // login can continue to that screen.
                CommonUtil.gotoLogin(mContext, "com.teltefen.zhelitou.reader.MessageActivity", null, null, null);
            }

        } else if (i == R.id.layout_clac) {
            Intent it = new Intent(mContext, CalculatorActivity.class);
            startActivity(it);

        }
    }

    private void scanClick() {
        // On Android 6.0 and later the permission is requested at runtime and the answer arrives
        // in onRequestPermissionsResult. On older versions only a prompt to grant it in settings
        // is shown.
        if (!PermissionUtils.checkCameraPermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CHECK_PERMISSION);
            } else {
                PermissionUtils.askForPermission(mContext, "扫码功能需要申请相机权限，请为浙里投应用设置相机权限");
            }

        } else {
            openScan();
        }
    }


    private void openScan() {
        Intent i = new Intent(mContext, CaptureActivity.class);
        startActivityForResult(i, REQUEST_CODE_TO_SCAN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_CHECK_PERMISSION) {
            // A missing or empty result array is treated as a denial, as it is when the request is
            // cancelled.
            if (grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                PermissionUtils.askForPermission(mContext, "扫码功能需要申请相机权限，请为浙里投应用设置相机权限");

            } else {
                openScan();
            }

        } else if (requestCode == PERMISSION_REQUEST_SHARE) {
            if (grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {

                PermissionUtils.askForPermission(mContext, "分享功能需要申请存储权限，请为浙里投应用设置存储权限");

            } else {
                share();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ids are re-read first, because any of the launched screens (login, binding, user info)
        // may have changed the logged-in customer.
        custid = userInfoMgr.getCustID();
        custno = userInfoMgr.getCustNo();

        switch (requestCode) {
            case 65017:
                // Only result code 1 from the message screen triggers a new count request, with
                // alert messages enabled.
                if (resultCode == 1) {
                    NetRequestMgr.requestKoauthGetNewMsgCounts(mContext, custid, this.mHandler, GET_NEWMSG_COUNTS_SUCCESS, GET_NEWMSG_COUNTS_ERROR, true);
                }
                break;

            case REQUEST_CODE_TO_SCAN:
                // The capture screen can close without data, for example on back; then nothing
                // happens.
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type 1 carries the decoded text for ScanHelper; 2 means decoding failed
                // and shows a toast. Any other value is ignored.
                if (bundle.getInt("result_type") == 1) {
                    String scanRet = bundle.getString("result_string");
                    if (scanHelper != null) {
                        scanHelper.processScanResult(scanRet);
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(mContext, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
                break;

            // Every other request code, including binding, user info, survey, audit, login and the
            // bond invest screen, reloads the WebView so the page reflects the changed account
            // state.
            default:
                loadWebview();
                break;
        }
    }

    /**
     * Receives load events from the configured WebView and ends the pull-to-refresh state; it is
     * passed to configWebview in initWebview.
     */
    WebviewListener listener = new WebviewListener() {

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mPullToRefreshScrollView != null) {
                isRefreshing = false;
                mPullToRefreshScrollView.onRefreshComplete();
            }
        }

        @Override
        public void processRequestFail() {
            if (mPullToRefreshScrollView != null) {
                isRefreshing = false;
                mPullToRefreshScrollView.onRefreshComplete();

                // Marks the page stale so it is reloaded on the next resume or unhide; the
                // no-network dialog is shown only when connectivity is actually missing.
                needRefresh = true;

                //如果没有网络
                if (CommonUtil.hasNetwork(mContext) == false) {
                    TipsDailogUtil.showTipsDialog(mContext, "网络无连接，请检查网络设置", null);
                }
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();

        // A hidden fragment skips the query and the reload; onHiddenChanged covers the moment it
        // becomes visible.
        if (isHidden()) {
            return;
        }

        initPageHelper.doQuery();

        refreshPageWhenCustidChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Any exception from unregistering, such as a receiver that is no longer registered,
            // is swallowed so onDestroy always completes.
            mContext.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // On becoming visible, reloads only if needed, but always asks for the unread count,
        // without alert messages.
        if (hidden == false) {
            refreshPageWhenCustidChanged();
            NetRequestMgr.requestKoauthGetNewMsgCounts(mContext, custid, this.mHandler, GET_NEWMSG_COUNTS_SUCCESS, GET_NEWMSG_COUNTS_ERROR, false);
        }
    }

    /**
     * Reloads only when the logged-in customer changed or an earlier load failed. For example
     * custid "-1" changing to "123" after login reloads, while the same id with needRefresh false
     * does nothing.
     */
    private void refreshPageWhenCustidChanged() {
        boolean isCustidChanged;
        String newCustid = userInfoMgr.getCustID();
        isCustidChanged = false;
        // UserInfoMgr.getCustID() must return non-null here, since equals is called on the new
        // value.
        if (!newCustid.equals(custid)) {
            isCustidChanged = true;
        }

        custid = newCustid;
        custno = userInfoMgr.getCustNo();

        // The cached ids are updated before this check, so the next call compares against the
        // latest customer.
        if (needRefresh == false && isCustidChanged == false) {
            return;
        }

        refreshPage(true);
    }

    /**
     * Called from page script. A username of "-1" or empty counts as not logged in and shows a
     * dialog whose button opens login. Otherwise identity approval runs for the "bond" type, and
     * only on success does the bond invest screen open.
     */
    @JavascriptInterface
    public void turnToProjectDeal(final String fid, String total_amount, String repaymenttype) {
        String username = UserInfoMgr.getInstance(mContext).getUserName();
        if ("-1".equalsIgnoreCase(username) || StringUtil.isNullOrEmpty(username)) {
            TipsDailogUtil.showTipsDialog(mContext, "请登录后，再进行操作", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(mContext, LoginActivity.class);
                    startActivity(i);
                }
            });

            return;
        }

        IdentifyApproveMgr.getInstance().approve(mContext, "bond", fid, new IdentifyApproveMgr.ApproveListener() {
            @Override
            public void onApproveSuccess() {
                Intent i = new Intent(mContext, BondlistInvestActivity.class);
                i.putExtra("bondlist_id", fid);
                // 65026 has no case in onActivityResult, so its result reloads the WebView through
                // the default branch.
                startActivityForResult(i, 65026);
            }
        });
    }

    @JavascriptInterface
    public void gotoProjectDetail(String id, String fid) {
        CommonUtil.openProjectDetail(mContext, id, fid);
    }

    @JavascriptInterface
    public void gotoNoticeDetail(String id) {
        if (CommonUtil.isLogin()) {
            Intent i = new Intent(mContext, NewsDetailActivity.class);
            i.putExtra("id", id);
            i.putExtra("type", "notice");
            startActivity(i);

        } else {
            Bundle extras = new Bundle();
            extras.putString("id", id);
            extras.putString("type", "notice");
            CommonUtil.gotoLogin(mContext, "com.teltefen.zhelitou.webview.NewsDetailActivity", extras, null, null);
        }
    }


    @JavascriptInterface
    public void doLogin() {
        CommonUtil.gotoLogin(mContext, null, null, null, null);
    }


    @JavascriptInterface
    public void turnToProjectList(String filter) {
        if (CommonUtil.isLogin()) {
            Intent i = new Intent(mContext, MainActivity.class);
            i.putExtra("page", "projectfragment");
            i.putExtra("whichTab", "project");
            i.putExtra("project_param_date_filter", filter);
            startActivity(i);

        } else {
            Bundle extras = new Bundle();
            extras.putString("page", "projectfragment");
            extras.putString("whichTab", "project");
            extras.putString("project_param_date_filter", filter);
            CommonUtil.gotoLogin(mContext, "com.teltefen.zhelitou.reader.MainActivity", extras, null, null);
        }
    }


    @JavascriptInterface
    public void androidBannerAction(String action_type, String action_url, String id) {
        String eventName = StringUtil.isNullOrEmpty(action_type) ? "" : action_type;
        eventName += "|";
        eventName += StringUtil.isNullOrEmpty(action_url) ? "" : action_url;
        if (StringUtil.isNullOrEmpty(action_type) && StringUtil.isNullOrEmpty(action_url)) {
            eventName = "未配置事件";
        }
        BaiduStatHelper.statEvent(mContext, id, eventName, CommonUtil.getCustid());

        // Only action type "-114" may run for a guest; any other action sends a guest to login and
        // is dropped.
        if (!CommonUtil.isLogin() && !"-114".equals(action_type)) {
            Intent i = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(i);
            return;
        }

        if (bannerOnClickListener != null) {
            bannerOnClickListener.onClick(action_type, action_url);
        }
    }


    @JavascriptInterface
    public void showToast(String message, int millis) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void doShare() {
        mHandler.post(new Runnable() {
            public void run() {
                if ("-1".equals(custid)) {
                    Intent i = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(i, 65018);

                } else {
                    // Before Android 6.0, storage permission is granted at install time, so
                    // sharing proceeds directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // 未获得权限
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_SHARE);
                        } else {
                            // 已获得权限
                            share();
                        }
                    } else {
                        //系统低于6.0直接执行
                        share();
                    }

                }
            }
        });
    }

    private void share() {
        // Builds an invite link that carries the username, encoded so it survives as a query
        // parameter.
        String userid = userInfoMgr.getUserName();

        // 用户名经Base64与URL编码后作为邀请链接参数
        try {
            // Base64 flag 0 (DEFAULT) wraps lines, so CR and LF are removed. URL encoding then
            // escapes "+", "/" and "="; for example "abc" becomes "YWJj". Any exception leaves
            // userid at the value it had reached.
            userid = new String(Base64.encode(userid.getBytes("utf-8"), 0)).replace("\r", "").replace("\n", "");
            userid = URLEncoder.encode(userid, "utf-8");
        } catch (Exception e) {

        }

        // The title and text shown in the share sheet come with the link to ShareManager.
        String url = SdkUtil.WAP_ROOT + "user/register.do?u=" + userid;
        String title = "浙里投，投您所好";
        String content = "理财投“浙里”，红包送不停！资金安全有保障，持有5天即可盘活，超高流动性让你停不下来。理财就来浙里投！";
        ShareManager.openShare(mContext, url, title, content);
    }

    @JavascriptInterface
    public void openKnowZhelitou() {
        Intent i = new Intent(mContext, SimpleWebviewActivity.class);
        i.putExtra("url", SdkUtil.WAP_ROOT + "knowZhelitou.do");
        i.putExtra("title", "了解浙里");
        startActivity(i);
    }

    @JavascriptInterface
    public void openGainPoint() {
        Intent i = new Intent(mContext, GainPointActivity.class);
        startActivity(i);
    }

    @JavascriptInterface
    public void gotoPointMall() {
        MallUtil.gotoMallHome(mContext, false);
    }

    @JavascriptInterface
    public void openMembershipCenter() {
        Intent i = new Intent(mContext, MemberCenterActivity.class);
        startActivity(i);
    }

    /**
     * These four bridge methods open the user-info, survey and audit screens for a result, and
     * their results reload the WebView through the default branch of onActivityResult.
     */
    @JavascriptInterface
    public void gotoBindCard() {
        Intent i = new Intent(mContext, UserinfoActivity.class);
        startActivityForResult(i, REQUEST_CODE_TO_BIND);
    }

    @JavascriptInterface
    public void gotoUserinfo() {
        Intent i = new Intent(mContext, UserinfoActivity.class);
        startActivityForResult(i, REQUEST_CODE_TO_USERINFO);
    }

    @JavascriptInterface
    public void gotoSurvey() {
        Intent i = new Intent(mContext, SurveyActivity.class);
        startActivityForResult(i, REQUEST_CODE_TO_SURVEY);
    }

    @JavascriptInterface
    public void gotoTransactionRight() {
        Intent i = new Intent(mContext, AuditActivity.class);
        startActivityForResult(i, REQUEST_CODE_TO_AUDIT);
    }


    @JavascriptInterface
    public void gotoTransferDetail(String id, String projectId, String transferSn, String projectName) {
        // is_trans true tells ProductDetailActivity to show a transfer; the transfer serial number
        // goes under appsheetserialno.
        Intent i = new Intent(mContext, ProductDetailActivity.class);
        i.putExtra("id", id);
        i.putExtra("borrowid", projectId);
        i.putExtra("title", projectName);
        i.putExtra("appsheetserialno", transferSn);
        i.putExtra("is_trans", true);

        startActivity(i);
    }

    @JavascriptInterface
    public void gotoTransferInvest(String tid, String projectId, String transferSn, String djs, String total_amount, String repaymenttype) {
        // Forwards the transfer id, project id, serial number and djs to the invest screen; it
        // does not check login first.
        Intent i = new Intent(mContext, TransferInvestActivity.class);
        i.putExtra("borrowid", projectId);
        i.putExtra("onlyid", tid);
        i.putExtra("appsheetserialno", transferSn);
        i.putExtra("djs", djs);
        startActivity(i);
    }

    @JavascriptInterface
    public void gotoProductList(String tabKey) {
        // Unlike turnToProjectList, opens the project tab without a login check, selecting the tab
        // named by tabKey.
        Intent i = new Intent(mContext, MainActivity.class);
        i.putExtra("page", "projectfragment");
        i.putExtra("whichTab", tabKey);

        startActivity(i);
    }

    /**
     * Handles the broadcast action registered in onCreateView; only the scan event type is acted
     * on, and it goes through the same permission check as the menu entry.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String eventType = intent.getStringExtra("event_type");
            if ("event_type_recommend_open_sacn".equals(eventType)) {
                scanClick();
            }
        }
    };

}
