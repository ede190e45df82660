/*
 * Holds the fixed Chinese texts, ARGB colours and text sizes that the screens use. Labels are
 * joined with labelSuffix and values, as in ConfirmView. The colours are opaque 0xAARRGGBB values.
 * The sizes are in sp and go straight to TextView.setTextSize.
 */
package com.unionpay.uppay.util;

import android.graphics.Color;

/**
 * The plugin's texts, colours and text sizes (sp).
 */
public final class UiConstants {
    public static final String LABEL_CONFIRM = "确定";
    public static final String LABEL_CANCEL = "取消";
    public static final String MSG_LOADING = "正在加载，请稍候…";
    public static final String MSG_INVALID_ORDER = "订单信息有误，无法支付";
    public static final String MSG_ROOT_WARNING = "您的手机已被 root，继续支付有风险，是否继续？";
    /**
     * A format string with one %.2f slot; ConfirmView fills it with limitedAmount using Locale.US,
     * so the amount shows two decimals with a dot.
     */
    public static final String MSG_OVER_LIMIT = "订单金额超过快捷支付单笔限额 %.2f 元，请输入卡号支付";
    public static final String MSG_CHANGE_CARD = "更换银行卡？";

    /**
     * Screen titles, each shown in the TitleBar that BasePayView.column puts at the top.
     */
    public static final String cardInfoTitle = "确认支付";
    public static final String orderInfoTitle = "订单信息";
    public static final String titlePrefix = "还款";
    public static final String inputTitle = "输入银行卡";
    public static final String passwordTitle = "输入密码";
    public static final String verifyCodeTitle = "短信验证";
    public static final String creditCardTitle = "信用卡信息";
    public static final String cardListTitle = "选择银行卡";
    /**
     * accountLabel and altAmountLabel stand in for merchantLabel and amountLabel when the order is
     * a repayment (payMode.transType 2 in ConfirmView).
     */
    public static final String accountLabel = "还款账号";
    /**
     * A full-width colon placed between a label and its value, so merchantLabel becomes "商户名称：".
     */
    public static final String labelSuffix = "：";
    public static final String merchantLabel = "商户名称";
    public static final String amountLabel = "订单金额";
    public static final String altAmountLabel = "还款金额";
    /**
     * Placed after the yuan amount from AppHelper.formatAmount, giving "100.50元".
     */
    public static final String amountUnit = "元";
    public static final String orderIdLabel = "订单号";
    public static final String transTimeLabel = "交易时间";
    public static final String cardNameLabel = "账户名";
    public static final String cardNumberLabel = "卡号";
    public static final String remainingLabel = "商户余额";
    public static final String bindCardText = "绑定此卡，下次支付更快捷";
    public static final String buttonText = "确认支付";
    public static final String nextText = "下一步";
    /**
     * Input hints, shown in each EditText until the user types.
     */
    public static final String cardNumberHint = "银行卡号";
    public static final String phoneHint = "银行预留手机号";
    public static final String verifyCodeHint = "短信验证码";
    public static final String passwordHint = "银行卡密码";
    public static final String expiryHint = "有效期（月月年年）";
    public static final String cvn2Hint = "卡背面末三位";
    public static final String PLACEHOLDER_TEXT = "•";
    /**
     * Display names for the card types "DebitCard", "CreditCard" and "PrepaidCard" held in
     * BankCardInfo.
     */
    public static final String TEXT_DEBIT_CARD = "借记卡";
    public static final String TEXT_CREDIT_CARD = "信用卡";
    public static final String TEXT_PREPAID_CARD = "预付卡";

    public static final int backgroundColor = 0xFFF2F2F2;
    /**
     * The title bar uses the same blue as buttonColor and COLOR_LINK.
     */
    public static final int titleBarColor = 0xFF1E78C8;
    /** Buttons and the checked box and active steps; the pressed button darker. */
    public static final int buttonColor = 0xFF1E78C8;
    public static final int buttonPressedColor = 0xFF145590;
    /** Small controls, the inactive steps and the unchecked box's border. */
    public static final int controlColor = 0xFFD8D8D8;
    public static final int controlPressedColor = 0xFFA0A0A0;
    public static final int checkBorderColor = 0xFF999999;
    public static final int cellBackgroundColor = Color.WHITE;
    public static final int dividerColor = 0xFFDDDDDD;
    public static final int sectionTitleColor = 0xFF333333;
    public static final int cellTextColor = 0xFF555555;
    public static final int buttonTextColor = Color.WHITE;
    public static final int COLOR_TEXT = 0xFF333333;
    public static final int COLOR_LABEL = 0xFF666666;
    public static final int COLOR_LINK = 0xFF1E78C8;
    public static final int COLOR_SELECTED = 0xFFDCEBFA;
    /**
     * A plain number that is not converted to pixels here.
     */
    public static final int SECTION_MARGIN = 10;

    public static final float titleTextSize = 20;
    public static final float sectionTitleSize = 16;
    public static final float cellTextSize = 15;
    public static final float buttonTextSize = 18;
    public static final float TEXT_SIZE_SMALL = 13;
    public static final float TEXT_SIZE_NORMAL = 15;
    /**
     * Eight radii, an x and y pair for each of the four corners in the order
     * GradientDrawable.setCornerRadii takes.
     */
    public static final float[] CORNER_RADII = {8, 8, 8, 8, 8, 8, 8, 8};
}
