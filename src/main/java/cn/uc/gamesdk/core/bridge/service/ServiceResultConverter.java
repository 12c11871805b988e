/*
 * Builds the ServiceResult objects that the bridge services return, each with status OK. Error and
 * wrapped-success results carry a JSON body with data, success and msg, while toSuccessResult
 * passes the caller's JSON through unchanged.
 */
package cn.uc.gamesdk.core.bridge.service;

import cn.uc.gamesdk.core.bridge.api.ServiceResult;
import cn.uc.gamesdk.lib.log.SdkLog;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceResultConverter {
	public static final String CLASS_NAME = "ServiceResultConverter";

	private static final String KEY_CODE = "code";

	private static final String KEY_DATA = "data";
	private static final String KEY_MSG = "msg";
	private static final String KEY_SUCCESS = "success";
	/**
	 * Shared by every success that has no data and a blank message. Because org.json's put drops a
	 * key whose value is null, it holds only success=true and code=1, and callers must not modify
	 * it.
	 */
	private static final JSONObject DEFAULT_SUCCESS_JSON = new JSONObject();
	static {
		try {
			DEFAULT_SUCCESS_JSON.put(KEY_DATA, null);
			DEFAULT_SUCCESS_JSON.put(KEY_SUCCESS, true);
			DEFAULT_SUCCESS_JSON.put(KEY_MSG, null);
			DEFAULT_SUCCESS_JSON.put(KEY_CODE, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static ServiceResult toActionNotFoundResult(String serviceName,
			String actionName) {
		return toErrorResult("Service=" + serviceName + ",Action=" + actionName
				+ " not found");
	}

	public static ServiceResult toErrorResult(String msg) {
		return toServiceResult(false, null, msg);
	}
	
	public static ServiceResult toErrorResult(String msg, Exception e) {
		// Example: toErrorResult("alixPay", e) gives msg "Method=alixPay,Error=" followed by the
		// exception message, or "null" when the exception has none.
		return toErrorResult("Method=" + msg + ",Error=" + e.getMessage());
	}

	public static String toErrorResultStr(String msg, Exception e) {
		return toErrorResult("Method=" + msg + ",Error=" + e.getMessage())
				.toString();
	}

	private static ServiceResult toServiceResult(boolean success, Object data,
			String msg) {
		JSONObject result;
		// Only this shared path includes code; built objects omit data when it is null, so error
		// results hold just success=false and msg.
		if (success && (data == null) && StringUtil.isBlank(msg)) {
			result = DEFAULT_SUCCESS_JSON;
		} else {
			result = new JSONObject();
			try {
				result.put(KEY_DATA, data);
				result.put(KEY_SUCCESS, success);
				result.put(KEY_MSG, msg);
			} catch (JSONException e) {
				SdkLog.reportError(CLASS_NAME, "toServiceResult", "json", "", e, 2, "core_4.3.3");
			}
		}
		return new ServiceResult(ServiceResult.Status.OK, result);
	}

	public static ServiceResult toSuccessResult(JSONObject data) {
		return new ServiceResult(ServiceResult.Status.OK, data);
	}

	/**
	 * @return 包含数据并为正确信息的ServiceResult{data,success,msg}
	 */
	public static ServiceResult toWrapSuccessResult(Object data) {
		return toServiceResult(true, data, "");
	}
}
