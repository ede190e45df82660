/*
 * Builds the "more" tab page: onCreateView inflates the layout, hides the header's login and
 * message controls, loads a QR code image from the file server and gives each row a click action.
 * Rows open screens directly, go through CommonUtil.gotoLogin when the user is logged out, open an
 * external web address, or start an update check through UpdateAgent. The news, notice and product
 * notice rows all open NewsNoticeActivity and differ only in the "whichTab" extra. onShow
 * reapplies the status bar mode and reloads the image, and may exit the app through AppManager.
 */
package com.teltefen.zhelitou.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.common.StatusBarUtil;
import com.teltefen.zhelitou.fragment.MainPageFragment;
import com.teltefen.zhelitou.update.UpdateAgent;
import com.teltefen.zhelitou.update.UpdateInfo;
import com.teltefen.zhelitou.update.UpdateListener;
import com.teltefen.zhelitou.webview.AboutActivity;
import com.teltefen.zhelitou.webview.CustomWebViewActivity;
import com.teltefen.zhelitou.webview.HelpActivity;
import com.teltefen.zhelitou.webview.RecommendUserActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.ImageUtils;

public class MoreFragment extends MainPageFragment {
    /**
     * Set to the host activity in onCreateView and used by every click listener and by onShow, so
     * it is null until the view has been built.
     */
    private Context mContext;
    private View rootView;
    private TextView main_head_login;
    private ImageButton main_head_massage;
    private RelativeLayout rl_more_about;
    private RelativeLayout rl_more_news;
    private RelativeLayout rl_more_notice;
    private RelativeLayout rl_more_product_notice;
    private RelativeLayout rl_more_share;
    private RelativeLayout rl_more_town;
    private RelativeLayout rl_more_help;
    private RelativeLayout rl_more_update;
    private RelativeLayout rl_more_feedback;
    private RelativeLayout rl_more_secret;
    private TextView tv_more_update;
    private ImageView iv_contact;
    /**
     * Stays null until onCreateView runs; onShow checks it before reloading the image.
     */
    private ImageView img_qrcode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // With a null parent the layout params declared on the XML root are not applied, and the
        // view is returned unattached for the fragment framework to add.
        rootView = inflater.inflate(R.layout.more_fragment, null);
        ((TextView)rootView.findViewById(R.id.main_head_title)).setText("更多");
        main_head_login = (TextView)rootView.findViewById(R.id.main_head_login);
        main_head_login.setVisibility(View.GONE);
        main_head_massage = (ImageButton)rootView.findViewById(R.id.main_head_massage);
        main_head_massage.setVisibility(View.GONE);
        rl_more_about = (RelativeLayout)rootView.findViewById(R.id.rl_more_about);
        rl_more_news = (RelativeLayout)rootView.findViewById(R.id.rl_more_news);
        rl_more_notice = (RelativeLayout)rootView.findViewById(R.id.rl_more_notice);
        rl_more_product_notice = (RelativeLayout)rootView.findViewById(R.id.rl_more_product_notice);
        rl_more_share = (RelativeLayout)rootView.findViewById(R.id.rl_more_share);
        rl_more_town = (RelativeLayout)rootView.findViewById(R.id.rl_more_town);
        rl_more_help = (RelativeLayout)rootView.findViewById(R.id.rl_more_help);
        rl_more_update = (RelativeLayout)rootView.findViewById(R.id.rl_more_update);
        rl_more_feedback = (RelativeLayout)rootView.findViewById(R.id.rl_more_feedback);
        rl_more_secret = (RelativeLayout)rootView.findViewById(R.id.rl_more_secret);
        tv_more_update = (TextView)rootView.findViewById(R.id.tv_more_update);
        iv_contact = (ImageView)rootView.findViewById(R.id.iv_contact);
        img_qrcode = (ImageView)rootView.findViewById(R.id.img_qrcode);
        // The URL is SdkUtil.FILESERVERURL plus a fixed path; onShow loads the same URL again, so
        // a change here must be made there too.
        ImageUtils.loadImageFromUrl(mContext, SdkUtil.FILESERVERURL + "/statics/images/kefuQrcode.png", img_qrcode);
        iv_contact.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ModalActivity receives a layout resource id in "view_layout" instead of a target
                // class; here it is call_view.
                Intent intent = new Intent(mContext, ModalActivity.class);
                intent.putExtra("view_layout", R.layout.call_view);
                mContext.startActivity(intent);
            }
        });
        // Read once per view creation and shown below with a "V" prefix, so a version name of
        // "2.3.1" displays as "V2.3.1".
        String myVersion = CommonUtil.getVersionName(mContext);

        rl_more_about.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AboutActivity.class);
                mContext.startActivity(intent);
            }
        });
        rl_more_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!CommonUtil.isLogin()){
                    // The target is passed as a fully qualified class name string with no extras,
                    // which the compiler does not check, so moving or renaming
                    // RecommendUserActivity requires updating this literal.
                    String gotoClassName = "com.teltefen.zhelitou.webview.RecommendUserActivity";
                    CommonUtil.gotoLogin(mContext, gotoClassName, null, null, null);
                }else {
                    Intent intent = new Intent(mContext, RecommendUserActivity.class);
                    startActivity(intent);
                }
            }
        });
        rl_more_town.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The query value is already percent-encoded and is parsed unchanged; ACTION_VIEW
                // lets whatever app handles the address open it, and startActivity throws if no
                // app can.
                intent.setData(Uri.parse("http://tieba.baidu.com/f?kw=%D5%E3%C0%EF%CD%B6&fr=ala0&tpl=5#"));
                startActivity(intent);
            }
        });
        rl_more_help.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HelpActivity.class);
                mContext.startActivity(intent);
            }
        });
        rl_more_news.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The bundle is built before the login check so the same "whichTab" value reaches
                // NewsNoticeActivity either directly as intent extras or through gotoLogin.
                Bundle bundle = new Bundle();
                bundle.putString("whichTab","news");
                if(!CommonUtil.isLogin()) {
                    String gotoClassName = "com.teltefen.zhelitou.reader.NewsNoticeActivity";
                    CommonUtil.gotoLogin(mContext, gotoClassName, bundle, null, null);
                }else {
                    Intent intent = new Intent(mContext, NewsNoticeActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
        rl_more_notice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("whichTab","notice");
                if(!CommonUtil.isLogin()) {
                    // Same class name literal as the news row; the three rows must keep it in step
                    // with NewsNoticeActivity's real name.
                    String gotoClassName = "com.teltefen.zhelitou.reader.NewsNoticeActivity";
                    CommonUtil.gotoLogin(mContext, gotoClassName, bundle, null, null);
                }else {
                    Intent intent = new Intent(mContext, NewsNoticeActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
        rl_more_product_notice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // "product_notice" is the only thing that separates this row from the news and
                // notice rows.
                bundle.putString("whichTab","product_notice");
                if(!CommonUtil.isLogin()) {
                    String gotoClassName = "com.teltefen.zhelitou.reader.NewsNoticeActivity";
                    CommonUtil.gotoLogin(mContext, gotoClassName, bundle, null, null);
                }else {
                    Intent intent = new Intent(mContext, NewsNoticeActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
        tv_more_update.setText("V" + myVersion);
        rl_more_update.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each click starts a check and then registers a fresh listener for the result.
                UpdateAgent.update(mContext);
                UpdateAgent.setUpdateListener(new UpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateInfo updateInfo) {

                        // status 2: no newer version available
                        switch (updateStatus) {
                            // Only status 2 gives feedback, a short toast; every other status is
                            // ignored here, so any other outcome of the check shows nothing from
                            // this fragment.
                            case 2:
                                Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
            }
        });
        rl_more_feedback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FeedbackActivity.class);
                mContext.startActivity(intent);
            }
        });
        rl_more_secret.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // webview
                Intent intent = new Intent(mContext, CustomWebViewActivity.class);
                intent.putExtra("title", "隐私政策");
                // The page name is appended to SdkUtil.WAP_ROOT with no separator inserted, so the
                // result is a valid path only if WAP_ROOT ends with one.
                intent.putExtra("url", SdkUtil.WAP_ROOT+"protocol_secret.do");
                mContext.startActivity(intent);
            }
        });
        // Applied when the view is built and again in onShow, so the white status bar mode returns
        // whenever this page is shown.
        processStautsBar();
        return rootView;
    }

    @Override
    public void onShow() {
        processStautsBar();
        // onShow can be called before onCreateView has set the image view, and this check skips
        // the reload in that case.
        if(img_qrcode !=null){
            ImageUtils.loadImageFromUrl(mContext, SdkUtil.FILESERVERURL + "/statics/images/kefuQrcode.png", img_qrcode);
        }
        // When CommonUtil.isUnderTraced() returns true the whole app is closed through AppManager
        // using the stored context; this runs after the image reload has been started.
        if (CommonUtil.isUnderTraced()) {
            AppManager.getAppManager().AppExit(mContext);
        }
    }

    private void processStautsBar(){
        // getActivity() is null when the fragment is not attached, and the early return keeps
        // StatusBarUtil from being handed a null activity.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The true flag and R.color.white are passed together on every call, so the page always
        // requests the same status bar mode.
        StatusBarUtil.setStatusBarMode(activity,true, R.color.white);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isHidden()) {

        } else {
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
