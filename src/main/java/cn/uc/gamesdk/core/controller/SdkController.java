/*
 * Process-wide singleton tracking the activity the sdk currently shows; every method synchronizes
 * on the instance, so setting, lending out and finishing don't interleave.
 */
package cn.uc.gamesdk.core.controller;

import android.app.Activity;

import cn.uc.gamesdk.lib.common.SdkCallback;

/**
 * 持有sdk当前的界面
 */
public class SdkController {
	private static final SdkController INSTANCE = new SdkController();

	private Activity currentActivity;
	private int transId = 0;

	public static SdkController getInstance() {
		return INSTANCE;
	}

	public synchronized void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public synchronized void requestActivity(SdkCallback<Activity> callback) {
		// transId counts up from 1 per request; the activity handed over may be null after
		// exitSdk.
		callback.callback(++transId, currentActivity);
	}

	public synchronized void exitSdk() {
		if (currentActivity != null) {
			currentActivity.finish();
			currentActivity = null;
		}
	}
}
