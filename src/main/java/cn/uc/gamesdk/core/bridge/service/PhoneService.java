/*
 * Lets the bridge send one SMS. execute routes smsSendMessage to a handler that checks, in order,
 * for a usable SIM, the SEND_SMS permission, and a non-empty number and text, then hands the
 * message to the default SmsManager.
 */
package cn.uc.gamesdk.core.bridge.service;

import android.Manifest;
import android.telephony.SmsManager;

import cn.uc.gamesdk.core.bridge.api.Service;
import cn.uc.gamesdk.core.bridge.api.ServiceResult;
import cn.uc.gamesdk.lib.common.GlobalVars;
import cn.uc.gamesdk.lib.log.SdkLog;
import cn.uc.gamesdk.lib.util.PermissionUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;
import cn.uc.gamesdk.lib.util.DeviceUtil;

import org.json.JSONObject;

public class PhoneService extends Service {
	public static final String CLASS_NAME = "PhoneService";

	public static final String METHOD_SMS_SEND_MESSAGE = "smsSendMessage";

	@Override
	public ServiceResult execute(String action, JSONObject paramObj,
			String callbackId) {
		if (action.equals(METHOD_SMS_SEND_MESSAGE)) {
			return smsSendMessage(paramObj);
		}
		return null;
	}

	@Override
	public boolean isSynch(String action) {
		return true;
	}

	// 需要 android.permission.SEND_SMS 权限
	public ServiceResult smsSendMessage(JSONObject paramObj) {
        String dstAddr = paramObj.optString("dstAddr");
        String text = paramObj.optString("text");
        // SIM availability is checked against the global context, while the permission check uses
        // the bridge context.
        if(!DeviceUtil.isSimAvailable(GlobalVars.context)){
        	SdkLog.debug(CLASS_NAME, "smsSendMessage", "SIM卡不可用");
        	return ServiceResultConverter.toErrorResult("SIM卡不可用");
        }
		if (!PermissionUtil.hasPermission(ctx.getContext(), Manifest.permission.SEND_SMS)) {
			SdkLog.debug(CLASS_NAME, "smsSendMessage", "应用程序没有发送短信的权限");
			return ServiceResultConverter.toErrorResult("应用程序没有发送短信的权限");
		}

		try {
			if (StringUtil.isNotEmpty(dstAddr) && StringUtil.isNotEmpty(text)) {
				SmsManager smsManager = SmsManager.getDefault();
				// No sent or delivery intents are passed, so success only means the message was
				// handed to SmsManager, not that it arrived.
				smsManager.sendTextMessage(dstAddr, null, text, null, null);
			} else {
				return ServiceResultConverter.toErrorResult("号码或短信内容为空");
			}
		} catch (Exception e) {
			// Any exception raised while sending is logged and mapped to a fixed failure message.
			SdkLog.reportError(CLASS_NAME, METHOD_SMS_SEND_MESSAGE, "unknown", "", e, 2, "core_4.3.3");
			return ServiceResultConverter.toErrorResult("发送短信失败");
		}

		return ServiceResultConverter.toWrapSuccessResult(null);
	}
}
