/*
 * Base for Robolectric tests: starts BridgeActivity with a fixed page URL, finds its WebView, and
 * calls exec as the page would, always with callback id cb1.
 */
package cn.uc.gamesdk.core.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 启动sdk页面，并像页面一样调用 exec
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {
	protected static final String PAGE_URL = "https://pages.invalid/pay.html";

	protected BridgeActivity activity;
	protected WebView webView;

	@Before
	public void startActivity() {
		activity = Robolectric.buildActivity(BridgeActivity.class,
				new Intent().putExtra(BridgeActivity.EXTRA_URL, PAGE_URL)).setup().get();
		// The WebView set by setContentView is the first child of the content frame.
		webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	protected JSONObject exec(String service, String action, String args) throws Exception {
		return new JSONObject(activity.exec(service, action, args, "cb1"));
	}

	/** @return 之后通过 sendJavascript 交给页面回调的结果 */
	protected JSONObject callback(String service, String action, String args) throws Exception {
		// Resetting the last URL keeps a callback from an earlier call from being mistaken for
		// this one.
		webView.loadUrl("about:blank");
		exec(service, action, args);
		// Up to 1000 rounds of idling the main looper, so the posted loadUrl runs, with 10 ms
		// sleeps: about ten seconds before giving up.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String url = shadowOf(webView).getLastLoadedUrl();
			if (url.startsWith("javascript:SdkBridge.callbackSuccess(\"cb1\",")) {
				// Takes the text between the first comma (right after "cb1") and the last ')',
				// which is the result JSON.
				return new JSONObject(url.substring(url.indexOf(',') + 1, url.lastIndexOf(')')));
			}
			Thread.sleep(10);
		}
		throw new AssertionError("页面没有收到回调");
	}
}
