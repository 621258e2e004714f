/*
 * An Exception that carries a message plus a numeric code; the code stays 0 until setErrorCode is
 * called.
 */
package com.mg.usercentersdk.assi.http;

/**
 * 请求错误：错误信息与错误码
 */
public class AsyncError extends Exception {

	private int errorCode;

	public AsyncError(String message) {
		super(message);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
