/*
 * Null-tolerant checks: empty means null or zero length, and blank also counts whitespace-only
 * text.
 */
package cn.uc.gamesdk.lib.util.text;

public class StringUtil {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
