// 替身：银联支付插件背后的支付引擎（本地卡引擎和它的后台），一个计费替身，只有插件调用的成员。
// 它按交给它的订单计算回答：订单金额和快捷支付限额、绑定卡的卡号、应答信息和操作码；
// 输入过的卡记在本进程内，代替后台。本机没有银联 SD 卡，所以 powerOn 总是失败、没有 SD 卡列表；
// 它从不要求升级，也不验订单的签名（没有商户的密钥）。
// 支付总是答“未支付”；只有测试自己调用 setPaidForTest(true) 才答“已支付”。
package com.unionpay.uppay.engine;

import android.app.Activity;
import android.content.Context;

import com.unionpay.uppay.model.BankCardInfo;
import com.unionpay.uppay.model.PAAInfo;
import com.unionpay.uppay.util.OperationCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PayEngine {
    /** 绑定卡（快捷支付）的单笔限额，单位分：5000 元。 */
    private static final long LIMIT = 500000;
    /** 后台：卡的唯一标识 → {卡号, 预留手机号}。 */
    private static final Map<String, String[]> cards = new HashMap<String, String[]>();
    private static Context envContext;
    private static volatile boolean paidForTest;

    private String message = "";
    private int operationCode;
    private String cardNumber;
    private String phoneNumber;

    /** 仅供测试调用。 */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** initJNIEnv 记下的应用 Context（引擎的环境）。 */
    public static Context getEnvContext() {
        return envContext;
    }

    public void initJNIEnv(Activity activity, boolean useTestUrl, String envMode) {
        envContext = activity.getApplicationContext();
    }

    /** 给银联 SD 卡上电：本机没有 SD 卡。 */
    public boolean powerOn() {
        return false;
    }

    public void powerDown() {
    }

    public boolean getBankCardList(Context context, List cardList, CardResult result) {
        result.set("未检测到银联 SD 卡", OperationCode.OPERATION_EXIT.code);
        return false;
    }

    public String getLimitedAmout() {
        return String.valueOf(LIMIT);
    }

    /** 0 表示订单可以付；否则 getResponseMsg 给出原因和下一步。 */
    public int init(PAAInfo order, String model, String platform, String imei, int transType) {
        String amount = order.getTransAmount();
        if (amount == null || !amount.matches("[0-9]{1,12}")) {
            return answer("订单金额有误", OperationCode.OPERATION_EXIT);
        }
        String uniqueID = order.getAccountUniqueID();
        if (uniqueID == null) {
            return 0;
        }
        String[] card;
        synchronized (cards) {
            card = cards.get(uniqueID);
        }
        if (card == null) {
            return answer("绑定的银行卡已失效，请输入卡号", OperationCode.OPERATION_INPUT_CARD_NUMBER);
        }
        if (Long.parseLong(amount) >= LIMIT) {
            return answer("订单金额超过快捷支付限额，是否输入卡号支付？", OperationCode.OPERATION_PAYAMOUNT_LIMITED);
        }
        cardNumber = card[0];
        phoneNumber = card[1];
        return 0;
    }

    /** 输入的卡号交给后台，得到卡的唯一标识；卡号不是 13 到 19 位数字时答 null。 */
    public BankCardInfo addCard(String number, String phone) {
        if (number == null || !number.matches("[0-9]{13,19}")) {
            answer("卡号有误，请重新输入", OperationCode.OPERATION_INPUT_CARD_NUMBER);
            return null;
        }
        String uniqueID = UUID.randomUUID().toString();
        synchronized (cards) {
            cards.put(uniqueID, new String[] {number, phone});
        }
        cardNumber = number;
        phoneNumber = phone;
        return new BankCardInfo(0, "银联借记卡", number, "DebitCard", null, uniqueID);
    }

    /** 用这张卡付这笔订单：答“未支付”，除非测试设了 setPaidForTest(true)。 */
    public boolean pay(PAAInfo order, BankCardInfo card) {
        return paidForTest && card != null;
    }

    private int answer(String msg, OperationCode code) {
        message = msg;
        operationCode = code.code;
        return 1;
    }

    public String getResponseMsg(int[] code) {
        code[0] = operationCode;
        return message;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    /** 这个替身从不要求升级。 */
    public String getUpgradeURL() {
        return null;
    }
}
