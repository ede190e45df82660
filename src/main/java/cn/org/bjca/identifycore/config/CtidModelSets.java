/*
 * Groups CtidModelEnum constants into EnumSets that say which modes need NFC hardware, the NFC
 * reader or liveness package, and which user details. It also builds two EnumMaps of per-mode code
 * strings. The maps are filled once, in the static initializer, from each constant's name, so a
 * new constant gets codes automatically if its name follows the naming pattern. All collections
 * are public and mutable, as EnumSet and EnumMap allow.
 */
package cn.org.bjca.identifycore.config;

import cn.org.bjca.identifycore.enums.CtidModelEnum;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import static cn.org.bjca.identifycore.enums.CtidModelEnum.*;

/**
 * 各模式所需组件与输入的分组；均为 EnumSet，contains(null) 为 false
 */
public final class CtidModelSets {
    /** 需检查NFC硬件是否支持并开启的模式 */
    public static final Collection<CtidModelEnum> nfcModels = EnumSet.of(MODEL_0X1F, MODEL_0X1D, MODEL_0X4F, MODEL_0X0F,
            DOWNID_MODEL_0X01, DOWNID_MODEL_0X02, DOWNID_MODEL_0X03);
    /** 需要NFC读卡组件包的模式 */
    public static final Collection<CtidModelEnum> nfcReaderModels = EnumSet.of(MODEL_0X1F, MODEL_0X1D, MODEL_0X4F, MODEL_0X06,
            MODEL_0X0F, MODEL_0X16, DOWNID_MODEL_0X01, DOWNID_MODEL_0X02, DOWNID_MODEL_0X03, DOWNID_MODEL_0X10);
    /** 需要活体组件包的模式 */
    public static final Collection<CtidModelEnum> liveCheckModels = EnumSet.of(MODEL_0X1F, MODEL_0X4F, MODEL_0X06, MODEL_0X0F,
            MODEL_0X12, MODEL_0X42, MODEL_0X16, DOWNID_MODEL_0X02);
    /** 初始化时需检查NFC硬件的模式 */
    public static final Collection<CtidModelEnum> nfcRequiredModels = nfcModels;
    /** 需要姓名和身份证号的模式 */
    public static final Collection<CtidModelEnum> userInfoModels = EnumSet.of(MODEL_0X4F, MODEL_0X42, MODEL_0X40);
    /** 需要姓名、身份证号和有效期的模式 */
    public static final Collection<CtidModelEnum> userInfoWithValidityModels = EnumSet.of(MODEL_0X1F, MODEL_0X1D, MODEL_0X10,
            MODEL_0X12, MODEL_0X16, DOWNID_MODEL_0X10);

    /** 写入核验数据的模式码（发送前转为小写） */
    public static final Map<CtidModelEnum, String> modelCodes = new EnumMap<CtidModelEnum, String>(CtidModelEnum.class);
    /** 申请数据中的模式码 */
    public static final Map<CtidModelEnum, String> authModeMap = new EnumMap<CtidModelEnum, String>(CtidModelEnum.class);

    static {
        // Iterates every constant, so both maps hold an entry for each mode.
        for (CtidModelEnum model : CtidModelEnum.values()) {
            // MODEL_0X42 -> "0X42"，DOWNID_MODEL_0X01 -> "D0X01"
            String code = model.name().startsWith("DOWNID_") ? "D" + model.name().substring(13) : model.name().substring(6);
            // The substring offsets equal the prefix lengths: "DOWNID_MODEL_" has 13 characters
            // and "MODEL_" has 6. So DOWNID_MODEL_0X10 gives "D0X10". Names must carry one of
            // these two prefixes for the cut to land after it.
            modelCodes.put(model, code);
            // Stored lower-cased: "0X42" becomes "0x42" and "D0X01" becomes "d0x01".
            authModeMap.put(model, code.toLowerCase());
        }
    }

    private CtidModelSets() {
    }
}
