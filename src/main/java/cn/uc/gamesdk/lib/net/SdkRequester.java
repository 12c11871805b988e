/*
 * Sends one JSON POST to the sdk server and maps the outcome onto an SdkResponse. The body wraps
 * the service, the parsed data and the version. A 200 reply has its code, msg and data copied
 * over, and any other status gives code -1 with the status in msg.
 */
package cn.uc.gamesdk.lib.net;

import cn.uc.gamesdk.lib.common.GlobalVars;
import cn.uc.gamesdk.lib.log.SdkLog;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * 以json格式向sdk server发送POST请求
 */
public class SdkRequester {
	private static final String CLASS_NAME = "SdkRequester";

	private static final int TIMEOUT = 15000;

	/**
	 * @param url 为空时请求 GlobalVars.sdkServerUrl
	 * @return 没有连接上或没有应答时code为133
	 */
	public static SdkResponse request(String url, String service, String data,
			String version) {
		HttpURLConnection conn = null;
		try {
			JSONObject body = new JSONObject();
			body.put("service", service);
			// data must be JSON object text, else parsing throws before any connection and the
			// call ends as 133.
			body.put("data", new JSONObject(data));
			body.put("ver", version);
			conn = (HttpURLConnection) new URL(StringUtil.isEmpty(url) ? GlobalVars.sdkServerUrl : url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				return SdkResponse.create(-1, "服务器错误，HTTP状态码" + status);
			}
			// An empty body gives next() no token, so it throws and the call also ends as 133.
			JSONObject reply = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
			SdkResponse response = SdkResponse.create(reply.optInt("code"), reply.optString("msg"));
			response.data = reply.opt("data");
			return response;
		} catch (Exception e) {
			SdkLog.warn(CLASS_NAME, "request", "请求" + service + "没有得到应答：" + e);
			return SdkResponse.create(133, "网络连接失败");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
