/*
 * Runs callSdkServer against a local server stub and inspects what was posted. It covers sid
 * handling, RSA encryption of configured fields, retry and offline behaviour, and HTTP error
 * messages. Encrypted fields are checked by decrypting them with PRIVATE_KEY.
 */
package cn.uc.gamesdk.core.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.util.Base64;

import cn.uc.gamesdk.core.bridge.service.ctrl.SdkServiceServiceConfigCtrl;
import cn.uc.gamesdk.lib.common.GlobalVars;
import cn.uc.gamesdk.stub.SdkServerStub;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SdkServerServiceTest extends BridgeTestBase {
	/** SecurityUtil中公钥的私钥 */
	private static final String PRIVATE_KEY = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgNOLbIEAPacKcldV1atjxOpmH9IiGX9eveWyDttRRbBxmG5s8Y2r4VS08BpPops9h1cP+Es6SNMD34RGRvdpsTaIyvif1+vzBeqbmbaXEuS+A5X2ArwpB1jCIxcSHhOZPoOvTbN8ojntOvD9xJYS4XOW5gmKYSc6+5t3dUSbas722wc/9BZTyGNJAVOlCDqXPNExJ+td7lpUjN/8OPzwLbREoVBvt07IO/8TtRQPxAJBqvXmFEgxZwzYIF9WVktF/uFfDwftB5sPdIelYVF2hUCaowVg12980so2s9R1GNfur2tq21axmupg7wQ7R662ld0vyY/odMhVSHVInYJHfMDEgQNG2ED1o+CWN0NtJUFVPs97Mb/fS4IyJEjM2smDCSpyJbe3aAahbA/XuDfPvxkqvBW8CTMnRRr2A52aO6ls8Jq9EC15dOeSitX653BtQlVQFEVO6iXsL+7W5tPFhWtORv2VTc6ALjIYlg1FqTHuGVoD1nm+cjnQMPUKwIXrMUhCKFjDL4X4VhRygld5J+b/ff/NvWC+rYSHTkIIIuUdFDX3i2wqLi/6PIfbmn0pz5e/qO8Oyde7iARmmvYB6V9WrWGyvUIaKDTsu1Ri2mzRknSqSzEFJISVKAzEnfCW9dqQmMhH48qAQVLWmzIrc8Q2UZT+MzBriDEKk9sMnGiUm/rWZA75a5BFvZfcLednEGY4BpQLtGqEkAWHMTLiYAIHsU264XOdu234wVIbtWIkOFcWvpMRFpnp9wfBhKr6tgTKdTiSKSPahjFNKd72gPqIkaZ+oVdgGi/zKc3";

	private final SdkServerStub server = new SdkServerStub();
	private String url;

	@Before
	public void startServer() throws Exception {
		url = server.start();
		GlobalVars.sdkServerUrl = url;
		// A known starting sid lets the first test see that the request carries it.
		GlobalVars.sid = "sid0";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private JSONObject call(String args) throws Exception {
		return callback("SdkServerService", "callSdkServer", args).getJSONObject("message");
	}

	/**
	 * Decrypts the named field of the index-th posted request's data with the given
	 * transformation, undoing the Base64 and RSA steps.
	 */
	private String posted(int index, String field, String transformation) throws Exception {
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT))));
		String value = server.requests.get(index).getJSONObject("data").getString(field);
		return new String(cipher.doFinal(Base64.decode(value, Base64.DEFAULT)), "UTF-8");
	}

	@Test
	public void postsWithTheSidAndKeepsTheReturnedOne() throws Exception {
		JSONObject reply = call("{'service':'game.roles','data':{'zone':'3'}}");
		assertEquals(1, reply.getInt("code"));
		JSONObject request = server.requests.get(0);
		assertEquals("game.roles", request.getString("service"));
		assertEquals("3", request.getJSONObject("data").getString("zone"));
		assertEquals("sid0", request.getJSONObject("data").getString("sid"));
		String sid = reply.getJSONObject("data").getString("sid");
		// The reply's sid must replace the global one, so the next request carries it.
		assertEquals(sid, GlobalVars.sid);
		// Clearing the default URL shows that a url given in args is used instead.
		GlobalVars.sdkServerUrl = null;
		call("{\"url\":\"" + url + "\",\"service\":\"game.roles\"}");
		assertEquals(sid, server.requests.get(1).getJSONObject("data").getString("sid"));
	}

	@Test
	public void encryptsTheConfiguredFieldsOrPostsNothing() throws Exception {
		call("{'service':'account.login','data':{'password':'pw1'}}");
		assertEquals("pw1", posted(0, "password", "RSA/ECB/PKCS1Padding"));
		// The cached config array is shared, so entries appended here stay for later calls in this
		// process: t.oaep uses format 2 and t.bad uses format 9.
		SdkServiceServiceConfigCtrl.getSdkServiceConfig()
				.put(new JSONObject("{'service':'t.oaep','fields':[{'name':'pin','securityFmt':2}]}"))
				.put(new JSONObject("{'service':'t.bad','fields':[{'name':'pin','securityFmt':9}]}"));
		call("{'service':'t.oaep','data':{'pin':'1234'}}");
		assertEquals("1234", posted(1, "pin", "RSA/ECB/OAEPWithSHA-1AndMGF1Padding"));
		// A configured field missing from data, and format 9, both fail without posting, which
		// keeps the request count at 2.
		assertFalse(call("{'service':'account.login','data':{}}").getBoolean("success"));
		assertFalse(call("{'service':'t.bad','data':{'pin':'1'}}").getBoolean("success"));
		assertEquals(2, server.requests.size());
	}

	@Test
	public void retriesOnceWhenUnreachableAndFailsFastOffline() throws Exception {
		// With the server down, one call logs two failed requests, so an unreachable server is
		// tried once more.
		server.stop();
		assertEquals("网络错误。", call("{'service':'account.login','data':{'password':'pw1'}}").getString("msg"));
		assertEquals(2, failedRequests());
		// Offline, the count rises only to 3: a single attempt with no retry, and a different
		// message.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertEquals("网络没有响应，请稍后再试", call("{'service':'game.roles'}").getString("msg"));
		assertEquals(3, failedRequests());
		server.start();
	}

	private static int failedRequests() {
		// Counts SdkLog entries carrying SdkRequester's no-answer warning, one per failed request.
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdkLog")) {
			count += item.msg.contains("没有得到应答") ? 1 : 0;
		}
		return count;
	}

	@Test
	public void httpErrorStatusHandsOnTheMessage() throws Exception {
		// Swapping /sdk for /none makes the stub answer 404, and that status reaches the page in
		// msg.
		GlobalVars.sdkServerUrl = url.replace("/sdk", "/none");
		assertEquals("服务器错误，HTTP状态码404", call("{'service':'game.roles'}").getString("msg"));
	}
}
