/*
 * Thin wrappers over android.util.Log. WriteDebug logs at debug level under the fixed tag
 * MGAndroidSDK, and the other methods log under the caller's tag.
 */
package com.mg.usercentersdk.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

	private static final String DEBUG_TAG = "MGAndroidSDK";

	public static void d(String tag, String msg, boolean force) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void WriteDebug(String msg) {
		Log.d(DEBUG_TAG, msg);
	}
}
