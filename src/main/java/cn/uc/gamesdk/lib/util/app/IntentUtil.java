/*
 * Queries through GlobalVars.context, which must already be set; true when at least one activity
 * matches.
 */
package cn.uc.gamesdk.lib.util.app;

import android.content.Intent;

import cn.uc.gamesdk.lib.common.GlobalVars;

public class IntentUtil {
	/**
	 * @return 是否有Activity能处理该intent
	 */
	public static boolean canResolve(Intent intent) {
		return !GlobalVars.context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
