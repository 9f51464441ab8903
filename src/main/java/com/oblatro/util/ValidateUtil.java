/*
 * Regex checks for form input; each returns false for null.
 */
package com.oblatro.util;

/**
 * 输入格式校验
 */
public class ValidateUtil {

	/**
	 * 数字，可带小数部分
	 */
	public static boolean isDouble(String str) {
		// Needs digits on both sides of a dot: "-1.5" passes, ".5" and "1." fail.
		return str != null && str.matches("[-+]?\\d+(\\.\\d+)?");
	}

	public static boolean isEmail(String email) {
		return email != null
				&& email.matches("[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
	}

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public static boolean isMobileNO(String mobile) {
		// Checks only the leading 1 and the digit count, e.g. "13800000000".
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/**
	 * 长度在 min 到 max 之间（含两端）
	 */
	public static boolean validateLength(String str, int min, int max) {
		return str != null && str.length() >= min && str.length() <= max;
	}

	/**
	 * 密码只能由英文字母和数字组成
	 */
	public static boolean validatePwd(String pwd) {
		// "+" means an empty password fails.
		return pwd != null && pwd.matches("[A-Za-z0-9]+");
	}
}
