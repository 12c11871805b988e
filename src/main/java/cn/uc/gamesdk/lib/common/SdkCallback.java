/*
 * Callback taking an Integer id or code plus a typed payload.
 */
package cn.uc.gamesdk.lib.common;

public interface SdkCallback<T> {
	void callback(Integer transId, T data);
}
