/*
 * Collects a base URL and an ordered, mutable list of arguments that callers fill through
 * getHttpArgs. CreateUri then joins them into a query string.
 */
package com.mg.usercentersdk.assi.http;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求数据：地址与参数
 */
public class HttpRequestData {

	private String url;
	private List<HttpArg> httpArgs = new ArrayList<>();

	public HttpRequestData(String url) {
		this.url = url;
	}

	public List<HttpArg> getHttpArgs() {
		return httpArgs;
	}

	/**
	 * 地址加上查询参数（UTF-8 编码，空值发送为空）
	 */
	public URL CreateUri() {
		StringBuilder uri = new StringBuilder(url);
		try {
			for (int i = 0; i < httpArgs.size(); i++) {
				HttpArg arg = httpArgs.get(i);
				// The first argument gets '?' and the rest get '&'. URLEncoder turns spaces into
				// '+', so the name "a b" with a null value becomes "?a+b=".
				uri.append(i == 0 ? '?' : '&').append(URLEncoder.encode(arg.name, "UTF-8")).append('=');
				if (arg.value != null) {
					uri.append(URLEncoder.encode(arg.value, "UTF-8"));
				}
			}
			return new URL(uri.toString());
		} catch (IOException e) {
			// The UTF-8 charset always exists, so this is reached for a malformed URL.
			throw new IllegalArgumentException(e);
		}
	}
}
