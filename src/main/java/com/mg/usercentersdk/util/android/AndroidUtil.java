/*
 * Formats a string resource with the given arguments through UserInfoApplication's instance, so
 * that Application must already be created.
 */
package com.mg.usercentersdk.util.android;

import com.mg.usercentersdk.util.UserInfoApplication;

/**
 * Android 工具
 */
public class AndroidUtil {

	/**
	 * 按参数格式化的字符串资源
	 */
	public static String getString(int resId, Object... args) {
		return UserInfoApplication.getInstance().getString(resId, args);
	}
}
