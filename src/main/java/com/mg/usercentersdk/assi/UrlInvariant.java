package com.mg.usercentersdk.assi;

/**
 * 服务器接口地址
 */
public class UrlInvariant {

	// 服务器地址，应用可修改；默认为本机的替身服务器
	public static String BaseUrl = "http://127.0.0.1:8650/";

	public static String InitUrl() {
		return BaseUrl + "init";
	}

	public static String InitMakertUrl() {
		return BaseUrl + "init/marketing";
	}

	public static String InitCidUrl() {
		return BaseUrl + "init/cid";
	}

	public static String SignInUrl() {
		return BaseUrl + "account/signin";
	}

	public static String SignOutUrl() {
		return BaseUrl + "account/signout";
	}

	public static String NormalSignUpUrl() {
		return BaseUrl + "account/signup";
	}

	public static String AllowRegisterUrl() {
		return BaseUrl + "account/allowsignup";
	}

	/**
	 * Returns the URL of the visitor-account endpoint, account/visitor.
	 */
	public static String GetNewAccount() {
		return BaseUrl + "account/visitor";
	}

	public static String ThirdLoginUrl() {
		return BaseUrl + "account/thirdparty";
	}

	public static String GetCodeInBindEmail() {
		return BaseUrl + "email/code";
	}

	public static String BindEmailAndSignIn() {
		return BaseUrl + "email/bind";
	}

	public static String GetCodeInBindPhone() {
		return BaseUrl + "phone/code";
	}

	public static String BindPhoneAndSignIn() {
		return BaseUrl + "phone/bind";
	}

	/**
	 * Uses its own path, phone/signupcode, separate from the phone/code path that
	 * GetCodeInBindPhone returns.
	 */
	public static String GetCodeUrl() {
		return BaseUrl + "phone/signupcode";
	}

	public static String PhoneSignUpUrl() {
		return BaseUrl + "phone/signup";
	}

	public static String GetPayMethods() {
		return BaseUrl + "pay/channels";
	}

	public static String UpdateAssetsUrl() {
		return BaseUrl + "pay/assets";
	}

	public static String UseAssetUrl() {
		return BaseUrl + "pay/useasset";
	}

	public static String GetOrderStatus() {
		return BaseUrl + "pay/order";
	}

	public static String HolidayUrl() {
		return BaseUrl + "holiday";
	}

	public static String IsAntiUrl() {
		return BaseUrl + "realname/status";
	}

	public static String AntiAdditionUrl() {
		return BaseUrl + "realname/check";
	}
}
