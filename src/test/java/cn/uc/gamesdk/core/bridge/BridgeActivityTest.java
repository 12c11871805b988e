package cn.uc.gamesdk.core.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;

public class BridgeActivityTest extends BridgeTestBase {
	@Test
	public void loadsThePageWithTheBridge() {
		assertEquals(PAGE_URL, shadowOf(webView).getLastLoadedUrl());
		assertSame(activity, shadowOf(webView).getJavascriptInterface("SdkNative"));
	}

	@Test
	public void unknownServiceOrActionAnswersNotFound() throws Exception {
		JSONObject message = exec("NoService", "getSupports", "{}").getJSONObject("message");
		assertFalse(message.getBoolean("success"));
		assertEquals("Service=NoService,Action=getSupports not found", message.getString("msg"));
		assertEquals("Service=PayService,Action=nope not found",
				exec("PayService", "nope", "{}").getJSONObject("message").getString("msg"));
		assertEquals("Service=SdkServerService,Action=nope not found",
				callback("SdkServerService", "nope", "{}").getJSONObject("message").getString("msg"));
	}

	@Test
	public void badJsonAnswersError() throws Exception {
		JSONObject message = exec("PayService", "getSupports", "{oops").getJSONObject("message");
		assertFalse(message.getBoolean("success"));
		assertTrue(message.getString("msg"), message.getString("msg").startsWith("Method=exec,Error="));
	}
}
