/*
 * Parses one server response body, and the root element's Code attribute decides the outcome. On
 * Code 0 the root element is kept in root and the method returns true. Otherwise asyncError
 * carries the Message attribute and the code. A parse failure or a non-numeric Code gives an error
 * with code -1 and the exception's message.
 */
package com.mg.usercentersdk.assi;

import com.mg.usercentersdk.assi.http.AsyncError;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * XML 响应解析：&lt;Response Code="0" Message="..."&gt;数据&lt;/Response&gt;，Code 为 0 表示成功
 */
public class HttpXmlRequest {

	public Element root;
	public AsyncError asyncError;

	//每次解析用一个新实例：同时进行的请求互不读到对方的结果
	public static HttpXmlRequest getInstance() {
		return new HttpXmlRequest();
	}

	public boolean OnHttpResponseHandler(String body) {
		Element element;
		int code;
		try {
			element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			// A missing Code attribute reads as an empty string, which parseInt rejects, so such a
			// response takes the -1 branch.
			code = Integer.parseInt(element.getAttribute("Code"));
		} catch (Exception e) {
			asyncError = new AsyncError(e.getMessage());
			asyncError.setErrorCode(-1);
			return false;
		}
		if (code == 0) {
			root = element;
			return true;
		}
		asyncError = new AsyncError(element.getAttribute("Message"));
		asyncError.setErrorCode(code);
		return false;
	}
}
