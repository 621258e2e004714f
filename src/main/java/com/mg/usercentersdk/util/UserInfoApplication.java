/*
 * Keeps a static reference to the running Application, set in onCreate, so that code without a
 * Context, such as AndroidUtil, can reach resources. getInstance returns null until onCreate has
 * run.
 */
package com.mg.usercentersdk.util;

import android.app.Application;
import android.os.Handler;

/**
 * SDK 的 Application
 */
public class UserInfoApplication extends Application {

	private static UserInfoApplication instance;

	//防沉迷关闭时，doRequestIfAnti 向此 Handler 发送 arg1 为 0 的消息；由应用设置
	public Handler antiAdditionHandler;

	public static UserInfoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
