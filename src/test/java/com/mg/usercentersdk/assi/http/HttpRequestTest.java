/*
 * Drives each request method of HttpRequest against an in-process UserCenterStub and checks what
 * arrives at the callback. Each test starts a call, then calls success or failure. These wait
 * through await, which idles Robolectric's main looper until onRequestResult sets answered, then
 * assert the result code and request type and return the result Element or the AsyncError. The
 * stub starts once and is shared, so its accounts, tokens and codes persist from test to test;
 * time-based names keep accounts and phones unique. setUp repoints UrlInvariant.BaseUrl and resets
 * the shared AppInfo before every test.
 */
package com.mg.usercentersdk.assi.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.UrlInvariant;
import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.platform.model.AppInfo;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.android.AndroidUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import stubs.UserCenterStub;

/**
 * 每个接口一次调用，经 HttpRequest 到替身服务器，检查回调收到的结果
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

	/**
	 * Static so that one server serves every test in the class. The first setUp creates it on port
	 * 0, so the OS picks a free port.
	 */
	private static UserCenterStub stub;

	private final HttpRequest http = HttpRequest.getInstance();
	private final AppInfo appInfo = MGSdkPlatform.getInstance().getAppInfo();
	/**
	 * One method reference, reused as the callback for most calls.
	 */
	private final HttpRequest.RequestDataCallBack xml = this::onRequestResult;
	/**
	 * The handshake flag: onRequestResult sets it and await clears it. The four fields below are
	 * read only after await has seen it.
	 */
	private boolean answered;
	private int requestType;
	private int resultCode;
	private Object result;
	private AsyncError error;

	@Before
	public void setUp() throws IOException {
		if (stub == null) {
			stub = new UserCenterStub(0);
		}
		// Reset for every test, because two tests point BaseUrl at a closed port.
		UrlInvariant.BaseUrl = "http://127.0.0.1:" + stub.getPort() + "/";
		// Restores the switch that ifAntiTellsTheHandlerWhenInitTurnedItOff turns off.
		stub.antiAddictionOpen = true;
		appInfo.setAppKey("app-key");
		// appInfo belongs to the process-wide MGSdkPlatform singleton, so a token left by one test
		// would otherwise carry into the next.
		appInfo.setToken(null);
	}

	@Test
	public void initSDKAnswersTokenAndAntiAddiction() throws Exception {
		http.doRequestInitSDK("app-key", this::onRequestResult);
		Element root = success(HttpRequest.REQUEST_TYPE_INIT);
		assertFalse(text(root, "Token").isEmpty());
		assertEquals("1", text(root, "AntiAddictionOpenAndroid"));
	}

	@Test
	public void initSDKWithStoresTheTokenLaterCallsSend() throws Exception {
		// The token is read right after the call with no waiting, so this test requires
		// doRequestInitSDKWith to have stored it before returning. The last assert checks that
		// allow-register leaves that token unchanged.
		http.doRequestInitSDKWith();
		String token = appInfo.getToken();
		assertNotNull(token);
		http.doRequestAllowRegister(xml);
		assertEquals("1", text(success(HttpRequest.REQUEST_TYPE_ALLOW_REGISTER), "Allow"));
		assertEquals(token, appInfo.getToken());
	}

	@Test
	public void initMarketingAndChannelId() throws Exception {
		http.doRequestInitMarketing("app-key", xml);
		assertEquals("app-key", text(success(HttpRequest.REQUEST_TYPE_INIT_MARKETING), "AppKey"));
		// ChannelID is set just before initcid, and the stub echoes the cid it received, so the
		// answer shows that the request took the value from AppInfo.
		appInfo.setChannelID("channel-7");
		http.doRequestInitcid("app-key", xml);
		assertEquals("channel-7", text(success(HttpRequest.REQUEST_TYPE_INIT_CID), "Cid"));
	}

	@Test
	public void registerLoginAndLogout() throws Exception {
		String account = "user" + System.nanoTime();
		http.doRequestRegister(account, "pass+/=word", xml);
		assertEquals(account, text(success(HttpRequest.REQUEST_TYPE_REGISTER), "Account"));
		http.doRequestLogin(account, "pass+/=word", xml);
		assertEquals(account, text(success(HttpRequest.REQUEST_TYPE_LOGIN), "Account"));
		http.doRequestLogout(xml);
		// Signing out leaves the token with an empty account, which the stub echoes as an empty
		// Account element.
		assertEquals("", text(success(HttpRequest.REQUEST_TYPE_LOGOUT), "Account"));
	}

	@Test
	public void visitorAndThirdpartyAccounts() throws Exception {
		http.doRequestGetVisitorAccount(xml);
		// Checks only the prefix, because the stub's visitor counter keeps counting across tests.
		assertTrue(text(success(HttpRequest.REQUEST_TYPE_GET_VISITOR_ACCOUNT), "Account").startsWith("visitor"));
		http.doRequestThirdpartyLogin("wx", "open-1", xml);
		// The stub names a third-party account as tag:open_id.
		assertEquals("wx:open-1", text(success(HttpRequest.REQUEST_TYPE_GET_THIRDPARTY_LOGIN), "Account"));
	}

	@Test
	public void verificationCodesBindAndRegister() throws Exception {
		http.doRequestGetEmailVerificationCode("a@example.com", xml);
		success(HttpRequest.REQUEST_TYPE_GET_EMAIL_VERIFICATION_CODE);
		// stub.code reads back the code the stub issued for that address, as a user would from the
		// mail.
		http.doRequestBindEmail("a@example.com", stub.code("a@example.com"), xml);
		assertEquals("a@example.com", text(success(HttpRequest.REQUEST_TYPE_BIND_EMAIL), "Email"));
		http.doRequestGetPhoneVerificationCode("13800000001", xml);
		success(HttpRequest.REQUEST_TYPE_GET_PHONE_VERIFICATION_CODE);
		http.doRequestBindPhone("13800000001", stub.code("13800000001"), xml);
		assertEquals("13800000001", text(success(HttpRequest.REQUEST_TYPE_BIND_PHONE), "Phone"));
		// A nanoTime-based number gives a phone that no earlier test has registered, since phone
		// signup refuses a taken number with 103.
		String phone = String.valueOf(System.nanoTime());
		http.doRequestGetPhoneVerificationCode1(phone, xml);
		success(HttpRequest.REQUEST_TYPE_GET_PHONE_VERIFICATION_CODE_1);
		http.doRequestPhoneRegister(phone, stub.code(phone), xml);
		assertEquals(phone, text(success(HttpRequest.REQUEST_TYPE_PHONE_REGISTER), "Account"));
	}

	@Test
	public void payChannelsAndOrderStatus() throws Exception {
		// A one-element array lets the lambda store the answer, since captured locals must be
		// effectively final.
		Element[] allow = {null};
		// This allow-register call is still in flight while the pay-channel call runs. With two
		// requests outstanding, each callback must receive its own answer.
		http.doRequestAllowRegister((type, code, answer, e) -> allow[0] = answer);
		http.doRequestGetPayChannel("goods-1", xml);
		Element root = success(HttpRequest.REQUEST_TYPE_GET_PAY_CHANNEL);
		assertEquals("goods-1", text(root, "GoodsKey"));
		assertEquals(2, root.getElementsByTagName("Channel").getLength());
		// waitFor tracks the allow-register answer separately, because await only watches the flag
		// that the xml callback sets.
		waitFor(() -> allow[0] != null);
		assertEquals("1", text(allow[0], "Allow"));
		// Order status arrives as a JSONObject, not an Element, so the test checks the result
		// directly instead of through success.
		http.doRequestGetPayIsSuccess(this::onRequestResult, "order-1");
		await();
		assertEquals(HttpRequest.REQUEST_SUCCESS, resultCode);
		assertEquals("unpaid", ((JSONObject) result).getString("status"));
		http.doRequestGetPayIsSuccess(this::onRequestResult, "");
		// An empty order key makes the stub answer code 108 in the XML form, which reaches the
		// callback as REQUEST_FAILED.
		assertEquals(108, failure(HttpRequest.REQUEST_TYPE_GET_PAY_IS_SUCCESS_STATUS, HttpRequest.REQUEST_FAILED).getErrorCode());
	}

	@Test
	public void paidAssetsAreListedAndUsedOnce() throws Exception {
		String account = "buyer" + System.nanoTime();
		http.doRequestRegister(account, "secret", xml);
		success(HttpRequest.REQUEST_TYPE_REGISTER);
		// Records the asset for the account that the register call has just signed in on this
		// token.
		stub.grant(account, "asset-9");
		http.doRequestGetPaySuccessProductList(xml);
		assertEquals("asset-9", text(success(HttpRequest.REQUEST_TYPE_GET_PAY_SUCCESS_PRODUCT_LIST), "Asset"));
		http.doRequestAssetUse("asset-9", xml);
		success(HttpRequest.REQUEST_TYPE_ASSET_USE);
		http.doRequestAssetUse("asset-9", xml);
		// The stub removes an asset when it is used, so the second use of asset-9 fails with 105.
		assertEquals(105, failure(HttpRequest.REQUEST_TYPE_ASSET_USE, HttpRequest.REQUEST_FAILED).getErrorCode());
	}

	@Test
	public void holidayPrintsTodaysFlag() throws Exception {
		DayOfWeek day = LocalDate.now().getDayOfWeek();
		String expected = day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY ? "1" : "0";
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			http.doRequestHoliday(xml);
			// Polls up to 500 times, 10 ms apart (about 5 s), for an output line that equals
			// exactly the expected flag.
			for (int i = 0; i < 500 && !Arrays.asList(printed.toString().split("\n")).contains(expected); i++) {
				Thread.sleep(10);
			}
		} finally {
			// Restored in finally, so that an exception does not leave later output going into the
			// buffer.
			System.setOut(out);
		}
		assertTrue(printed.toString(), Arrays.asList(printed.toString().split("\n")).contains(expected));
	}

	@Test
	public void realNameCheckAndStatus() throws Exception {
		// Registering signs this token in to a fresh account, so the first status check sees an
		// account that has not passed.
		http.doRequestRegister("player" + System.nanoTime(), "secret", xml);
		success(HttpRequest.REQUEST_TYPE_REGISTER);
		http.doRequestIfAnti(xml);
		assertEquals("0", text(success(HttpRequest.REQUEST_TYPE_GET_IFANTI), "Passed"));
		http.doRequestAnti("1", "", "", xml);
		// A check with an empty card id and name is refused with 106, and nothing is recorded; the
		// later status check shows the account still flips only after the full check.
		assertEquals(106, failure(HttpRequest.REQUEST_TYPE_GET_ANTIADDITION, HttpRequest.REQUEST_FAILED).getErrorCode());
		http.doRequestAnti("1", "110101199001011234", "张三", xml);
		success(HttpRequest.REQUEST_TYPE_GET_ANTIADDITION);
		http.doRequestIfAnti(xml);
		assertEquals("1", text(success(HttpRequest.REQUEST_TYPE_GET_IFANTI), "Passed"));
	}

	@Test
	public void ifAntiTellsTheHandlerWhenInitTurnedItOff() throws Exception {
		stub.antiAddictionOpen = false;
		// Starts at -1, so the assert can tell a received 0 from no message at all.
		int[] arg1 = {-1};
		UserInfoApplication.getInstance().antiAdditionHandler = new Handler(Looper.getMainLooper(), msg -> {
			arg1[0] = msg.arg1;
			return true;
		});
		http.doRequestIfAnti(xml);
		// Only one idle follows the call, so the test needs the message to be already posted when
		// doRequestIfAnti returns.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, arg1[0]);
		// In this case the callback must not be called at all.
		assertFalse(answered);
	}

	@Test
	public void serverErrorsReachTheCallbackWithMessageAndCode() throws Exception {
		// The stub never issued this token, so every token-checked path fails with 102 and
		// "Unknown token".
		appInfo.setToken("not-issued");
		http.doRequestAllowRegister(xml);
		AsyncError unknown = failure(HttpRequest.REQUEST_TYPE_ALLOW_REGISTER, HttpRequest.REQUEST_FAILED);
		assertEquals("Unknown token", unknown.getMessage());
		assertEquals(102, unknown.getErrorCode());
		// Cleared again, so the calls below start from the same state as the other tests.
		appInfo.setToken(null);
		String account = "user" + System.nanoTime();
		http.doRequestRegister(account, "secret", xml);
		success(HttpRequest.REQUEST_TYPE_REGISTER);
		http.doRequestRegister(account, "secret", xml);
		assertEquals(103, failure(HttpRequest.REQUEST_TYPE_REGISTER, HttpRequest.REQUEST_FAILED).getErrorCode());
		http.doRequestLogin(account, "wrong", xml);
		assertEquals("Wrong account or password", failure(HttpRequest.REQUEST_TYPE_LOGIN, HttpRequest.REQUEST_FAILED).getMessage());
		http.doRequestGetPhoneVerificationCode1("13800000002", xml);
		success(HttpRequest.REQUEST_TYPE_GET_PHONE_VERIFICATION_CODE_1);
		// "000000x" can never equal the six-digit code the stub issues, so phone signup fails with
		// 107.
		http.doRequestPhoneRegister("13800000002", "000000x", xml);
		assertEquals(107, failure(HttpRequest.REQUEST_TYPE_PHONE_REGISTER, HttpRequest.REQUEST_FAILED).getErrorCode());
	}

	@Test
	public void unreachableServerIsANetworkError() throws Exception {
		// A port that was just bound and closed has no listener, so the connection is refused.
		UrlInvariant.BaseUrl = "http://127.0.0.1:" + closedPort() + "/";
		appInfo.setToken("token");
		http.doRequestGetVisitorAccount(xml);
		AsyncError network = failure(HttpRequest.REQUEST_TYPE_GET_VISITOR_ACCOUNT, HttpRequest.REQUEST_NETWORK);
		assertEquals(-1, network.getErrorCode());
		// A network failure is expected to carry the error_message_http_response_exception string,
		// formatted with "-1", the request URL and null.
		assertEquals(AndroidUtil.getString(R.string.error_message_http_response_exception, "-1",
				UrlInvariant.GetNewAccount(), null), network.getMessage());
	}

	@Test
	public void initAndOrderStatusFailuresReachTheirOwnCallback() throws Exception {
		// With the shared requestDataCallBack field cleared, the asserts show that init and order
		// status still report through the callback passed to them.
		http.requestDataCallBack = null;
		// The stub refuses an empty key with 101.
		http.doRequestInitSDK("", this::onRequestResult);
		assertEquals(101, failure(HttpRequest.REQUEST_TYPE_INIT, HttpRequest.REQUEST_FAILED).getErrorCode());
		UrlInvariant.BaseUrl = "http://127.0.0.1:" + closedPort() + "/";
		http.doRequestGetPayIsSuccess(this::onRequestResult, "order-1");
		assertEquals(-1, failure(HttpRequest.REQUEST_TYPE_GET_PAY_IS_SUCCESS_STATUS, HttpRequest.REQUEST_NETWORK).getErrorCode());
	}

	/**
	 * Binding port 0 lets the OS choose a free port. The socket is closed on return, leaving that
	 * port with no listener.
	 */
	private static int closedPort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * A single callback for all request types. The result is kept as Object because order status
	 * delivers a JSONObject and the other requests deliver an Element.
	 */
	private void onRequestResult(int requestType, int resultCode, Object result, AsyncError error) {
		answered = true;
		this.requestType = requestType;
		this.resultCode = resultCode;
		this.result = result;
		this.error = error;
	}

	/**
	 * Runs up to 1000 rounds of 10 ms (about 10 s), idling the main looper each round so that
	 * callbacks posted there can run. On timeout it returns silently and leaves the caller's
	 * assert to report the failure.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/**
	 * Clears answered after each answer, so the next await waits for a new call instead of
	 * returning on the previous one.
	 */
	private void await() throws InterruptedException {
		waitFor(() -> answered);
		assertTrue("no answer", answered);
		answered = false;
	}

	private Element success(int type) throws InterruptedException {
		await();
		// Uses the error's message, if there is one, as the assert message, so a failed success
		// check shows the server's reason.
		assertEquals(error == null ? null : error.getMessage(), HttpRequest.REQUEST_SUCCESS, resultCode);
		assertEquals(type, requestType);
		return (Element) result;
	}

	private AsyncError failure(int type, int code) throws InterruptedException {
		await();
		assertEquals(code, resultCode);
		assertEquals(type, requestType);
		return error;
	}

	/**
	 * Returns the text of the first element with the tag anywhere under root. If there is none,
	 * item(0) is null and getTextContent throws, which fails the test.
	 */
	private static String text(Element root, String tag) {
		return root.getElementsByTagName(tag).item(0).getTextContent();
	}
}
