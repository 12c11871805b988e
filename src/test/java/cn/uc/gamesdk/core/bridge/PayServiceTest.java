/*
 * Drives PayService's actions through the bridge and checks what the page gets back. It covers
 * payment info fields and defaults, order notifications reaching the game's callback, exiting, AES
 * encryption, the supported pay list and both Alipay paths.
 */
package cn.uc.gamesdk.core.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;

import cn.uc.gamesdk.lib.common.GlobalVars;
import cn.uc.gamesdk.lib.common.SdkCallback;
import cn.uc.gamesdk.lib.info.OrderInfo;
import cn.uc.gamesdk.lib.info.PaymentInfo;

import com.alipay.android.app.IAlixPay;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;

public class PayServiceTest extends BridgeTestBase {
	private JSONObject pay(String action, String args) throws Exception {
		return exec("PayService", action, args).getJSONObject("message");
	}

	@Test
	public void getPaymentInfoGivesTheGamesOrDefaults() throws Exception {
		// With no payment info set, amount still comes back as 0 and string fields such as roleId
		// are left out.
		GlobalVars.paymentInfo = null;
		JSONObject data = pay("getPaymentInfo", "{}").getJSONObject("data");
		assertEquals(0.0, data.getDouble("amount"), 0);
		assertFalse(data.has("roleId"));
		PaymentInfo info = new PaymentInfo();
		info.setRoleId("r1");
		info.setAllowContinuousPay(true);
		info.setAmount(12.345f);
		GlobalVars.paymentInfo = info;
		data = pay("getPaymentInfo", "{}").getJSONObject("data");
		// 12.345f is expected as 12.35, so the amount is reported rounded to two decimals.
		assertEquals(12.35, data.getDouble("amount"), 0);
		assertEquals("r1", data.getString("roleId"));
		assertTrue(data.getBoolean("allowContinuousPay"));
	}

	@Test
	public void payNotifyCpHandsTheOrderToTheGame() throws Exception {
		final List<Object> got = new ArrayList<Object>();
		GlobalVars.payCallback = new SdkCallback<OrderInfo>() {
			public void callback(Integer code, OrderInfo order) {
				got.add(code + " " + order.getOrderId() + " " + order.getOrderAmount() + " " + order.getPayWay() + " " + order.getPayWayName());
			}
		};
		// The org.json parser accepts single-quoted strings, so args can be written without
		// escaping.
		assertTrue(pay("payNotifyCp", "{'orderId':'A1','orderAmount':6.5,'payWay':3,'payWayName':'ali'}").getBoolean("success"));
		pay("payNotifyCp", "{'orderId':'A2','orderAmount':1,'code':-2}");
		// The first order used no code and arrives as 1. The second gave code -2 but no payWay or
		// payWayName, so it arrives with -2, pay way 0 and an empty name.
		assertEquals("[1 A1 6.5 3 ali, -2 A2 1.0 0 ]", got.toString());
	}

	@Test
	public void exitSdkFinishesTheScreen() throws Exception {
		pay("exitSdk", "{}");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aesEncryptDecryptsBackAndRefusesOtherKeyLengths() throws Exception {
		String key = "0123456789abcdef";
		String ciphertext = pay("aesEncrypt", "{\"key\":\"" + key + "\",\"plaintext\":\"支付123\"}")
				.getJSONObject("data").getString("ciphertext");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// Decrypts with AES-CBC using the key bytes as both key and IV, so the test passes only if
		// the action encrypts the same way.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(key.getBytes()));
		assertEquals("支付123", new String(cipher.doFinal(Base64.decode(ciphertext, Base64.DEFAULT)), "UTF-8"));
		// A 15-character key is refused with a message instead of ciphertext.
		assertEquals("key格式不对", pay("aesEncrypt", "{'key':'0123456789abcde','plaintext':'x'}").getString("msg"));
	}

	@Test
	public void getSupportsListsWechatOnlyWhenItCanPay() throws Exception {
		String without = "[\"simpleAlipay\",\"alixPay\",\"cmccPay\",\"aesEncrypt\"]";
		assertEquals(without, pay("getSupports", "{}").getString("data"));
		shadowOf(activity.getPackageManager()).addPackage("com.tencent.mm");
		assertEquals(without, pay("getSupports", "{}").getString("data"));
		ResolveInfo resolveInfo = new ResolveInfo();
		resolveInfo.activityInfo = new ActivityInfo();
		resolveInfo.activityInfo.packageName = "com.tencent.mm";
		resolveInfo.activityInfo.name = "com.tencent.mm.Pay";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://")).setPackage("com.tencent.mm"), resolveInfo);
		assertEquals(without.replace("]", ",\"wechat\"]"), pay("getSupports", "{}").getString("data"));
	}

	@Test
	public void alixPayNeedsThePluginAndHandsOnItsAnswer() throws Exception {
		// Without the plugin package the action fails with code -9 and an install message.
		JSONObject message = callback("PayService", "alixPay", "{'payInfo':'p'}").getJSONObject("message");
		assertEquals(-9, message.getInt("code"));
		assertEquals("支付宝插件需要安装", message.getString("msg"));
		shadowOf(activity.getPackageManager()).addPackage("com.alipay.android.app");
		// Registers a stub IAlixPay binder for the plugin intent, so bindService connects and the
		// plugin returns an unpaid result.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(IAlixPay.class.getName()).setPackage("com.alipay.android.app"),
				new ComponentName("com.alipay.android.app", "Pay"), new IAlixPay.Unpaid());
		assertUnpaid(callback("PayService", "alixPay", "{'payInfo':'p'}"));
	}

	@Test
	public void simpleAlipayHandsOnPayTasksAnswer() throws Exception {
		assertUnpaid(callback("PayService", "simpleAlipay", "{'payInfo':'p'}"));
	}

	/**
	 * Both Alipay paths must put the parsed resultStatus and memo, plus the raw string unchanged,
	 * into data.
	 */
	private static void assertUnpaid(JSONObject result) throws Exception {
		JSONObject data = result.getJSONObject("message").getJSONObject("data");
		assertEquals("6001", data.getString("resultStatus"));
		assertEquals("未支付", data.getString("memo"));
		assertEquals("resultStatus={6001};memo={未支付};result={}", data.getString("rawResult"));
	}
}
