/*
 * Hosts a WebView page and exposes this activity to its JavaScript as SdkNative, so the page can
 * call named services through exec. onCreate first stores the application context globally and
 * registers itself as the current sdk activity. It then builds the services and gives each this
 * activity as its context, all before the page loads. exec finds the service and parses args as
 * JSON, then either runs the action on the calling thread or starts a new thread and returns a
 * NO_RESULT placeholder with keepCallback set. Results from that thread reach the page later
 * through sendJavascript.
 */
package cn.uc.gamesdk.core.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.uc.gamesdk.core.bridge.api.Service;
import cn.uc.gamesdk.core.bridge.api.ServiceContext;
import cn.uc.gamesdk.core.bridge.api.ServiceResult;
import cn.uc.gamesdk.core.bridge.service.PayService;
import cn.uc.gamesdk.core.bridge.service.PhoneService;
import cn.uc.gamesdk.core.bridge.service.SdkServerService;
import cn.uc.gamesdk.core.bridge.service.ServiceResultConverter;
import cn.uc.gamesdk.core.controller.SdkController;
import cn.uc.gamesdk.lib.common.GlobalVars;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk的页面：在WebView中打开Intent给出的地址，页面通过 SdkNative.exec 调用各服务
 */
public class BridgeActivity extends Activity implements ServiceContext {
	public static final String EXTRA_URL = "url";

	private final Map<String, Service> services = new HashMap<String, Service>();

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalVars.context = getApplicationContext();
		SdkController.getInstance().setCurrentActivity(this);
		services.put("PayService", new PayService());
		services.put("PhoneService", new PhoneService());
		services.put("SdkServerService", new SdkServerService());
		// Each service gets its context before loadUrl, so any call the page makes already finds
		// ctx set.
		for (Service service : services.values()) {
			service.setCtx(this);
		}
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, "SdkNative");
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	/** @return 同步服务的结果；异步服务返回NO_RESULT，结果之后通过callbackId交给页面 */
	@JavascriptInterface
	public String exec(final String serviceName, final String action, String args, final String callbackId) {
		final Service service = services.get(serviceName);
		if (service == null) {
			return ServiceResultConverter.toActionNotFoundResult(serviceName, action).toString();
		}
		final JSONObject paramObj;
		try {
			paramObj = new JSONObject(args);
		} catch (JSONException e) {
			return ServiceResultConverter.toErrorResultStr("exec", e);
		}
		if (service.isSynch(action)) {
			return execute(service, serviceName, action, paramObj, callbackId).toString();
		}
		new Thread(new Runnable() {
			public void run() {
				ServiceResult result = execute(service, serviceName, action, paramObj, callbackId);
				// A NO_RESULT from the worker means nothing is sent here; any other status goes to
				// the page under its callbackId.
				if (result.getStatus() != ServiceResult.Status.NO_RESULT) {
					sendJavascript(result.toSuccessCallbackString(callbackId));
				}
			}
		}).start();
		ServiceResult result = new ServiceResult(ServiceResult.Status.NO_RESULT);
		result.setKeepCallback(true);
		return result.toString();
	}

	private ServiceResult execute(Service service, String serviceName, String action, JSONObject paramObj, String callbackId) {
		ServiceResult result = service.execute(action, paramObj, callbackId);
		// A null from the service means it doesn't know the action, and this is answered the same
		// way as an unknown service name.
		return result == null ? ServiceResultConverter.toActionNotFoundResult(serviceName, action) : result;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void sendJavascript(final String statement) {
		// Worker threads from exec call this, and the WebView may only be touched on the UI
		// thread.
		runOnUiThread(new Runnable() {
			public void run() {
				webView.loadUrl("javascript:" + statement);
			}
		});
	}
}
