/*
 * Walks through every bridge action against a local server stub, playing the host's part. It sets
 * the server URL, the payment info and a printing pay callback, grants SMS permission, then calls
 * each action in turn and prints the answers. Actions matching the async pattern are read through
 * callback, and the rest through exec.
 */
package cn.uc.gamesdk.core.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import cn.uc.gamesdk.lib.common.GlobalVars;
import cn.uc.gamesdk.lib.common.SdkCallback;
import cn.uc.gamesdk.lib.info.OrderInfo;
import cn.uc.gamesdk.lib.info.PaymentInfo;
import cn.uc.gamesdk.stub.SdkServerStub;

import org.junit.Test;

/**
 * 示例（mvn test 不运行它）：做宿主的部分，像页面一样调用各服务并打印结果
 */
public class BridgeExample extends BridgeTestBase {
	@Test
	public void run() throws Exception {
		SdkServerStub server = new SdkServerStub();
		GlobalVars.sdkServerUrl = server.start();
		GlobalVars.paymentInfo = new PaymentInfo();
		GlobalVars.paymentInfo.setRoleId("1001");
		GlobalVars.paymentInfo.setAmount(6.5f);
		GlobalVars.payCallback = new SdkCallback<OrderInfo>() {
			public void callback(Integer code, OrderInfo order) {
				System.out.println("game got " + code + " " + order.getOrderId());
			}
		};
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
		// exitSdk comes last; the isFinishing line printed afterwards shows whether it finished
		// the screen.
		String[][] calls = { { "PayService", "getPaymentInfo", "{}" }, { "PayService", "getSupports", "{}" },
				{ "PayService", "aesEncrypt", "{'key':'0123456789abcdef','plaintext':'hello'}" },
				{ "PayService", "payNotifyCp", "{'orderId':'A100','orderAmount':6.5}" },
				{ "PayService", "alixPay", "{'payInfo':'total_fee=6.50'}" },
				{ "PayService", "simpleAlipay", "{'payInfo':'total_fee=6.50'}" },
				{ "PhoneService", "smsSendMessage", "{'dstAddr':'10086','text':'hello'}" },
				{ "SdkServerService", "callSdkServer", "{'service':'account.login','data':{'password':'123456'}}" },
				{ "SdkServerService", "callSdkServer", "{'service':'game.roles'}" },
				{ "PayService", "exitSdk", "{}" } };
		for (String[] call : calls) {
			// matches needs the whole action name to fit, so only these three names go through
			// callback.
			boolean async = call[1].matches("alixPay|simpleAlipay|callSdkServer");
			System.out.println(call[1] + " -> " + (async ? callback(call[0], call[1], call[2]) : exec(call[0], call[1], call[2])));
		}
		System.out.println("screen finishing: " + activity.isFinishing());
		server.stop();
	}
}
