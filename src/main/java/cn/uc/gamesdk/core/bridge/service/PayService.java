/*
 * Exposes payment actions to the bridge. execute maps an action name to one private handler, and
 * each handler returns a ServiceResult built by ServiceResultConverter. The two payment handlers
 * post work to the UI thread, start a payment through PayHelper with a Handler, and return
 * NO_RESULT at once. That Handler later pushes the outcome to the page with ctx.sendJavascript,
 * using the caller's callbackId. getSupports reports which action names the page may use by
 * probing at runtime for an SDK class and an installed app, payment details are read from the
 * shared GlobalVars.paymentInfo, and payNotifyCp passes a finished order back through PayHelper.
 */
package cn.uc.gamesdk.core.bridge.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.uc.gamesdk.core.controller.SdkController;
import cn.uc.gamesdk.core.bridge.api.Service;
import cn.uc.gamesdk.core.bridge.api.ServiceResult;
import cn.uc.gamesdk.core.pay.PayHelper;
import cn.uc.gamesdk.core.pay.alipay.BaseHelper;
import cn.uc.gamesdk.lib.common.GlobalVars;
import cn.uc.gamesdk.lib.common.SdkCallback;
import cn.uc.gamesdk.lib.log.SdkLog;
import cn.uc.gamesdk.lib.net.SdkResponse;
import cn.uc.gamesdk.lib.info.OrderInfo;
import cn.uc.gamesdk.lib.info.PaymentInfo;
import cn.uc.gamesdk.lib.util.app.IntentUtil;
import cn.uc.gamesdk.lib.util.app.PackageUtil;
import cn.uc.gamesdk.lib.util.security.Base64Util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付服务
 */
public class PayService extends Service {

	/**
	 * 在UI线程中调用支付宝插件
	 */
	private ServiceResult alixPay(JSONObject paramObj, final String callbackId) {
		// Copied into a final local so the UI-thread Runnable can use it; a missing payInfo
		// becomes null and is handed to PayHelper unchanged.
		final String payInfo = paramObj.optString("payInfo", null);
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				// 创建一个消息 Handler 用来处理支付宝插件返回的结果
				Handler callbackHandler = new Handler() {
					public void handleMessage(Message msg) {
						try{
						String result = (String) msg.obj;
						SdkLog.debug(CLASS_NAME, "alixPay", "in callbackHandler 支付宝插件回调结果="+result);
						switch (msg.what) {
						case 1: // 部分支付存在回调消息
							// A what of 1 with a null obj sends nothing, so the page's callback
							// stays pending.
							if (result != null) {
								try {
									// 将 Json 结构中的各个字段转换为对象
									JSONObject payResult = BaseHelper.string2JSON(
											result, ";");
	                                // string2JSON splits the reply on ';'; the untouched reply is
	                                // added under rawResult unless parsing already produced that
	                                // key.
	                                if(payResult!=null && !payResult.has("rawResult")){
	                                	payResult.put("rawResult", result);
	                                }
									ctx.sendJavascript(ServiceResultConverter.toWrapSuccessResult(payResult).toSuccessCallbackString(callbackId));
								} catch (Exception e) {
									// A parse failure is still delivered through
									// toSuccessCallbackString, carrying success=false and a
									// "Method=alixPay,Error=..." message.
									ctx.sendJavascript(ServiceResultConverter.toErrorResult("alixPay", e).toSuccessCallbackString(callbackId));
								}
							}
							break;
						case -1: // 支付宝插件需要安装
							// The install requirement reaches the page as response code -9 inside
							// an OK result, not as an error result.
							SdkResponse response = SdkResponse.create(-9, "支付宝插件需要安装");
							ctx.sendJavascript(ServiceResultConverter.toSuccessResult(response.toJSON()).toSuccessCallbackString(callbackId));
							break;
						default:
							break;
						}
						super.handleMessage(msg);
						}catch(Exception e){
							// A failure anywhere in the handler is only logged; nothing is sent to
							// the page in that case.
							SdkLog.reportError(CLASS_NAME, "alixPay", "INNER", "", e, 2, "core_4.3.3");
						}
					}
				};
				// 发起支付请求
				PayHelper.startAlipay(ctx.getContext(), payInfo, callbackHandler);
			}
		});
		// Returned before the payment finishes: NO_RESULT with keepCallback set, while the real
		// result for callbackId arrives later from the Handler.
		ServiceResult serviceResult = new ServiceResult(
				ServiceResult.Status.NO_RESULT);
		serviceResult.setKeepCallback(true);
		return serviceResult;
	}

	/**
	 * cp触发退出游戏的动作
	 */
	private ServiceResult exitSdk() {
		// Reports a plain success as soon as the controller call returns, without waiting for any
		// further outcome.
		SdkController.getInstance().exitSdk();
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * aes加密，注意使用的是aes/CBC/PKCS5Padding，加密的key和iv是一样的，要求传递过来的key字符串的长度必须是16个，分别对应128bit的key
	 * iv
	 */
	private ServiceResult aesEncrypt(JSONObject paramObj) {
        String key = paramObj.optString("key", "");
        String plaintext = paramObj.optString("plaintext", "");
        // optString defaults to "", so a missing key fails this check too; the test counts
        // characters, and 16 ASCII characters give the 16 bytes of an AES-128 key.
        if (key == null || 16 != key.length()) {
        	return ServiceResultConverter.toErrorResult("key格式不对");
		}
        try{
			// getBytes uses the platform default charset, so non-ASCII characters can yield more
			// than 16 bytes; init then rejects the key or IV, and the catch turns that into an
			// error result.
			byte[] raw = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(raw);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // PKCS5 padding rounds the output up to the next multiple of 16 bytes: 3 bytes of
            // UTF-8 plaintext give 16, and exactly 16 give 32, before Base64 encoding.
            byte[] cipherbytes = cipher.doFinal(plaintext.getBytes("UTF-8"));
            String ciphertext = new String(Base64Util.encode(cipherbytes));
            JSONObject result = new JSONObject();
            result.put("ciphertext", ciphertext);
    		return ServiceResultConverter.toWrapSuccessResult(result);
        }catch(Exception e){
    		return ServiceResultConverter.toErrorResult("AES加密失败", e);
        }
	}

	private ServiceResult simpleAlipay(JSONObject paramObj,
			final String callbackId) {
		// Checked before anything is posted, so without the SDK class the caller gets an immediate
		// error result instead of a pending callback.
		if (!hasSimpleAlipay()) {
			return ServiceResultConverter.toErrorResult("不存在支付宝智能SDK");
		}
		final String payInfo = paramObj.optString("payInfo", null);
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				// 创建一个消息 Handler 用来处理支付宝智能SDK返回的结果
				Handler callbackHandler = new Handler() {
					public void handleMessage(Message msg) {
						try{
						String result = (String) msg.obj;
						SdkLog.debug(CLASS_NAME, "simpleAlipay",
								"in callbackHandler 支付宝智能SDK回调结果=" + result);
						// Only what 1 is handled here; any other code, -1 included, is ignored and
						// nothing is sent.
						switch (msg.what) {
						case 1: // 部分支付存在回调消息
							if (result != null) {
								try {
									// 将 Json 结构中的各个字段转换为对象
									JSONObject payResult = BaseHelper
											.string2JSON(result, ";");
									if (payResult != null
											&& !payResult.has("rawResult")) {
										payResult.put("rawResult", result);
									}
									ctx.sendJavascript(ServiceResultConverter
											.toWrapSuccessResult(payResult)
											.toSuccessCallbackString(callbackId));
								} catch (Exception e) {
									ctx.sendJavascript(ServiceResultConverter.toErrorResult("simpleAlipay", e).toSuccessCallbackString(callbackId));
								}
							}
							break;

						default:
							break;
						}
						}catch(Exception e){
							SdkLog.reportError(CLASS_NAME, "simpleAlipay", "INNER", "", e, 2, "core_4.3.3");
						}
					}
				};
				// The SDK payment needs an Activity, so the start is deferred until the controller
				// hands one to this callback.
				SdkController.getInstance().requestActivity(
						new SdkCallback<Activity>() {

							/**
							 * 智能SDK支付
							 */
							@Override
							public void callback(Integer transId, Activity context) {
								PayHelper.startSimpleAlipay(context, payInfo, callbackHandler);
							}
						});
			}
		});
		ServiceResult serviceResult = new ServiceResult(
				ServiceResult.Status.NO_RESULT);
		serviceResult.setKeepCallback(true);
		return serviceResult;
	}

	private ServiceResult getSupports() {
		JSONArray result = new JSONArray();
		// Order of the returned array: simpleAlipay first when its class is present, then alixPay,
		// cmccPay and aesEncrypt, then wechat when that app can be opened.
		if (hasSimpleAlipay()) {
			result.put(METHOD_SIMPLE_ALIPAY);
		}
		result.put(METHOD_ALIX_PAY);

		result.put(METHOD_CMCC_PAY);
		result.put(METHOD_AES_ENCRYPT);
		if(hasWechatPay()){
			result.put("wechat");
		}
		return ServiceResultConverter.toWrapSuccessResult(result);
	}

	private boolean hasSimpleAlipay() {
		boolean result = true;
		try {
			// Presence of this class is the only test; when it is absent, simpleAlipay fails fast
			// and is left out of getSupports.
			Class.forName("com.alipay.sdk.app.PayTask");
		}catch(ClassNotFoundException e){
			result = false;
			SdkLog.debug(CLASS_NAME, "getSupports", "不存在智能SDK");
		}
		return result;
	}
	
	private boolean hasWechatPay(){
		return PackageUtil.isInstalled(WECHAT_PACKAGE_NAME) && IntentUtil.canResolve(new Intent(Intent.ACTION_VIEW, Uri.parse(WECHAT_ACTION_VIEW_SCHEME)).setPackage(WECHAT_PACKAGE_NAME));
	}

	public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";

	public static final String WECHAT_ACTION_VIEW_SCHEME = "weixin://";

	@Override
	public ServiceResult execute(String action, JSONObject paramObj,
			String callbackId) {
		// Action names are compared in turn; a name matching none of them returns null.
		if (METHOD_GET_PAYMENT_INFO.equals(action)) {
			return getPaymentInfo();
		}
		if (METHOD_PAY_NOTIFY_CP.equals(action)) {
			return payNotifyCp(paramObj);
		}
		if (METHOD_EXIT_SDK.equals(action)) {
			return exitSdk();
		}
		if (METHOD_ALIX_PAY.equals(action)) {
			return alixPay(paramObj, callbackId);
		}
		if (METHOD_AES_ENCRYPT.equals(action)) {
			return aesEncrypt(paramObj);
		}
		if (METHOD_GET_SUPPORTS.equals(action)) {
			return getSupports();
		}
		if (METHOD_SIMPLE_ALIPAY.equals(action)) {
			return simpleAlipay(paramObj, callbackId);
		}
		return null;
	}

	private static final String CLASS_NAME = "PayService";
	private static final String METHOD_GET_PAYMENT_INFO = "getPaymentInfo";
	private static final String METHOD_PAY_NOTIFY_CP = "payNotifyCp";
	private static final String METHOD_CMCC_PAY = "cmccPay";
	private static final String METHOD_EXIT_SDK = "exitSdk";
	private static final String METHOD_ALIX_PAY = "alixPay";
	private static final String METHOD_CMCC_GAME_PAY = "cmccGamePay";
	private static final String METHOD_AES_ENCRYPT = "aesEncrypt";
	private static final String METHOD_SIMPLE_ALIPAY = "simpleAlipay";
	private static final String METHOD_GET_SUPPORTS = "getSupports";

	public ServiceResult getPaymentInfo() {
		PaymentInfo paymentInfo = GlobalVars.paymentInfo;
		// With no stored payment info, a blank PaymentInfo is used, so the page still gets every
		// key filled with that class's defaults.
		if (paymentInfo == null) {
			paymentInfo = new PaymentInfo();
		}
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("roleId", paymentInfo.getRoleId());
			jsObj.put("roleName", paymentInfo.getRoleName());
			jsObj.put("grade", paymentInfo.getGrade());
			jsObj.put("callbackInfo", paymentInfo.getCustomInfo());
			jsObj.put("callbackUrl", "");// 默认不给值
			jsObj.put("allowContinuousPay",
					paymentInfo.isAllowContinuousPay());
			jsObj.put("notifyUrl", paymentInfo.getNotifyUrl());
			jsObj.put("transactionNumCP", paymentInfo.getTransactionNumCP());
			// The amount is formatted to two decimals with the Chinese locale's '.' separator and
			// parsed back, e.g. 9.999 gives "10.00" and then 10.0; text that cannot be parsed
			// lands in the NumberFormatException branch.
			DecimalFormat dcmFmt = (DecimalFormat) NumberFormat
					.getInstance(Locale.CHINESE);
			dcmFmt.applyPattern("#.00");
			jsObj.put("amount",
					Double.parseDouble(dcmFmt.format(paymentInfo.getAmount())));
		} catch (JSONException e) {
			SdkLog.reportError(CLASS_NAME, "getPaymentInfo", "json", paymentInfo.toString(),
					null, 2, "core_4.3.3");
			return ServiceResultConverter.toErrorResult("getPaymentInfo", e);
		} catch (NumberFormatException e) {
			SdkLog.error(CLASS_NAME, "getPaymentInfo", "转换double类型报错", e);
			return ServiceResultConverter.toErrorResult("getPaymentInfo", e);
		}
		return ServiceResultConverter.toWrapSuccessResult(jsObj);
	}

	@Override
	public boolean isSynch(String method) {
		// The two cmcc actions and alixPay report as asynchronous; every other name, simpleAlipay
		// included, reports as synchronous.
		if (METHOD_CMCC_PAY.equals(method)
				|| METHOD_CMCC_GAME_PAY.equals(method)
				|| METHOD_ALIX_PAY.equals(method)) {
			return false;
		}
		return true;
	}

	public ServiceResult payNotifyCp(JSONObject paramObj) {
		// Missing fields fall back to org.json defaults: empty strings, 0 for payWay, NaN for
		// orderAmount, and code 1 when absent.
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setOrderId(paramObj.optString("orderId"));
		orderInfo.setOrderAmount((float)paramObj.optDouble("orderAmount"));
		orderInfo.setPayWay(paramObj.optInt("payWay"));
		orderInfo.setPayWayName(paramObj.optString("payWayName"));

		PayHelper.notifyPayResult(orderInfo, paramObj.optInt("code", 1));
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
}
