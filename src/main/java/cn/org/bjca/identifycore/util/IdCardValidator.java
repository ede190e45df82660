/*
 * Checks the shape of names and ID numbers with regular expressions, treating null as invalid; no
 * checksum or date check is made.
 */
package cn.org.bjca.identifycore.util;

/**
 * 姓名与身份证号码的格式校验
 */
public final class IdCardValidator {

    /**
     * 2到30个汉字，可含间隔号
     */
    public static boolean validateName(String name) {
        return name != null && name.matches("[\\u4e00-\\u9fa5·]{2,30}");
    }

    /**
     * 15位数字，或17位数字加一位数字/X
     */
    public static boolean validateIdNumber(String idNumber) {
        // matches needs the whole string to fit, so surrounding spaces fail. Seventeen digits
        // followed by a lower-case "x" pass.
        return idNumber != null && idNumber.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    private IdCardValidator() {
    }
}
