/*
 * Accepts strings of 11 or more numeric characters that start with 1.
 */
package com.briravo.chipism.util;

public class PhoneUtil {

	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		if (mobiles.length() < 11 || !StringUtil.isNumeric(mobiles)
				|| !mobiles.startsWith("1"))
			return false;
		return true;
	}

}
