/*
 * Stand-in for the pay service of the Alipay plugin app (not here), in-process only. Unpaid answers
 * unpaid; a run or test registers it as the installed plugin.
 */
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAlixPay extends IInterface {
	String pay(String payInfo) throws RemoteException;

	abstract class Stub extends Binder implements IAlixPay {
		private static final String DESCRIPTOR = "com.alipay.android.app.IAlixPay";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Remote binders give null here, not an AIDL proxy.
		 */
		public static IAlixPay asInterface(IBinder binder) {
			return (IAlixPay) binder.queryLocalInterface(DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}
	}

	class Unpaid extends Stub {
		public String pay(String payInfo) {
			return "resultStatus={6001};memo={未支付};result={}";
		}
	}
}
