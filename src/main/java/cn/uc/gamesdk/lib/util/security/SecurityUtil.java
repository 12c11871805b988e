/*
 * Encrypts values with the sdk server's embedded RSA public key and checks connectivity. encrypt
 * rebuilds the key from its Base64 X.509 text on every call. It picks OAEP for format 2 and PKCS#1
 * for any other value, including ones other than 1, and returns the ciphertext Base64-encoded on
 * one line.
 */
package cn.uc.gamesdk.lib.util.security;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import cn.uc.gamesdk.lib.common.GlobalVars;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class SecurityUtil {
	/** sdk server 的RSA公钥（X.509，Base64） */
	private static final String SERVER_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJ7TZmp1PIsXMmZqA9Ta0EO6YKR2zI6T1YwbnzfZ9BvW+hUe+CoEsIou6eaj/gMPDDFVtdEDQ273oxnR3oGoNvpMyq6apm4VQqRPk9j+0746CtpUEoahGZGBUrCZzmzt66Zo1Hx9cSGROlikerbgBRm/fuH/W00Xr5OveXav92BQIDAQAB";

	/**
	 * 用sdk server的公钥加密
	 * 
	 * @param securityFmt 1：RSA/ECB/PKCS1Padding，2：RSA/ECB/OAEPWithSHA-1AndMGF1Padding
	 * @return Base64编码的密文
	 */
	public static String encrypt(int securityFmt, String value) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(SERVER_PUBLIC_KEY, Base64.DEFAULT)));
		Cipher cipher = Cipher.getInstance(securityFmt == 2 ? "RSA/ECB/OAEPWithSHA-1AndMGF1Padding" : "RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// doFinal encrypts one RSA block, so a UTF-8 value longer than the key and padding allow
		// throws rather than being split.
		return new String(Base64Util.encode(cipher.doFinal(value.getBytes("UTF-8"))));
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) GlobalVars.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or one that isn't connected, counts as unavailable.
		return info != null && info.isConnected();
	}
}
