/*
 * Copies the init answer into the MGSdkPlatform singleton. A missing Token or
 * AntiAddictionOpenAndroid element throws NullPointerException, and a non-numeric switch value
 * throws NumberFormatException.
 */
package com.mg.usercentersdk.assi;

import com.mg.usercentersdk.MGSdkPlatform;

import org.w3c.dom.Element;

/**
 * 解析服务器的 XML 响应
 */
public class XmlParser {

	/**
	 * 初始化响应：TOKEN 与防沉迷开关
	 */
	public static void ParseInitialize(Element root) {
		MGSdkPlatform platform = MGSdkPlatform.getInstance();
		platform.getAppInfo().setToken(root.getElementsByTagName("Token").item(0).getTextContent());
		platform.AntiAddictionOpenAndroid = Integer.parseInt(
				root.getElementsByTagName("AntiAddictionOpenAndroid").item(0).getTextContent());
	}
}
