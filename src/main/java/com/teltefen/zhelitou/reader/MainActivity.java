/*
 * Hosts the app's main screen, with four tab fragments selected through a radio group and swapped
 * by show/hide, each fragment found again by its tag. The project and account tabs require a
 * logged-in customer; otherwise the previous tab stays checked and login is opened with a "page"
 * extra. onNewIntent reads that same "page" value, rebuilds the named fragment and checks its tab
 * so the shared checked-change listener shows it. Launch and new intents are also scanned for a
 * view link to the lottery page, splash-click extras and a pending password reset. The gesture
 * lock is shown at creation and whenever the screen turns off, and Back goes to a double-click
 * exit helper.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teltefen.event.BannerOnClickListener;
import com.teltefen.event.UmengTagManager;
import com.teltefen.library.receiver.ScreenObserver;
import com.teltefen.library.task.LoginTask;
import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.DoubleClickExitHelper;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.fragment.MainPageFragment;
import com.teltefen.zhelitou.other.ServerTimeHelper;
import com.teltefen.zhelitou.webview.LotteryActivity;
import com.teltefen.zhelitou.webview.RecommendFragment;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.LockManager;
import com.jalvavio.util.StringUtil;

/**
 * Tab selection state lives in presendRadioButtonId and in the fragment manager's tags, and both
 * must stay in step.
 */
public class MainActivity extends BaseFragmentActivity {
    private FragmentManager mManager;

    private DoubleClickExitHelper mDoubleClickExitHelper;

    private ScreenObserver mScreenObserver;

    private RadioGroup mGroup;
    /**
     * Id of the tab whose fragment is currently shown; -1 until the first selection, so on that
     * first pass there is nothing to hide.
     */
    private int presendRadioButtonId = -1;

    private Context mContext;

    private SharedPreferences settings;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // Registered here and finished through the same manager in onDestroy.
        AppManager.getAppManager().addActivity(this);

        settings = getSharedPreferences(LoginTask.USER_INFO_KEY, MODE_PRIVATE);

        mContext = this;

        // 请求、保存服务器时间
        ServerTimeHelper serverTimeHelper = new ServerTimeHelper(mContext);
        // Passes a null callback, so the fetched time is only stored by the helper.
        serverTimeHelper.getServerTime(null);

        mDoubleClickExitHelper = new DoubleClickExitHelper(this);
        mManager = getSupportFragmentManager();

        mGroup = (RadioGroup) findViewById(R.id.rg_main_radiogroup);
        // ARGB color: alpha 0xf2 is 242 of 255, about 95% opaque white.
        mGroup.setBackgroundColor(0xf2ffffff);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int rbtnId) {
                if (null == MainActivity.this) {
                    return;
                }
                // Also stops re-entry: reverting to the previous button when login is required
                // fires this listener with rbtnId equal to presendRadioButtonId, so it returns
                // here.
                if (presendRadioButtonId == rbtnId) {
                    // 上次点击的和这次点击的是同一个 RadioButton ，不处理。
                    return;
                }
                Fragment preFragment = null;

                FragmentTransaction transaction = mManager.beginTransaction();

                // Maps the previously shown tab id to its tag so that fragment can be hidden in
                // the same transaction.
                if (presendRadioButtonId == R.id.rbtn_recommend) {
                    preFragment = mManager.findFragmentByTag("recommendFragment");
                } else if (presendRadioButtonId == R.id.rbtn_project) {
                    preFragment = mManager.findFragmentByTag("projectFragment");
                } else if (presendRadioButtonId == R.id.rbtn_account) {
                    preFragment = mManager.findFragmentByTag("accountFragment");
                } else if (presendRadioButtonId == R.id.rbtn_more) {
                    preFragment = mManager.findFragmentByTag("moreFragment");
                }

                // A customer id of "-1" gates the project and account tabs below.
                String custId = UserInfoMgr.getInstance(mContext).getCustID();

                MainPageFragment main = null;
                if (null != preFragment) {
                    transaction.hide(preFragment);
                }

                // Each branch reuses the fragment already added under its tag, or creates and adds
                // one. It then shows it, calls onShow before the commit, and records the tab as
                // current.
                if (rbtnId == R.id.rbtn_recommend) {
                    main = (MainPageFragment) mManager.findFragmentByTag("recommendFragment");
                    if (null == main) {
                        main = new RecommendFragment();
                        transaction.add(R.id.fragment_container, main, "recommendFragment");
                    }
                    transaction.show(main);
                    main.onShow();
                    presendRadioButtonId = R.id.rbtn_recommend;
                } else if (rbtnId == R.id.rbtn_project) {
                    // Example: on the recommend tab while logged out, tapping project re-checks
                    // recommend, which returns early above. presendRadioButtonId stays recommend,
                    // and login opens with page "projectfragment", the value onNewIntent matches.
                    if ("-1".equals(custId)) {
                        // 没有登录
                        RadioButton button = (RadioButton) mGroup.findViewById(presendRadioButtonId);
                        button.setChecked(true);
                        Bundle bundle = new Bundle();
                        bundle.putString("page", "projectfragment");
                        CommonUtil.gotoLogin(mContext,
                                "com.teltefen.zhelitou.reader.MainActivity", bundle, null, null);
                        return;
                    }

                    main = (MainPageFragment) mManager.findFragmentByTag("projectFragment");
                    if (null == main) {
                        main = new ProjectFragment();
                        transaction.add(R.id.fragment_container, main, "projectFragment");
                    }
                    transaction.show(main);
                    main.onShow();
                    presendRadioButtonId = R.id.rbtn_project;
                } else if (rbtnId == R.id.rbtn_account) {
                    if ("-1".equals(custId)) {
                        // 没有登录
                        RadioButton button = (RadioButton) mGroup.findViewById(presendRadioButtonId);
                        button.setChecked(true);
                        Bundle bundle = new Bundle();
                        bundle.putString("page", "mefragment");
                        CommonUtil.gotoLogin(mContext,
                            "com.teltefen.zhelitou.reader.MainActivity", bundle, null, null);
                        return;
                    }

                    main = (MainPageFragment) mManager.findFragmentByTag("accountFragment");
                    // Looks the tag up a second time; main is already that lookup's result.
                    if (null == mManager.findFragmentByTag("accountFragment")) {
                        main = new AccountFragment();
                        transaction.add(R.id.fragment_container, main, "accountFragment");
                    }
                    transaction.show(main);
                    main.onShow();
                    presendRadioButtonId = R.id.rbtn_account;
                } else if (rbtnId == R.id.rbtn_more) {
                    main = (MainPageFragment) mManager.findFragmentByTag("moreFragment");
                    if (null == main) {
                        main = new MoreFragment();
                        transaction.add(R.id.fragment_container, main, "moreFragment");
                    }
                    transaction.show(main);
                    main.onShow();
                    presendRadioButtonId = R.id.rbtn_more;
                }

                // One commit applies both the hide of the old fragment and the add/show of the new
                // one.
                transaction.commit();
            }
        });

        mGroup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // Checking recommend fires the listener with presendRadioButtonId still -1, which adds and
        // shows RecommendFragment as the first tab.
        RadioButton radioButton = (RadioButton) mGroup.findViewById(R.id.rbtn_recommend);
        radioButton.setChecked(true);

        mScreenObserver = new ScreenObserver(this);
        // Only the screen-off transition acts; screen-on is ignored.
        mScreenObserver
                .requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {

                    @Override
                    public void onScreenStateChange(boolean screenOn) {

                        if (!screenOn) {

                            doSomethingOnScreenOff();
                        }
                    }

                });

        // 处理外部链接打开app的跳转
        Intent intent = getIntent();
        // Link handling runs before splash-click handling, so each may start its own activity in
        // that order.
        processUrlOpen(intent);

        // 处理启动页面点击。
        processSplashImageClick(intent);

        //判断是否需要设置手势锁
        LockManager.showLock(mContext);

        //添加全部Umeng Tag标记
        UmengTagManager umengTagManager = new UmengTagManager(mContext);
        umengTagManager.addAllTag();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Opens the login screen with the is_modal extra set to the string "1".
     */
    private void openLoginWindow() {
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        intent.putExtra("is_modal", "1");
        MainActivity.this.startActivity(intent);
    }

    /**
     * 启动页面点击
     * @param aIntent
     */
    private void processSplashImageClick(Intent aIntent) {
        // Guards getStringExtra; an intent without either extra gets no further work.
        if (null == aIntent) {
            return;
        }

        String clientClickProjectId = aIntent.getStringExtra("splash_click_projectId");
        String clientClickLink = aIntent.getStringExtra("splash_click_link");
        // Returns only when both extras are empty; if either is present, both values go to the
        // banner click handler.
        if (StringUtil.isNullOrEmpty(clientClickProjectId)
                && StringUtil.isNullOrEmpty(clientClickLink)) {
            return;
        }
        new BannerOnClickListener(mContext).onClick(clientClickProjectId, clientClickLink);
    }

    /**
     * 处理外部链接打开app，跳转到抽奖页面；需要时打开重置密码页面
     * @param aIntent
     */
    private void processUrlOpen(Intent aIntent) {
        if (null == aIntent) {
            return;
        }

        // Only ACTION_VIEW intents are read. A URI with query target=lotteryqa opens the lottery
        // page at SdkUtil.WAP_ROOT + "/lotteryqa.do", and any other target value is ignored.
        if (null != aIntent && Intent.ACTION_VIEW.equals(aIntent.getAction())) {
            Uri uri = aIntent.getData();
            if (null != uri && !StringUtil.isNullOrEmpty(uri.getQueryParameter("target"))) {
                if ("lotteryqa".equals(uri.getQueryParameter("target"))) {
                    Intent intent = new Intent(mContext, LotteryActivity.class);
                    intent.putExtra("url", SdkUtil.WAP_ROOT + "/lotteryqa.do");
                    mContext.startActivity(intent);
                }
            }
        }

        // Checked for every non-null intent, not only view links, so it also runs on each
        // onNewIntent.
        if (UserInfoMgr.getInstance(mContext).getNeedResetpwd()) {
            // 启动完善密码页面
            Intent intent = new Intent(mContext, ResetLoginTransferPwdActivity.class);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 处理外部链接打开app的跳转
        processUrlOpen(intent);

        // 处理启动页面点击。
        processSplashImageClick(intent);

        // The old account fragment is removed and a fresh one added so it starts anew.
        // executePendingTransactions attaches it before setChecked, so the listener finds it by
        // tag instead of creating another.
        if ("mefragment".equalsIgnoreCase(intent.getStringExtra("page"))) {
            Fragment fragment = mManager.findFragmentByTag("accountFragment");
            FragmentTransaction transaction = mManager.beginTransaction();
            if (null != fragment) {
                transaction.remove(fragment);
            }

            fragment = new AccountFragment();
            transaction.add(R.id.fragment_container, fragment, "accountFragment");
            transaction.commit();
            mManager.executePendingTransactions();
            // If the account tab is already checked, setChecked does not fire the listener, and
            // the newly added fragment stays visible as added.
            RadioButton radioButton = (RadioButton) mGroup.findViewById(R.id.rbtn_account);
            radioButton.setChecked(true);
        } else if ("projectfragment".equalsIgnoreCase(intent.getStringExtra("page"))) {
            // whichTab is stored even when null; the date filter is added to the arguments only
            // when non-empty.
            String whichTab = intent.getStringExtra("whichTab");
            // 日期参数
            String dateFilter = intent.getStringExtra("project_param_date_filter");

            Fragment fragment = mManager.findFragmentByTag("projectFragment");
            FragmentTransaction transaction = mManager.beginTransaction();
            if (null != fragment) {
                transaction.remove(fragment);
            }

            fragment = new ProjectFragment();
            Bundle bundle = new Bundle();
            bundle.putString("whichTab", whichTab);
            if (!StringUtil.isNullOrEmpty(dateFilter)) {
                bundle.putString("project_param_date_filter", dateFilter);
            }
            // Arguments are set before the fragment is added, as the fragment API requires.
            fragment.setArguments(bundle);
            ((ProjectFragment)fragment).setIsNewIntent(true);

            transaction.add(R.id.fragment_container, fragment, "projectFragment");
            transaction.commit();
            mManager.executePendingTransactions();
            RadioButton radioButton = (RadioButton) mGroup.findViewById(R.id.rbtn_project);
            radioButton.setChecked(true);
        } else if ("recommend".equalsIgnoreCase(intent.getStringExtra("page"))) {
            // Same remove, re-add and check sequence as the account branch, for the recommend tab.
            Fragment fragment = mManager.findFragmentByTag("recommendFragment");
            FragmentTransaction transaction = mManager.beginTransaction();
            if (null != fragment) {
                transaction.remove(fragment);
            }

            fragment = new RecommendFragment();
            transaction.add(R.id.fragment_container, fragment, "recommendFragment");
            transaction.commit();
            mManager.executePendingTransactions();
            RadioButton radioButton = (RadioButton) mGroup.findViewById(R.id.rbtn_recommend);
            radioButton.setChecked(true);
        }
    }

    /**
     * Runs on every screen-off event while the observer is registered.
     */
    private void doSomethingOnScreenOff() {
        //息屏时显示密码手势锁屏
        LockManager.showLock(MainActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Any other key, including one the helper would not consume, goes to the default handling
        // below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handed to the double-click exit helper, and every other key gets the
            // default handling.
            return mDoubleClickExitHelper.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Selecting the recommend button runs the checked-change listener, which hides the current tab
     * and shows the recommend fragment.
     */
    public void gotoMainPage() {
        ((RadioButton) mGroup.findViewById(R.id.rbtn_recommend)).setChecked(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the observer started in onCreate, so screen events no longer reach this destroyed
        // activity.
        mScreenObserver.stopScreenStateUpdate();

        // 从AppManager中移除并结束当前Activity
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
