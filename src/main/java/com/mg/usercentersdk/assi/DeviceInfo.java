/*
 * A plain field holder. OS name, OS version, model, manufacturer, region, language and TickCount
 * are filled when the object is built. Every other field stays null (false for IsDebug) until an
 * application assigns it.
 */
package com.mg.usercentersdk.assi;

import android.os.Build;

import java.util.Locale;

/**
 * 设备信息：系统、机型、语言与时间取自设备，其余由应用设置
 */
public class DeviceInfo {

	public String ViewWidth;
	public String ViewHeight;
	public String ScaleFactor;
	public String DeviceId;
	public String SDKVersion;
	public String OSName = "Android";
	public String OSVersion = Build.VERSION.RELEASE;
	public String AppVersion;
	public String AppUrl;
	public String AppPlatformVersion;
	public String DeviceName = Build.MODEL;
	public String DeviceFirmwareVersion;
	public String DeviceHardwareVersion;
	public String DeviceManufacturer = Build.MANUFACTURER;
	public String appuid;
	/**
	 * Milliseconds since the epoch when this object was created; nothing here updates it later.
	 */
	public long TickCount = System.currentTimeMillis();
	public String DeviceTag;
	public String DeviceSign;
	public boolean IsDebug;
	/**
	 * Region and Language are read once at construction, so a later change of the default locale
	 * does not reach them.
	 */
	public String Region = Locale.getDefault().getCountry();
	public String Language = Locale.getDefault().getLanguage();
	public String UserId;
	public String sdkflag;
	public String advertisingId;
	public String aSHWID;
	public String pushuri;
	public String packagename;
	public String packageversion;
}
