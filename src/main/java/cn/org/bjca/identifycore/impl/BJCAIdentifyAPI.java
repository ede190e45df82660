/*
 * Exposes two identity check entry points that share the same component checks.
 * initialCtidIdentify checks that the components and NFC hardware the chosen mode needs are
 * present. It then builds an ApplyData from the app name, app version, NFC component version and
 * auth mode, and returns it encrypted as the value of a CtidReturnParams with status 0x0000.
 * actionCtidIdentify validates the caller's user data for the mode and decrypts reqParams into a
 * transaction id and random number. It copies these with the user data into a new
 * BJCAAuthModelImpl and hands that to callBack.jump, asking for storage permission first when a
 * certificate is applied for.
 */
package cn.org.bjca.identifycore.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import cn.org.bjca.identifycore.callback.IdentifyCallBack;
import cn.org.bjca.identifycore.callback.PermissionCallBack;
import cn.org.bjca.identifycore.config.CtidModelSets;
import cn.org.bjca.identifycore.config.ReflectClassNames;
import cn.org.bjca.identifycore.enums.CtidActionType;
import cn.org.bjca.identifycore.enums.CtidModelEnum;
import cn.org.bjca.identifycore.notify.ListenerCallbackNotifier;
import cn.org.bjca.identifycore.params.ApplyData;
import cn.org.bjca.identifycore.params.BJCAAuthModel;
import cn.org.bjca.identifycore.params.BJCAAuthModelImpl;
import cn.org.bjca.identifycore.params.CtidFinalInfo;
import cn.org.bjca.identifycore.params.CtidReturnParams;
import cn.org.bjca.identifycore.params.NfcParams;
import cn.org.bjca.identifycore.util.AppEnvUtils;
import cn.org.bjca.identifycore.util.CtidCrypto;
import cn.org.bjca.identifycore.util.CtidUtils;
import cn.org.bjca.identifycore.util.IdCardValidator;

import java.lang.reflect.Method;

/**
 * Description : 身份核验接口
 */

public final class BJCAIdentifyAPI {
    /**
     * 初始化核验接口
     *
     * @param context    安卓应用上下文
     * @param model      模式
     * @param actionType 请求动作类型
     * @return 身份核验返回实体  需要status和message
     */
    public static CtidReturnParams initialCtidIdentify(Context context, CtidModelEnum model, CtidActionType actionType) {
        CtidReturnParams ctidReturnParams = new CtidReturnParams();
        // A mode whose component package is absent fails here, before any other check: 0x0014 when
        // the NFC reader classes are missing, 0x0015 when the live check classes are.
        if (CtidModelSets.nfcReaderModels.contains(model) && !CtidUtils.checkNfcClassesPresent()) {
            ctidReturnParams.setStatus("0x0014");
            ctidReturnParams.setMessage("未找到NFC读卡控件组件包");
            return ctidReturnParams;
        } else if (CtidModelSets.liveCheckModels.contains(model) && !CtidUtils.checkLiveCheckPresent()) {
            ctidReturnParams.setStatus("0x0015");
            ctidReturnParams.setMessage("未找到活体组件包");
            return ctidReturnParams;
        }
        // A null model returns 0x0008 with no further checks.
        if (model == null) {
            ctidReturnParams.setStatus("0x0008");
            ctidReturnParams.setMessage("MISSING NESSARY INPUT");
            return ctidReturnParams;
        }
        // Only modes in nfcRequiredModels need working NFC. Support is tested before the enabled
        // state, so a device without NFC gets 0x0005 rather than the switched-off code 0x0006.
        if (CtidModelSets.nfcRequiredModels.contains(model)) {
            if (!AppEnvUtils.isNfcSupported(context)) {
                ctidReturnParams.setMessage("NFC IS NOT SUPPORTED");
                ctidReturnParams.setStatus("0x0005");
                return ctidReturnParams;
            }
            if (!AppEnvUtils.isNfcEnabled(context)) {
                ctidReturnParams.setMessage("NFC IS NOT OPENED");
                ctidReturnParams.setStatus("0x0006");
                return ctidReturnParams;
            }
        }
        ApplyData applyData = new ApplyData();
        applyData.setAppName(AppEnvUtils.getAppName(context));
        applyData.setAppVersion(AppEnvUtils.getAppVersion(context));
        // Fallback version, kept whenever the NFC component cannot be loaded or queried.
        String cardReaderVersion = "NFC V1.0";
        try {
            // The NFC reader is loaded by name and its version read through reflection. Any
            // exception on the way, such as a missing class or method or a null NfcParams, is
            // swallowed and leaves the fallback in place.
            Class<?> c = Class.forName(ReflectClassNames.nfcReaderReflectClass);
            Object nfcReader = c.newInstance();
            Method method = c.getDeclaredMethod("useGetNfcComponentVersion", Context.class);
            method.setAccessible(true);
            NfcParams nfcParams = (NfcParams) method.invoke(nfcReader, context);
            cardReaderVersion = nfcParams.getValue();
        } catch (Exception e) {

        }
        // The same version string fills both the auth code control version and the card reader
        // version.
        applyData.setAuthCodeControlVersion(cardReaderVersion);
        applyData.setCardReaderVersion(cardReaderVersion);
        // authModeMap gives the auth mode for this mode; a mode with no entry leaves the auth mode
        // null.
        applyData.setAuthMode(CtidModelSets.authModeMap.get(model));
        // The string encryptToHex builds from applyData is returned as value, with status 0x0000
        // for success.
        String encryptString = CtidUtils.encryptToHex(context, applyData);
        ctidReturnParams.setValue(encryptString);
        ctidReturnParams.setStatus("0x0000");
        ctidReturnParams.setMessage("成功");
        return ctidReturnParams;
    }

    /**
     * 身份核验接口
     *
     * @param context    安卓上下文
     * @param reqParams  加密信息
     * @param modekels   模式
     * @param actionType 请求动作类型
     * @param modelI     传入用户信息实体 内部可传入空值 包括AUTH_ACTION时
     * @param callBack   返回加密身份核验得到的结果
     */
    public static void actionCtidIdentify(Context context, String reqParams, CtidModelEnum modekels, CtidActionType actionType, BJCAAuthModel modelI,
                                          IdentifyCallBack callBack) {
        CtidReturnParams returnParams = new CtidReturnParams();
        BJCAAuthModelImpl model = new BJCAAuthModelImpl();
        // Same component checks as initialCtidIdentify, but each failure is delivered through
        // onIdentifyCallBack before returning, so callBack must be non-null.
        if (CtidModelSets.nfcReaderModels.contains(modekels) && !CtidUtils.checkNfcClassesPresent()) {
            returnParams.setStatus("0x0014");
            returnParams.setMessage("未找到NFC读卡控件组件包");
            callBack.onIdentifyCallBack(returnParams);
            return;
        } else if (CtidModelSets.liveCheckModels.contains(modekels) && !CtidUtils.checkLiveCheckPresent()) {
            returnParams.setStatus("0x0015");
            returnParams.setMessage("未找到活体组件包");
            callBack.onIdentifyCallBack(returnParams);
            return;
        }
        // Modes in userInfoModels need their fields to pass checkAuthModelFields with true. A
        // present name or ID number must also pass its validator (0x0017, 0x0018); an empty one is
        // not validated here.
        if (CtidModelSets.userInfoModels.contains(modekels)) {
            if (!CtidUtils.checkAuthModelFields(modelI, true)) {
                returnParams.setStatus("0x0016");
                returnParams.setMessage("缺少用户身份信息");
                callBack.onIdentifyCallBack(returnParams);
                return;
            }
            if (!TextUtils.isEmpty(modelI.getName()) && !IdCardValidator.validateName(modelI.getName())) {
                returnParams.setStatus("0x0017");
                returnParams.setMessage("用户姓名格式错误");
                callBack.onIdentifyCallBack(returnParams);
                return;
            }
            if (!TextUtils.isEmpty(modelI.getIdNumber()) && !IdCardValidator.validateIdNumber(modelI.getIdNumber())) {
                returnParams.setStatus("0x0018");
                returnParams.setMessage("用户身份证号码格式错误");
                callBack.onIdentifyCallBack(returnParams);
                return;
            }
        }
        // Modes in userInfoWithValidityModels run the same checks with
        // checkAuthModelFields(false), then the validity dates below.
        if (CtidModelSets.userInfoWithValidityModels.contains(modekels)) {
            if (!CtidUtils.checkAuthModelFields(modelI, false)) {
                returnParams.setStatus("0x0016");
                returnParams.setMessage("缺少用户身份信息");
                callBack.onIdentifyCallBack(returnParams);
                return;
            }
            if (!TextUtils.isEmpty(modelI.getName()) && !IdCardValidator.validateName(modelI.getName())) {
                returnParams.setStatus("0x0017");
                returnParams.setMessage("用户姓名格式错误");
                callBack.onIdentifyCallBack(returnParams);
                return;
            }
            if (!TextUtils.isEmpty(modelI.getIdNumber()) && !IdCardValidator.validateIdNumber(modelI.getIdNumber())) {
                returnParams.setStatus("0x0018");
                returnParams.setMessage("用户身份证号码格式错误");
                callBack.onIdentifyCallBack(returnParams);
                return;
            }
            // When both dates are given, validFrom must be 8 characters and validEnd either 8
            // characters or 长期 (long term). For example, 20200101 with 长期 passes, while 2020011
            // with 20300101 gives 0x0019. If either date is empty, no length check is made.
            if (!TextUtils.isEmpty(modelI.getValidFrom()) && !TextUtils.isEmpty(modelI.getValidEnd()) &&
                    (modelI.getValidFrom().length() != 8 || (modelI.getValidEnd().length() != 8 && !modelI.getValidEnd().equals("长期")))) {
                returnParams.setStatus("0x0019");
                returnParams.setMessage("请输入8位长的日期");
                callBack.onIdentifyCallBack(returnParams);
                return;
            }

        }

        // A long-term end date is rewritten to eight zeros on the caller's own modelI before it is
        // copied, so jump receives an 8-character value; this runs for every mode.
        if ("长期".equals(modelI.getValidEnd())) {
            modelI.setValidEnd("00000000");
        }
        // Only transId and randomNumber are taken from the decrypted CtidFinalInfo; the rest of
        // the model is copied from modelI.
        CtidFinalInfo ctidFinalInfo = CtidCrypto.decryptInfo(context, reqParams);
        model.setTransId(ctidFinalInfo.getTransId());
        model.setRandomNumber(ctidFinalInfo.getRandomNumber());
        model.setCertInfo(modelI.getCertInfo());
        model.setName(modelI.getName());
        model.setIdNumber(modelI.getIdNumber());
        model.setValidFrom(modelI.getValidFrom());
        model.setValidEnd(modelI.getValidEnd());
        // Only one permission is requested, so the permission result is read at index 0.
        String[] params = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        // 申请证书且系统为android 6.0+时，检查并申请存储权限
        if (CtidActionType.CERT_ACTION.equals(actionType)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, params[0]) != PackageManager.PERMISSION_GRANTED) {
                // The request goes through ListenerCallbackNotifier and is answered later in
                // onPermissionResult, so this method returns before jump is called. If permission
                // is denied, status 0x0011 goes to onIdentifyCallBack and jump never runs.
                ListenerCallbackNotifier.notifyListener(new PermissionCallBack(context, params) {
                    @Override
                    public void onPermissionResult(int[] permissions) {
                        if (permissions[0] == PackageManager.PERMISSION_GRANTED) {
                            callBack.jump(context, modekels, model, callBack);
                        }else{
                            returnParams.setStatus("0x0011");
                            returnParams.setMessage("获取读写权限失败");
                            callBack.onIdentifyCallBack(returnParams);
                            return;
                        }
                    }
                });
            } else {
                // Permission is already granted, or the device is below Android 6.0 where it is
                // granted at install, so jump runs at once.
                callBack.jump(context, modekels, model, callBack);
            }
        }else {
            // AUTH_ACTION, and also a null actionType, skip the storage permission and jump
            // directly.
            callBack.jump(context, modekels, model, callBack);
        }
    }
}
