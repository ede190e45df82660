/*
 * Static helpers for the verification flow: checking that card details are complete, hex encoding,
 * joining byte arrays, detecting optional plugin packages by class loading, and encrypting
 * ApplyData to hex. encryptToHex chains Gson serialisation, CtidCrypto.encryptInfo and bytesToHex,
 * so an encryption failure comes out as an empty string.
 */
package cn.org.bjca.identifycore.util;

import android.content.Context;
import android.text.TextUtils;

import cn.org.bjca.identifycore.config.ReflectClassNames;
import cn.org.bjca.identifycore.params.ApplyData;
import cn.org.bjca.identifycore.params.BJCAAuthModel;
import cn.org.bjca.identifycore.params.OCRParams;

import com.google.gson.Gson;

public final class CtidUtils {

    /**
     * 身份证信息是否完整：姓名和号码；infoSideOnly 为 false 时还需有效期
     */
    public static boolean checkOcrParams(OCRParams params, boolean infoSideOnly) {
        // Empty means null or zero length, so whitespace-only values pass; callers trim first, as
        // IDCardInformationActivity does.
        if (params == null || TextUtils.isEmpty(params.getName()) || TextUtils.isEmpty(params.getIDnumber())) {
            return false;
        }
        // With name and number filled and dates empty, the result is true when infoSideOnly is set
        // and false otherwise.
        return infoSideOnly || (!TextUtils.isEmpty(params.getStartDate()) && !TextUtils.isEmpty(params.getEndDate()));
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF gives 0 to 255, so a byte of -1 prints as "FF". Each byte yields
            // exactly two upper-case characters, and an empty array gives "".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] concatBytes(byte[] first, byte[] second) {
        // The result length is the sum of both lengths; the first array's bytes come first. A null
        // argument throws NullPointerException.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * NFC组件包是否已集成
     */
    public static boolean checkNfcClassesPresent() {
        try {
            // Both classes must load; the first missing one ends the check with false.
            // Class.forName also runs each class's static initialiser.
            Class.forName(ReflectClassNames.nfcReaderReflectClass);
            Class.forName(ReflectClassNames.nfcComponentApiClass);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * 活体组件包是否已集成
     */
    public static boolean checkLiveCheckPresent() {
        try {
            Class.forName("cn.org.bjca.livecheckplugin.LiveCheckApi");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * 是否传入了用户信息；字段格式由调用方在非空时另行校验
     */
    public static boolean checkAuthModelFields(BJCAAuthModel model, boolean nameIdOnly) {
        // Returns true for any non-null model whatever nameIdOnly is; field contents are not
        // examined here.
        return model != null;
    }

    public static String encryptToHex(Context context, ApplyData applyData) {
        return bytesToHex(CtidCrypto.encryptInfo(context, new Gson().toJson(applyData)));
    }

    private CtidUtils() {
    }
}
