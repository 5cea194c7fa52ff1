/*
 * Passes info messages straight to android.util.Log.
 */
package ab.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class AbLogUtil {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
