/*
 * Only the READY state counts as available; absent, locked or any other SIM state gives false.
 */
package cn.uc.gamesdk.lib.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtil {
	public static boolean isSimAvailable(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
}
