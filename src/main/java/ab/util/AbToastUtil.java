/*
 * Shows short toasts, either in the system look or with the custom_toast layout, whose
 * toast_message view carries the text.
 */
package ab.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brirenia.chinaselfstorage.R;

/**
 * Toast 工具类
 */
public class AbToastUtil {

	/**
	 * 显示系统样式的短 Toast
	 */
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示自定义样式(custom_toast 布局)的短 Toast, 并返回它
	 */
	public static Toast showCustomerToast(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		// The inflated view replaces the default one, so the text has to be set on toast_message
		// as well; the toast is returned to the caller.
		View view = View.inflate(context, R.layout.custom_toast, null);
		((TextView) view.findViewById(R.id.toast_message)).setText(text);
		toast.setView(view);
		toast.show();
		return toast;
	}
}
