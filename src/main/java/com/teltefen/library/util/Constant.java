/*
 * Holds app-wide values. The screen size is set at runtime through static setters. String codes
 * identify fragments, lists and banks. Lookup tables map status, repayment and investor codes to
 * Chinese display labels, and two enums list payment choices. The maps are public, mutable
 * HashMaps filled by static initializers when the class loads.
 */
package com.teltefen.library.util;

import java.util.HashMap;
import java.util.Map;

public class Constant {
    /**
     * Returns 0 until setDisplayWidth has been called; the same holds for the height.
     */
    public static int getDisplayWidth() {
        return displayWidth;
    }

    public static void setDisplayWidth(int displayWidth) {
        Constant.displayWidth = displayWidth;
    }

    public static int getDisplayHeight() {
        return displayHeight;
    }

    public static void setDisplayHeight(int displayHeight) {
        Constant.displayHeight = displayHeight;
    }

    private static int displayWidth;

    private static int displayHeight;

    public static final String ProjectFragment = "1000";

    public static final String RecommendFragment = "1001";

    /**
     * Has the same value as ICBC_BANKCODE. The two can only be told apart when each is compared
     * within its own group of constants.
     */
    public static final String TransferInvestActivity = "1002";

    public static final String ProjListID = "2000";

    public static final String TransferListID = "2001";

    public static final String TransferPpcbListID = "2002";

    public static final String ICBC_BANKCODE = "1002";

    public static final String ABC_BANKCODE = "1003";

    public static final String BOC_BANKCODE = "1004";

    public static final String CMBC_BANKCODE = "9001";

    public static final String HCBC_BANKCODE = "9002";

    public static final String CZB_BANKCODE = "9003";


    public static final String ICBC_FAST_BANKCODE = "1052";

    /**
     * Maps status codes "1" to "17" to labels. Label "5" contains a %s placeholder, so
     * String.format(label, 3) gives "t+3转让". Codes 7 and 16 share one label, and so do 9 and 12.
     */
    public static Map<String, String> checktag = new HashMap<String, String>();

    static {
        checktag.put("1", "募集中");
        checktag.put("2", "禁止转让");
        checktag.put("3", "待成交确认");
        checktag.put("4", "转让确认中");
        checktag.put("5", "t+%s转让");
        checktag.put("6", "锁定期");
        checktag.put("7", "发起转让");
        checktag.put("8", "撤销转让");
        checktag.put("9", "已转让");
        checktag.put("10", "转让冻结");
        checktag.put("11", "已发布");
        checktag.put("12", "已转让");
        checktag.put("13", "回售");
        checktag.put("14", "撤销回售");
        checktag.put("15", "回售待确认");
        checktag.put("16", "发起转让");
        checktag.put("17", "转让锁定");
    }

    //1.按月计息按月等额本息还款 2.按月计息一次性还本按月付息 3.按月计息一次性还本 4.按月计息一次性还本按季付息 5.按月计息一次性还本按半年付息
    //6等同于3,7等同于2,8等同于4,9等同于5,10等同于3
    public static Map<String, String> paymentmode = new HashMap<String, String>();

    static {
        paymentmode.put("1", "(按月计息)按月等额本息还款");
        paymentmode.put("2", "(按月计息)一次性还本按月付息");
        paymentmode.put("3", "(按月计息)一次性还本付息");
        paymentmode.put("4", "(按月计息)一次性还本按季付息");
        paymentmode.put("5", "(按月计息)一次性还本按半年付息");
        paymentmode.put("6", "一次性还本付息");
        paymentmode.put("7", "按月付息");
        paymentmode.put("8", "按季付息");
        paymentmode.put("9", "按半年付息");
        paymentmode.put("10", "一次性还本付息");
    }

    // 1为D类合格个人投资者,2为C类合格个人投资者,3为B类合格个人投资者,4为A类合格个人投资者
    // 5为乙类合格机构投资者,6为甲类合格机构投资者
    public static Map<String, String> investormode = new HashMap<String, String>();

    static {
        investormode.put("1", "D类合格个人投资者");
        investormode.put("2", "C类合格个人投资者");
        investormode.put("3", "B类合格个人投资者");
        investormode.put("4", "A类合格个人投资者");
    }


    public static Map<String, String> investormodeorg = new HashMap<String, String>();

    static {
        investormodeorg.put("5", "乙类合格机构投资者");
        investormodeorg.put("6", "甲类合格机构投资者");
    }

    public static final String PAY_STATE = "pay_state";

    public static enum PayState {
        THIRD_STORE, FAST_PAY;
    }

    /**
     * When used with a FileProvider, this must equal the authority declared for that provider in
     * the manifest.
     */
    public static final String FILE_PROVIDER_AUTHORITIES = "com.teltefen.zhelitou.fileprovider";

    /**
     * 公告
     */
    public static final String FRAGMENT_TYPE_NEWS = "news";//平台相关新闻
    public static final String FRAGMENT_TYPE_NOTICE = "notice";//平台公告
    public static final String FRAGMENT_TYPE_PRODUCT_NOTICE = "product_notice";//产品公告

    /**
     * 选择银行
     */
    public static final String WHICH_BANK = "which_bank";

    /**
     * CCB has no matching *_BANKCODE constant here; every other value does.
     */
    public static enum PayValue {
        ICBC, ABC, BOC, CCB, CMBC, HCBC, CZB;
    }

    /**
     * Three filter strings for gold coins: usable, used and expired.
     */
    public static final String FRAGMENT_TYPE_GOLD_COIN_CANUSE = "canuse";
    public static final String FRAGMENT_TYPE_GOLD_COIN_USED = "used";
    public static final String FRAGMENT_TYPE_GOLD_COIN_EXPIRED = "expired";

    /**
     * Not final, so any code can reassign this key at runtime.
     */
    public static String cacheTempKey = "CACHE_TEMP_KEY";

}
