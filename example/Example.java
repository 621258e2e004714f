/*
 * Example: plays the app that hosts the SDK, under Robolectric, against the stand-in server on this machine
 * (UrlInvariant's default address). Start the stand-in first: java stubs/UserCenterStub.java
 * Run: mvn -q test -Dtest=Example
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

@RunWith(RobolectricTestRunner.class)
public class Example {

	/**
	 * print sets this flag and await clears it, so each await waits for the answer to the call
	 * made just before it.
	 */
	private boolean answered;

	@Test
	public void run() throws InterruptedException {
		HttpRequest http = HttpRequest.getInstance();
		// The time suffix gives a fresh account on every run, so the register call does not meet
		// an account left by an earlier run.
		String account = "player" + System.currentTimeMillis();
		// Each call is followed by await, so the requests run one after another and their lines
		// print in this order.
		http.doRequestInitSDK("example-app-key", this::print);
		await();
		http.doRequestRegister(account, "secret", this::print);
		await();
		http.doRequestLogin(account, "secret", this::print);
		await();
		http.doRequestLogin(account, "a wrong password", this::print);
		await();
	}

	/**
	 * Builds one line per answer. An error gives its code and message; otherwise each child of the
	 * result is printed as name=text, so a child <Account>player1</Account> prints
	 * "Account=player1 ".
	 */
	private void print(int requestType, int resultCode, Element result, AsyncError error) {
		StringBuilder line = new StringBuilder("request type " + requestType + ", result code " + resultCode + ": ");
		if (error != null) {
			line.append("error ").append(error.getErrorCode()).append(", ").append(error.getMessage());
		} else {
			// Walks every child node, text nodes included, so any whitespace between elements
			// would print as "#text=" entries.
			for (Node child = result.getFirstChild(); child != null; child = child.getNextSibling()) {
				line.append(child.getNodeName()).append('=').append(child.getTextContent()).append(' ');
			}
		}
		System.out.println(line);
		answered = true;
	}

	/**
	 * Idles the main looper up to 1000 times, 10 ms apart (about 10 s), so that callbacks posted
	 * to it can run under Robolectric. On timeout it returns quietly, and it always clears the
	 * flag for the next call.
	 */
	private void await() throws InterruptedException {
		for (int i = 0; i < 1000 && !answered; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		answered = false;
	}
}
