/*
 * Gives services the Android context, the UI thread and the hosting page's JavaScript.
 */
package cn.uc.gamesdk.core.bridge.api;

import android.content.Context;

/**
 * 服务运行的环境，由承载页面的Activity实现
 */
public interface ServiceContext {
	Context getContext();

	void runOnUiThread(Runnable action);

	void sendJavascript(String statement);
}
