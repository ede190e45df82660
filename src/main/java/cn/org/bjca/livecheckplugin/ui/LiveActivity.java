/*
 * Runs a camera-based face liveness check. It builds its screen in code, feeds each preview frame
 * to a CloudwalkSDK instance, and leads the user through a shuffled sequence of actions shown as
 * pager pages. SDK callbacks raise currentStep under a class-level lock and post messages to
 * MessageHandler. The handler plays the step prompt, animates the next page, or shows a result
 * dialog. After each prompt a LivessRestarter starts the SDK action check and a CountdownTask that
 * ticks once a second and reports 703 when time runs out. Setup runs in onCreate and bindViews,
 * each visible start goes through resetDetection, and results leave through LiveCheckSettings.
 */
package cn.org.bjca.livecheckplugin.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera.CameraInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import cn.cloudwalk.CloudwalkSDK;
import cn.cloudwalk.callback.FaceInfoCallback;
import cn.cloudwalk.callback.LivessCallBack;
import cn.cloudwalk.exception.InitializeException;
import cn.cloudwalk.jni.FaceInfo;
import cn.cloudwalk.util.LogUtils;
import cn.org.bjca.livecheckplugin.LiveCheckSettings;
import cn.org.bjca.livecheckplugin.camera.PreviewView;
import cn.org.bjca.livecheckplugin.util.DialogUtils;
import cn.org.bjca.livecheckplugin.util.DisplayUtils;
import cn.org.bjca.livecheckplugin.util.FaceMonitor;
import cn.org.bjca.livecheckplugin.widget.StepPager;
import cn.org.bjca.livecheckplugin.widget.StepProgressBar;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 人脸图像采集主页
 */
public class LiveActivity extends Activity implements FaceInfoCallback, LivessCallBack, PreviewView.FramePushListener {

    /**
     * Tag passed to every LogUtils.LOGI call in this class.
     */
    final String logTag = LogUtils.makeLogTag("LiveActivity");

    /**
     * Request code for the camera permission prompt; onRequestPermissionsResult acts only on
     * results carrying this value.
     */
    private static final int REQUEST_CAMERA_CODE = 0x100;

    /**
     * What codes for MessageHandler. Its switch matches 101, 200 and 201 as literals rather than
     * through these constants, so changing one of those values here needs the matching case
     * changed too.
     */
    private static final int MSG_NEXT_STEP = 101;
    private static final int MSG_PROGRESS = 106;
    private static final int MSG_ERROR = 122;
    private static final int MSG_STEP_TIMEOUT = 124;
    private static final int MSG_DETECT_READY = 125;
    private static final int MSG_WAIT_FACE = 126;
    private static final int MSG_DETECT_INFO = 127;
    /**
     * These two are received by MessageHandler and cause no action.
     */
    private static final int MSG_RESERVED_200 = 200;
    private static final int MSG_RESERVED_201 = 201;

    /**
     * Configuration orientation, read in onCreate and again in bindViews, then handed to
     * previewView.
     */
    private int screenOrientation;

    /**
     * Root of the code-built layout; bindViews looks up each tagged view under it.
     */
    View rootView;

    /**
     * Reached by CountdownTask and LivessRestarter through their activity reference to stop or
     * start the SDK action check.
     */
    public CloudwalkSDK cloudwalkSDK;

    /**
     * Camera preview; the frames it captures reach onPreviewFrame through the FramePushListener
     * set in bindViews.
     */
    private PreviewView previewView;

    /**
     * Front camera when FaceMonitor reports one, otherwise the back camera.
     */
    private int cameraFacing;

    private ImageView stepIconView;
    private RelativeLayout previewLayout;

    /**
     * Pager holding the start page plus one page per action; currentStep is the index of the page
     * shown.
     */
    private StepPager stepPager;
    private StepPagerAdapter pagerAdapter;
    /**
     * Image and tip views of the page being animated, looked up again by tag in showStepAnimation
     * for each step.
     */
    private ImageView stepImage;
    private TextView stepTipView;

    /**
     * Page views in pager order: index 0 is the start page and index i shows action
     * stepSequence.get(i - 1), so currentStep indexes both.
     */
    private ArrayList<View> pageViews;
    /**
     * Posted by playSound 100 ms after a step prompt; it starts the countdown and the SDK check
     * for lastLivessType.
     */
    private LivessRestarter livessRestarter;

    /**
     * Created with a listener in bindViews and released in onDestroy.
     */
    private FaceMonitor faceMonitor;

    // whether the detection has finished
    private boolean finished = false;

    // whether first start this live detection
    private boolean firstRun = true;

    /**
     * Created with one stream, so starting a prompt stops one that is still playing.
     */
    private SoundPool soundPool;
    /**
     * Maps prompt keys such as "good" or "head_left" to the sample IDs returned by SoundPool.load.
     */
    private Map<String, Integer> soundIds;

    /**
     * Action codes for the current run, drawn by shuffleSteps with detectMode entries; 1000, 1001,
     * 1004 and 1005 are the codes that playStepSound and showStepAnimation handle.
     */
    public List<Integer> stepSequence;
    /**
     * Result of cwInit. A 0 lets resetDetection arm the SDK; resetDetection turns other values
     * into error dialog codes.
     */
    private int initResult;

    /**
     * Set when the final action passes, then overwritten by the cwVerifyBestImg result in
     * finishDetection; while it is true, onActionNotStandard reports nothing.
     */
    private boolean verifyPassed;

    /**
     * Action code of the step being prompted, set by playStepSound and handed to cwStartLivess by
     * LivessRestarter.
     */
    private int lastLivessType;

    /**
     * Created in bindViews with no Looper argument, so it runs on the thread that calls onCreate;
     * SDK callbacks and the countdown route their UI work through it.
     */
    MessageHandler handler;

    /**
     * Time in ms of the last forwarded detectInfo code. detectInfo uses it to forward at most one
     * code per second, and showFaceTip treats 0 as nothing forwarded yet.
     */
    private long lastInfoTime = 0;

    // when true, returning from background does not report an error
    boolean allowDialog = false;

    // whether stopped, if true that mean temporary stop
    boolean stopped;

    // set once the start prompt has been played
    volatile boolean readyForSteps;

    // step progress bar
    StepProgressBar stepProgressBar;

    // the countdown task
    CountdownTask countdownTask;

    // number of pages, the start page included
    int stepCount;

    // current step
    int currentStep;

    /**
     * Starts true. onStop clears it, and onResume, finding it false, shows the retry dialog
     * instead of restarting the check.
     */
    private boolean resumed = true;
    /**
     * While this is false, playStartSound does nothing, not even posting MSG_DETECT_READY.
     */
    boolean canPlaySound;

    /**
     * Holds the sample ID last chosen for a prompt: a value from soundIds, or 1 for the start
     * prompt. startCountdown hands it to the CountdownTask.
     */
    private int currentStreamId;
    /**
     * Stream ID returned by the last tracked play call; onStop stops it.
     */
    int playingStreamId;

    /**
     * Builds the whole screen in code: an 8% title bar, and a 92% camera area holding the preview,
     * a square mask and a white bottom panel with the step pager and step progress bar. It then
     * wires everything in bindViews and asks for the camera permission if it is missing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as the window feature API requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        screenOrientation = this.getResources().getConfiguration().orientation;

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        ImageHelper.init(this);
        int cameraWidth = 640;
        int cameraHeight = 480;
        // Preview height keeps the 640:480 ratio across the screen width; for a 1080 px wide
        // screen, 1080 * 640 / 480 = 1440 px.
        int previewHeight = (int) (screenWidth * cameraWidth / (double) cameraHeight);

        RelativeLayout cameraRoot = new RelativeLayout(this);
        // The camera area takes 92% of the screen height and the title bar takes the remaining 8%.
        cameraRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (dm.heightPixels * 0.92)));

        // top title bar
        LinearLayout topLayout = new LinearLayout(this);
        topLayout.setGravity(Gravity.CENTER);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.setBackgroundColor(Color.WHITE);
        topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (dm.heightPixels * 0.08)));
        topLayout.setVisibility(View.VISIBLE);

        TextView placeholder = new TextView(this);
        placeholder.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.widthPixels * 0.025), (int) (dm.heightPixels * 0.04)));
        topLayout.addView(placeholder);

        TextView cancelText = new TextView(this);
        // Tags like this one are how bindViews finds the views later, so a tag changed here must
        // change there too.
        cancelText.setTag("BACK");
        cancelText.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.widthPixels * 0.15), (int) (dm.heightPixels * 0.04)));
        cancelText.setText("取消");
        cancelText.setGravity(Gravity.CENTER);
        cancelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        topLayout.addView(cancelText);

        TextView titleText = new TextView(this);
        titleText.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.widthPixels * 0.7), LinearLayout.LayoutParams.WRAP_CONTENT));
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        titleText.setTextColor(Color.WHITE);
        topLayout.addView(titleText);

        TextView rightPlaceholder = new TextView(this);
        rightPlaceholder.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.widthPixels * 0.15), LinearLayout.LayoutParams.MATCH_PARENT));
        topLayout.addView(rightPlaceholder);

        linearLayout.addView(topLayout);

        // preview
        PreviewView previewView = new PreviewView(this);
        // Added first, so the mask and bottom panel added later are drawn over it.
        previewView.setTag("PREVIEW");
        RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(screenWidth, previewHeight);
        previewView.setLayoutParams(previewParams);
        cameraRoot.addView(previewView);

        // top mask image
        ImageView topImageView = new ImageView(this);
        topImageView.setTag("TOP_IV");
        topImageView.setBackground(ImageHelper.loadAssetDrawable(this, "LiveImage/cloudwalk_face_main_camera_mask.png"));
        // The mask is a screenWidth square pinned to the top of the camera area, over the upper
        // part of the preview.
        RelativeLayout.LayoutParams topImageParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        topImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topImageView.setLayoutParams(topImageParams);
        cameraRoot.addView(topImageView);

        // bottom layout
        RelativeLayout bottomLayout = new RelativeLayout(this);
        bottomLayout.setTag("BOTTOM_RL");
        // The bottom panel fills what the mask leaves: for a 1080 x 2340 screen, (int)(2340 *
        // 0.92) - 1080 = 2152 - 1080 = 1072 px.
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(screenWidth, (int) (dm.heightPixels * 0.92) - screenWidth);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLayout.setLayoutParams(bottomParams);
        bottomLayout.setBackgroundColor(Color.WHITE);

        // step progress bar
        StepProgressBar stepProgressBar = new StepProgressBar(this);
        stepProgressBar.setTag("FACE_STEP_PROCESS");
        // Starts at 8 of 8; showStepAnimation resets both max and progress to
        // LiveCheckSettings.timeout for each action.
        stepProgressBar.setMax(8);
        stepProgressBar.setPadding(5, 5, 5, 5);
        stepProgressBar.setProgress(8);
        RelativeLayout.LayoutParams stepProgressParams = new RelativeLayout.LayoutParams(DisplayUtils.dp2px(this, 80), DisplayUtils.dp2px(this, 80));
        stepProgressParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        stepProgressParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        stepProgressBar.setLayoutParams(stepProgressParams);

        StepPager stepPager = new StepPager(this);
        stepPager.setTag("VIEW_PAGER");
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        pagerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        stepPager.setLayoutParams(pagerParams);
        bottomLayout.addView(stepPager);

        // Added after the pager, so the bar draws above it in the top-right corner.
        bottomLayout.addView(stepProgressBar);

        cameraRoot.addView(bottomLayout);

        linearLayout.addView(cameraRoot);

        this.rootView = linearLayout;
        setContentView(rootView);
        // bindViews runs before the permission check below, so the SDK, sounds and pages exist
        // even while permission is pending.
        bindViews(rootView);

        // check for CAMERA permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkSelfPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                try {
                    // The outcome arrives in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Leaves without starting the preview; a grant later starts it from
                // onRequestPermissionsResult.
                return;
            }
        }
    }

    /**
     * Looks up the tagged views, picks the camera, builds pages, loads prompt sounds, creates the
     * FaceMonitor and initializes the SDK. It then registers this activity for SDK callbacks and
     * preview frames. handler and livessRestarter are created first so they exist before any
     * callback can post to them.
     */
    private void bindViews(View rootView) {
        handler = new MessageHandler(this);
        livessRestarter = new LivessRestarter(this);
        View backView = rootView.findViewWithTag("BACK");
        backView.setOnClickListener(new BackClickListener(this));
        stepPager = (StepPager) rootView.findViewWithTag("VIEW_PAGER");
        previewView = (PreviewView) rootView.findViewWithTag("PREVIEW");
        View topImageView = rootView.findViewWithTag("TOP_IV");
        View bottomLayout = rootView.findViewWithTag("BOTTOM_RL");
        stepProgressBar = (StepProgressBar) rootView.findViewWithTag("FACE_STEP_PROCESS");

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;

        screenOrientation = this.getResources().getConfiguration().orientation;
        this.previewView.setScreenOrientation(this.screenOrientation);
        if (FaceMonitor.hasCamera(CameraInfo.CAMERA_FACING_FRONT)) {
            this.cameraFacing = CameraInfo.CAMERA_FACING_FRONT;
            previewView.setCameraFacing(this.cameraFacing);
        } else {
            this.cameraFacing = CameraInfo.CAMERA_FACING_BACK;
            previewView.setCameraFacing(this.cameraFacing);
        }

        // Needs stepPager assigned above, because it sets the adapter on it.
        buildStepViews();

        soundIds = new HashMap<String, Integer>();
        // One stream on STREAM_MUSIC; the sample-rate quality argument has no effect in SoundPool.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        try {
            // playStartSound plays sample ID 1 instead of looking up "main", so it relies on this
            // being the first sample loaded into the new pool.
            soundIds.put("main", soundPool.load(getAssets().openFd("LiveSound/cloudwalk_main.mp3"), 1));
            soundIds.put("mouth_open", soundPool.load(getAssets().openFd("LiveSound/cloudwalk_live_mouth.mp3"), 1));
            soundIds.put("head_up", soundPool.load(getAssets().openFd("LiveSound/cloudwalk_live_top.mp3"), 1));
            soundIds.put("head_down", soundPool.load(getAssets().openFd("LiveSound/cloudwalk_live_down.mp3"), 1));
            soundIds.put("head_left", soundPool.load(getAssets().openFd("LiveSound/cloudwalk_live_left.mp3"), 1));
            soundIds.put("head_right", soundPool.load(getAssets().openFd("LiveSound/cloudwalk_live_right.mp3"), 1));
            soundIds.put("eye_blink", soundPool.load(getAssets().openFd("LiveSound/cloudwalk_live_eye.mp3"), 1));
            soundIds.put("good", soundPool.load(getAssets().openFd("LiveSound/cloudwalk_good.mp3"), 1));
            soundIds.put("try_again", soundPool.load(getAssets().openFd("LiveSound/cloudwalk_again.mp3"), 1));
            soundIds.put("open_mouth_widely", soundPool.load(getAssets().openFd("LiveSound/cloudwalk_open_widely.mp3"), 1));
        } catch (IOException e) {
            e.printStackTrace();
        }

        faceMonitor = new FaceMonitor(getApplicationContext());
        faceMonitor.setListener(new FaceMonitorListener(this));

        cloudwalkSDK = new CloudwalkSDK();
        // A 0 means success; resetDetection turns the other results into error dialogs.
        initResult = cloudwalkSDK.cwInit(this, LiveCheckSettings.appKey);
        // With no initCallback set, a failed init does not finish here; the failure shows later
        // through the error dialog from resetDetection.
        if (LiveCheckSettings.initCallback != null) {
            if (initResult != 0) {
                new InitializeException("加载模型失败!!!");
                LiveCheckSettings.initCallback.onInitFailed();
                this.finish();
            }
        }
        // From here on the SDK reports to this activity and the preview pushes frames to
        // onPreviewFrame.
        cloudwalkSDK.cwFaceInfoCallback(this);
        cloudwalkSDK.cwLivessInfoCallback(this);
        previewView.setFramePushListener(this);
    }

    /**
     * Handles the camera request made in onCreate. A grant restarts the preview; a denial or an
     * empty result (an interrupted prompt) reports -10 and finishes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Stopping first restarts the camera even if a preview was already started.
                this.previewView.stopPreview();
                this.previewView.startPreview();
            } else {
                //没有相关权限，返回码为负数10
                if (LiveCheckSettings.resultCallback != null) {
                    LiveCheckSettings.resultCallback.onError(-10);
                }
                this.finish();
            }
        }
    }

    /**
     * Recreates the pool and the sample map with the same assets and keys as bindViews.
     */
    private void loadSounds() {
        soundIds = new HashMap<String, Integer>();
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        try {
            soundIds.put("main", soundPool.load(getAssets().openFd("LiveSound/cloudwalk_main.mp3"), 1));
            soundIds.put("mouth_open", soundPool.load(getAssets().openFd("LiveSound/cloudwalk_live_mouth.mp3"), 1));
            soundIds.put("head_up", soundPool.load(getAssets().openFd("LiveSound/cloudwalk_live_top.mp3"), 1));
            soundIds.put("head_down", soundPool.load(getAssets().openFd("LiveSound/cloudwalk_live_down.mp3"), 1));
            soundIds.put("head_left", soundPool.load(getAssets().openFd("LiveSound/cloudwalk_live_left.mp3"), 1));
            soundIds.put("head_right", soundPool.load(getAssets().openFd("LiveSound/cloudwalk_live_right.mp3"), 1));
            soundIds.put("eye_blink", soundPool.load(getAssets().openFd("LiveSound/cloudwalk_live_eye.mp3"), 1));
            soundIds.put("good", soundPool.load(getAssets().openFd("LiveSound/cloudwalk_good.mp3"), 1));
            soundIds.put("try_again", soundPool.load(getAssets().openFd("LiveSound/cloudwalk_again.mp3"), 1));
            soundIds.put("open_mouth_widely", soundPool.load(getAssets().openFd("LiveSound/cloudwalk_open_widely.mp3"), 1));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back reports onCancel to the result callback before finishing; the key still goes on to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (LiveCheckSettings.resultCallback != null) {
                LiveCheckSettings.resultCallback.onCancel();
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Repeats the view lookup, camera choice and page building of bindViews without creating the
     * handler, sounds, FaceMonitor or SDK.
     */
    private void bindViewsOnly(View rootView) {
        View backBtn = rootView.findViewWithTag("BACK");
        backBtn.setOnClickListener(new BackClickListener(this));
        stepPager = (StepPager) rootView.findViewWithTag("VIEW_PAGER");
        previewView = (PreviewView) rootView.findViewWithTag("PREVIEW");
        View topIv = rootView.findViewWithTag("TOP_IV");
        View bottomRl = rootView.findViewWithTag("BOTTOM_RL");
        stepProgressBar = (StepProgressBar) rootView.findViewWithTag("FACE_STEP_PROCESS");

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;

        screenOrientation = this.getResources().getConfiguration().orientation;
        this.previewView.setScreenOrientation(this.screenOrientation);
        if (FaceMonitor.hasCamera(CameraInfo.CAMERA_FACING_FRONT)) {
            this.cameraFacing = CameraInfo.CAMERA_FACING_FRONT;
            previewView.setCameraFacing(this.cameraFacing);
        } else {
            this.cameraFacing = CameraInfo.CAMERA_FACING_BACK;
            previewView.setCameraFacing(this.cameraFacing);
        }
        buildStepViews();
    }

    /**
     * build steps pages for ViewPager
     */
    private void buildStepViews() {
        // Reset because addPage counts pages. With detectMode 3 the loop below adds three action
        // pages, so stepCount ends at 4 including the start page.
        this.stepCount = 0;
        //初始化随机序列
        shuffleSteps();

        // stepSequence must be drawn before this point, because the loop below sizes itself by it.
        this.pageViews = new ArrayList<View>();

        // 准备页
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // Page images are 80% of 40% of the screen width; for 1080 px that is (int)(432 * 0.8) =
        // 345 px square.
        int faceImageSize = (int) (dm.widthPixels * 0.4);

        RelativeLayout pageLayout = new RelativeLayout(this);
        pageLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        pageLayout.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.setLayoutParams(contentParams);

        ImageView imageView = new ImageView(this);
        imageView.setTag("FACE_START");
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) (faceImageSize * 0.8), (int) (faceImageSize * 0.8));
        imageView.setBackground(ImageHelper.loadAssetDrawable(this, "LiveImage/live_start.png"));
        imageView.setLayoutParams(imageParams);
        contentLayout.addView(imageView);

        TextView startInfoTextView = new TextView(this);
        // showFaceTip finds the start page prompt by this tag and rewrites it with positioning
        // hints.
        startInfoTextView.setTag("FACE_STEP_TIP");
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipParams.setMargins(0, DisplayUtils.dp2px(this, 6), 0, 0);
        tipParams.setLayoutDirection(View.LAYOUT_DIRECTION_INHERIT);
        startInfoTextView.setLayoutParams(tipParams);
        startInfoTextView.setGravity(Gravity.CENTER);
        startInfoTextView.setText("请按图示将人脸放入取景框中");
        startInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        startInfoTextView.setTextColor(0xFF999999);
        contentLayout.addView(startInfoTextView);

        pageLayout.addView(contentLayout);
        addPage(pageLayout);

        // One page per action. Image and text are left generic here and filled in by
        // showStepAnimation when the page becomes current, so a later reshuffle in onResume fits
        // the same pages.
        int size = this.stepSequence.size();
        for (int i = 0; i < size; ++i) {
            WindowManager wmi = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dmi = new DisplayMetrics();
            wmi.getDefaultDisplay().getMetrics(dmi);

            int imageSizei = (int) (dmi.widthPixels * 0.4);

            RelativeLayout pageLayouti = new RelativeLayout(this);
            pageLayouti.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            pageLayouti.setBackgroundColor(Color.WHITE);

            LinearLayout contentLayouti = new LinearLayout(this);
            RelativeLayout.LayoutParams contentParamsi = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            contentParamsi.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentLayouti.setLayoutParams(contentParamsi);
            contentLayouti.setGravity(Gravity.CENTER);
            contentLayouti.setOrientation(LinearLayout.VERTICAL);

            ImageView imageViewi = new ImageView(this);
            // showStepAnimation reads the tags FACE_STEP and FACE_STEP_TIP on the current page.
            imageViewi.setTag("FACE_STEP");
            imageViewi.setLayoutParams(new LinearLayout.LayoutParams((int) (imageSizei * 0.8), (int) (imageSizei * 0.8)));
            imageViewi.setBackground(ImageHelper.loadAssetDrawable(this, "LiveImage/head.png"));
            contentLayouti.addView(imageViewi);

            TextView infoTextView = new TextView(this);
            infoTextView.setTag("FACE_STEP_TIP");
            infoTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            contentParamsi.setMargins(0, DisplayUtils.dp2px(this, 6), 0, 0);
            infoTextView.setLayoutParams(contentParamsi);
            infoTextView.setGravity(Gravity.CENTER);
            infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            infoTextView.setTextColor(0xFF999999);
            contentLayouti.addView(infoTextView);

            pageLayouti.addView(contentLayouti);
            addPage(pageLayouti);
        }

        // The adapter shares the pageViews list, so pages are served in the order added.
        this.pagerAdapter = new StepPagerAdapter(pageViews);
        this.stepPager.setAdapter(pagerAdapter);
    }

    /**
     * Creates a fresh SDK and runs cwInit with the same failure handling as bindViews;
     * registerCallbacks attaches the callbacks separately.
     */
    private void initSdk() {
        cloudwalkSDK = new CloudwalkSDK();
        initResult = cloudwalkSDK.cwInit(this, LiveCheckSettings.appKey);
        if (LiveCheckSettings.initCallback != null) {
            if (initResult != 0) {
                new InitializeException("加载模型失败!!!");
                LiveCheckSettings.initCallback.onInitFailed();
                this.finish();
            }
        }
    }

    /**
     * play start sound
     */
    final void playStartSound() {
        // Runs once per reset: firstRun is cleared at once and set again only by resetDetection.
        // MSG_DETECT_READY, which sets readyForSteps, is posted whether or not the sound played,
        // for example with voice disabled or while resumed is false.
        if (firstRun && canPlaySound) {
            this.firstRun = false;
            currentStreamId = 1;
            if (soundPool != null && LiveCheckSettings.voiceEnabled && resumed) {
                playingStreamId = soundPool.play(currentStreamId, 1, 1, 0, 0, 1);
            }
            handler.sendEmptyMessageDelayed(MSG_DETECT_READY, 0);
        }
    }

    /**
     * release sound pool's resource
     */
    private void releaseSoundPool() {
        // The listener is cleared before release, and the field is nulled so the play calls that
        // check soundPool skip playing afterwards.
        if (soundPool != null) {
            soundPool.setOnLoadCompleteListener(null);
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * 注册回调，用于接收人脸返回消息
     */
    private void registerCallbacks() {
        // Same registrations as at the end of bindViews.
        cloudwalkSDK.cwFaceInfoCallback(this);
        cloudwalkSDK.cwLivessInfoCallback(this);
        previewView.setFramePushListener(this);
    }


    /**
     * 随机生成检测动作序列；动作数为2到4个时，尽量让序列包含转头和眨眼/张嘴动作
     */
    private void shuffleSteps() {

        // 判断检测步骤
        if( 1 < LiveCheckSettings.detectMode && LiveCheckSettings.detectMode <= 4 ) {

            // 1000 and 1001 are the head turns (left and right in playStepSound); 1004 and 1005
            // are blink and mouth-open. These flags say which kinds the configured list offers at
            // all.
            boolean hasHeadTurn = LiveCheckSettings.actionList.contains(1000) || LiveCheckSettings.actionList.contains(1001);
            boolean hasMouthOrEye = LiveCheckSettings.actionList.contains(1005) || LiveCheckSettings.actionList.contains(1004);

            // Rejection sampling: shuffle the shared list in place and keep the first detectMode
            // codes until both kinds appear. With list [1000, 1001, 1004, 1005] and detectMode 2,
            // a draw of [1001, 1000] is rejected and [1004, 1000] is kept.
            if (hasHeadTurn && hasMouthOrEye) {
                boolean reshuffle = true;
                while (reshuffle) {
                    Collections.shuffle(LiveCheckSettings.actionList);
                    // The subList is a view of the shared list; copying it keeps this run's
                    // sequence fixed when actionList is shuffled again.
                    this.stepSequence = new CopyOnWriteArrayList<Integer>(LiveCheckSettings.actionList.subList(0, LiveCheckSettings.detectMode));
                    // 序列须同时含转头动作和眨眼或张嘴动作，否则重新洗牌
                    reshuffle = !(stepSequence.contains(1000) || stepSequence.contains(1001))
                            || !(stepSequence.contains(1005) || stepSequence.contains(1004));
                }
                return;
            }

            // Only the head-turn kind is available, so a draw is kept once it holds a 1000 or a
            // 1001.
            if (hasHeadTurn) {
                boolean reshuffle = true;
                while (reshuffle) {
                    Collections.shuffle(LiveCheckSettings.actionList);
                    this.stepSequence = new CopyOnWriteArrayList<Integer>(LiveCheckSettings.actionList.subList(0, LiveCheckSettings.detectMode));
                    // 序列须含转头动作，否则重新洗牌
                    reshuffle = !(stepSequence.contains(1000) || stepSequence.contains(1001));
                }
                return;
            }

            // Only the blink and mouth kind is available; a draw is kept once it holds a 1004 or a
            // 1005.
            if (hasMouthOrEye) {
                boolean reshuffle = true;
                while (reshuffle) {
                    Collections.shuffle(LiveCheckSettings.actionList);
                    this.stepSequence = new CopyOnWriteArrayList<Integer>(LiveCheckSettings.actionList.subList(0, LiveCheckSettings.detectMode));
                    // 序列须含眨眼或张嘴动作，否则重新洗牌
                    reshuffle = !(stepSequence.contains(1005) || stepSequence.contains(1004));
                }
                return;
            }

            // Neither kind is listed, so any draw is kept.
            Collections.shuffle(LiveCheckSettings.actionList);
            this.stepSequence = new CopyOnWriteArrayList<Integer>(LiveCheckSettings.actionList.subList(0, LiveCheckSettings.detectMode));

        } else {

            // A detectMode outside 2 to 4 takes a single shuffle. subList needs 0 <= detectMode <=
            // actionList.size(), and 0 gives an empty sequence and a lone start page.
            Collections.shuffle(LiveCheckSettings.actionList);
            this.stepSequence = new CopyOnWriteArrayList<Integer>(LiveCheckSettings.actionList.subList(0, LiveCheckSettings.detectMode));

        }
    }

    /**
     * Both kinds of page go through here, so stepCount equals pageViews.size().
     */
    private void addPage(View pageView) {
        pageViews.add(pageView);
        stepCount++;
    }

    /**
     * get face data from the Cloudwalk SDK
     */
    private void fetchFaceData() {
        // Called from MessageHandler right after setPushFrame(false) stops frame pushing. The
        // cropped best face goes to imageDataExtra, the original best face to imageData, and the
        // next face to imageDataBack, followed by their info objects.
        LiveCheckSettings.imageDataExtra = cloudwalkSDK.cwGetClipedBestFace();
        LogUtils.LOGI(logTag, "getBestFace clipedBestFaceData = " + LiveCheckSettings.imageDataExtra.length);
        LiveCheckSettings.imageData = cloudwalkSDK.cwGetOriBestFace();
        LogUtils.LOGI(logTag, "getBestFace bestFaceData = " + LiveCheckSettings.imageData.length);
        LiveCheckSettings.imageDataBack = cloudwalkSDK.cwGetNextFace();
        LogUtils.LOGI(logTag, "getBestFace nextFaceData = " + LiveCheckSettings.imageDataBack.length);
        LiveCheckSettings.bestInfo = cloudwalkSDK.cwGetBestInfo();
        LiveCheckSettings.nextInfo = cloudwalkSDK.cwGetNextInfo();
    }

    private void clearBestFace() {
        cloudwalkSDK.cwClearBestFace();
    }

    /**
     * 检测完成：校验最佳人脸并回调结果，否则弹出检测成功提示，然后结束此页面
     */
    private void finishDetection() {

        // A 0 from cwVerifyBestImg passes; this result replaces the true that advanceStep set
        // after the last action.
        if (cloudwalkSDK.cwVerifyBestImg() == 0) { // call successfully
            this.verifyPassed = true;
        } else {
            this.verifyPassed = false;
        }
        // Direct delivery needs resultCallback plus either callbackMode 1 or directCallback. A
        // pass sends the best and next images with their info; a fail sends 75003902.
        if (LiveCheckSettings.resultCallback != null && (LiveCheckSettings.callbackMode == 1 || LiveCheckSettings.directCallback)) {

            if (LiveCheckSettings.resultCallback != null) {
                if (verifyPassed) {
                    LiveCheckSettings.resultCallback.onSuccess(LiveCheckSettings.imageData, LiveCheckSettings.bestInfo, LiveCheckSettings.imageDataBack, LiveCheckSettings.nextInfo);
                } else {
                    LiveCheckSettings.resultCallback.onError(75003902);
                }
            }

        } else {

            // Otherwise code 618 is queued for showResultDialog, which maps it to the success
            // text; finish() below is called before that message is handled.
            handler.obtainMessage(MSG_ERROR, 618).sendToTarget();

        }
        finish();
    }

    /**
     * show the detection result dialog
     */
    private void showResultDialog(int code) {
        // Clears every pending message and runnable first, including countdown ticks and
        // MSG_WAIT_FACE polls, so nothing advances under the dialog. The finished flag then allows
        // one dialog per run until resetDetection clears it, and a stopped activity shows none.
        handler.removeCallbacksAndMessages(null);
        if (finished || stopped) {
            return;
        }
        finished = true;

        String message = null;
        // Same code-to-text mapping as getResultMessage; codes not listed get the generic failure
        // text.
        switch (code) {

            case 6:
                message = "抱歉,人脸验证失败!";
                break;

            case 618:
                message = "检测成功,感谢您的配合!";
                break;

            case 722:
                message = "初始化失败";
                break;

            case 720:
                message = "初始化失败,授权码无效!";
                break;

            case 700:
                message = "没有检测到人脸";
                break;

            case 701:
                message = "多张人脸!";
                break;

            case 702:
                message = "换人攻击";
                break;

            case 703:
                message = "检测超时,请在规定的时间内做出相应的动作";
                break;

            case 704:
                message = "黑白图片攻击";
                break;

            case 75003801:
                message = "加载模型失败";
                break;

            case 75003901:
                message = "在活体检测过程中请勿退出到后台或者锁屏";
                break;

            default:
                message = "检测失败,请正对屏幕、调整光线并按提示完成相应的动作!";
                break;

        }

        DialogUtils.showDialog(this, message, "重新检测", new RetryClickListener(this), new ExitClickListener(this));

    }

    /**
     * Schedules what follows a passed stage, after detectReady or detectLivess raised currentStep.
     * Step 1 shows its animation after 250 ms and its prompt after 500 ms. A middle step plays
     * "good", animates at 500 ms and prompts at 1000 ms. The last step plays "good", and
     * MSG_NEXT_STEP at 500 ms finishes. With stepCount 4, detectReady gives 1, the first two
     * passes give 2 and 3, and the third pass gives 4 and ends the run.
     */
    private void advanceStep() {

        int delayTime = 500;
        if (currentStep == 1) {
            handler.sendEmptyMessageDelayed(MSG_STEP_TIMEOUT, 250);
        } else {
            // currentStep equal to stepCount means the last action page has just passed.
            if (stepCount == currentStep) {

                // 整个活体动作完成
                verifyPassed = true;

                currentStreamId = soundIds.get("good");
                if (soundPool != null && LiveCheckSettings.voiceEnabled) {
                    playingStreamId = soundPool.play(currentStreamId, 1, 1, 0, 0, 1);
                }

            } else {

                currentStreamId = soundIds.get("good");
                if (soundPool != null && LiveCheckSettings.voiceEnabled) {
                    playingStreamId = soundPool.play(currentStreamId, 1, 1, 0, 0, 1);
                }
                handler.sendEmptyMessageDelayed(MSG_STEP_TIMEOUT, 500);

                // The prompt for the next action comes 500 ms after its animation, the same gap as
                // for step 1.
                delayTime = 1000;

            }
        }
        handler.sendEmptyMessageDelayed(MSG_NEXT_STEP, delayTime);
    }

    /**
     * 重置检测，恢复到初始状态
     */
    void resetDetection() {
        // Drops queued ticks and messages from the previous run before the state is reset.
        handler.removeCallbacksAndMessages(null);

        // Re-armed so the playStartSound call below can fire again.
        this.firstRun = true;
        LiveCheckSettings.imageData = null;
        LiveCheckSettings.imageDataExtra = null;
        // A fresh cache replaces liveness data kept from an earlier run.
        if (LiveCheckSettings.keepLivenessData) {
            LiveCheckSettings.imageCache = new HashMap<>();
        }
        verifyPassed = false;
        // When the start prompt fires, the MSG_DETECT_READY it posts is handled only after this
        // method returns on the handler's thread. The readyForSteps = false set below is then
        // overwritten with true.
        playStartSound();
        finished = false;
        // Same class-level lock as the increments in detectReady and detectLivess.
        synchronized (LiveActivity.class) {
            this.currentStep = 0;
        }
        // Back to the start page, index 0.
        stepPager.setCurrentItem(currentStep);
        stepProgressBar.setVisibility(View.GONE);
        readyForSteps = false;

        // Only a successful init arms the SDK. 20007 maps to 720 (invalid authorization text),
        // 20009 to 20012 map to 75003801 (model load text), and anything else maps to 722.
        if (initResult == 0) {
            // clear best face
            cloudwalkSDK.cwClearBestFace();

            cloudwalkSDK.setWorkType(CloudwalkSDK.DetectType.LIVE_DETECT);
            cloudwalkSDK.cwResetLivenessTarget();
            cloudwalkSDK.setStageflag(1);

            // Frame pushing stays on until MessageHandler turns it off before reading the best
            // faces.
            cloudwalkSDK.setPushFrame(true);

        } else if (20007 == initResult) {
            handler.obtainMessage(MSG_ERROR, 720).sendToTarget();
        } else if (initResult == 20009 || initResult == 20010 || initResult == 20011 || initResult == 20012) {

            handler.obtainMessage(MSG_ERROR, 75003801).sendToTarget();

        } else {
            handler.obtainMessage(MSG_ERROR, 722).sendToTarget();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns early without camera permission, leaving stopped and the detection state as they
        // were.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        stopped = false;
        // Re-enables the restarter disabled in onStop, so the next prompt can start a step again.
        resumeRestarter();
        //再次初始化，更新随机步骤
        shuffleSteps();
        // The reshuffled stepSequence fits the existing pages as long as detectMode is unchanged,
        // because pages take their content only when shown.
        previewView.startPreview();
        // resumed is false only after onStop, meaning the user left mid-check. The run is not
        // restarted; the retry dialog asks first. stopped is set true so detectLivess and
        // showResultDialog ignore events meanwhile.
        if (!resumed) {
            stopped = true;
            readyForSteps = false;
            resumed = true;
            showRetryDialog();
            return;
        }
        //清除上次检测的 handler 消息
        resetDetection();
    }

    /**
     * Shows the same text as code 75003901, with retry and exit listeners.
     */
    private void showRetryDialog() {

        DialogUtils.showDialog(this, "在活体检测过程中请勿退出到后台或者锁屏", "重新检测", new RetryDialogListener(this), new ExitDialogListener(this));

    }

    /**
     * Returns true, after posting error 75003901, when the activity is back from onStop and
     * allowDialog is false; resumed is set true again in both cases.
     */
    private boolean checkLockOrBack() {
        if (!resumed) {

            resumed = true;

            if (!allowDialog) {

                LogUtils.LOGI(logTag, "checkLockOrBack...");
                handler.obtainMessage(MSG_ERROR, 75003901).sendToTarget();

                return true;
            }
        }
        return false;

    }

    @Override
    protected void onStop() {
        super.onStop();
        previewView.stopPreview();
        // Stopping the countdown and restarter keeps a queued tick or step start from doing
        // anything while stopped.
        stopCountdown();
        if (livessRestarter != null) {
            livessRestarter.setRunning(false);
        }
        // stopped makes detectLivess and showResultDialog ignore events until onResume clears it.
        this.stopped = true;
        handler.removeCallbacksAndMessages(null);
        LogUtils.LOGI(logTag, "currentStreamId = " + currentStreamId + " currentPlaySoundId = " + playingStreamId);
        // Stops only the stream last recorded in playingStreamId.
        soundPool.stop(playingStreamId);
        resumed = false;
    }

    /**
     * Hands each preview frame, with its rotation and camera id, straight to the SDK on the
     * calling thread.
     */
    @Override
    public final void onPreviewFrame(byte[] data, int width, int height, int format, int degree, int cameraId) {
        // the frame format is always passed to the SDK as 5
        cloudwalkSDK.cwPushFrame(data, width, height, 5, degree, cameraId);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the frame listener first keeps late frames from reaching the SDK after
        // cwDestory.
        this.previewView.setFramePushListener(null);
        handler.removeCallbacksAndMessages(null);
        cloudwalkSDK.cwDestory();
        releaseSoundPool();
        if (faceMonitor != null) {
            faceMonitor.release();
        }
    }

    /**
     * Plays a sample if voice is enabled, and in every case posts livessRestarter 100 ms later, so
     * a step starts even when prompts are muted.
     */
    private void playSound(int streamId) {
        if (soundPool != null && LiveCheckSettings.voiceEnabled) {
            soundPool.play(streamId, 1, 1, 0, 0, 1);
        }
        handler.postDelayed(livessRestarter, 100);
    }

    /**
     * Records the action for LivessRestarter and plays its prompt. A code outside these four plays
     * nothing and posts no restarter, so no countdown or SDK check starts for it.
     */
    private void playStepSound(int liveType) {
        this.lastLivessType = liveType;

        switch (liveType) {
            case 1000:
                this.currentStreamId = soundIds.get("head_left");
                playSound(currentStreamId);
                break;
            case 1001:
                this.currentStreamId = soundIds.get("head_right");
                playSound(currentStreamId);
                break;
            case 1004:
                this.currentStreamId = soundIds.get("eye_blink");
                playSound(currentStreamId);
                break;
            case 1005:
                this.currentStreamId = soundIds.get("mouth_open");
                playSound(currentStreamId);
                break;
        }
    }

    /**
     * Fills the image and tip of the current page for the action, resets the progress bar to the
     * full timeout, then slides the pager to that page. For an unknown code the page keeps its
     * placeholder head and empty text.
     */
    private void showStepAnimation(int liveType) {
        View pageView = pageViews.get(currentStep);
        stepTipView = (TextView) pageView.findViewWithTag("FACE_STEP_TIP");
        stepImage = (ImageView) pageView.findViewWithTag("FACE_STEP");
        stepProgressBar.setVisibility(View.VISIBLE);
        stepProgressBar.setMax(LiveCheckSettings.timeout);
        stepProgressBar.setProgress(LiveCheckSettings.timeout);
        AnimationDrawable drawable = null;

        switch (liveType) {
            case 1000:
                drawable = buildAnimation("LiveImage/head.png", "LiveImage/head_left.png");
                stepImage.setImageDrawable(drawable);
                stepTipView.setText("向左缓慢转头");
                drawable.start();
                break;
            case 1001:
                drawable = buildAnimation("LiveImage/head.png", "LiveImage/head_right.png");
                stepImage.setImageDrawable(drawable);
                stepTipView.setText("向右缓慢转头");
                drawable.start();
                break;
            case 1004:
                drawable = buildAnimation("LiveImage/head.png", "LiveImage/head_eye.png");
                stepImage.setImageDrawable(drawable);
                stepTipView.setText("眨眼");
                drawable.start();
                break;
            case 1005:
                drawable = buildAnimation("LiveImage/head.png", "LiveImage/head_mouth.png");
                stepImage.setImageDrawable(drawable);
                stepTipView.setText("张嘴");
                drawable.start();
                break;
        }

        stepPager.setCurrentItem(currentStep, true);
    }

    /**
     * Two frames of 1000 ms each. A new AnimationDrawable repeats its frames, so the picture
     * alternates every second until it is replaced.
     */
    private AnimationDrawable buildAnimation(String head, String stepImg) {
        AnimationDrawable drawable = new AnimationDrawable();
        drawable.addFrame(ImageHelper.loadAssetDrawable(this, head), 1000);
        drawable.addFrame(ImageHelper.loadAssetDrawable(this, stepImg), 1000);
        return drawable;
    }

    /**
     * Result of one SDK action check. The SDK check and the countdown stop, and the data is cached
     * under its code before the finished/stopped test, so caching happens even after the run has
     * ended. Codes 600 to 605 count as a pass: currentStep rises and advanceStep schedules what
     * follows. Other codes change nothing here.
     */
    @Override
    public void detectLivess(int code, byte[] data) {

        cloudwalkSDK.cwStopLivess();
        stopCountdown();

        if (LiveCheckSettings.keepLivenessData) {
            LiveCheckSettings.imageCache.put(code, data);
        }

        if (finished || stopped) {
            return;
        }
        switch (code) {
            case 600:
            case 601:
            case 602:
            case 603:
            case 605:
            case 604:
                synchronized (LiveActivity.class) {
                    currentStep++;
                }

                advanceStep();

                break;

            default:
                break;
        }
    }

    // 动作规范性检查
    @Override
    public void onActionNotStandard(int paramInt) {
        // Before the first action page (step 0) or after the last pass, the report is ignored.
        // Otherwise the SDK check stops and the SDK's code goes to showResultDialog, which shows
        // the generic text unless the code is a listed one.
        if (this.currentStep == 0 || verifyPassed) {
            return;
        }

        if (null != cloudwalkSDK) {
            cloudwalkSDK.cwStopLivess();
        }

        handler.obtainMessage(MSG_ERROR, paramInt).sendToTarget();
    }

    /**
     * Throttles face-state codes to one per second. For calls 400 ms and 1200 ms after a forwarded
     * code, only the second is forwarded; dropped codes are lost, not delayed.
     */
    @Override
    public void detectInfo(int code) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastInfoTime > 1000) {
            lastInfoTime = currentTime;
            handler.obtainMessage(MSG_DETECT_INFO, code).sendToTarget();
        }
    }

    /**
     * do nothing
     */
    @Override
    public void detectFinished() {
        // do nothing
    }

    /**
     * Raises currentStep from 0 to 1 when the SDK is ready and stops its check. If the start
     * prompt has already set readyForSteps, advanceStep runs now. Otherwise MSG_WAIT_FACE polls
     * every 400 ms until readyForSteps is set and detectMode is above 0.
     */
    @Override
    public void detectReady() {

        // when the detect configuration is ready, advance the detection
        synchronized (LiveActivity.class) {
            currentStep++;
        }

        cloudwalkSDK.cwStopLivess();

        if (readyForSteps) {
            advanceStep();
        } else {
            handler.sendEmptyMessageDelayed(MSG_WAIT_FACE, 400);
        }
    }

    @Override
    public void detectFaceInfo(FaceInfo[] faceInfoArray, int size) {
        // do nothing
    }

    /**
     * Each step gets a new task holding the sample ID of the current prompt, which picks its
     * midway reminder. The task is posted at once and reposts itself through countdownTask.
     */
    private void startCountdown(int time) {
        countdownTask = new CountdownTask(time, this, soundPool, soundIds, currentStreamId);
        handler.postDelayed(countdownTask, 0);
    }

    /**
     * A stopped task returns at its next run without reposting, which ends the tick chain.
     */
    private void stopCountdown() {
        if (countdownTask != null) {
            countdownTask.setRunning(false);
        }
    }

    /**
     * Allows runs again but does not repost; a chain that has already ended stays ended.
     */
    private void resumeCountdown() {
        if (countdownTask != null) {
            countdownTask.setRunning(true);
        }
    }

    /**
     * A restarter run while paused does nothing.
     */
    private void pauseRestarter() {
        if (livessRestarter != null) {
            livessRestarter.setRunning(false);
        }
    }

    private void resumeRestarter() {
        if (livessRestarter != null) {
            livessRestarter.setRunning(true);
        }
    }

    /**
     * Only logs the new orientation; the code-built layout is not rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(newConfig.orientation== Configuration.ORIENTATION_PORTRAIT){
            LogUtils.LOGI(logTag, "现在是竖屏");
        }
        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
            LogUtils.LOGI(logTag, "现在是横屏");
        }

    }

    /**
     * Same FaceMonitor setup as in bindViews.
     */
    private void initFaceMonitor() {
        faceMonitor = new FaceMonitor(getApplicationContext());
        faceMonitor.setListener(new FaceMonitorListener(this));
    }

    /**
     * True when a process named after this package is at IMPORTANCE_FOREGROUND; a null process
     * list counts as background.
     */
    private boolean isAppForeground() {
        Context context = getApplicationContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;

        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                return true;

            }
        }
        return false;
    }

    /**
     * Rewrites the start page prompt while currentStep is 0, using face-state codes sent through
     * detectInfo. Codes 0 and 8 restore the initial prompt, and unlisted codes leave the text
     * unchanged. A 0 is skipped while lastInfoTime is still 0.
     */
    private void showFaceTip(int state) {
        if (state == 0 && lastInfoTime == 0) return;
        if (currentStep == 0 && pageViews != null && pageViews.get(0) != null) {
            TextView startTip = (TextView) pageViews.get(0).findViewWithTag("FACE_STEP_TIP");
            if (startTip == null)
                return;
            switch (state) {
                case 2:
                    startTip.setText("请再近一点");
                    break;
                case 3:
                    startTip.setText("请再远一点");
                    break;
                case 4:
                    startTip.setText("请正对屏幕");
                    break;
                case 5:
                    startTip.setText("请不要晃动");
                    break;
                case 6:
                    startTip.setText("请正对屏幕,确保光线充足");
                    break;
                case 7:
                    startTip.setText("请调整光线,避开强光");
                    break;
                case 8:
                    startTip.setText("请按图示将人脸放入取景框中");
                    break;
                case 0:
                    startTip.setText("请按图示将人脸放入取景框中");
                    break;
                case 10:
                    startTip.setText("请勿遮挡人脸");
                    break;
            }
        }
    }

    // whether the code is a liveness failure
    private static boolean isDetectFailure(int code) {
        // 75003901 is the leave-during-check code that checkLockOrBack also posts.
        return code == 700 || code == 701 || code == 702 || code == 703 || code == 704 || code == 75003901;
    }

    // the dialog text for a result code
    private static String getResultMessage(int code) {
        String message;
        switch (code) {
            case 6:
                message = "抱歉,人脸验证失败!";
                break;
            case 618:
                message = "检测成功,感谢您的配合!";
                break;
            case 722:
                message = "初始化失败";
                break;
            case 720:
                message = "初始化失败,授权码无效!";
                break;
            case 700:
                message = "没有检测到人脸";
                break;
            case 701:
                message = "多张人脸!";
                break;
            case 702:
                message = "换人攻击";
                break;
            case 703:
                message = "检测超时,请在规定的时间内做出相应的动作";
                break;
            case 704:
                message = "黑白图片攻击";
                break;
            case 75003801:
                message = "加载模型失败";
                break;
            case 75003901:
                message = "在活体检测过程中请勿退出到后台或者锁屏";
                break;
            default:
                message = "检测失败,请正对屏幕、调整光线并按提示完成相应的动作!";
                break;
        }
        return message;
    }

    /**
     * Runs the UI steps that SDK callbacks and runnables post. The weak reference lets a destroyed
     * activity be collected while delayed messages are queued; messages arriving after that are
     * dropped.
     */
    static final class MessageHandler extends Handler {

        private final WeakReference<LiveActivity> activityRef;

        public MessageHandler(LiveActivity activity) {
            super();
            this.activityRef = new WeakReference<LiveActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            LiveActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {

                // 101 is MSG_NEXT_STEP. When currentStep equals stepCount, all actions have
                // passed: frame pushing stops, the faces are read and the run finishes. Otherwise
                // the prompt for action currentStep - 1 plays, which schedules the start of that
                // step.
                case 101:

                    if (activity.stepCount == activity.currentStep) {

                        // close push frame and update content feature
                        activity.cloudwalkSDK.setPushFrame(false);
                        activity.fetchFaceData();

                        activity.finishDetection();

                    } else {

                        activity.playStepSound(activity.stepSequence.get(activity.currentStep - 1).intValue());
                    }
                    break;

                case MSG_PROGRESS:

                    // Remaining seconds, sent by CountdownTask on each tick.
                    Integer time = (Integer) msg.obj;
                    activity.stepProgressBar.setProgress(time.intValue());
                    break;

                case MSG_STEP_TIMEOUT:

                    // The guard covers an empty sequence (detectMode 0), where step 1 has no
                    // action to show.
                    if (activity.stepSequence != null && activity.stepSequence.size() > 0) {
                        activity.showStepAnimation(activity.stepSequence.get(activity.currentStep - 1).intValue());
                    }
                    break;

                case MSG_ERROR:

                    activity.showResultDialog(((Integer) msg.obj).intValue());
                    break;

                case MSG_DETECT_INFO:

                    int info = (Integer) msg.obj;
                    activity.showFaceTip(info);
                    break;

                case 200:
                case 201:
                    break;

                case MSG_DETECT_READY:

                    // Set once the start prompt has been triggered; detectReady and MSG_WAIT_FACE
                    // wait for it.
                    activity.readyForSteps = true;
                    break;

                case MSG_WAIT_FACE:
                    // Removing queued copies keeps a single polling chain even if detectReady
                    // posted more than once.
                    removeMessages(MSG_WAIT_FACE);
                    if (activity.readyForSteps && LiveCheckSettings.detectMode > 0) {
                        activity.advanceStep();
                    } else {
                        sendEmptyMessageDelayed(MSG_WAIT_FACE, 400);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Serves the prebuilt page views by position.
     */
    final class StepPagerAdapter extends PagerAdapter {

        private LiveActivity activity;
        private List<View> pages;

        public StepPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Detached pages stay in the list, so instantiateItem can add the same view again when
            // the user returns to it.
            container.removeView(pages.get(position));
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position), 0);
            return pages.get(position);
        }

        @Override
        public final int getCount() {
            return pages.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // Items are the page views themselves, so identity is the match.
            return view == object;
        }
    }

    /**
     * One tick per second per action. Each run reports remaining, decrements it and reposts itself
     * while it is 0 or above. With time 8 the bar shows 8 down to 0 over nine runs, and the ninth
     * run, 8 s after the first, reports timeout 703.
     */
    static final class CountdownTask implements Runnable {

        boolean running = true;

        private final WeakReference<LiveActivity> activityRef;

        private final SoundPool soundPool;

        /**
         * Sample ID of the step prompt, compared with the mouth_open sample to pick the reminder.
         */
        private final int startStreamId;

        private final Map<String, Integer> soundIds;

        private final int totalSeconds;

        private int remaining;

        public CountdownTask(int time, LiveActivity activity, SoundPool soundPool, Map<String, Integer> soundIds, int streamId) {
            this.remaining = time;
            this.totalSeconds = time;
            this.activityRef = new WeakReference<LiveActivity>(activity);
            this.soundPool = soundPool;
            this.soundIds = soundIds;
            this.startStreamId = streamId;
        }

        private boolean isRunning() {
            return running;
        }

        public final void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public final void run() {
            LiveActivity activity = activityRef.get();
            if (!running || activity == null) {
                return;
            }
            // Sent before the decrement, so the bar shows the full time first.
            activity.handler.obtainMessage(MSG_PROGRESS, this.remaining).sendToTarget();
            remaining--;
            if (remaining >= 0) {
                // Reposts the current countdownTask of the activity, which is this task unless
                // startCountdown has since replaced it.
                activity.handler.postDelayed(activity.countdownTask, 1000);
                // Midway reminder, only for timeouts of 7 s or more. With totalSeconds 8 it plays
                // when remaining drops to 8 / 2 - 1 = 3, after the run that showed 4. Mouth-open
                // steps hear the open-widely prompt; others hear the try-again prompt.
                if (LiveCheckSettings.timeout >= 7) {
                    if (totalSeconds / 2 - 1 == remaining) {
                        if (this.startStreamId == soundIds.get("mouth_open")) {
                            if (soundPool != null && LiveCheckSettings.voiceEnabled) {
                                activity.playingStreamId = soundPool.play(soundIds.get("open_mouth_widely"), 1, 1, 0, 0, 1);
                            }
                        } else {
                            if (soundPool != null && LiveCheckSettings.voiceEnabled) {
                                activity.playingStreamId = soundPool.play(soundIds.get("try_again"), 1, 1, 0, 0, 1);
                            }
                        }
                    }
                }
            } else {
                // Time ran out: stop the SDK check and report 703, the timeout text.
                if (activity.cloudwalkSDK != null) {
                    activity.cloudwalkSDK.cwStopLivess();
                }
                activity.handler.obtainMessage(MSG_ERROR, 703).sendToTarget();
            }
        }
    }

    /**
     * Posted by playSound after each step prompt; it begins the countdown and the SDK check
     * together, so both run for the same action. onStop clears running, so a queued run then does
     * nothing.
     */
    public static final class LivessRestarter implements Runnable {

        private boolean running = true;

        private final WeakReference<LiveActivity> activityRef;

        public LivessRestarter(LiveActivity activity) {
            this.activityRef = new WeakReference<LiveActivity>(activity);
        }

        public final void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public final void run() {
            if (!running) {
                return;
            }
            LiveActivity activity = activityRef.get();
            activity.startCountdown(LiveCheckSettings.timeout);
            //这里是在每一步开始的时候调用的 是一步一步执行的
            activity.cloudwalkSDK.cwStartLivess(activity.lastLivessType);
        }
    }

}
