/*
 * Checks that the page loads with the bridge attached, and that exec answers unknown names and bad
 * JSON with error results.
 */
package cn.uc.gamesdk.core.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class BridgeActivityTest extends BridgeTestBase {
	@Test
	public void loadsThePageWithTheBridge() {
		assertEquals(PAGE_URL, shadowOf(webView).getLastLoadedUrl());
		assertSame(activity, shadowOf(webView).getJavascriptInterface("SdkNative"));
	}

	@Test
	public void unknownServiceOrActionAnswersNotFound() throws Exception {
		assertEquals("Service=NoService,Action=getSupports not found",
				exec("NoService", "getSupports", "{}").getJSONObject("message").getString("msg"));
		assertEquals("Service=PayService,Action=nope not found",
				exec("PayService", "nope", "{}").getJSONObject("message").getString("msg"));
		// Read through callback, because this service answers an unknown action asynchronously
		// rather than in exec's return value.
		assertEquals("Service=SdkServerService,Action=nope not found",
				callback("SdkServerService", "nope", "{}").getJSONObject("message").getString("msg"));
	}

	@Test
	public void badJsonAnswersError() throws Exception {
		String msg = exec("PayService", "getSupports", "{oops").getJSONObject("message").getString("msg");
		// Only the prefix is fixed; the rest carries the JSON parser's own message.
		assertTrue(msg, msg.startsWith("Method=exec,Error="));
	}
}
