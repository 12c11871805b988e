/*
 * Immutable code and message plus a data payload that same-package code such as SdkRequester sets,
 * readable through getters or as one JSON object.
 */
package cn.uc.gamesdk.lib.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk server 的应答：code为1表示成功
 */
public class SdkResponse {
	private final int code;
	private final String msg;
	Object data;

	private SdkResponse(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public static SdkResponse create(int code, String msg) {
		return new SdkResponse(code, msg);
	}

	public boolean isSuccess() {
		return code == 1;
	}

	public int getErrorCode() {
		return code;
	}

	public String getMessage() {
		return msg;
	}

	public Object getData() {
		return data;
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("msg", msg);
			// A null data removes the key, so the JSON then has no data field.
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
