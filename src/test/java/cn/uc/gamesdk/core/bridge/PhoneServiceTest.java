/*
 * Checks the SMS action through the bridge: sending with permission, refusing an empty number, and
 * the messages for missing permission or SIM.
 */
package cn.uc.gamesdk.core.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;

public class PhoneServiceTest extends BridgeTestBase {
	private JSONObject sms(String dstAddr, String text) throws Exception {
		// Built with JSONObject so the number and text are quoted as proper JSON.
		String args = new JSONObject().put("dstAddr", dstAddr).put("text", text).toString();
		return exec("PhoneService", "smsSendMessage", args).getJSONObject("message");
	}

	@Test
	public void sendsTheTextToTheNumber() throws Exception {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
		ShadowSmsManager smsManager = shadowOf(SmsManager.getDefault());
		assertTrue(sms("10086", "余额查询").getBoolean("success"));
		assertEquals("10086", smsManager.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("余额查询", smsManager.getLastSentTextMessageParams().getText());
		// Clearing first lets the next assertion show the empty-number call never reached
		// SmsManager.
		smsManager.clearLastSentTextMessageParams();
		assertFalse(sms("", "余额查询").getBoolean("success"));
		assertNull(smsManager.getLastSentTextMessageParams());
	}

	@Test
	public void refusesWithoutSimOrPermission() throws Exception {
		// SEND_SMS is never granted here, yet the second call gets the SIM message, which shows
		// the SIM state is checked before permission.
		assertEquals("应用程序没有发送短信的权限", sms("10086", "hi").getString("msg"));
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals("SIM卡不可用", sms("10086", "hi").getString("msg"));
	}
}
