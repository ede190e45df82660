/*
 * Runs an identity-verification session: jump picks a flow from the requested model, then chains
 * ID-card OCR, camera liveness, NFC card reading and PIN entry. Each step starts through a
 * notifier or by a reflective call into a plugin class, and the next step begins from the previous
 * step's callback. Every step writes its result into the one shared SdkData, and failures fill the
 * shared ctidReturnParams and call onIdentifyCallBack. When the chain ends, allDataBack calls
 * onPreExecute and starts a worker thread that turns SdkData into JSON, encrypts it, hex-encodes
 * it and posts it back to mHandler, which reports status 0x0000. jump must run first, because it
 * creates sdkData and sets randomNumber, cardDownLoad and ctidIDCardSide, which the later steps
 * read.
 */
package cn.org.bjca.identifycore.callback;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.org.bjca.identifycore.config.CtidModelSets;
import cn.org.bjca.identifycore.config.ReflectClassNames;
import cn.org.bjca.identifycore.notify.BasicCallbackNotifier;
import cn.org.bjca.identifycore.notify.ListenerCallbackNotifier;
import cn.org.bjca.identifycore.notify.OcrCallbackNotifier;
import cn.org.bjca.identifycore.util.AppEnvUtils;
import cn.org.bjca.identifycore.util.CtidCrypto;
import cn.org.bjca.identifycore.util.CtidUtils;
import cn.org.bjca.identifycore.util.FileUtils2;
import cn.org.bjca.identifycore.enums.CtidIDCardSide;
import cn.org.bjca.identifycore.enums.CtidModelEnum;
import cn.org.bjca.identifycore.params.BJCAAuthModelImpl;
import cn.org.bjca.identifycore.params.CTIDNfcParams;
import cn.org.bjca.identifycore.params.CtidFinalInfo;
import cn.org.bjca.identifycore.params.CtidReturnParams;
import cn.org.bjca.identifycore.params.OCRParams;
import cn.org.bjca.identifycore.params.SdkData;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

public abstract class IdentifyCallBack {

    /**
     * Set only by the constructor; used for the toast, the files directory, permission checks and
     * every plugin call after jump.
     */
    private Context context;

    /**
     * Called by allDataBack on the calling thread just before encryption starts.
     */
    public abstract void onPreExecute();

    /**
     * Receives both failures and the final success, always with the same ctidReturnParams
     * instance.
     */
    public abstract void onIdentifyCallBack(CtidReturnParams ctidCallBackParams);

    /**
     * Copied from the auth model in jump and passed only to NfcCallBack.
     */
    private String randomNumber;
    /**
     * Created in jump and filled step by step (identity fields, photo, card data, auth code,
     * reader version) until the worker thread serializes it.
     */
    private SdkData sdkData;

    // card data type handed on to the NFC reader
    private int idCardData;
    /**
     * Model code looked up in CtidModelSets.modelCodes by jump; the worker thread lowercases the
     * copy held in sdkData.
     */
    private String authMode;
    /**
     * When true, the worker thread calls splicingData before serializing, so the stored card file
     * replaces idCardAuthData.
     */
    private boolean isSplicingData;
    /**
     * Tells OcrCallbackNotifier which card sides to capture; only the OCR-based cases in jump set
     * it.
     */
    private CtidIDCardSide ctidIDCardSide;
    /**
     * Passed as infoType with BOTH_SIDE models, while the TWO value goes with INFO_SIDE models.
     */
    private String FOUR_IDCAERD_INFO="FOUR_IDCAERD_INFO";
    private String TWO_IDCAERD_INFO="TWO_IDCAERD_INFO";
    /**
     * Error paths set only status and message, so a later report still carries any fields set
     * earlier on this object.
     */
    private CtidReturnParams ctidReturnParams = new CtidReturnParams();
    /**
     * Set to true by the DOWNID models in jump and read when the NFC result arrives.
     */
    private boolean cardDownLoad = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so its
     * callbacks run there, not on the worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Takes two booleans under "DN" and "pinma" and a string under "authMode" from
                    // the message bundle, then shows a "liveness check failed" toast.
                    invokeSilentLivenessResult(msg.getData().getBoolean("DN"), msg.getData().getBoolean("pinma")
                            ,msg.getData().getString("authMode"));
                    Toast.makeText(context,"活体检测失败",Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    String encryptData=msg.obj.toString();
                    // Success carries status 0x0000 and the hex ciphertext as its value.
                    ctidReturnParams.setStatus("0x0000");
                    ctidReturnParams.setMessage("成功");
                    ctidReturnParams.setValue(encryptData);
                    onIdentifyCallBack(ctidReturnParams);
                    break;
            }
        }
    };

    /**
     * Built once with the object; it is started only from allDataBack.
     */
    Thread encryptThread=new Thread(new Runnable() {
        @Override
        public void run() {
            // Letters in the mode code become lowercase before the JSON is built.
            sdkData.setAuthMode(sdkData.getAuthMode().toLowerCase());
            if(isSplicingData){
                splicingData();
            }
            String jsonStr = new Gson().toJson(sdkData);
            // Encrypts the UTF-16 JSON text through CtidCrypto using the context.
            byte[] encryptData= CtidCrypto.encryptInfo(context, jsonStr);
            String ss= CtidUtils.bytesToHex(encryptData);
            Message msg=new Message();
            msg.obj=ss;
            msg.what=1;
            // Posting to mHandler moves the success report off the worker thread, and it arrives
            // after a 200 ms delay.
            mHandler.sendMessageDelayed(msg,200);
        }
    });

    public IdentifyCallBack(Context context) {
        this.context = context;
    }

    /**
     * Checks NFC for NFC models, restores cert files if certInfo is given, seeds sdkData from the
     * auth model, then starts the first step for the model.
     */
    public final void jump(Context context, CtidModelEnum model, BJCAAuthModelImpl bJCAAuthModel,
                           IdentifyCallBack callBack) {
        // NFC models stop here with 0x0005 when the device has no NFC or 0x0006 when NFC is off,
        // and no other step runs.
        if (CtidModelSets.nfcModels.contains(model)) {
            if (!AppEnvUtils.isNfcSupported(context)) {
                ctidReturnParams.setMessage("NFC IS NOT SUPPORTED");
                ctidReturnParams.setStatus("0x0005");
                onIdentifyCallBack(ctidReturnParams);
                return;
            } else {
                if (!AppEnvUtils.isNfcEnabled(context)) {
                    ctidReturnParams.setMessage("NFC IS NOT OPENED");
                    ctidReturnParams.setStatus("0x0006");
                    onIdentifyCallBack(ctidReturnParams);
                    return;
                }
            }
        }

        // A non-empty certInfo is decrypted, the CTID directory is deleted and recreated, and the
        // index is written into bjca_user.IDX, which splicingData reads later.
        if (!TextUtils.isEmpty(bJCAAuthModel.getCertInfo())) {
            CtidFinalInfo ctidFinalInfo = CtidCrypto.decryptInfo(context,
                    bJCAAuthModel.getCertInfo());
            String filePath = context.getFilesDir()
                    + "/CTID";
            FileUtils2.deletePath(filePath);
            FileUtils2.makeDirectory(context.getFilesDir()
                    + "/CTID");
            File isFileA = FileUtils2.createFile(
                    context.getFilesDir(), "/" + "CTID"
                            + "/" + "bjca_user" + ".IDX");
            FileUtils2.appendToFile(isFileA, ctidFinalInfo.getCtidIndex(),
                    false);

            // The body file is written only when its name resolves inside CTID, so a name such as
            // "../x" is skipped.
            if (isInsideDir(new File(filePath), ctidFinalInfo.getCtidName())) {
                File isFileB = FileUtils2.createFile(
                        context.getFilesDir(), "/" + "CTID"
                                + "/" + ctidFinalInfo.getCtidName());
                FileUtils2.appendToFile(isFileB, ctidFinalInfo.getCtidBody(),
                        true);
            }
        }

        if (context != null) {

            // Kept for the NFC step.
            randomNumber = bJCAAuthModel.getRandomNumber();
            sdkData = new SdkData(context);
            sdkData.setName(bJCAAuthModel.getName());
            sdkData.setIdNumber(bJCAAuthModel.getIdNumber());
            sdkData.setValidEnd(bJCAAuthModel.getValidEnd());
            sdkData.setValidFrom(bJCAAuthModel.getValidFrom());
            // These caller values seed sdkData; an OCR step later overwrites name, ID number and
            // dates with the recognized ones.
            sdkData.setTransId(bJCAAuthModel.getTransId());

            // Each case stores the mode code and a card data type (-1, 0, 1, 2 or 3), then starts
            // the first step. For example, MODEL_0X1D calls invokeInfo(false, true, true), which
            // runs OCR, then NFC, then PIN entry, then encryption.
            switch (model) {
                // OCR of both sides, liveness, NFC, then PIN.
                case MODEL_0X1F:
                    ctidIDCardSide=CtidIDCardSide.BOTH_SIDE;
                    authMode = CtidModelSets.modelCodes.get(CtidModelEnum.MODEL_0X1F);
                    sdkData.setAuthMode(authMode);
                    idCardData=1;
                    invokeInfo(FOUR_IDCAERD_INFO,true,true,true, sdkData, authMode, idCardData);
                    break;
                case MODEL_0X1D:
                    ctidIDCardSide=CtidIDCardSide.BOTH_SIDE;
                    authMode = CtidModelSets.modelCodes.get(CtidModelEnum.MODEL_0X1D);
                    sdkData.setAuthMode(authMode);
                    idCardData=1;
                    invokeInfo(FOUR_IDCAERD_INFO,false,true,true, sdkData, authMode, idCardData);
                    break;
                // Same chain as MODEL_0X1F, but OCR reads only the info side.
                case MODEL_0X4F:
                    ctidIDCardSide=CtidIDCardSide.INFO_SIDE;
                    authMode = CtidModelSets.modelCodes.get(CtidModelEnum.MODEL_0X4F);
                    sdkData.setAuthMode(authMode);
                    idCardData=1;
                    invokeInfo(TWO_IDCAERD_INFO,true,true,true, sdkData, authMode, idCardData);
                    break;
                // OCR only; its result goes straight to allDataBack.
                case MODEL_0X10:
                    ctidIDCardSide=CtidIDCardSide.BOTH_SIDE;
                    authMode = CtidModelSets.modelCodes.get(CtidModelEnum.MODEL_0X10);
                    sdkData.setAuthMode(authMode);
                    idCardData=-1;
                    invokeInfo(FOUR_IDCAERD_INFO,false,false,false, sdkData, authMode, idCardData);
                    break;
                // Liveness with checkNfc false and nfcCheckPin true, so PIN entry follows the
                // photo without an NFC read.
                case MODEL_0X06:
                    authMode = CtidModelSets.modelCodes.get(CtidModelEnum.MODEL_0X06);
                    sdkData.setAuthMode(authMode);
                    idCardData=0;
                    String[] permissionList={Manifest.permission.CAMERA};
                    // From API 23 the camera permission is granted at run time, so a missing grant
                    // first goes through invokePermissionCheck, which resumes the same liveness
                    // call; older versions grant it at install.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, permissionList[0]) != PERMISSION_GRANTED) {
                        invokePermissionCheck(permissionList, false, true, authMode, idCardData);
                    }else {
                        invokeLiveness(false, true, authMode, idCardData);
                    }
                    break;
                // Liveness, then NFC, then PIN.
                case MODEL_0X0F:
                    authMode = CtidModelSets.modelCodes.get(CtidModelEnum.MODEL_0X0F);
                    sdkData.setAuthMode(authMode);
                    idCardData=1;
                    String[] permissionListjh={Manifest.permission.CAMERA};
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, permissionListjh[0]) != PERMISSION_GRANTED) {
                        invokePermissionCheck(permissionListjh, true, true, authMode, idCardData);
                    }else {
                        invokeLiveness(true, true, authMode, idCardData);
                    }
                    break;
                // OCR, then liveness, then encryption.
                case MODEL_0X12:
                    ctidIDCardSide=CtidIDCardSide.BOTH_SIDE;
                    authMode = CtidModelSets.modelCodes.get(CtidModelEnum.MODEL_0X12);
                    sdkData.setAuthMode(authMode);
                    idCardData=-1;
                    invokeInfo(FOUR_IDCAERD_INFO,true,false,false, sdkData, authMode, idCardData);
                    break;
                // Same as MODEL_0X12 with info-side OCR.
                case MODEL_0X42:
                    ctidIDCardSide=CtidIDCardSide.INFO_SIDE;
                    authMode = CtidModelSets.modelCodes.get(CtidModelEnum.MODEL_0X42);
                    sdkData.setAuthMode(authMode);
                    idCardData=-1;
                    invokeInfo(TWO_IDCAERD_INFO,true,false,false, sdkData, authMode, idCardData);
                    break;
                // Info-side OCR only, then encryption.
                case MODEL_0X40:
                    ctidIDCardSide=CtidIDCardSide.INFO_SIDE;
                    authMode = CtidModelSets.modelCodes.get(CtidModelEnum.MODEL_0X40);
                    sdkData.setAuthMode(authMode);
                    idCardData=-1;
                    invokeInfo(TWO_IDCAERD_INFO,false,false,false, sdkData, authMode, idCardData);
                    break;
                // OCR, liveness, then PIN, with no NFC read.
                case MODEL_0X16:
                    ctidIDCardSide=CtidIDCardSide.BOTH_SIDE;
                    authMode = CtidModelSets.modelCodes.get(CtidModelEnum.MODEL_0X16);
                    idCardData=0;
                    sdkData.setAuthMode(authMode);
                    invokeInfo(FOUR_IDCAERD_INFO,true,false,true, sdkData, authMode, idCardData);
                    break;

                // Liveness, then NFC, then encryption.
                case DOWNID_MODEL_0X02:
                    cardDownLoad=true;
                    authMode = CtidModelSets.modelCodes.get(CtidModelEnum.DOWNID_MODEL_0X02);
                    sdkData.setAuthMode(authMode);
                    idCardData=2;
                    String[] permissionListA={Manifest.permission.CAMERA};
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, permissionListA[0]) != PERMISSION_GRANTED) {
                        invokePermissionCheck(permissionListA, true, false, authMode, idCardData);
                    }else {
                        invokeLiveness(true, false, authMode, idCardData);
                    }
                    break;
                // NFC read only, then encryption; DOWNID_MODEL_0X03 below adds PIN entry after the
                // read.
                case DOWNID_MODEL_0X01:
                    cardDownLoad=true;
                    authMode = CtidModelSets.modelCodes.get(CtidModelEnum.DOWNID_MODEL_0X01);
                    sdkData.setAuthMode(authMode);
                    idCardData=2;
                    invokeNFC(false, authMode, idCardData);
                    break;
                case DOWNID_MODEL_0X03:
                    cardDownLoad=true;
                    authMode = CtidModelSets.modelCodes.get(CtidModelEnum.DOWNID_MODEL_0X03);
                    sdkData.setAuthMode(authMode);
                    idCardData=2;
                    invokeNFC(true, authMode, idCardData);
                    break;
                // OCR, then PIN entry.
                case DOWNID_MODEL_0X10:
                    ctidIDCardSide=CtidIDCardSide.BOTH_SIDE;
                    cardDownLoad=true;
                    authMode = CtidModelSets.modelCodes.get(CtidModelEnum.DOWNID_MODEL_0X10);
                    sdkData.setAuthMode(authMode);
                    idCardData=3;
                    invokeInfo(FOUR_IDCAERD_INFO,false,false,true, sdkData, authMode, idCardData);
                    break;
            }
        }
    }

    /**
     * Wraps the pending liveness call in a PermissionCallBack. Only the first entry of the result
     * array is checked, and a denial reports 0x0012, "failed to obtain camera permission".
     */
    private void invokePermissionCheck(String[] permissionList,boolean livenessCheck,boolean checkNfc,String authModel,int cardDataType) {
        PermissionCallBack permissionCallBack = new PermissionCallBack(context, permissionList) {
            @Override
            public void onPermissionResult(int[] permissionResult) {
                if (permissionResult[0] == PERMISSION_GRANTED ) {
                    invokeLiveness(livenessCheck,checkNfc,authModel,cardDataType);
                } else {
                    ctidReturnParams.setStatus("0x0012");
                    ctidReturnParams.setMessage("获取相机权限失败");
                    onIdentifyCallBack(ctidReturnParams);
                }
            }
        };
        // The notifier sends the request; the result comes back later through onPermissionResult.
        ListenerCallbackNotifier.notifyListener(permissionCallBack);
    }

    /**
     * Rebuilds idCardAuthData from the stored card file. For an index "abc.wz123", wz is "abc" and
     * random is "123"; the Base64 content of CTID/abc.wz is decoded, the bytes of "123" are
     * appended, and the result is encoded as Base64 again.
     */
    public void splicingData() {

        String filePath = context.getFilesDir()
                + "/CTID";
        String index = FileUtils2.readExternalFile(context.getFilesDir(), "/CTID/bjca_user" + ".IDX");
        // If the index can't be read, idCardAuthData keeps its current value.
        if(index==null)
            return;
        // split takes a regex, so the dot matches any character. An index with no match gives a
        // one-element array, and reading element 1 throws ArrayIndexOutOfBoundsException.
        String wz = index.split(".wz")[0];
        String random = index.split(".wz")[1];
        // The data file must resolve inside CTID, or nothing is changed.
        if (!isInsideDir(new File(filePath), wz + ".wz"))
            return;
        byte[] ctidInfo = FileUtils2.readExternalFileBase64(context.getFilesDir(), "/CTID/" + wz + ".wz");
        byte[] finalInfo = CtidUtils.concatBytes(Base64.decode(ctidInfo,Base64.DEFAULT), random.getBytes());
        sdkData.setIdCardAuthData(Base64.encodeToString(finalInfo,Base64.DEFAULT));
    }

    /**
     * Starts the NFC read with the random number, mode code and card data type. The first argument
     * decides whether PIN entry follows the read.
     */
    private void invokeNFC(boolean checkLiveness,String authMode,int cardDataType) {
        BasicCallbackNotifier.notifyBasic(new NfcCallBack(context, randomNumber, authMode, cardDataType) {
            @Override
            public void onNfcResult(CTIDNfcParams ctidNfcParams) {
                // Codes 0 and 2 both continue the flow, whatever cardDownLoad holds.
                if ((ctidNfcParams.getCode() == 2 && !cardDownLoad) ||
                        (ctidNfcParams.getCode() == 0) ||
                        (ctidNfcParams.getCode() == 2 && cardDownLoad)
                        ) {
                    // the card reader version comes from the NFC plugin, loaded by reflection
                    CTIDNfcParams ctidNfcParams2=new CTIDNfcParams();
                    try {
                        // If the plugin class or method is missing or fails, the exception is
                        // dropped and ctidNfcParams2 stays a fresh CTIDNfcParams, so the reader
                        // version gets its default value.
                        Class<?> clazz = Class.forName(ReflectClassNames.nfcComponentApiClass);
                        Object instance = clazz.newInstance();
                        Method method = clazz.getDeclaredMethod("readNfcHandlerReflectFunc", Context.class);
                        method.setAccessible(true);
                        ctidNfcParams2 = (CTIDNfcParams) method.invoke(instance, context);
                    } catch (Exception e) {}

                    sdkData.setCardReaderVersion(ctidNfcParams2.getValue());
                    // The card data from splicing or from earlier is replaced only when the reader
                    // returned a value.
                    if (ctidNfcParams.getValue() != null) {
                        sdkData.setIdCardAuthData(ctidNfcParams.getValue());
                    }
                    if(checkLiveness){
                        invokeInputPin();
                    }else {
                        allDataBack();
                    }

                } else if (ctidNfcParams.getCode() == 1) { //读卡失败
                    ctidReturnParams.setStatus("0x0001");
                    ctidReturnParams.setMessage("读卡失败");
                    onIdentifyCallBack(ctidReturnParams);
                } else if (ctidNfcParams.getCode() == 2 && !cardDownLoad) {//未找到网上副本
                    ctidReturnParams.setStatus("0x0002");
                    ctidReturnParams.setMessage("未找到网上副本");
                    onIdentifyCallBack(ctidReturnParams);
                } else if (ctidNfcParams.getCode() == 3){//验签失败
                    ctidReturnParams.setStatus("0x0003");
                    ctidReturnParams.setMessage("NFC验签失败");
                    onIdentifyCallBack(ctidReturnParams);
                }
            }
        });
    }

    /**
     * The plugin answers through inputPinHandler. Only what 1 is acted on: its text, with newlines
     * removed, becomes the auth code, and then encryption starts.
     */
    protected void invokeInputPin() {
        Handler inputPinHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    sdkData.setAuthCode(msg.obj.toString().replace("\n", ""));
                    allDataBack();
                }
            }
        };
        try{
            // Calls useNfcAuthCodeFunc by reflection with the context, a fixed string, 1 and the
            // handler; any failure puts the exception text in both message and status.
            Class<?> apiClass = Class.forName(ReflectClassNames.nfcComponentApiClass);
            Object apiInstance = apiClass.newInstance();
            Method authCodeMethod = apiClass.getDeclaredMethod("useNfcAuthCodeFunc", Context.class,String.class,int.class,Handler.class);
            authCodeMethod.setAccessible(true);
            authCodeMethod.invoke(apiInstance, context,"MEMzMkP6ORCTOjTERDR7JeWFBLZACXwuin9zPQHSavqyuirHp/GPmsYL+gMh6JU4odBl8+RRHhPVdJljcYbdHnNP22q7kbbQ643Dru2Mh9a04jWnFxSGRPl=",1, inputPinHandler);
        }catch (Exception e){
            ctidReturnParams.setMessage(String.valueOf(e));
            ctidReturnParams.setStatus(String.valueOf(e));
            onIdentifyCallBack(ctidReturnParams);
        }
    }



    /**
     * Final step of every chain; onPreExecute runs before the worker thread begins encrypting.
     */
    protected void allDataBack(){
        onPreExecute();
        encryptThread.start();
    }


    /**
     * Runs the liveness plugin, then goes on according to the same checkNfc and nfcCheckPin flags
     * that invokeInfo uses.
     */
    private void invokeLiveness(boolean checkNfc,boolean nfcCheckPin,String authMode,int cardDataType) {
        Handler livenessHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case -3: // 未开启摄像头权限
                    case -4: // 参数异常
                    // What -1, -3 and -4 carry error text in obj, which is reported as both
                    // message and status; what -2 is handled the same way.
                    case -1:
                        ctidReturnParams.setMessage(msg.obj.toString());
                        ctidReturnParams.setStatus(msg.obj.toString());
                        onIdentifyCallBack(ctidReturnParams);
                        break;
                    case -2:
                        ctidReturnParams.setMessage(msg.obj.toString());
                        ctidReturnParams.setStatus(msg.obj.toString());
                        onIdentifyCallBack(ctidReturnParams);
                        break;
                    case 1:
                        // On success obj holds an encoded image, which is turned into a Bitmap,
                        // compressed as JPEG at quality 10 of 100 and stored in photoData as
                        // Base64.
                        Bitmap mBitmap = AppEnvUtils.decodeBitmap(msg.obj.toString());
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
                        String photoData = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                        sdkData.setPhotoData(photoData);

                        // With checkNfc true the NFC read comes next and nfcCheckPin decides PIN
                        // entry after it; otherwise nfcCheckPin alone picks PIN entry or
                        // encryption.
                        if(checkNfc){
                            invokeNFC(nfcCheckPin,authMode,cardDataType);
                        }else {
                            if(nfcCheckPin){
                                invokeInputPin();
                            }else {
                                allDataBack();
                            }
                        }
                        break;
                }
            }
        };
        try {
            // Starts startLiveCheckInvoke(context, 1, handler) on the plugin; a missing class or
            // method is reported through onIdentifyCallBack with the exception text.
            Class<?> firstLiveness = Class.forName("cn.org.bjca.livecheckplugin.LiveCheckApi");
            Object instance = firstLiveness.newInstance();
            Method firstLivenessMethod = firstLiveness.getDeclaredMethod("startLiveCheckInvoke", Context.class, int.class, Handler.class);
            firstLivenessMethod.setAccessible(true);
            firstLivenessMethod.invoke(instance, context, 1, livenessHandler);
        } catch (Exception e) {
            e.printStackTrace();
            ctidReturnParams.setMessage(String.valueOf(e));
            ctidReturnParams.setStatus(String.valueOf(e));
            onIdentifyCallBack(ctidReturnParams);
        }
    }

    private void invokeSilentLivenessResult(boolean checkNfc,boolean nfcCheckPin,String authMode) {
    }

    /**
     * Compares canonical paths, so ".." and links are resolved first. The separator is appended so
     * that a sibling such as CTID2 does not pass as being inside CTID. A null name or an
     * IOException gives false.
     */
    private static boolean isInsideDir(File dir, String name) {
        if (name == null) {
            return false;
        }
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return new File(dir, name).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Pre-fills the OCR form from sdkData. When OCR finishes, the recognized fields overwrite
     * sdkData and the flags choose the next step. IdentifyCallBack.this.sdkData is needed because
     * the parameter shadows the field; jump passes the field itself.
     */
    private void invokeInfo(String infoType,boolean callLiveness, boolean checkNFC, boolean nfcCheckPin,SdkData sdkData,String authMode,int cardDataType) {
        OCRParams params=new OCRParams();
        params.setName(sdkData.getName());
        params.setIDnumber(sdkData.getIdNumber());
        params.setStartDate(sdkData.getValidFrom());
        params.setEndDate(sdkData.getValidEnd());
        final IdCardOcrCallBack ocrCallBack = new IdCardOcrCallBack(context) {
            @Override
            public void onOcrResult(OCRParams ocrParams) {
                IdentifyCallBack.this.sdkData.setName(ocrParams.getName());
                IdentifyCallBack.this.sdkData.setIdNumber(ocrParams.getIDnumber());
                IdentifyCallBack.this.sdkData.setValidFrom(ocrParams.getStartDate());
                IdentifyCallBack.this.sdkData.setValidEnd(ocrParams.getEndDate());

                if(callLiveness){
                    invokeLiveness(checkNFC,nfcCheckPin,authMode,cardDataType);
                }else {
                    if(checkNFC){
                        invokeNFC(nfcCheckPin,authMode,cardDataType);
                    }else {
                        if(nfcCheckPin){
                            invokeInputPin();
                        }else {
                            allDataBack();
                        }
                    }
                }
            }
        };
        // The side set by jump decides which card faces OCR captures.
        OcrCallbackNotifier.notifyOcr(ctidIDCardSide, params, ocrCallBack);
    }

}
