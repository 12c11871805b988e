/*
 * Forwards page requests to the SDK server. callSdkServer reads url, service and data, encrypts
 * the configured password fields in data, adds the global sid and sends the request with
 * SdkRequester. A successful reply may carry a new sid, which is stored through SidManager. Error
 * code 133 leads to one retry with the plaintext restored, while other codes map to error
 * messages. processPassword and the retry path share the originalPassword map, which holds each
 * field's value from before encryption, and every action is reported as asynchronous.
 */
package cn.uc.gamesdk.core.bridge.service;

import cn.uc.gamesdk.core.account.SidManager;
import cn.uc.gamesdk.core.bridge.api.Service;
import cn.uc.gamesdk.core.bridge.api.ServiceResult;
import cn.uc.gamesdk.core.bridge.service.ctrl.SdkServiceServiceConfigCtrl;
import cn.uc.gamesdk.lib.common.GlobalVars;
import cn.uc.gamesdk.lib.log.SdkLog;
import cn.uc.gamesdk.lib.net.SdkRequester;
import cn.uc.gamesdk.lib.net.SdkResponse;
import cn.uc.gamesdk.lib.util.text.StringUtil;
import cn.uc.gamesdk.lib.util.security.SecurityUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServerService extends Service {
	public static final String CLASS_NAME = "SdkServerService";

	public static final String METHOD_CALL_SDK_SERVER = "callSdkServer";

	@Override
	public boolean isSynch(String action) {
		return false;
	}

	@Override
	public ServiceResult execute(String action, JSONObject paramObj,
			String callbackId) {
		if (action.equals(METHOD_CALL_SDK_SERVER)) {
			// Starts with a retry budget of 1, so a failing request is sent at most twice.
			return callSdkServer(1, paramObj, callbackId);
		}
		return null;
	}

	/**
	 * 获取sdk Server 指定的service的密保信息，并生成加密后的密码，存一份原始密码到Map中，以备请求失败后重新请求使用
	 * 
	 * @param service 被加密的service
	 * @param paramObj 被加密的字段所在的参数集合
	 * @param originalPassword 用来存储原始密码的Map容器，以备请求失败后重新请求使用
	 */
	private boolean processPassword(String service , JSONObject paramObj , Map<String , String> originalPassword){
		if(StringUtil.isEmpty(service)){
			SdkLog.reportError(CLASS_NAME, "processPassword", "INNER" , "传递过来的service为空！",null, 2, "core_4.3.3");
			return false;
		}
		if(paramObj == null){
			SdkLog.reportError(CLASS_NAME, "processPassword", "INNER" , "传递过来的paramDataObj为空!",null, 2, "core_4.3.3");
			return false;
		}
		if(originalPassword == null){
			SdkLog.reportError(CLASS_NAME, "processPassword", "INNER" , "传递过来的originalPassword为空!",null, 2, "core_4.3.3");
			return false;
		}
		// Only the first config entry whose service matches is used; if none matches, the loop
		// ends and the method returns true with data untouched.
		JSONArray serviceConfigs = SdkServiceServiceConfigCtrl.getSdkServiceConfig();
		try {
			for(int i = 0 ; i < serviceConfigs.length() ; i++){
				JSONObject serviceConfig = serviceConfigs.getJSONObject(i);
				String currentService = serviceConfig.optString("service");
				if(StringUtil.isNotEmpty(currentService)){
					if(service.equals(currentService)){
						JSONArray serviceFields = serviceConfig.getJSONArray("fields");
						for(int j = 0 ; j < serviceFields.length() ; j ++){
							JSONObject field  = serviceFields.getJSONObject(j);
							String name = field.optString("name");
							// securityFmt is 0 when absent, and the switch treats 0 as a bad
							// config.
							int securityFmt = field.optInt("securityFmt");
							if(StringUtil.isEmpty(name)){
								SdkLog.reportError(CLASS_NAME, "processPassword", "resource",
										"本地保存的sdkServer_service_config.json异常，本地存储的文件内容为" + serviceConfigs.toString(), null, 2, "core_4.3.3");
								return false;
							}
							// getString throws when the field is missing from data, and the
							// JSONException branch turns that into false.
							String originalValue = paramObj.getString(name);
							// The plaintext is saved before the field is overwritten, so a retry
							// can encrypt it again from the original instead of from ciphertext.
							originalPassword.put(name, originalValue);
							switch(securityFmt){
							case 1:
								//加密整个字段值
								paramObj.put(name, SecurityUtil.encrypt(1, originalValue));
								break;
							case 2:
								//加密整个字段值
								paramObj.put(name, SecurityUtil.encrypt(2, originalValue));
								break;
							default:
								SdkLog.reportError(CLASS_NAME, "processPassword", "resource",
										"本地保存的sdkServer_service_config.json配置信息异常，本地存储的文件内容为" + serviceConfigs.toString(), null, 2, "core_4.3.3");
								// Returning here leaves any earlier fields of this entry already
								// encrypted in data; the caller then abandons the request.
								return false;
							}
						}
						return true;
					}
				}
			}
		} catch (JSONException e) {
			SdkLog.reportError(CLASS_NAME, "processPassword", "resource",
					"sdkServer_service_config.json解析异常，本地存储的文件内容为" + serviceConfigs.toString(), null, 2, "core_4.3.3");
			return false;
		}catch(Exception e2){
			SdkLog.reportError(CLASS_NAME, "processPassword", "resource",
					"对密码进行RSA加密异常", null, 2, "core_4.3.3");
			return false;
		}
		return true;
	}
	/**
	 * 请求外部Server Service，携带sid
	 * 
	 * @param retry 如果请求失败，是否重试，当retry>0，重试一次，retry=0，则不重试，请求失败，返回给js错误消息
	 * @param paramObj 请求参数｛url:...,service:"login",data:{clientId:"1",password:"2"}｝
	 * @param callbackId 回调id
	 */
	public ServiceResult callSdkServer(int retry, JSONObject paramObj,
			String callbackId) {
			try {
				String url = paramObj.optString("url", null);
				String service = paramObj.optString("service");
				JSONObject dataObj = paramObj.optJSONObject("data");
				// Without data, a fresh object is used; the request only goes out if
				// processPassword has no fields to read from it.
				if (dataObj == null) {
					dataObj = new JSONObject();
					SdkLog.warn(CLASS_NAME, "callSdkServer", "paramObj 没有data传递");
				}
				Map<String , String> originalPassword = new HashMap<String, String>();
				// A false result aborts with an error result whose message is empty; the details
				// appear only in the log.
				if(!processPassword(service,dataObj,originalPassword)){
					return ServiceResultConverter.toErrorResult("");
				}
				dataObj.put("sid",GlobalVars.sid);
				SdkResponse response = SdkRequester.request(url,service,dataObj.toString(),
						"core_4.3.3");
				if (response.isSuccess()) {// 请求成功
					// A sid in the reply replaces the stored one; timeout is 0 when the reply
					// lacks it.
					if (response.getData() instanceof JSONObject) {// 如果返回成功后有返回值的话，将其自动解析成sid，如果符合规则就存起来
						JSONObject jsObj = (JSONObject) response.getData();
						String sid = jsObj.optString("sid");
						int timeout = jsObj.optInt("timeout");
						// 返回结果中可能没有sid
						if (!StringUtil.isEmpty(sid)) {
							SidManager.updateSid(sid, timeout);
						}
					}
					// The server's response JSON is returned as-is, not wrapped in
					// data/success/msg.
					return ServiceResultConverter.toSuccessResult(response.toJSON());
				} else {// 请求失败
					if (response.getErrorCode() == 133) {// 错误码133，可以再次尝试请求
						// 无网络直接返回错误
						if (!SecurityUtil.isNetworkAvailable() ){
							return ServiceResultConverter.toErrorResult("网络没有响应，请稍后再试");
						} else {
							// 如果可以重试，则把加密后的密码换回原始密码，重新发送请求
							if (retry > 0) {
								// When data was supplied, dataObj is the same object paramObj
								// holds, so writing the plaintext back lets the recursive call
								// encrypt each field once more rather than encrypting ciphertext
								// twice.
								Iterator<String> iterator = originalPassword.keySet().iterator();
								while(iterator.hasNext()){
									String key = iterator.next();
									if(originalPassword.containsKey(key)){
										dataObj.remove(key);
										dataObj.put(key, originalPassword.get(key));
									}else{
										SdkLog.reportError(CLASS_NAME, "callSdkServer", "INNER",
												"对" + service + "重新发送请求时出现异常，重新发送请求中，无" + key + "属性", null, 2, "core_4.3.3");
										return ServiceResultConverter.toErrorResult("网络错误。");
									}
								}
								// Example: the first call, with retry 1, gets 133 while online, so
								// this call runs with retry 0, and a second 133 returns the
								// network error result.
								return callSdkServer(retry-1,paramObj,callbackId);
							} else {
								return ServiceResultConverter.toErrorResult("网络错误。");
							}
						}
					} else if(response.getErrorCode() == 134){//通信校验失败！！
						return ServiceResultConverter.toErrorResult("验证失败，请重新输入密码！");
					}else { // 其他错误
						return ServiceResultConverter.toErrorResult(response.getMessage());
					}
				}
			} catch (JSONException e) {
				SdkLog.reportError(CLASS_NAME, "callSdkServer", "json",
						"为请求添加sid异常，将影响请求的进行。请求的service为"
								+ paramObj.optString("service"), null, 2, "core_4.3.3");
				return ServiceResultConverter.toErrorResult("callSdkServer", e);
			}
	}
}
