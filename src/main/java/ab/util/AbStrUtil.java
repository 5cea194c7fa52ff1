/*
 * Static string checks: treats null or the text "null" as empty, and validates mainland mobile
 * numbers and ID numbers by pattern, with the 18-character ID form also checked against a weighted
 * checksum.
 */
package ab.util;

import java.util.regex.Pattern;

/**
 * 字符串处理工具类
 */
public class AbStrUtil {

	/** 11 位大陆手机号: 1 开头, 第二位 3-9 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 18 位身份证号的加权因子与校验码 */
	private static final int[] ID_WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] ID_CHECK = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * null 转为 "", 其余原样返回
	 */
	public static String parseEmpty(String str) {
		// Text that trims to "null", such as " null ", also becomes empty; any other string is
		// returned untrimmed.
		if (str == null || "null".equals(str.trim())) {
			return "";
		}
		return str;
	}

	/**
	 * 是否是手机号
	 */
	public static boolean isMobileNo(String str) {
		return str != null && MOBILE.matcher(str.trim()).matches();
	}

	/**
	 * 是否是身份证号: 15 位全数字, 或 18 位(前 17 位数字, 末位为校验码)
	 */
	public static boolean isIDCard(String str) {
		if (str == null) {
			return false;
		}
		String id = str.trim().toUpperCase();
		if (id.matches("^\\d{15}$")) {
			return true;
		}
		if (!id.matches("^\\d{17}[0-9X]$")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHT[i];
		}
		// The remainder 0 to 10 picks the expected last character, so a sum of 2 needs 'X';
		// upper-casing above lets a lower-case x pass.
		return ID_CHECK[sum % 11] == id.charAt(17);
	}
}
