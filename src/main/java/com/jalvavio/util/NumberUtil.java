/*
 * Lenient number helpers. The parse methods turn null, empty or unparseable text into 0 instead of
 * throwing. The money formatters render amounts with at most two decimals and switch to a
 * ten-thousand unit at 10000 and above.
 */
package com.jalvavio.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 数字工具类
 */
public class NumberUtil {

	/**
	 * 把String转为Float,如果抛出异常则返回0
	 */
	public static float parseFloat(String s) {
		if (StringUtil.isNullOrEmpty(s)) {
			return 0;
		}
		float f = 0;
		try {
			// Any parse failure, such as the text "abc", lands in the catch and yields 0, so a
			// real 0 cannot be told apart from bad input.
			f = Float.parseFloat(s);
		} catch (Exception e) {
			f = 0;
		}
		
		return f;
	}

	/**
	 * 把double四舍五入保存n位小数
	 */
	public static String roundDouble(double d, int n) {
		// BigDecimal.valueOf uses the shortest decimal form of the double, so 2.675 stays 2.675 and
		// rounds to 2.68 at n=2.
		BigDecimal bd = BigDecimal.valueOf(d);
		// HALF_UP rounds ties away from zero: 1.25 at n=1 gives 1.3 and -1.25 gives -1.3. The
		// scale also pads, so 2 at n=2 prints 2.00.
		bd = bd.setScale(n, BigDecimal.ROUND_HALF_UP);
		return "" + bd;
	}



	/**
	 * 把字符串转成double
	 */
	public static double parseDouble(String s) {
		if (StringUtil.isNullOrEmpty(s)) {
			return 0;
		}
		double d = 0;
		try {
			d = Double.parseDouble(s);
		} catch (Exception e) {
			d = 0;
		}
		return d;
	}


	/**
	 * 把字符串转成long
	 */
	public static long parseLong(String s) {
		if (StringUtil.isNullOrEmpty(s)) {
			return 0;
		}

		long l = 0;
		try {
			l = Long.parseLong(s);
		} catch (Exception e) {
			l = 0;
		}
		return l;
	}


	/**
	 * 将字符串专为int，如果抛出异常则返回0
	 */
	public static int parseInt(String value) {
		int i = 0;
		if (StringUtil.isNullOrEmpty(value)) {
			return i;
		}
		try {
			// Decimal text such as "2.5", and values beyond int range, throw and so return 0.
			i = Integer.parseInt(value);
		} catch (Exception e) {
			i = 0;
		}
		return i;
	}

	/**
	 * 金额字符串转成最多保留两位小数的String
	 */
	public static String stringToMoney(String value) {
		double doubleValue = 0;
		try {
			// A null value makes parseDouble throw NullPointerException, which the catch also maps
			// to "0".
			doubleValue = Double.parseDouble(value);
			return doubleToMoney(doubleValue);
		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * double转成最多保留两位小数的String
	 */
	public static String doubleToMoney(double doubleValue)
	{
		// The pattern keeps at least one integer digit, drops trailing zeros and rounds to two
		// decimals: 12.50 gives "12.5", 3.0 gives "3" and 0.456 gives "0.46". The default locale's
		// decimal separator is used.
		DecimalFormat decimalFormat = new DecimalFormat("########0.##");
		try {
			return decimalFormat.format(doubleValue);
		} catch (Exception e) {
			return "0";
		}
	}


	/**
	 * 金额double转成带单位(万/元)的string
	 */
	public static String formatMoney(double value) {
		// Example: 25000 is formatted as doubleToMoney(2.5), that is "2.5", followed by the
		// ten-thousand suffix; 9999 gives "9999" followed by the other suffix.
		if (value >= 10000) {
			return doubleToMoney(value / 10000) + "\u4e07";
		} else {
			return doubleToMoney(value) + "\u5143";
		}
	}

	/**
	 * 金额字符串转成带单位(万元/元)的string
	 */
	public static String formatMoney(String value) {
		if (StringUtil.isNullOrEmpty(value)) {
			return "" + "0\u5143";
		}

		try {
			double doubleValue = Double.parseDouble(value);
			if (doubleValue >= 10000) {
				// Amounts at or above 10000 get a different suffix here than in the double
				// overload. Empty or unparseable text falls back to 0 with the plain suffix.
				return doubleToMoney(doubleValue / 10000) + "\u4e07\u5143";
			} else {
				return doubleToMoney(doubleValue) + "\u5143";
			}
		} catch (NumberFormatException e) {
			return "" + "0\u5143";
		}
	}
}
