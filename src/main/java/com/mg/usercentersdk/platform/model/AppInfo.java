/*
 * Holds the app key, the session token and the channel id. XmlParser.ParseInitialize writes the
 * token from the init answer, and the instance in use lives in MGSdkPlatform.
 */
package com.mg.usercentersdk.platform.model;

/**
 * 应用信息
 */
public class AppInfo {

	private String AppKey;
	private String Token;
	private String ChannelID;

	public String getAppKey() {
		return AppKey;
	}

	public void setAppKey(String appKey) {
		AppKey = appKey;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	public String getChannelID() {
		return ChannelID;
	}

	public void setChannelID(String channelID) {
		ChannelID = channelID;
	}
}
