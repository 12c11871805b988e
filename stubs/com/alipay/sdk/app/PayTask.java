/*
 * Stand-in for the Alipay smart-pay SDK's PayTask (that SDK is not served by a registry).
 * A billing stand-in: it takes no payment and always answers "unpaid" in the SDK's k={v};... form.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		return "resultStatus={6001};memo={未支付};result={}";
	}
}
