/*
 * Runs a screen that collects three images, for the ID card front, the ID card back and a personal
 * photo, and then submits their uploaded URLs together. Each slot is filled by picking from the
 * gallery or taking a camera shot via a popup. The image is compressed, checked for size and type,
 * and uploaded. The reply comes back through mHandler and is written into the shared PublicWay
 * arrays for the slot recorded in upload_id. A delete broadcast and onResume clear slots again.
 * The next button sends the three URLs, and depending on isNext the screen either closes or
 * queries a status that decides which screen opens next.
 */
package com.teltefen.zhelitou.reader;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONArray;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.webview.AuditActivity;
import com.teltefen.zhelitou.webview.SurveyActivity;
import com.jalvavio.imagepicker.activity.GalleryActivity;
import com.jalvavio.imagepicker.util.FileUtils;
import com.jalvavio.imagepicker.util.IPopupWindow;
import com.jalvavio.imagepicker.util.ImageItem;
import com.jalvavio.imagepicker.util.PopupWindowMgr;
import com.jalvavio.imagepicker.util.PublicWay;
import com.jalvavio.imagepicker.util.UploadFile;
import com.jalvavio.imagepicker.util.UriPaser;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.ImageUtils;
import com.jalvavio.util.PermissionUtils;

import java.io.File;

public class ImagePicActivity extends BaseActivity
        implements IPopupWindow, Handler.Callback, View.OnClickListener {
    /**
     * Request codes for requestPermissions. onRequestPermissionsResult matches them to resume the
     * camera or the gallery action.
     */
    private static final int CHECK_PERMISSION_STORAGE = 10001;
    private static final int CHECK_PERMISSION_CAMERA = 10002;

    /**
     * Message codes handed to NetRequestMgr for replies. handleMessage switches on them, so all
     * six values (1000 to 1005) must stay distinct.
     */
    private final int UpLoadFileSuccess = 1000;
    private final int UpLoadFileError = 1001;
    private final int ADD_COM_BANKBIND_AUDIT_SUCCESS = 1002;
    private final int ADD_COM_BANKBIND_AUDIT_ERROR = 1003;

    private final static int GetSafeStatusSuccess = 1004;
    private final static int GetSafeStatusError = 1005;

    private Context mContext;
    private Handler mHandler;

    private View parentView;
    /**
     * bmp and filePath hold the most recent pick. handleMessage reads them when the upload reply
     * arrives, not when the upload is sent.
     */
    private Bitmap bmp = null;
    private String fileName = "";
    private String filePath = "";
    /**
     * Replaced in onCreate by the stored customer ID. The ID is sent with the submit request and
     * the status request.
     */
    private String custid = "-1";
    private TextView tv_id_above;
    private TextView tv_id_bottom;
    private TextView tv_personal_pic;

    private Button btn_next;
    private ImageView iv_id_above;
    private ImageView iv_id_bottom;
    private ImageView iv_personal_pic;
    /**
     * The camera output file. The 3023 branch rebuilds it when it is null, so a reply that arrives
     * after the field was lost still finds the same cache file name.
     */
    private File cameraImage;

    private boolean isFirstClick = true;

    /**
     * Three slots. The index-0, 1 and 2 branches in onResume, handleMessage and onClick are
     * written out for exactly this count.
     */
    private final int select_pic_count = 3;
    /**
     * Selects the slot, from 1 to 3, that the next upload fills. It maps to array index click_id -
     * 1. It must be set before the picker popup opens, because doUpload copies it to upload_id,
     * which routes the upload reply.
     */
    private int click_id = 1;
    /**
     * The slot, from 1 to 3, that the pending upload was sent for.
     */
    private int upload_id = 1;
    /**
     * Read from the launching intent. It sets the button label and decides whether a successful
     * submit closes the screen or asks for the status.
     */
    private boolean isNext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The activity is the Handler.Callback, so every network reply lands in handleMessage on
        // the thread that created the handler, which here is the main thread.
        mHandler = new Handler(this);
        custid = UserInfoMgr.getInstance(mContext).getCustID();

        parentView = getLayoutInflater().inflate(R.layout.activity_bank_upload_img, null, false);
        setContentView(parentView);
        init();
        // The receiver is registered here and unregistered in onDestroy. Keep the two paired,
        // because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        regist();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregist();
    }

    public void init() {
        // A missing extra means false. The button then gets the final-submit label instead of its
        // layout text.
        isNext = getIntent().getBooleanExtra("isNext", false);

        ((TextView) findViewById(R.id.tv_top_title)).setText("资料上传");
        findViewById(R.id.btn_Back).setOnClickListener(this);

        iv_id_above = findViewById(R.id.iv_id_above);
        iv_id_above.setOnClickListener(this);

        iv_id_bottom = findViewById(R.id.iv_id_bottom);
        iv_id_bottom.setOnClickListener(this);

        iv_personal_pic = findViewById(R.id.iv_personal_pic);
        iv_personal_pic.setOnClickListener(this);

        tv_id_above = findViewById(R.id.tv_id_above);
        tv_id_above.setOnClickListener(this);

        tv_id_bottom = findViewById(R.id.tv_id_bottom);
        tv_id_bottom.setOnClickListener(this);

        tv_personal_pic = findViewById(R.id.tv_personal_pic);
        tv_personal_pic.setOnClickListener(this);

        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        if(!isNext){
            btn_next.setText("确定提交");
        }
        // Passes the slot count to PublicWay, whose selectPicList, selectPicListURL and
        // tempSelectBitmap arrays are indexed 0 to 2 throughout this class.
        PublicWay.setSelectPicListSize(select_pic_count);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a cancelled shot returns here and changes no state. The branches
        // below read data only after this check.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 3021://相册返回处理
                Uri imageFileUri = data.getData();
                // Resolves the picked content URI to a file path. If decoding the bitmap throws,
                // only a toast is shown, and the upload below still runs with that path.
                filePath = UriPaser.getImageAbsolutePath((Activity) mContext, imageFileUri);
                try {
                    bmp = ImageUtils.getBitmapFromPath(filePath);
                } catch (Exception e) {
                    Toast.makeText(mContext, "图片加载失败", Toast.LENGTH_SHORT).show();
                }
                // The gallery branch and the camera branch both end in doUpload. The preview
                // bitmap is set beforehand so that handleMessage can display it.
                doUpload(filePath);
                break;
            // Request code 3023 is used by doCamera. The image is read from the file passed as
            // EXTRA_OUTPUT, not from the result intent.
            case 3023://相机返回处理
                fileName = String.valueOf(System.currentTimeMillis()) + ".png";
                if (cameraImage == null) {
                    cameraImage = CommonUtil.getCacheFile(mContext, "bind_card_upload_camera.jpg");
                }
                filePath = cameraImage.getAbsolutePath();
                bmp = ImageUtils.getBitmapFromPath(filePath);
                // Reads the EXIF orientation and rotates the bitmap by that angle, so the preview
                // appears upright even when the camera stored the image rotated.
                int degree = ImageUtils.readPictureDegree(filePath);
                bmp = ImageUtils.rotaingImageView(degree, bmp);
                doUpload(filePath);
                break;
            default:
                break;
        }

    }

    /**
     * Compresses the file in place, passing 80 as the quality argument. It then rejects files that
     * are too large or of the wrong type, and only then starts the upload. A null path does
     * nothing at all.
     */
    private void doUpload(String filepath) {
        if (filepath != null) {
            //对文件进行压缩，
            ImageUtils.compressImage(filepath, 80);
            double size = FileUtils.getFileSize(filepath);

            // Size is compared in megabytes, as the toast says. For example, 6.2 is rejected with
            // the size toast, while 4.9 goes on to the JPG/PNG type check.
            if (size > 5)//文件大小只能小于5M
            {
                Toast.makeText(mContext, "文件大小不能超过5M，请重新上传", Toast.LENGTH_SHORT).show();
            } else if (!FileUtils.isAuthorizedType(filepath)) {
                Toast.makeText(mContext, "文件格式仅限JPG、PNG，请重新上传", Toast.LENGTH_SHORT).show();
            } else {
                // upload_id is copied only when a request is actually sent. A rejected file leaves
                // the previous upload_id, so a reply still pending keeps its own slot.
                upload_id = click_id;
                NetRequestMgr.requestAppServerUploadFile(mContext, filepath, mHandler, UpLoadFileSuccess, UpLoadFileError);
            }
        }
    }

    /**
     * Popup callback for the camera choice. Below API 23 there is no runtime request, so the user
     * is only prompted to grant the permission in settings.
     */
    @Override
    public void onCameraClick() {
        if (!PermissionUtils.checkCameraPermission()) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CHECK_PERMISSION_CAMERA);
            } else {
                PermissionUtils.askForPermission(mContext, "请为浙里投应用设置相机权限");
            }
        } else {
            doCamera();
        }
    }

    private void doCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The old capture is deleted first, so that a cancelled or failed shot cannot leave a
        // stale image that would later be read as the new one.
        cameraImage = CommonUtil.getCacheFile(mContext, "bind_card_upload_camera.jpg");//先删除原先的照相图片
        CommonUtil.deleteFile(cameraImage);

        Uri photoUri;
        if (Build.VERSION.SDK_INT >= 24) {
            photoUri = FileProvider.getUriForFile(mContext, "com.teltefen.zhelitou.fileprovider", cameraImage);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            photoUri = Uri.fromFile(cameraImage);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 3023);
        // The popup is dismissed after the camera intent is launched, so the result returns to
        // this activity with request code 3023.
        PopupWindowMgr.getInstance(this).dismiss();
    }

    @Override
    public void onPhotoClick() {
        // The code treats a non-null, non-empty result from checkPermission as permission held and
        // opens the picker. Any other result leads to the runtime request below, or to the
        // settings prompt on older APIs.
        String[] premissions = PermissionUtils.checkPermission(mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        if (premissions != null && premissions.length > 0) {
            getPhoto();
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CHECK_PERMISSION_STORAGE);
            } else {
                PermissionUtils.askForPermission(mContext, "请为浙里投应用设置文件读取权限");
            }
        }
    }

    private void getPhoto() {
        // Opens the gallery for images with request code 3021, which the first branch of
        // onActivityResult handles.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 3021);
        PopupWindowMgr.getInstance(this).dismiss();
    }

    /**
     * Each request asks for a single permission, so only grantResults[0] is checked. When granted,
     * the result resumes the action that asked for it: getPhoto for storage, doCamera for the
     * camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CHECK_PERMISSION_STORAGE) {
            // An empty results array, which is what a dialog interrupted before the user answers
            // gives, counts as denied, as does an explicit denial. Both lead to the settings
            // prompt.
            if (grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                PermissionUtils.askForPermission(mContext, "请为浙里投应用设置文件读取权限");
            } else {
                getPhoto();
            }
        } else if (requestCode == CHECK_PERMISSION_CAMERA) {
            if (grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                PermissionUtils.askForPermission(mContext, "请为浙里投应用设置相机权限");
            } else {
                doCamera();
            }
        }
    }

    @Override
    public void onCacelClick() {
        PopupWindowMgr.getInstance(this).dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only clears. Any slot whose flag is false, for example after the delete broadcast from
        // the gallery screen, loses its preview and its label. Slots that are still true are left
        // as they are.
        for (int i = 0; i < PublicWay.selectPicList.length; i++) {
            if (PublicWay.selectPicList[i] == false) {
                switch (i) {
                    case 0:
                        iv_id_above.setImageBitmap(null);
                        tv_id_above.setVisibility(View.GONE);
                        break;
                    case 1:
                        iv_id_bottom.setImageBitmap(null);
                        tv_id_bottom.setVisibility(View.GONE);
                        break;
                    case 2:
                        iv_personal_pic.setImageBitmap(null);
                        tv_personal_pic.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    /**
     * Listens for the delete action sent when an image is removed elsewhere. The activity reacts
     * to it by clearing that slot's shared state.
     */
    private void regist() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("datadel.broadcast.action");
        this.registerReceiver(dynamicReceiver, intentFilter);

    }

    private void unregist() {
        this.unregisterReceiver(dynamicReceiver);
    }

    /**
     * The zero-based slot index from the last delete broadcast, or -1 when the extra is absent.
     */
    private int deleteLocation;

    private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("datadel.broadcast.action")) {
                deleteLocation = intent.getIntExtra("location", -1);
                // The index must be valid for both arrays. For example, location 1 clears the flag
                // and the URL of the ID back slot, while -1 or 3 is ignored. Previews are cleared
                // later, in onResume.
                if (deleteLocation >= 0 && deleteLocation < PublicWay.selectPicList.length
                        && deleteLocation < PublicWay.selectPicListURL.length) {
                    PublicWay.selectPicList[deleteLocation] = false;
                    PublicWay.selectPicListURL[deleteLocation] = "";
                }
            }

        }
    };

    /**
     * Stores the item at index upload_id - 1. For example, upload_id 3 writes tempSelectBitmap[2].
     */
    private void insertImage(ImageItem iItem) {
        PublicWay.tempSelectBitmap[upload_id - 1] = iItem;
    }

    /**
     * Upload replies are applied to the slot recorded in upload_id, with the filePath and bmp fields
     * as they stand at that moment. A newer pick made before the reply arrives is what gets shown.
     * This method always returns true, so every message counts as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case UpLoadFileSuccess:
                // On success the slot is marked filled, its item and its server URL are stored,
                // and the preview and label become visible. The label is what offers a retake.
                UploadFile result = (UploadFile) msg.obj;
                switch (upload_id) {
                    case 1:
                        PublicWay.selectPicList[0] = true;
                        insertImage(new ImageItem("0", filePath));
                        PublicWay.selectPicListURL[0] = result.getFileURL();
                        iv_id_above.setImageBitmap(bmp);
                        tv_id_above.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        PublicWay.selectPicList[1] = true;
                        insertImage(new ImageItem("1", filePath));
                        PublicWay.selectPicListURL[1] = result.getFileURL();
                        iv_id_bottom.setImageBitmap(bmp);
                        tv_id_bottom.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        PublicWay.selectPicList[2] = true;
                        insertImage(new ImageItem("2", filePath));
                        PublicWay.selectPicListURL[2] = result.getFileURL();
                        iv_personal_pic.setImageBitmap(bmp);
                        tv_personal_pic.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            // On failure the slot is reset to empty in every shared array, so that btn_next will
            // refuse to submit until a retry succeeds.
            case UpLoadFileError:
                switch (upload_id) {
                    case 1:
                        PublicWay.selectPicList[0] = false;
                        insertImage(new ImageItem("0", ""));
                        PublicWay.selectPicListURL[0] = "";
                        iv_id_above.setImageBitmap(null);
                        tv_id_above.setVisibility(View.GONE);
                        Toast.makeText(mContext, "身份证正面照片上传失败！", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        PublicWay.selectPicList[1] = false;
                        insertImage(new ImageItem("1", ""));
                        PublicWay.selectPicListURL[1] = "";
                        iv_id_bottom.setImageBitmap(null);
                        tv_id_bottom.setVisibility(View.GONE);
                        Toast.makeText(mContext, "身份证反面照片上传失败！", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        PublicWay.selectPicList[2] = false;
                        insertImage(new ImageItem("2", ""));
                        PublicWay.selectPicListURL[2] = "";
                        iv_personal_pic.setImageBitmap(null);
                        tv_personal_pic.setVisibility(View.GONE);
                        Toast.makeText(mContext, "个人近照上传失败！", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            case ADD_COM_BANKBIND_AUDIT_SUCCESS:
                // Only a reply of "ok", compared ignoring case, shows the success dialog. Any
                // other string leaves the screen unchanged.
                if ("ok".equalsIgnoreCase((String) msg.obj)) {
                    String tips1 = "资料提交成功！";
                    String tips2 = "我们将在两个工作日内处理您的审核申请，请耐心等待，如需帮助请联系客服4000-000-000";
                    TipsDailogUtil.showTipsDialog(mContext, tips1, tips2, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (isNext) {
                                // The screen stays open for the status reply (RequestTask drops
                                // replies to a finishing activity); GetSafeStatusSuccess finishes it.
                                NetRequestMgr.requestKauthGetSafeStatus(mContext, custid, mHandler, GetSafeStatusSuccess, GetSafeStatusError, true);
                            } else {
                                finish();
                            }
                        }
                    });
                }
                break;
            case ADD_COM_BANKBIND_AUDIT_ERROR:
                // The reply text is shown as the dialog message, and dismissing the dialog closes
                // the screen.
                String errorTips = (String) msg.obj;
                TipsDailogUtil.showTipsDialog(mContext, errorTips, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                break;
            case GetSafeStatusSuccess:
                // A null or empty items array skips the routing, so the screen stays open.
                // GetSafeStatusError has no case and falls to default.
                Bundle bundle = msg.getData();
                JSONArray items = (JSONArray) bundle.getSerializable("items");
                if (items != null && items.size() > 0) {
                    String safequestion = items.getJSONObject(0).getString("safequestion");
                    String risktest = items.getJSONObject(0).getString("risktest");
                    String tradflag = items.getJSONObject(0).getString("tradflag");

                    UserInfoMgr.getInstance(mContext).saveRisktest(risktest);
                    UserInfoMgr.getInstance(mContext).saveTradflag(tradflag);
                    // Routing takes the first flag equal to "0", checked in order: security
                    // question, then risk test, then trade flag. For example, safequestion "1" and
                    // risktest "0" open SurveyActivity. When no flag is "0", the success screen
                    // opens.
                    if ("0".equals(safequestion)) {
                        Intent intent = new Intent(mContext, SetSafeQuestionActivity.class);
                        intent.putExtra("isNext", true);
                        startActivity(intent);
                    } else if ("0".equals(risktest)) {
                        Intent intent = new Intent(mContext, SurveyActivity.class);
                        intent.putExtra("isNext", true);
                        startActivity(intent);
                    } else if ("0".equals(tradflag)) {
                        Intent intent = new Intent(mContext, AuditActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("isNext", true);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(mContext, BindBankSuccessActivity.class));
                    }
                    // Finishes only after starting the next screen, and only in the non-empty
                    // items case above.
                    finish();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each slot click sets click_id first. doUpload and then handleMessage depend on it to
        // route the eventual upload to that slot.
        switch (v.getId()) {
            case R.id.btn_Back:
                finish();
                break;
            case R.id.iv_id_above:
                click_id = 1;
                // An empty slot opens the picker popup. A filled slot opens GalleryActivity with
                // the zero-based index instead, which is where the delete broadcast can come from.
                if (!PublicWay.selectPicList[0]) {
                    PopupWindowMgr.getInstance(mContext).show(parentView, this);
                } else {
                    Intent intent = new Intent(mContext, GalleryActivity.class);
                    intent.putExtra("id", 0);
                    startActivity(intent);
                }
                break;
            case R.id.iv_id_bottom:
                click_id = 2;
                if (!PublicWay.selectPicList[1]) {
                    PopupWindowMgr.getInstance(mContext).show(parentView, this);
                } else {
                    Intent intent = new Intent(mContext, GalleryActivity.class);
                    intent.putExtra("id", 1);
                    startActivity(intent);
                }
                break;
            case R.id.iv_personal_pic:
                click_id = 3;
                if (!PublicWay.selectPicList[2]) {
                    PopupWindowMgr.getInstance(mContext).show(parentView, this);
                } else {
                    Intent intent = new Intent(mContext, GalleryActivity.class);
                    intent.putExtra("id", 2);
                    startActivity(intent);
                }
                break;
            // The label clicks always open the picker, even on a filled slot. A new upload then
            // replaces that slot's URL and preview.
            case R.id.tv_id_above:
                click_id = 1;
                PopupWindowMgr.getInstance(mContext).show(parentView, this);
                break;
            case R.id.tv_id_bottom:
                click_id = 2;
                PopupWindowMgr.getInstance(mContext).show(parentView, this);
                break;
            case R.id.tv_personal_pic:
                click_id = 3;
                PopupWindowMgr.getInstance(mContext).show(parentView, this);
                break;
            case R.id.btn_next:
                // Checks the slots in order: front, back, personal. Only the first slot with a
                // null or empty URL produces a toast. For example, a missing back and a missing
                // personal photo show only the back message.
                if (PublicWay.selectPicListURL[0] == null || "".equalsIgnoreCase(PublicWay.selectPicListURL[0])) {
                    Toast.makeText(mContext, "请上传身份证正面照片", Toast.LENGTH_SHORT).show();
                } else if (PublicWay.selectPicListURL[1] == null || "".equalsIgnoreCase(PublicWay.selectPicListURL[1])) {
                    Toast.makeText(mContext, "请上传身份证反面照片", Toast.LENGTH_SHORT).show();
                } else if (PublicWay.selectPicListURL[2] == null || "".equalsIgnoreCase(PublicWay.selectPicListURL[2])) {
                    Toast.makeText(mContext, "请上传个人照片", Toast.LENGTH_SHORT).show();
                } else {
                    //提交三张照片地址进行审核
                    NetRequestMgr.requestKoauthUploadFile(mContext, mHandler, custid, PublicWay.selectPicListURL[0], PublicWay.selectPicListURL[1],
                            PublicWay.selectPicListURL[2], ADD_COM_BANKBIND_AUDIT_SUCCESS, ADD_COM_BANKBIND_AUDIT_ERROR, true);
                }
                break;
            default:
                break;
        }
    }
}
