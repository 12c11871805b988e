/*
 * Lazily reads the per-service field encryption config from the app's assets as one JSON array,
 * taking the whole file in one Scanner token via \A, and caches it.
 */
package cn.uc.gamesdk.core.bridge.service.ctrl;

import cn.uc.gamesdk.lib.common.GlobalVars;
import cn.uc.gamesdk.lib.log.SdkLog;

import java.util.Scanner;

import org.json.JSONArray;

/**
 * 读取 assets 中 sdk server 各 service 需要加密的字段配置
 */
public class SdkServiceServiceConfigCtrl {
	private static final String CONFIG_FILE = "sdkServer_service_config.json";

	private static JSONArray config;

	/**
	 * @return [{"service":...,"fields":[{"name":...,"securityFmt":1|2}]}]，读取失败时为空数组
	 */
	public static synchronized JSONArray getSdkServiceConfig() {
		if (config == null) {
			try {
				Scanner scanner = new Scanner(GlobalVars.context.getAssets().open(CONFIG_FILE), "UTF-8");
				config = new JSONArray(scanner.useDelimiter("\\A").next());
				scanner.close();
			} catch (Exception e) {
				SdkLog.error("SdkServiceServiceConfigCtrl", "getSdkServiceConfig", "读取" + CONFIG_FILE + "失败", e);
				// Nothing is cached on failure, so each later call tries the read again and gets a
				// fresh empty array until it succeeds.
				return new JSONArray();
			}
		}
		return config;
	}
}
