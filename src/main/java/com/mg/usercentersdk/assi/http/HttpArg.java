/*
 * One query parameter; HttpRequestData.CreateUri sends a null value as an empty value.
 */
package com.mg.usercentersdk.assi.http;

/**
 * 请求参数
 */
public class HttpArg {

	public String name;
	public String value;

	public HttpArg(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
