/*
 * Turns Alipay's delimited key={value} result text into a JSONObject.
 */
package cn.uc.gamesdk.core.pay.alipay;

import cn.uc.gamesdk.lib.log.SdkLog;

import org.json.JSONObject;

public class BaseHelper {
	/**
	 * 把支付宝返回的 k1={v1};k2={v2} 转换为 {"k1":"v1","k2":"v2"}
	 * 
	 * @return 无法解析时为null
	 */
	public static JSONObject string2JSON(String src, String split) {
		JSONObject json = new JSONObject();
		try {
			for (String pair : src.split(split)) {
				int eq = pair.indexOf('=');
				String value = pair.substring(eq + 1);
				// Each value is the text between the first '{' and the last '}' after the first
				// '=', e.g. resultStatus={6001} gives resultStatus → 6001. A pair missing '=' or
				// '}' throws, and the whole parse returns null.
				json.put(pair.substring(0, eq), value.substring(value.indexOf('{') + 1, value.lastIndexOf('}')));
			}
		} catch (Exception e) {
			SdkLog.warn("BaseHelper", "string2JSON", "无法解析：" + src);
			return null;
		}
		return json;
	}
}
