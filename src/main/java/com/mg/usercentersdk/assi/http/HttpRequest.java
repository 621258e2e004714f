/*
 * Builds and sends the SDK's HTTP calls to the user-center server and hands each response back to
 * the caller's callback. Each doRequest method collects query arguments into an HttpRequestData,
 * adds an "appkey" header and calls request, which runs the GET on a new thread. The reply is
 * parsed as XML through the shared HttpXmlRequest, or as JSON, and posted to myMessageHandler.
 * That handler then calls the callback carried in the message. Most methods first call
 * doRequestInitSDKWith, which blocks until a synchronous init request has finished whenever
 * AppInfo has no token yet, so the token they then read is the one available after that init.
 */
package com.mg.usercentersdk.assi.http;

import android.os.Handler;
import android.os.Message;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.DeviceInfo;
import com.mg.usercentersdk.assi.HttpXmlRequest;
import com.mg.usercentersdk.assi.UrlInvariant;
import com.mg.usercentersdk.assi.XmlParser;
import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.platform.model.AppInfo;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.android.AndroidUtil;
import com.mg.usercentersdk.util.mix.EncryptUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class HttpRequest {
	
	private static String TAG = "MGAndroidSDK///KZPayRequest";

	
	/**
	 * Created when the class loads, so getInstance never returns null; the constructor also writes
	 * this field.
	 */
	private static HttpRequest httpRequest = new HttpRequest();
	
	
	//请求响应数据回调
	public RequestDataCallBack requestDataCallBack;
	/**
	 * request() stores the latest callback of each kind here; myMessageHandler does not read these
	 * fields and uses the callback packed into each message instead.
	 */
	public RequestJsonDataCallBack requestJsonDataCallBack;
	public RequestIniCallBack requestIniCallBack;
	
	//连接超时时间：15秒
	public static int CONNECTION_TIMEOUT = 15000;
	
	/**
	 * Read timeout in milliseconds (60 seconds). Like CONNECTION_TIMEOUT it is a mutable static,
	 * so a new value applies to every connection opened afterwards.
	 */
	public static int READ_TIMEOUT = 60000;
	
	//请求结果类型：成功、失败、网络错误
	public static final int REQUEST_SUCCESS = 0;
	/**
	 * These result codes serve as both Message.what inside the worker threads and the resultCode
	 * passed to callbacks, so the two sets of values must stay equal.
	 */
	public static final int REQUEST_FAILED = 1;
	public static final int REQUEST_NETWORK = 2;
	
	
	private static final Handler handler = new Handler();
	
	//Handler返回消息类型：请求成功、网络失败、响应失败
	public static final int HANDLER_MESSAGE_REQUEST_SUCCESS = 1000;
	public static final int HANDLER_MESSAGE_NETWORK_FAILED = 1001;
	public static final int HANDLER_MESSAGE_RES_FAILED = 1002;
	
	//请求的类型
	public static final int REQUEST_TYPE_INIT = 1;
	/**
	 * A request type goes into Message.arg1 and comes back unchanged as requestType in the
	 * callback, so one callback can tell which call answered.
	 */
	public static final int REQUEST_TYPE_INIT_MARKETING = 2;
	public static final int REQUEST_TYPE_INIT_CID = 3;
	public static final int REQUEST_TYPE_LOGIN = 4;
	public static final int REQUEST_TYPE_LOGOUT = 5;
	public static final int REQUEST_TYPE_REGISTER = 6;
	public static final int REQUEST_TYPE_ALLOW_REGISTER = 7;
	public static final int REQUEST_TYPE_GET_VISITOR_ACCOUNT = 8;
	public static final int REQUEST_TYPE_GET_EMAIL_VERIFICATION_CODE = 9;
	public static final int REQUEST_TYPE_BIND_EMAIL = 10;
	public static final int REQUEST_TYPE_GET_PHONE_VERIFICATION_CODE = 11;
	public static final int REQUEST_TYPE_BIND_PHONE = 12;
	public static final int REQUEST_TYPE_GET_PHONE_VERIFICATION_CODE_1 = 13;
	public static final int REQUEST_TYPE_PHONE_REGISTER = 14;
	public static final int REQUEST_TYPE_GET_PAY_CHANNEL = 15;
	public static final int REQUEST_TYPE_GET_PAY_SUCCESS_PRODUCT_LIST = 16;
	public static final int REQUEST_TYPE_ASSET_USE = 17;
	
	public static final int REQUEST_TYPE_GET_THIRDPARTY_LOGIN = 18;
	
	public static final int REQUEST_TYPE_GET_HOLIDAY = 19;
	public static final int REQUEST_TYPE_GET_IFANTI = 20;
	public static final int REQUEST_TYPE_GET_ANTIADDITION = 21;
	//订单是否成功请求
	public static final int REQUEST_TYPE_GET_PAY_IS_SUCCESS_STATUS = 22;
	
	
	
	//单例模式
	public HttpRequest() {
		// Every new HttpRequest replaces the instance returned by getInstance; the one built at
		// class load is only the default.
		httpRequest = this;
	}
	/**
	 * Returns whichever instance was constructed last.
	 */
	public static HttpRequest getInstance() {
		return httpRequest;
	}
	
	/**
	 * 请求初始化
	 */
	public void doRequestInitSDK(String appKey,RequestIniCallBack requestIniCallBack) {
		//初始化配置信息
		AppInfo appInfo = MGSdkPlatform.getInstance().getAppInfo();
		// Stores the key in the shared AppInfo; later calls, including doRequestInitSDKWith, read
		// it back from there instead of taking it as a parameter.
		appInfo.setAppKey(appKey);
		DeviceInfo deviceInfo = MGSdkPlatform.getInstance().getDeviceInfo();
		// Query arguments are added in order from the platform's DeviceInfo, and CreateUri builds
		// the final URL from the base address and these arguments.
		HttpRequestData requestData = new HttpRequestData(UrlInvariant
				.InitUrl());
		requestData.getHttpArgs().add(
				new HttpArg("ViewWidth", deviceInfo.ViewWidth));
		requestData.getHttpArgs().add(
				new HttpArg("ViewHeight", deviceInfo.ViewHeight));
		requestData.getHttpArgs().add(
				new HttpArg("ScaleFactor", deviceInfo.ScaleFactor));
		requestData.getHttpArgs().add(new HttpArg("Key", appKey));
		requestData.getHttpArgs().add(
				new HttpArg("DeviceId", deviceInfo.DeviceId));
		requestData.getHttpArgs().add(
				new HttpArg("SDKVersion", deviceInfo.SDKVersion));
		requestData.getHttpArgs().add(
				new HttpArg("OSName", deviceInfo.OSName));
		requestData.getHttpArgs().add(
				new HttpArg("OSVersion", deviceInfo.OSVersion));
		requestData.getHttpArgs().add(
				new HttpArg("AppVersion", deviceInfo.AppVersion));
		requestData.getHttpArgs().add(
				new HttpArg("AppUrl", deviceInfo.AppUrl));
		requestData.getHttpArgs().add(
				new HttpArg("AppPlatformVersion", deviceInfo.AppPlatformVersion));
		requestData.getHttpArgs().add(
				new HttpArg("DeviceName", deviceInfo.DeviceName));
		requestData.getHttpArgs().add(
				new HttpArg("DeviceFirmwareVersion", deviceInfo.DeviceFirmwareVersion));
		requestData.getHttpArgs().add(
				new HttpArg("DeviceHardwareVersion", deviceInfo.DeviceHardwareVersion));
		requestData.getHttpArgs().add(
				new HttpArg("DeviceManufacturer", deviceInfo.DeviceManufacturer));
		requestData.getHttpArgs().add(
				new HttpArg("appuid", deviceInfo.appuid));
		// TickCount and IsDebug are not strings on DeviceInfo, so String.valueOf turns them into
		// text before they become query arguments.
		requestData.getHttpArgs().add(
				new HttpArg("TickCount", String.valueOf(deviceInfo.TickCount)));
		requestData.getHttpArgs().add(
				new HttpArg("DeviceTag", deviceInfo.DeviceTag));
		requestData.getHttpArgs().add(
				new HttpArg("DeviceSign", deviceInfo.DeviceSign));
		requestData.getHttpArgs().add(
				new HttpArg("IsDebug", String.valueOf(deviceInfo.IsDebug)));
		requestData.getHttpArgs().add(
				new HttpArg("Region", deviceInfo.Region));
		requestData.getHttpArgs().add(
				new HttpArg("Language", deviceInfo.Language));
		requestData.getHttpArgs().add(
				new HttpArg("UserId", deviceInfo.UserId));
		requestData.getHttpArgs().add(
				new HttpArg("sdkflag", deviceInfo.sdkflag));
		// The app key goes both into the query as "Key" and into this header; LinkedHashMap keeps
		// headers in insertion order.
		Map<String,String> DefaultRequestHeaders = new LinkedHashMap<>();
		DefaultRequestHeaders.put("appkey", appKey);
		URL httpUrl = requestData.CreateUri();
		// Passing a RequestIniCallBack makes request() parse the reply as XML and tag the message
		// with callback type 3.
		request("GET", DefaultRequestHeaders, httpUrl.toString(), null,
				REQUEST_TYPE_INIT, requestIniCallBack);
	}
	
	/**
	 * 请求初始化
	 * 尚无TOKEN时同步请求
	 */
	public void doRequestInitSDKWith() {
		
		// Runs only while AppInfo holds no token (null or ""); once a token exists, every caller
		// skips this whole block and sends nothing.
		if (MGSdkPlatform.getInstance().getAppInfo().getToken() == null || MGSdkPlatform.getInstance().getAppInfo().getToken().equals("")) {
			
			//初始化配置信息
			String appKey = MGSdkPlatform.getInstance().getAppInfo().getAppKey();
			// The app key is taken from AppInfo, so doRequestInitSDK must already have stored it;
			// the arguments match doRequestInitSDK exactly.
			DeviceInfo deviceInfo = MGSdkPlatform.getInstance().getDeviceInfo();
			HttpRequestData requestData = new HttpRequestData(UrlInvariant
					.InitUrl());
			requestData.getHttpArgs().add(
					new HttpArg("ViewWidth", deviceInfo.ViewWidth));
			requestData.getHttpArgs().add(
					new HttpArg("ViewHeight", deviceInfo.ViewHeight));
			requestData.getHttpArgs().add(
					new HttpArg("ScaleFactor", deviceInfo.ScaleFactor));
			requestData.getHttpArgs().add(new HttpArg("Key", appKey));
			requestData.getHttpArgs().add(
					new HttpArg("DeviceId", deviceInfo.DeviceId));
			requestData.getHttpArgs().add(
					new HttpArg("SDKVersion", deviceInfo.SDKVersion));
			requestData.getHttpArgs().add(
					new HttpArg("OSName", deviceInfo.OSName));
			requestData.getHttpArgs().add(
					new HttpArg("OSVersion", deviceInfo.OSVersion));
			requestData.getHttpArgs().add(
					new HttpArg("AppVersion", deviceInfo.AppVersion));
			requestData.getHttpArgs().add(
					new HttpArg("AppUrl", deviceInfo.AppUrl));
			requestData.getHttpArgs().add(
					new HttpArg("AppPlatformVersion", deviceInfo.AppPlatformVersion));
			requestData.getHttpArgs().add(
					new HttpArg("DeviceName", deviceInfo.DeviceName));
			requestData.getHttpArgs().add(
					new HttpArg("DeviceFirmwareVersion", deviceInfo.DeviceFirmwareVersion));
			requestData.getHttpArgs().add(
					new HttpArg("DeviceHardwareVersion", deviceInfo.DeviceHardwareVersion));
			requestData.getHttpArgs().add(
					new HttpArg("DeviceManufacturer", deviceInfo.DeviceManufacturer));
			requestData.getHttpArgs().add(
					new HttpArg("appuid", deviceInfo.appuid));
			requestData.getHttpArgs().add(
					new HttpArg("TickCount", String.valueOf(deviceInfo.TickCount)));
			requestData.getHttpArgs().add(
					new HttpArg("DeviceTag", deviceInfo.DeviceTag));
			requestData.getHttpArgs().add(
					new HttpArg("DeviceSign", deviceInfo.DeviceSign));
			requestData.getHttpArgs().add(
					new HttpArg("IsDebug", String.valueOf(deviceInfo.IsDebug)));
			requestData.getHttpArgs().add(
					new HttpArg("Region", deviceInfo.Region));
			requestData.getHttpArgs().add(
					new HttpArg("Language", deviceInfo.Language));
			requestData.getHttpArgs().add(
					new HttpArg("UserId", deviceInfo.UserId));
			requestData.getHttpArgs().add(
					new HttpArg("sdkflag", deviceInfo.sdkflag));
			Map<String,String> DefaultRequestHeaders = new LinkedHashMap<>();
			DefaultRequestHeaders.put("appkey", appKey);
			// Declared final so the anonymous Runnable below can capture it.
			final URL httpUrl = requestData.CreateUri();
			// The network work runs on a separate thread because Android forbids network I/O on
			// the main thread; join() below then makes the caller wait for it.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					HttpURLConnection connection = null;
					BufferedReader reader = null;
					String result = "";
					try {
						connection = (HttpURLConnection) httpUrl.openConnection();
						connection.setRequestMethod("GET");
						connection.setConnectTimeout(CONNECTION_TIMEOUT);
						connection.setReadTimeout(READ_TIMEOUT);
						connection.setUseCaches(false);// 不使用缓存
						connection.setDoOutput(true);
						connection.setDoInput(true);
						setHeaders(connection, DefaultRequestHeaders);
						connection.connect();
						int responseCode = connection.getResponseCode();
						InputStream in = connection.getInputStream();
						reader = new BufferedReader(new InputStreamReader(in,"utf-8"));
						StringBuilder response = new StringBuilder();
						String line;
						// readLine strips line breaks, so the body is joined into one string; for
						// example "<a>\n<b/>" becomes "<a><b/>".
						while (null != (line = reader.readLine())) {
							response.append(line);
						}
						in.close();
						result = response.toString();
						LogUtil.d(TAG, "请求：" + httpUrl, false);
						LogUtil.d(TAG, "响应：" + result, false);
						LogUtil.WriteDebug("请求：" + httpUrl);
						LogUtil.WriteDebug("响应：" + httpUrl + ":\n" + result);
						HttpXmlRequest xmlRequest = HttpXmlRequest.getInstance();
						// On success the parsed root goes to XmlParser.ParseInitialize on this
						// worker thread, and that finishes before join() returns to the caller.
						boolean isSuccess = xmlRequest.OnHttpResponseHandler(result);
						if (isSuccess && xmlRequest.root != null) {
							// 请求成功。
							Element root = xmlRequest.root;
							// 解析初始化信息。
							XmlParser.ParseInitialize(root);
						}
					} catch (Exception e) {
						// A failure is printed and nothing is dispatched, so the caller goes on
						// with whatever token AppInfo still holds.
						e.printStackTrace();
						String message = AndroidUtil.getString(
								R.string.error_message_http_response_exception,
								"-1", httpUrl, e.getCause());
						AsyncError error = new AsyncError(message);
						error.setErrorCode(-1);
						return;
					} finally {
						if (reader != null) {
							try {
								reader.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						connection.disconnect();
					}
				}
			});
			// start() followed by join() makes this call synchronous: the caller blocks for up to
			// the connect and read timeouts (15 s + 60 s) before building its own request.
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException e) {
				// If the caller is interrupted, the method returns while the worker thread may
				// still be running.
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * 营销参数初始化
	 */
	public void doRequestInitMarketing(String appKey,RequestDataCallBack requestDataCallBack) {
		//初始化配置信息
		DeviceInfo deviceInfo = MGSdkPlatform.getInstance().getDeviceInfo();
		// Marketing init sends identifiers from DeviceInfo plus the current token, and it does not
		// call doRequestInitSDKWith first.
		HttpRequestData requestData = new HttpRequestData(UrlInvariant
				.InitMakertUrl());
		requestData.getHttpArgs().add(
				new HttpArg("appkey", appKey));
		requestData.getHttpArgs().add(
				new HttpArg("deviceid", deviceInfo.DeviceId));
		requestData.getHttpArgs().add(
				new HttpArg("advertisingId", deviceInfo.advertisingId));
		requestData.getHttpArgs().add(
				new HttpArg("sdkflag", deviceInfo.sdkflag));
		requestData.getHttpArgs().add(
				new HttpArg("ashwid", deviceInfo.aSHWID));
		requestData.getHttpArgs().add(
				new HttpArg("pushuri", deviceInfo.pushuri));
		requestData.getHttpArgs().add(
				new HttpArg("packagename", deviceInfo.packagename));
		requestData.getHttpArgs().add(
				new HttpArg("packageversion", deviceInfo.packageversion));
		// The token is read from AppInfo at call time, so it holds whatever value init has stored
		// so far.
		requestData.getHttpArgs().add(
				new HttpArg("Token",  MGSdkPlatform.getInstance().getAppInfo().getToken()));
		Map<String,String> DefaultRequestHeaders = new LinkedHashMap<>();
		DefaultRequestHeaders.put("appkey", appKey);
		URL httpUrl = requestData.CreateUri();
		request("GET", DefaultRequestHeaders, httpUrl.toString(), null,
				REQUEST_TYPE_INIT_MARKETING, requestDataCallBack);
	}
	
	/**
	 * cid
	 */
	public void doRequestInitcid(String appKey,RequestDataCallBack requestDataCallBack) {
		//初始化配置信息
		DeviceInfo deviceInfo = MGSdkPlatform.getInstance().getDeviceInfo();
		// Sends the channel ID from AppInfo together with the current token, and it does not call
		// doRequestInitSDKWith first.
		HttpRequestData requestData = new HttpRequestData(UrlInvariant
				.InitCidUrl());
		requestData.getHttpArgs().add(
				new HttpArg("cid", MGSdkPlatform.getInstance().getAppInfo().getChannelID()));
		requestData.getHttpArgs().add(
				new HttpArg("Token",  MGSdkPlatform.getInstance().getAppInfo().getToken()));
		Map<String,String> DefaultRequestHeaders = new LinkedHashMap<>();
		DefaultRequestHeaders.put("appkey", appKey);
		URL httpUrl = requestData.CreateUri();
		request("GET", DefaultRequestHeaders, httpUrl.toString(), null,
				REQUEST_TYPE_INIT_CID, requestDataCallBack);
	}
	
	
	
	/**
	 * 登录接口
	 */
	public void doRequestLogin(String account,String password,RequestDataCallBack requestDataCallBack) {
		
		// Must come before the token is read below, so that a first call without a token waits for
		// the synchronous init.
		getInstance().doRequestInitSDKWith();
		
		HttpRequestData requestData = new HttpRequestData(UrlInvariant
				.SignInUrl());
		requestData.getHttpArgs().add(
				new HttpArg("Account", account));
		// The plain password is never sent: it goes through EncryptUtil.encodeMd5AndBase64, and
		// any '-' in that result is then replaced by '+'.
		requestData.getHttpArgs().add(
				new HttpArg("Password",  EncryptUtil.encodeMd5AndBase64(password).replace("-", "+")));
		requestData.getHttpArgs().add(
				new HttpArg("Token",  MGSdkPlatform.getInstance().getAppInfo().getToken()));
		Map<String,String> DefaultRequestHeaders = new LinkedHashMap<>();
		DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		URL httpUrl = requestData.CreateUri();
		request("GET", DefaultRequestHeaders, httpUrl.toString(), null,
				REQUEST_TYPE_LOGIN, requestDataCallBack);
	}
	
	
	/**
	 * 登出接口
	 */
	public void doRequestLogout(RequestDataCallBack requestDataCallBack) {
		
		getInstance().doRequestInitSDKWith();
		
		// The only argument is the token, which is read after the synchronous init check.
		HttpRequestData requestData = new HttpRequestData(UrlInvariant
				.SignOutUrl());
		requestData.getHttpArgs().add(
				new HttpArg("Token", MGSdkPlatform.getInstance().getAppInfo().getToken()));
		Map<String,String> DefaultRequestHeaders = new LinkedHashMap<>();
		DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		URL httpUrl = requestData.CreateUri();
		request("GET", DefaultRequestHeaders, httpUrl.toString(), null,
				REQUEST_TYPE_LOGOUT, requestDataCallBack);
	}
	
	
	/**
	 * 注册接口
	 * @param account 手机号码|电子邮箱
	 * @param password 密码（MD5处理）
	 * @param requestDataCallBack 回调
	 */
	public void doRequestRegister(String account,String password,RequestDataCallBack requestDataCallBack) {
		
		getInstance().doRequestInitSDKWith();
		
		// The password uses the same hash-and-replace step as doRequestLogin, so both requests
		// send the same form for the same password.
		HttpRequestData requestData = new HttpRequestData(UrlInvariant
				.NormalSignUpUrl());
		requestData.getHttpArgs().add(
				new HttpArg("Account", account));
		requestData.getHttpArgs().add(
				new HttpArg("Password",  EncryptUtil.encodeMd5AndBase64(password).replace("-", "+")));
		requestData.getHttpArgs().add(
				new HttpArg("Token",  MGSdkPlatform.getInstance().getAppInfo().getToken()));
		Map<String,String> DefaultRequestHeaders = new LinkedHashMap<>();
		DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		URL httpUrl = requestData.CreateUri();
		request("GET", DefaultRequestHeaders, httpUrl.toString(), null,
				REQUEST_TYPE_REGISTER, requestDataCallBack);
	}
	
	
	/**
	 * 是否允许注册接口
	 * @param requestDataCallBack 回调
	 */
	public void doRequestAllowRegister(RequestDataCallBack requestDataCallBack) {
		
		getInstance().doRequestInitSDKWith();
		
		HttpRequestData requestData = new HttpRequestData(UrlInvariant
				.AllowRegisterUrl());
		// This endpoint receives the token under the lowercase key "token", while login, logout
		// and register use "Token".
		requestData.getHttpArgs().add(
				new HttpArg("token",  MGSdkPlatform.getInstance().getAppInfo().getToken()));
		Map<String,String> DefaultRequestHeaders = new LinkedHashMap<>();
		DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		URL httpUrl = requestData.CreateUri();
		request("GET", DefaultRequestHeaders, httpUrl.toString(), null,
				REQUEST_TYPE_ALLOW_REGISTER, requestDataCallBack);
	}
	
	
	/**
	 * 获取一个新账号接口
	 * @param requestDataCallBack 回调
	 */
	public void doRequestGetVisitorAccount(RequestDataCallBack requestDataCallBack) {
		
		getInstance().doRequestInitSDKWith();
		
		// Sends no query arguments; the server receives only the appkey header.
		HttpRequestData requestData = new HttpRequestData(UrlInvariant
				.GetNewAccount());
		Map<String,String> DefaultRequestHeaders = new LinkedHashMap<>();
		DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		URL httpUrl = requestData.CreateUri();
		request("GET", DefaultRequestHeaders, httpUrl.toString(), null,
				REQUEST_TYPE_GET_VISITOR_ACCOUNT, requestDataCallBack);
	}
	
	/**
	 * 获取邮箱验证码接口
	 * @param email 电子邮箱
	 * @param requestDataCallBack 回调
	 */
	public void doRequestGetEmailVerificationCode(String email,RequestDataCallBack requestDataCallBack) {
		
		getInstance().doRequestInitSDKWith();
		
		HttpRequestData requestData = new HttpRequestData(UrlInvariant
				.GetCodeInBindEmail());
		requestData.getHttpArgs().add(
				new HttpArg("email", email));
		requestData.getHttpArgs().add(
				new HttpArg("flag","1"));
		requestData.getHttpArgs().add(
				new HttpArg("token",  MGSdkPlatform.getInstance().getAppInfo().getToken()));
		Map<String,String> DefaultRequestHeaders = new LinkedHashMap<>();
		DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		URL httpUrl = requestData.CreateUri();
		request("GET", DefaultRequestHeaders, httpUrl.toString(), null,
				REQUEST_TYPE_GET_EMAIL_VERIFICATION_CODE, requestDataCallBack);
	}
	
	/**
	 * 绑定邮箱接口
	 * @param email 电子邮箱
	 * @param code 验证码
	 * @param requestDataCallBack 回调
	 */
	public void doRequestBindEmail(String email,String code,RequestDataCallBack requestDataCallBack) {
		
		getInstance().doRequestInitSDKWith();
		
		HttpRequestData requestData = new HttpRequestData(UrlInvariant
				.BindEmailAndSignIn());
		requestData.getHttpArgs().add(
				new HttpArg("email", email));
		requestData.getHttpArgs().add(
				new HttpArg("code",code));
		requestData.getHttpArgs().add(
				new HttpArg("token",  MGSdkPlatform.getInstance().getAppInfo().getToken()));
		Map<String,String> DefaultRequestHeaders = new LinkedHashMap<>();
		DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		URL httpUrl = requestData.CreateUri();
		request("GET", DefaultRequestHeaders, httpUrl.toString(), null,
				REQUEST_TYPE_BIND_EMAIL, requestDataCallBack);
	}
	
	
	/**
	 * 获取手机验证码接口
	 * @param tel 手机号码
	 * @param requestDataCallBack 回调
	 */
	public void doRequestGetPhoneVerificationCode(String tel,RequestDataCallBack requestDataCallBack) {
		
		getInstance().doRequestInitSDKWith();
		
		HttpRequestData requestData = new HttpRequestData(UrlInvariant
				.GetCodeInBindPhone());
		requestData.getHttpArgs().add(
				new HttpArg("tel", tel));
		requestData.getHttpArgs().add(
				new HttpArg("flag","1"));
		requestData.getHttpArgs().add(
				new HttpArg("token",  MGSdkPlatform.getInstance().getAppInfo().getToken()));
		Map<String,String> DefaultRequestHeaders = new LinkedHashMap<>();
		DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		URL httpUrl = requestData.CreateUri();
		request("GET", DefaultRequestHeaders, httpUrl.toString(), null,
				REQUEST_TYPE_GET_PHONE_VERIFICATION_CODE, requestDataCallBack);
	}
	
	
	/**
	 * 绑定手机接口
	 * @param phoneNumber 手机号码
	 * @param code 验证码
	 * @param requestDataCallBack 回调
	 */
	public void doRequestBindPhone(String phoneNumber,String code,RequestDataCallBack requestDataCallBack) {
		
		getInstance().doRequestInitSDKWith();
		
		// The number is sent under the key "phonenumber", together with the verification code and
		// the token.
		HttpRequestData requestData = new HttpRequestData(UrlInvariant
				.BindPhoneAndSignIn());
		requestData.getHttpArgs().add(
				new HttpArg("phonenumber", phoneNumber));
		requestData.getHttpArgs().add(
				new HttpArg("code",code));
		requestData.getHttpArgs().add(
				new HttpArg("token",  MGSdkPlatform.getInstance().getAppInfo().getToken()));
		Map<String,String> DefaultRequestHeaders = new LinkedHashMap<>();
		DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		URL httpUrl = requestData.CreateUri();
		request("GET", DefaultRequestHeaders, httpUrl.toString(), null,
				REQUEST_TYPE_BIND_PHONE, requestDataCallBack);
	}
	
	
	
	
	/**
	 * 获取手机验证码1接口
	 * @param phonenumber 手机号码
	 * @param requestDataCallBack 回调
	 */
	public void doRequestGetPhoneVerificationCode1(String phonenumber,RequestDataCallBack requestDataCallBack) {
		
		getInstance().doRequestInitSDKWith();
		
		// Uses GetCodeUrl rather than GetCodeInBindPhone, and it sends no flag argument.
		HttpRequestData requestData = new HttpRequestData(UrlInvariant
				.GetCodeUrl());
		requestData.getHttpArgs().add(
				new HttpArg("phonenumber", phonenumber));
		requestData.getHttpArgs().add(
				new HttpArg("token",  MGSdkPlatform.getInstance().getAppInfo().getToken()));
		Map<String,String> DefaultRequestHeaders = new LinkedHashMap<>();
		DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		URL httpUrl = requestData.CreateUri();
		request("GET", DefaultRequestHeaders, httpUrl.toString(), null,
				REQUEST_TYPE_GET_PHONE_VERIFICATION_CODE_1, requestDataCallBack);
	}
	
	
	/**
	 * 手机注册接口
	 * @param phoneNumber 手机号码
	 * @param code 验证码
	 * @param requestDataCallBack 回调
	 */
	public void doRequestPhoneRegister(String phoneNumber,String code,RequestDataCallBack requestDataCallBack) {
		
		getInstance().doRequestInitSDKWith();
		
		HttpRequestData requestData = new HttpRequestData(UrlInvariant
				.PhoneSignUpUrl());
		requestData.getHttpArgs().add(
				new HttpArg("phonenumber", phoneNumber));
		requestData.getHttpArgs().add(
				new HttpArg("code",code));
		requestData.getHttpArgs().add(
				new HttpArg("token",  MGSdkPlatform.getInstance().getAppInfo().getToken()));
		Map<String,String> DefaultRequestHeaders = new LinkedHashMap<>();
		DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		URL httpUrl = requestData.CreateUri();
		request("GET", DefaultRequestHeaders, httpUrl.toString(), null,
				REQUEST_TYPE_PHONE_REGISTER, requestDataCallBack);
	}
	
	
	
	/**
	 * 获取支付渠道
	 * @param goodsKey 商品标识
	 * @param requestDataCallBack 回调
	 */
	public void doRequestGetPayChannel(String goodsKey,RequestDataCallBack requestDataCallBack) {
		
		getInstance().doRequestInitSDKWith();
		
		// Region and language are read from DeviceInfo, so the reply depends on the device
		// settings at call time.
		DeviceInfo deviceInfo = MGSdkPlatform.getInstance().getDeviceInfo();
		
		HttpRequestData requestData = new HttpRequestData(UrlInvariant
				.GetPayMethods());
		requestData.getHttpArgs().add(
				new HttpArg("goodskey", goodsKey));
		requestData.getHttpArgs().add(
				new HttpArg("Region",  deviceInfo.Region));
		requestData.getHttpArgs().add(
				new HttpArg("language",  deviceInfo.Language));
		requestData.getHttpArgs().add(
				new HttpArg("token",  MGSdkPlatform.getInstance().getAppInfo().getToken()));
		Map<String,String> DefaultRequestHeaders = new LinkedHashMap<>();
		DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		URL httpUrl = requestData.CreateUri();
		request("GET", DefaultRequestHeaders, httpUrl.toString(), null,
				REQUEST_TYPE_GET_PAY_CHANNEL, requestDataCallBack);
	}
	
	
	/**
	 * 获取已经支付成功的商品
	 * @param requestDataCallBack 回调
	 */
	public void doRequestGetPaySuccessProductList(RequestDataCallBack requestDataCallBack) {
		
		getInstance().doRequestInitSDKWith();
		
		// The list of paid products comes from UpdateAssetsUrl, with only the token as an
		// argument.
		HttpRequestData requestData = new HttpRequestData(UrlInvariant
				.UpdateAssetsUrl());
		requestData.getHttpArgs().add(
				new HttpArg("token",  MGSdkPlatform.getInstance().getAppInfo().getToken()));
		Map<String,String> DefaultRequestHeaders = new LinkedHashMap<>();
		DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		URL httpUrl = requestData.CreateUri();
		request("GET", DefaultRequestHeaders, httpUrl.toString(), null,
				REQUEST_TYPE_GET_PAY_SUCCESS_PRODUCT_LIST, requestDataCallBack);
	}


	/**
	 * 获取订单是否成功
	 * @param requestJsonDataCallBack 回调
	 * @param orderKey 订单号
	 */
	public void doRequestGetPayIsSuccess(RequestJsonDataCallBack requestJsonDataCallBack,String orderKey) {
		// The order key becomes a path segment rather than a query argument; for example, the key
		// "A1" gives GetOrderStatus() + "/A1".
		String Url = UrlInvariant.GetOrderStatus()+"/"+orderKey;
		HttpRequestData requestData = new HttpRequestData(Url);
		Map<String,String> DefaultRequestHeaders = new LinkedHashMap<>();
		DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		URL httpUrl = requestData.CreateUri();
		// This is the only shown call that uses a RequestJsonDataCallBack, so the reply is parsed
		// as JSON (callback type 1), and it skips doRequestInitSDKWith.
		request("GET", DefaultRequestHeaders, httpUrl.toString(), null,
				REQUEST_TYPE_GET_PAY_IS_SUCCESS_STATUS, requestJsonDataCallBack);
	}





	/**
	 * 修改库存
	 * @param assetId 支付的商品ID
	 * @param requestDataCallBack 回调
	 */
	public void doRequestAssetUse(String assetId,RequestDataCallBack requestDataCallBack) {
		
		getInstance().doRequestInitSDKWith();
		
		// The asset ID and the token are sent to UseAssetUrl.
		HttpRequestData requestData = new HttpRequestData(UrlInvariant
				.UseAssetUrl());
		requestData.getHttpArgs().add(
				new HttpArg("assetId", assetId));
		requestData.getHttpArgs().add(
				new HttpArg("token",  MGSdkPlatform.getInstance().getAppInfo().getToken()));
		Map<String,String> DefaultRequestHeaders = new LinkedHashMap<>();
		DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		URL httpUrl = requestData.CreateUri();
		request("GET", DefaultRequestHeaders, httpUrl.toString(), null,
				REQUEST_TYPE_ASSET_USE, requestDataCallBack);
	}
	
	
	
	
	/**
	 * 第三方登录
	 * @param tag 第三方平台标识
	 * @param openId 第三方账号ID
	 * @param requestDataCallBack 回调
	 */
	public void doRequestThirdpartyLogin(String tag,String openId,RequestDataCallBack requestDataCallBack) {
		
		getInstance().doRequestInitSDKWith();
		
		// The platform tag and the open ID are sent as "tag" and "open_id" together with the
		// token.
		HttpRequestData requestData = new HttpRequestData(UrlInvariant
				.ThirdLoginUrl());
		requestData.getHttpArgs().add(
				new HttpArg("tag", tag));
		requestData.getHttpArgs().add(
				new HttpArg("open_id",  openId));
		requestData.getHttpArgs().add(
				new HttpArg("token",  MGSdkPlatform.getInstance().getAppInfo().getToken()));
		Map<String,String> DefaultRequestHeaders = new LinkedHashMap<>();
		DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		URL httpUrl = requestData.CreateUri();
		request("GET", DefaultRequestHeaders, httpUrl.toString(), null,
				REQUEST_TYPE_GET_THIRDPARTY_LOGIN, requestDataCallBack);
	}

	
//	中国假期接口
	public void doRequestHoliday(RequestDataCallBack requestDataCallBack) {
		HttpRequestData requestData = new HttpRequestData(UrlInvariant
				.HolidayUrl());
		Map<String,String> DefaultRequestHeaders = new LinkedHashMap<>();
		DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		URL httpUrl = requestData.CreateUri();
		// Goes through requestHoliday instead of request, so the result is not passed to any
		// callback.
		requestHoliday("GET", DefaultRequestHeaders, httpUrl.toString());

	}
	
//	查询是否有实名认证
	
	public void doRequestIfAnti(RequestDataCallBack requestDataCallBack) {
		getInstance().doRequestInitSDKWith();
		// When AntiAddictionOpenAndroid is 0, no request is made: a message with arg1 = 0 goes
		// straight to UserInfoApplication's antiAdditionHandler. The synchronous init above still
		// runs in both cases.
		if (MGSdkPlatform.getInstance().AntiAddictionOpenAndroid ==0) {
			Message message = Message.obtain();
			message.arg1 = 0;
			UserInfoApplication.getInstance().antiAdditionHandler.sendMessage(message);
		}else {
			HttpRequestData requestData = new HttpRequestData(UrlInvariant
					.IsAntiUrl());
			requestData.getHttpArgs().add(
					new HttpArg("token", MGSdkPlatform.getInstance().getAppInfo().getToken()));
			Map<String,String> DefaultRequestHeaders = new LinkedHashMap<>();
			DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
			URL httpUrl = requestData.CreateUri();
			request("GET", DefaultRequestHeaders, httpUrl.toString(), null,
					REQUEST_TYPE_GET_IFANTI, requestDataCallBack);
		}
		
        
	}
	
//	实名认证
	public void doRequestAnti(String card_type,String card_id,String real_name,RequestDataCallBack requestDataCallBack) {
		getInstance().doRequestInitSDKWith();
		HttpRequestData requestData = new HttpRequestData(UrlInvariant
				.AntiAdditionUrl());
		requestData.getHttpArgs().add(
				new HttpArg("token", MGSdkPlatform.getInstance().getAppInfo().getToken()));
		// The card type value is sent under the key "card_type2".
		requestData.getHttpArgs().add(
		            new HttpArg("card_type2", card_type));
		requestData.getHttpArgs().add(
				 new HttpArg("card_id", card_id));
		requestData.getHttpArgs().add(
				 new HttpArg("real_name", real_name));
		
		
		Map<String,String> DefaultRequestHeaders = new LinkedHashMap<>();
		DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		URL httpUrl = requestData.CreateUri();
		request("GET", DefaultRequestHeaders, httpUrl.toString(), null,
				REQUEST_TYPE_GET_ANTIADDITION, requestDataCallBack);
	}
	
	
	
	
	


	
	/**
	 * 请求响应回调工厂
	 */
	public <T> void request(String method,final Map<String,String> Headers, final String httpUrl,byte[] PostData,final int requestType,T callBack) {
		// The callback's type decides how the reply is parsed: RequestDataCallBack and
		// RequestIniCallBack get XML, and any other type takes the JSON path.
		if (callBack instanceof RequestDataCallBack) {
			requestDataCallBack = (RequestDataCallBack)callBack;
		}
		if(callBack instanceof RequestJsonDataCallBack){
			requestJsonDataCallBack=(RequestJsonDataCallBack)callBack;
		}
		if(callBack instanceof RequestIniCallBack){
			requestIniCallBack=(RequestIniCallBack)callBack;
		}
		
		// Each call gets its own thread, so several requests can be in flight at once; their
		// results reach the callbacks through myMessageHandler.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				BufferedReader reader = null;
				String result = "";
				try {
					URL url = new URL(httpUrl);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod(method);
					connection.setConnectTimeout(CONNECTION_TIMEOUT);
					connection.setReadTimeout(READ_TIMEOUT);
					connection.setUseCaches(false);// 不使用缓存
					connection.setDoOutput(true);
					connection.setDoInput(true);
				    // Headers must be set before connect(); HttpURLConnection rejects
				    // setRequestProperty once connected.
				    setHeaders(connection, Headers);
					connection.connect();
					int responseCode = connection.getResponseCode();
					// For 4xx and 5xx statuses HttpURLConnection throws here, so those requests
					// end in the catch block as REQUEST_NETWORK.
					InputStream in = connection.getInputStream();
					reader = new BufferedReader(new InputStreamReader(in,"utf-8"));
					StringBuilder response = new StringBuilder();
					String line;
					// Lines are joined without separators, as in doRequestInitSDKWith.
					while (null != (line = reader.readLine())) {
						response.append(line);
					}
					in.close();
					result = response.toString();
					// 日志中不记录查询参数（含密码和令牌）
					String logUrl = httpUrl.split("\\?")[0];
					// Only the text before the first '?' is logged; for example
					// "base?Token=x&Password=y" is logged as "base".
					LogUtil.d(TAG, "请求：" + logUrl, false);
					LogUtil.d(TAG, "响应：" + result, false);
					LogUtil.WriteDebug("请求：" + logUrl);
					LogUtil.WriteDebug("响应：" + logUrl + ":\n" + result);
					// arg1 carries the request type, what carries the result code, arg2 tells the
					// handler which callback interface to cast to, and obj holds {payload,
					// callback}.
					Message message = Message.obtain();
					message.arg1 = requestType;
					// A non-200 status that did not throw (for example 204) sends no message, so
					// the callback is never called.
					if (responseCode == 200) {
						if (callBack instanceof RequestDataCallBack) {
							HttpXmlRequest xmlRequest = HttpXmlRequest.getInstance();
							// The parsed root and error are read from the shared HttpXmlRequest
							// singleton right after parsing, so this parse and its read must stay
							// together.
							boolean isSuccess = xmlRequest.OnHttpResponseHandler(result);
							if (isSuccess) {
								// 响应成功。
								if (xmlRequest.root != null) {
									// 分发响应结果。
									Element root = xmlRequest.root;
									// Callback type 0 tells the handler to cast the callback to
									// RequestDataCallBack and the payload to Element.
									message.what = REQUEST_SUCCESS;
									message.obj = new Object[]{root, callBack};
									message.arg2 = 0;
									myMessageHandler.sendMessage(message);
								}
							} else {
								// 响应失败。
								AsyncError error = xmlRequest.asyncError;
								// If parsing fails and HttpXmlRequest leaves no asyncError, no
								// message is sent; likewise a successful parse with a null root
								// above sends nothing.
								if (error != null) {
									message.what = REQUEST_FAILED;
									message.obj = new Object[]{error, callBack};
									message.arg2 = 0;
									myMessageHandler.sendMessage(message);
								}
							}
						} else if(callBack instanceof RequestIniCallBack) {
							HttpXmlRequest xmlRequest = HttpXmlRequest.getInstance();
							boolean isSuccess = xmlRequest.OnHttpResponseHandler(result);
							if (isSuccess) {
								// 响应成功。
								if (xmlRequest.root != null) {
									// 分发响应结果。
									Element root = xmlRequest.root;
									message.what = REQUEST_SUCCESS;
									message.obj = new Object[]{root, callBack};
									// Callback type 3 tells the handler to cast to
									// RequestIniCallBack; the XML handling is the same as for type
									// 0.
									message.arg2 = 3;
									myMessageHandler.sendMessage(message);
								}
							} else {
								// 响应失败。
								AsyncError error = xmlRequest.asyncError;
								if (error != null) {
									message.what = REQUEST_FAILED;
									message.obj = new Object[]{error, callBack};
									message.arg2 = 3;
									myMessageHandler.sendMessage(message);
								}
							}
						}else{
					        // A body that is not a valid JSON object throws JSONException, and
					        // that case is handled below as a failure.
					        try {
					        	//响应结果，返回至主线程
								JSONObject json = new JSONObject(result);
								//对于Handler发送消息
								message.what = REQUEST_SUCCESS;
								message.obj = new Object[]{json, callBack};
								message.arg2 = 1;
								myMessageHandler.sendMessage(message);
							} catch (JSONException e) {
								e.printStackTrace();
								// On a JSON parse failure the body is passed to the XML handler,
								// only to obtain an AsyncError for the failure callback.
								HttpXmlRequest xmlRequest = HttpXmlRequest.getInstance();
								xmlRequest.OnHttpResponseHandler(result);
								AsyncError error = xmlRequest.asyncError;
								if (error != null) {
									message.what = REQUEST_FAILED;
									message.obj = new Object[]{error, callBack};
									message.arg2 = 1;
									myMessageHandler.sendMessage(message);
								}
							}
						}
					}
				} catch (Exception e) {
					// Any exception (timeout, HTTP error status, bad URL) is turned into an
					// AsyncError with code -1, and the message text includes the URL and
					// e.getCause().
					e.printStackTrace();
					String message = AndroidUtil.getString(R.string.error_message_http_response_exception,  "-1", httpUrl, e.getCause());
					AsyncError error = new AsyncError(message);
	  				error.setErrorCode(-1);
	  				Message message1 = Message.obtain();
	  				message1.arg1 = requestType;
					message1.what = REQUEST_NETWORK;
					// Maps the callback to the handler's type code: RequestJsonDataCallBack gives
					// 1, RequestIniCallBack gives 3, and anything else gives 0.
					message1.arg2 = callBack instanceof RequestJsonDataCallBack ? 1 : callBack instanceof RequestIniCallBack ? 3 : 0;
					message1.obj = new Object[]{error, callBack};
					myMessageHandler.sendMessage(message1);
					// The finally block still runs after this return, closing the reader and
					// disconnecting.
					return;
				}finally {
					if (reader!=null) {
						try {
							reader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					connection.disconnect();
				}
			}
		});
		thread.start();
	}
	
	
	/**
	 * 请求假期信息
	 */
	protected void requestHoliday(String method, final Map<String,String> Headers, final String httpUrl) {


        // The holiday lookup runs on its own thread and sets no headers; the method argument is
        // ignored, because GET is set below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                	StringBuffer stringBuffer = null;
                    URL url = new URL(httpUrl);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    // Uses a 5 s connect timeout instead of CONNECTION_TIMEOUT and sets no read
                    // timeout.
                    httpURLConnection.setConnectTimeout(5000);


                        // Only a 200 response is read; for any other status stringBuffer stays
                        // null and the parse below is skipped.
                        if (httpURLConnection.getResponseCode() == 200) {
                            InputStream inputStream = httpURLConnection.getInputStream();
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                            stringBuffer = new StringBuffer();
                            String str = null;
                            while ((str = bufferedReader.readLine()) != null) {
                                stringBuffer.append(str);
                            }
                            bufferedReader.close();
                            LogUtil.i("test", "doInBackground: " + stringBuffer.toString());
                        }
					if (stringBuffer != null) {
						try {
							JSONObject jsonObject = new JSONObject(stringBuffer.toString());
							// Expects an object with a "data" member holding "holidays_flag"; a
							// missing key throws JSONException, which is only printed.
							JSONObject data = jsonObject.getJSONObject("data");
							String holidays_flag = data.getString("holidays_flag");
							System.out.println(holidays_flag);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

                } catch (IOException e) {
                    // Only IOException is caught here; JSON errors are caught inside.
                    e.printStackTrace();
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    
 

        
	}

	/**
	 * A null map sets no headers. Each entry overwrites any earlier value for the same key, and
	 * the call must happen before connect().
	 */
	static void setHeaders( HttpURLConnection connection, Map<String, String> headers) {
		if (headers!=null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				connection.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}
	}

	//根据Handler返回消息，调用对应的回调方法
	private Handler myMessageHandler = new Handler(new Handler.Callback() {
		
		// Runs on the Looper of the thread that constructed this instance, because the Handler is
		// built without an explicit Looper; results therefore reach callbacks on that thread, not
		// on the worker.
		@Override
		public boolean handleMessage(Message msg) {
			int requestType = msg.arg1;
			// callBackType is 0 for RequestDataCallBack, 1 for RequestJsonDataCallBack and 3 for
			// RequestIniCallBack; any other value matches no branch and calls nothing.
			int callBackType = msg.arg2;
			Element root = null;
			JSONObject json = null;
			AsyncError error =null;
			//回调随消息传来：同时进行的请求各自回到发起它的回调
			Object[] sent = (Object[]) msg.obj;
			// The payload sits at index 0 and the callback at index 1, as packed by request().
			Object callBack = sent[1];
			switch (msg.what) {
			case REQUEST_SUCCESS:
				// On success, the Element or JSONObject is passed as the result and the error is
				// null.
				if (callBackType == 0) {
					root = (Element) sent[0];
					((RequestDataCallBack) callBack).onRequestResult(requestType, REQUEST_SUCCESS, root, null);
				}
				if (callBackType == 1) {
					json = (JSONObject) sent[0];
					((RequestJsonDataCallBack) callBack).onRequestResult(requestType, REQUEST_SUCCESS, json, null);
				}
				if (callBackType == 3) {
					root = (Element) sent[0];
					((RequestIniCallBack) callBack).onRequestResult(requestType, REQUEST_SUCCESS, root, null);
				}
				break;
			// On failure, the result is null and the AsyncError comes from the server reply.
			case REQUEST_FAILED:
				if (callBackType == 0) {
					error = (AsyncError) sent[0];
					((RequestDataCallBack) callBack).onRequestResult(requestType, REQUEST_FAILED, null, error);
				}
				if (callBackType == 1) {
					error = (AsyncError) sent[0];
					((RequestJsonDataCallBack) callBack).onRequestResult(requestType, REQUEST_FAILED, null, error);
				}
				if (callBackType == 3) {
					error = (AsyncError) sent[0];
					((RequestIniCallBack) callBack).onRequestResult(requestType, REQUEST_FAILED, null, error);
				}
				
				break;
			// On network failure, the AsyncError was built locally in the catch block, with error
			// code -1.
			case REQUEST_NETWORK:
				
				if (callBackType == 0) {
					error = (AsyncError) sent[0];
					((RequestDataCallBack) callBack).onRequestResult(requestType, REQUEST_NETWORK, null, error);
				}
				if (callBackType == 1) {
					error = (AsyncError) sent[0];
					((RequestJsonDataCallBack) callBack).onRequestResult(requestType, REQUEST_NETWORK, null, error);
				}
				if (callBackType == 3) {
					error = (AsyncError) sent[0];
					((RequestIniCallBack) callBack).onRequestResult(requestType, REQUEST_NETWORK, null, error);
				}
				
				break;
			default:
				break;
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// here.
			return false;

		}
	});
	

	


	/**
	 * Receives JSON replies; on success the result is set and the error is null, otherwise the
	 * result is null and the error is set.
	 */
	public interface RequestJsonDataCallBack {

		public void onRequestResult(int requestType, int resultCode, JSONObject result,
				AsyncError error);
	}
	
	/**
	 * Receives XML replies as the root Element, with the same null rules as the JSON callback.
	 */
	public interface RequestDataCallBack {

		public void onRequestResult(int requestType, int resultCode, Element result,
				AsyncError error);
	}

	/**
	 * Used only for the init request. It has the same signature as RequestDataCallBack, but
	 * messages are tagged with type 3 so the handler casts to this interface.
	 */
	public interface RequestIniCallBack {


		public void onRequestResult(int requestType, int resultCode, Element result,
									AsyncError error);
	}
	
}
