/*
 * Holds the process-wide SDK state in one eagerly created instance that owns the AppInfo and
 * DeviceInfo objects. XmlParser.ParseInitialize sets AntiAddictionOpenAndroid from the init
 * answer.
 */
package com.mg.usercentersdk;

import com.mg.usercentersdk.assi.DeviceInfo;
import com.mg.usercentersdk.platform.model.AppInfo;

/**
 * SDK 平台：应用信息、设备信息与服务器下发的开关
 */
public class MGSdkPlatform {

	private static MGSdkPlatform platform = new MGSdkPlatform();

	private AppInfo appInfo = new AppInfo();
	private DeviceInfo deviceInfo = new DeviceInfo();

	//防沉迷是否开启（初始化时由服务器下发）：0 关闭
	public int AntiAddictionOpenAndroid;

	public static MGSdkPlatform getInstance() {
		return platform;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
}
