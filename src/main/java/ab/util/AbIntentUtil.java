/*
 * Starts an activity from any Context, with no extras.
 */
package ab.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 页面跳转工具类
 */
public class AbIntentUtil {

	/**
	 * 从 from 打开 to 页面(不带参数)
	 */
	public static void startA(Context from, Class<?> to) {
		Intent intent = new Intent(from, to);
		// A context that is not an Activity has no task, so NEW_TASK is required.
		if (!(from instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		from.startActivity(intent);
	}
}
