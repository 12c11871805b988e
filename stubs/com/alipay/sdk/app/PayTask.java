/*
 * Stand-in for the Alipay smart-pay SDK (not served by a registry): a billing stand-in that always
 * answers unpaid, in the k={v};... form.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		// Always unpaid; Alipay's PayTask runs a real payment.
		return "resultStatus={6001};memo={未支付};result={}";
	}
}
