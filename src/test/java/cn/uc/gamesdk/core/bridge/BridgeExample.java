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
 * 示例（mvn test 不会运行它）：做宿主的部分——启动server替身，设置游戏的全局变量，打开sdk页面，
 * 像页面一样调用各服务并打印结果。运行：mvn -B -q test -Dtest=BridgeExample
 */
public class BridgeExample extends BridgeTestBase {
	@Test
	public void run() throws Exception {
		SdkServerStub server = new SdkServerStub();
		GlobalVars.sdkServerUrl = server.start();
		PaymentInfo paymentInfo = new PaymentInfo();
		paymentInfo.setRoleId("1001");
		paymentInfo.setRoleName("勇者");
		paymentInfo.setCustomInfo("example");
		paymentInfo.setAmount(6.5f);
		GlobalVars.paymentInfo = paymentInfo;
		GlobalVars.payCallback = new SdkCallback<OrderInfo>() {
			public void callback(Integer code, OrderInfo order) {
				System.out.println("游戏收到支付结果 code=" + code + " orderId=" + order.getOrderId() + " amount="
						+ order.getOrderAmount() + " payWay=" + order.getPayWay() + " " + order.getPayWayName());
			}
		};
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);

		print("getPaymentInfo", exec("PayService", "getPaymentInfo", "{}"));
		print("getSupports", exec("PayService", "getSupports", "{}"));
		print("aesEncrypt", exec("PayService", "aesEncrypt", "{\"key\":\"0123456789abcdef\",\"plaintext\":\"hello\"}"));
		print("aesEncrypt", exec("PayService", "aesEncrypt", "{\"key\":\"short\",\"plaintext\":\"hello\"}"));
		print("payNotifyCp", exec("PayService", "payNotifyCp",
				"{\"orderId\":\"A100\",\"orderAmount\":6.5,\"payWay\":1,\"payWayName\":\"支付宝\"}"));
		print("alixPay", callback("PayService", "alixPay", "{\"payInfo\":\"subject=gem&total_fee=6.50\"}"));
		print("simpleAlipay", callback("PayService", "simpleAlipay", "{\"payInfo\":\"subject=gem&total_fee=6.50\"}"));
		print("smsSendMessage", exec("PhoneService", "smsSendMessage", "{\"dstAddr\":\"10086\",\"text\":\"hello\"}"));
		print("callSdkServer", callback("SdkServerService", "callSdkServer",
				"{\"service\":\"account.login\",\"data\":{\"userName\":\"demo\",\"password\":\"123456\"}}"));
		System.out.println("server got: " + server.requests);
		print("callSdkServer", callback("SdkServerService", "callSdkServer", "{\"service\":\"game.roles\",\"data\":{}}"));
		System.out.println("server got: " + server.requests.get(1));
		print("exitSdk", exec("PayService", "exitSdk", "{}"));
		System.out.println("screen finishing: " + activity.isFinishing());
		server.stop();
	}

	private static void print(String action, Object result) {
		System.out.println(action + " -> " + result);
	}
}
