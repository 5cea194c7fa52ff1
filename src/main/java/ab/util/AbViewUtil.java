/*
 * View helpers for converting dp to pixels, getting a view's width before or after layout, and
 * underlining text in a colour resource.
 */
package ab.util;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

/**
 * View 工具类
 */
public class AbViewUtil {

	/**
	 * dp 转为像素
	 */
	public static float dip2px(Context context, float dipValue) {
		// The added 0.5 rounds to nearest once the caller casts to int, so 3 dp at density 1.5
		// gives 5.0 and becomes 5.
		return dipValue * context.getResources().getDisplayMetrics().density + 0.5f;
	}

	/**
	 * View 的宽度; 还未布局时先测量
	 */
	public static int getViewWidth(View view) {
		if (view.getWidth() > 0) {
			return view.getWidth();
		}
		// Before layout the width is 0, so the view is measured with no size limit, which gives
		// the width it wants rather than one fitted to its parent.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredWidth();
	}

	/**
	 * 文字加下划线, 并设为 colorRes 的颜色
	 */
	public static void setUnderLine(TextView textView, int colorRes) {
		// setFlags replaces every existing paint flag with just these two.
		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		textView.setTextColor(textView.getResources().getColor(colorRes));
	}
}
