/*
 * Starts Alipay payments on worker threads and passes the outcomes on. The two pay methods report
 * to the caller's Handler, keyed by what. notifyPayResult hands an order and a code to the game's
 * callback held in GlobalVars. startAlipay goes through a bound plugin service and releases that
 * binding itself, while startSimpleAlipay runs PayTask directly.
 */
package cn.uc.gamesdk.core.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import cn.uc.gamesdk.lib.common.GlobalVars;
import cn.uc.gamesdk.lib.common.SdkCallback;
import cn.uc.gamesdk.lib.info.OrderInfo;
import cn.uc.gamesdk.lib.log.SdkLog;
import cn.uc.gamesdk.lib.util.app.PackageUtil;

import com.alipay.android.app.IAlixPay;
import com.alipay.sdk.app.PayTask;

public class PayHelper {
	private static final String CLASS_NAME = "PayHelper";

	public static final String ALIPAY_PLUGIN_PACKAGE = "com.alipay.android.app";

	/** 通过支付宝插件支付：插件不可用时发送what=-1，否则在非UI线程调用插件，结果以what=1发送 */
	public static void startAlipay(Context context, final String payInfo, final Handler handler) {
		// The same application context binds and unbinds, since unbindService must be called on
		// the context that bound the connection.
		final Context appContext = context.getApplicationContext();
		ServiceConnection connection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, final IBinder service) {
				final ServiceConnection connection = this;
				new Thread(new Runnable() {
					public void run() {
						// result stays null when the plugin call throws, and what=1 is still sent,
						// with a null obj.
						String result = null;
						try {
							result = IAlixPay.Stub.asInterface(service).pay(payInfo);
						} catch (Exception e) {
							SdkLog.error(CLASS_NAME, "startAlipay", "调用支付宝插件失败", e);
						}
						handler.obtainMessage(1, result).sendToTarget();
						// Unbinding happens only after the result is sent, using the connection
						// captured from the callback's own this.
						appContext.unbindService(connection);
					}
				}).start();
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent intent = new Intent(IAlixPay.class.getName()).setPackage(ALIPAY_PLUGIN_PACKAGE);
		// The package check runs first, so bindService is tried only when the package exists;
		// either failure sends -1 at once.
		if (!PackageUtil.isInstalled(ALIPAY_PLUGIN_PACKAGE)
				|| !appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			handler.sendEmptyMessage(-1);
		}
	}

	/** 在新线程中通过支付宝智能SDK支付，结果以what=1发送 */
	public static void startSimpleAlipay(final Activity activity, final String payInfo, final Handler handler) {
		new Thread(new Runnable() {
			public void run() {
				handler.obtainMessage(1, new PayTask(activity).pay(payInfo)).sendToTarget();
			}
		}).start();
	}

	/** 把支付结果通知游戏 */
	public static void notifyPayResult(OrderInfo orderInfo, int code) {
		SdkCallback<OrderInfo> callback = GlobalVars.payCallback;
		// With no game callback set, the result is only logged and then dropped.
		if (callback == null) {
			SdkLog.warn(CLASS_NAME, "notifyPayResult", "游戏没有设置支付回调");
			return;
		}
		callback.callback(code, orderInfo);
	}
}
