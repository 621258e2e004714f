/*
 * Stand-in for the user-center server, which cannot be had here: a plain in-memory replacement on the JDK's
 * HTTP server, so that the SDK's calls run on this machine. Not the real service. It answers each path of
 * UrlInvariant in the shape HttpXmlRequest reads (<Response Code="0" Message="OK">payload</Response>, Code 0
 * meaning success), order status and holiday in JSON (an order status request without an order key is refused
 * in the XML form). Mail and SMS codes are printed on its output.
 *
 * Run: java stubs/UserCenterStub.java [port]   (default 8650, the port of UrlInvariant's default address)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class UserCenterStub {

	public static final int DEFAULT_PORT = 8650;

	// the init answer's AntiAddictionOpenAndroid; on unless a test's own call turns it off
	public volatile boolean antiAddictionOpen = true;

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> tokens = new HashMap<>(); // token -> signed-in account, "" for none
	private final Map<String, String> accounts = new HashMap<>(); // account -> password hash
	private final Map<String, String> codes = new HashMap<>(); // email or phone -> code last sent
	private final Map<String, List<String>> assets = new HashMap<>(); // account -> paid assets
	private final Set<String> realNamed = new HashSet<>();
	private int visitors;

	public UserCenterStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		UserCenterStub stub = new UserCenterStub(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("user-center stand-in listening on http://127.0.0.1:" + stub.getPort() + "/");
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	// the code that "mail" or "SMS" last brought to an address
	public synchronized String code(String address) {
		return codes.get(address);
	}

	// a paid asset for an account, as the billing service would record it
	public synchronized void grant(String account, String assetId) {
		assets.computeIfAbsent(account, a -> new ArrayList<>()).add(assetId);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body;
		try {
			body = answer(path, query(exchange.getRequestURI().getRawQuery()));
		} catch (Failure f) {
			body = "<Response Code=\"" + f.code + "\" Message=\"" + escape(f.getMessage()) + "\"/>";
		}
		System.out.println(path + " -> " + body);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized String answer(String path, Map<String, String> q) {
		switch (path) {
		case "/init":
			require(!q.getOrDefault("Key", "").isEmpty(), 101, "Key is required");
			String issued = UUID.randomUUID().toString();
			tokens.put(issued, "");
			return ok(element("Token", issued) + element("AntiAddictionOpenAndroid", antiAddictionOpen ? "1" : "0"));
		case "/init/marketing":
			return ok(element("AppKey", q.get("appkey")));
		case "/init/cid":
			return ok(element("Cid", q.get("cid")));
		case "/account/visitor":
			return ok(element("Account", "visitor" + (++visitors)));
		case "/holiday":
			DayOfWeek day = LocalDate.now().getDayOfWeek();
			boolean weekend = day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
			return "{\"data\":{\"holidays_flag\":\"" + (weekend ? "1" : "0") + "\"}}";
		}
		if (path.startsWith("/pay/order/")) {
			String order = path.substring("/pay/order/".length());
			require(!order.isEmpty(), 108, "Order is required");
			return "{\"order\":\"" + order + "\",\"status\":\"unpaid\"}";
		}
		String token = q.containsKey("Token") ? q.get("Token") : q.get("token");
		require(tokens.containsKey(token), 102, "Unknown token");
		String account = tokens.get(token);
		switch (path) {
		case "/account/signup":
			require(accounts.putIfAbsent(q.get("Account"), q.get("Password")) == null, 103, "Account is taken");
			return signIn(token, q.get("Account"));
		case "/account/signin":
			String hash = accounts.get(q.get("Account"));
			require(hash != null && !hash.isEmpty() && hash.equals(q.get("Password")), 104, "Wrong account or password");
			return signIn(token, q.get("Account"));
		case "/account/signout":
			return signIn(token, "");
		case "/account/allowsignup":
			return ok(element("Allow", "1"));
		case "/account/thirdparty":
			String linked = q.get("tag") + ":" + q.get("open_id");
			accounts.putIfAbsent(linked, "");
			return signIn(token, linked);
		case "/email/code":
			return sendCode(q.get("email"));
		case "/phone/code":
			return sendCode(q.get("tel"));
		case "/phone/signupcode":
			return sendCode(q.get("phonenumber"));
		case "/email/bind":
			checkCode(q.get("email"), q.get("code"));
			return ok(element("Email", q.get("email")));
		case "/phone/bind":
			checkCode(q.get("phonenumber"), q.get("code"));
			return ok(element("Phone", q.get("phonenumber")));
		case "/phone/signup":
			checkCode(q.get("phonenumber"), q.get("code"));
			require(accounts.putIfAbsent(q.get("phonenumber"), "") == null, 103, "Account is taken");
			return signIn(token, q.get("phonenumber"));
		case "/pay/channels":
			return ok(element("GoodsKey", q.get("goodskey")) + element("Channel", "card") + element("Channel", "wallet"));
		case "/pay/assets":
			StringBuilder owned = new StringBuilder();
			for (String asset : assets.getOrDefault(account, List.of())) {
				owned.append(element("Asset", asset));
			}
			return ok(owned.toString());
		case "/pay/useasset":
			require(assets.getOrDefault(account, new ArrayList<>()).remove(q.get("assetId")), 105, "Asset is not owned");
			return ok(element("Asset", q.get("assetId")));
		case "/realname/status":
			return ok(element("Passed", realNamed.contains(account) ? "1" : "0"));
		case "/realname/check":
			require(!q.getOrDefault("card_type2", "").isEmpty() && !q.getOrDefault("card_id", "").isEmpty()
					&& !q.getOrDefault("real_name", "").isEmpty(), 106, "Card and name are required");
			realNamed.add(account);
			return ok(element("Passed", "1"));
		default:
			throw new Failure(404, "Unknown path " + path);
		}
	}

	private String signIn(String token, String account) {
		tokens.put(token, account);
		return ok(element("Account", account));
	}

	private String sendCode(String address) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(address, code);
		System.out.println("code for " + address + ": " + code);
		return ok("");
	}

	private void checkCode(String address, String code) {
		require(code != null && code.equals(codes.remove(address)), 107, "Wrong verification code");
	}

	private static void require(boolean condition, int code, String message) {
		if (!condition) {
			throw new Failure(code, message);
		}
	}

	private static String ok(String payload) {
		return "<Response Code=\"0\" Message=\"OK\">" + payload + "</Response>";
	}

	private static String element(String name, String text) {
		return "<" + name + ">" + escape(text == null ? "" : text) + "</" + name + ">";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> args = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] parts = pair.split("=", 2);
				args.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
						parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
		}
		return args;
	}

	private static class Failure extends RuntimeException {
		final int code;

		Failure(int code, String message) {
			super(message);
			this.code = code;
		}
	}
}
