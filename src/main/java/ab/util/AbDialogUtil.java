/*
 * Opens popup windows: a dropdown under an anchor view, and a date and time picker at the bottom
 * of a parent view. showDatePopWindow sets up the five NumberPickers in static fields. showDate
 * later reads them there, so it always reports the popup opened most recently. Until that first
 * popup, showDate reports the current time.
 */
package ab.util;

import java.util.Calendar;
import java.util.Locale;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import ab.util.model.ChoiceDate;

import com.brirenia.chinaselfstorage.R;

/**
 * 弹出窗口工具类
 */
public class AbDialogUtil {

	/** 最近一次打开的日期弹窗里的五个选择器: 年、月、日、时、分 */
	private static NumberPicker year, month, day, hour, minute;

	/**
	 * 日期弹窗的包装
	 */
	public static class MyPop {
		/**
		 * Holds the date popup so callers can dismiss it through getPopupWindow.
		 */
		private PopupWindow popupWindow;

		public MyPop(PopupWindow popupWindow) {
			this.popupWindow = popupWindow;
		}

		public PopupWindow getPopupWindow() {
			return popupWindow;
		}
	}

	/**
	 * 在 anchor 下方弹出 contentView; width 为 null 时宽度随内容
	 */
	public static PopupWindow showPopWindow(Context context, View anchor, View contentView, Integer width) {
		// Focusable, so the popup receives touches and keys while it is open.
		PopupWindow popupWindow = new PopupWindow(contentView,
				width == null ? ViewGroup.LayoutParams.WRAP_CONTENT : width.intValue(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景时点外面和返回键才能关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// Touches outside then close the popup.
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(anchor);
		return popupWindow;
	}

	/**
	 * 在 parent 底部弹出日期选择 contentView(pop_choice_ymdhm_layout, 含 time_year ... time_minute 五个
	 * NumberPicker), 初始为当前时间; 选中的值由 showDate() 读取
	 */
	public static MyPop showDatePopWindow(Context context, View contentView, View parent) {
		Calendar now = Calendar.getInstance();
		// Only the current year and the next one can be picked.
		year = init(contentView, R.id.time_year, now.get(Calendar.YEAR), now.get(Calendar.YEAR) + 1,
				now.get(Calendar.YEAR), false);
		// Calendar months are 0 based, so 1 is added to get 1..12.
		month = init(contentView, R.id.time_month, 1, 12, now.get(Calendar.MONTH) + 1, false);
		// The day range starts from the length of the current month and is recomputed by fixDays
		// when the year or month changes.
		day = init(contentView, R.id.time_day, 1, now.getActualMaximum(Calendar.DAY_OF_MONTH),
				now.get(Calendar.DAY_OF_MONTH), false);
		hour = init(contentView, R.id.time_hour, 0, 23, now.get(Calendar.HOUR_OF_DAY), true);
		// Minutes start at 0, not at the current minute.
		minute = init(contentView, R.id.time_minute, 0, 59, 0, true);
		// 年、月改变时, 日的上限随之改变
		NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Cleared first so leftover time fields cannot affect the result; February in a
				// year that is not a leap year gives a maximum of 28.
				Calendar c = Calendar.getInstance();
				c.clear();
				c.set(year.getValue(), month.getValue() - 1, 1);
				day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
		};
		year.setOnValueChangedListener(fixDays);
		month.setOnValueChangedListener(fixDays);

		PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		return new MyPop(popupWindow);
	}

	/**
	 * contentView must contain a NumberPicker with this id, or the cast or the calls below fail.
	 */
	private static NumberPicker init(View contentView, int id, int min, int max, int value, boolean twoDigits) {
		NumberPicker picker = (NumberPicker) contentView.findViewById(id);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		picker.setWrapSelectorWheel(true);
		// Blocks the picker's inner text field, so values change only by scrolling.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		if (twoDigits) {
			picker.setFormatter(new NumberPicker.Formatter() {
				@Override
				public String format(int v) {
					// Pads to two digits, so 7 is shown as "07".
					return String.format(Locale.US, "%02d", v);
				}
			});
		}
		return picker;
	}

	/**
	 * 最近一次日期弹窗中选中的日期时间; 还没打开过弹窗时为当前时间
	 */
	public static ChoiceDate showDate() {
		// No popup has been opened yet, so the current date and time are used.
		if (year == null) {
			Calendar now = Calendar.getInstance();
			return new ChoiceDate(String.valueOf(now.get(Calendar.YEAR)), String.valueOf(now.get(Calendar.MONTH) + 1),
					String.valueOf(now.get(Calendar.DAY_OF_MONTH)), twoDigits(now.get(Calendar.HOUR_OF_DAY)),
					twoDigits(now.get(Calendar.MINUTE)));
		}
		// Year, month and day are not padded, while hour and minute are, so 2 and 5 become "2" and
		// "05".
		return new ChoiceDate(String.valueOf(year.getValue()), String.valueOf(month.getValue()),
				String.valueOf(day.getValue()), twoDigits(hour.getValue()), twoDigits(minute.getValue()));
	}

	private static String twoDigits(int v) {
		return String.format(Locale.US, "%02d", v);
	}
}
