/*
 * Looks up package info through GlobalVars.context; a not-found lookup means not installed.
 */
package cn.uc.gamesdk.lib.util.app;

import android.content.pm.PackageManager;

import cn.uc.gamesdk.lib.common.GlobalVars;

public class PackageUtil {
	public static boolean isInstalled(String packageName) {
		try {
			GlobalVars.context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
