/*
 * Saves the session id from the sdk server into the shared global, so later requests carry it.
 */
package cn.uc.gamesdk.core.account;

import cn.uc.gamesdk.lib.common.GlobalVars;
import cn.uc.gamesdk.lib.log.SdkLog;

public class SidManager {
	/**
	 * 保存sdk server返回的sid，之后的请求都会带上它
	 * 
	 * @param timeout sid的有效时间
	 */
	public static void updateSid(String sid, int timeout) {
		SdkLog.debug("SidManager", "updateSid", "更新sid，有效时间=" + timeout);
		GlobalVars.sid = sid;
	}
}
