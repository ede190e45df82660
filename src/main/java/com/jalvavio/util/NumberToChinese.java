/*
 * Converts a decimal amount string into the uppercase Chinese money form. The value is rounded to
 * whole cents and the yuan part is spelled digit by digit with place units and section markers.
 * Runs of zero are then cleaned up with regexes, and jiao and fen are appended.
 */
package com.jalvavio.util;

import java.math.BigDecimal;

/**
 * 金额转中文大写，如 1234.5 → 壹仟贰佰叁拾肆元伍角
 */
public class NumberToChinese {

    private static final String[] NUM = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    private static final String[] UNIT = {"", "拾", "佰", "仟"};
    private static final String[] SECTION = {"", "万", "亿", "万"};

    /**
     * @param amount 金额字符串，空或非法时返回""
     */
    public static String numberStr2Chinese(String amount) {
        if (StringUtil.isNullOrEmpty(amount)) {
            return "";
        }
        long cents;
        try {
            // Rounds half up to cents, e.g. "1.005" gives 101. Non-numeric text, or a value beyond
            // long range, throws and yields "".
            cents = new BigDecimal(amount.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).longValueExact();
        } catch (Exception e) {
            return "";
        }
        if (cents < 0) {
            return "";
        }
        long yuan = cents / 100;
        int jiao = (int) (cents / 10 % 10);
        int fen = (int) (cents % 10);

        StringBuilder sb = new StringBuilder();
        String digits = String.valueOf(yuan);
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            int pos = digits.length() - 1 - i;
            // A zero digit emits a bare 零 so gaps can be collapsed later, and a section marker
            // follows every fourth place.
            sb.append(NUM[d]).append(d == 0 ? "" : UNIT[pos % 4]);
            if (pos % 4 == 0) {
                sb.append(SECTION[pos / 4 % 4]);
            }
        }
        // E.g. 100000 builds 壹拾零万零零零零. Collapsing zeros gives 壹拾零万零, dropping 零 before 万 gives
        // 壹拾万零, and the trailing 零 is then removed, leaving 壹拾万.
        String result = sb.toString().replaceAll("零+", "零").replaceAll("零(万|亿)", "$1")
                .replaceAll("亿万", "亿").replaceAll("零$", "");
        if (yuan > 0) {
            result += "元";
        }
        if (jiao == 0 && fen == 0) {
            return yuan > 0 ? result + "整" : "零元整";
        }
        if (jiao > 0) {
            result += NUM[jiao] + "角";
        } else if (yuan > 0) {
            result += "零";
        }
        if (fen > 0) {
            result += NUM[fen] + "分";
        }
        return result;
    }
}
