/*
 * Holds a call's status and JSON message and serializes them into the JSON string the page
 * receives, either as exec's return value or inside a callback statement.
 */
package cn.uc.gamesdk.core.bridge.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceResult {
	public enum Status {
		NO_RESULT, OK
	}

	private final Status status;
	private final JSONObject message;
	private boolean keepCallback = false;

	public ServiceResult(Status status) {
		this(status, null);
	}

	public ServiceResult(Status status, JSONObject message) {
		this.status = status;
		this.message = message;
	}

	public Status getStatus() {
		return status;
	}

	public void setKeepCallback(boolean keepCallback) {
		this.keepCallback = keepCallback;
	}

	/**
	 * @return 把结果交给页面中callbackId对应回调的js语句
	 */
	public String toSuccessCallbackString(String callbackId) {
		// callbackId becomes a quoted JS string and the result JSON follows, e.g. cb1 gives
		// SdkBridge.callbackSuccess("cb1",{...});.
		return "SdkBridge.callbackSuccess(" + JSONObject.quote(callbackId) + "," + this + ");";
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("status", status.name());
			json.put("message", message);
			json.put("keepCallback", keepCallback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
