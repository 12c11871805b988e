/*
 * Static mutable state shared across the sdk: the application context, session id, game payment
 * info and pay callback, and the default server URL.
 */
package cn.uc.gamesdk.lib.common;

import android.content.Context;

import cn.uc.gamesdk.lib.info.OrderInfo;
import cn.uc.gamesdk.lib.info.PaymentInfo;

public class GlobalVars {
	public static Context context;

	public static String sid;

	/** 游戏设置的支付信息和支付结果回调 */
	public static PaymentInfo paymentInfo;

	public static SdkCallback<OrderInfo> payCallback;

	/** 页面没有给url时sdk server的地址，由宿主设置 */
	public static String sdkServerUrl;
}
