/*
 * Helpers that test and clean strings, mostly about whitespace.
 */
package com.oblatro.util;

import java.util.regex.Pattern;

/**
 * 字符串检查与处理
 */
public class StringUtil {

	/**
	 * The "\s*" branch matches any run of whitespace, so replaceAll strips tabs, newlines and
	 * spaces of every kind.
	 */
	private static final Pattern BLANK = Pattern.compile("\\s*|\t|\r|\n");

	/**
	 * 是否非空且全部由空白字符（含全角空格）组成
	 */
	public static boolean isWhiteSpace(String str) {
		// Full-width spaces become ASCII spaces before trim, which drops every character up to
		// U+0020. An empty string gives false.
		return str != null && str.length() > 0 && str.replace('\u3000', ' ').trim().length() == 0;
	}

	/**
	 * 是否含有空白字符
	 */
	public static boolean containWhiteSpace(String str) {
		// Full-width spaces count as whitespace too.
		return str != null && Pattern.compile("[\\s\u3000]").matcher(str).find();
	}

	/**
	 * 去掉空格、制表符和换行
	 */
	public static String replaceBlank(String str) {
		if (str == null) {
			return "";
		}
		return BLANK.matcher(str).replaceAll("");
	}

	/**
	 * 是否是一个英文字母
	 */
	public static boolean isAEnglisChar(String str) {
		return str != null && str.matches("[a-zA-Z]");
	}
}
