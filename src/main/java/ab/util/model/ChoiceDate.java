/*
 * Serializable holder for a picked date and time, storing five strings exactly as given and
 * joining them in toString for display.
 */
package ab.util.model;

import java.io.Serializable;

/**
 * 日期弹窗选中的日期时间. 年月日不补零(如 "2024","5","6"), 时分补足两位(如 "08","30").
 */
public class ChoiceDate implements Serializable {

	private static final long serialVersionUID = 1L;

	private String year;
	private String month;
	private String day;
	private String hour;
	private String minute;

	public ChoiceDate(String year, String month, String day, String hour, String minute) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
	}

	public String getYear() {
		return year;
	}

	public String getMonth() {
		return month;
	}

	public String getDay() {
		return day;
	}

	public String getHour() {
		return hour;
	}

	public String getMinute() {
		return minute;
	}

	/**
	 * 显示给用户, 如 "2024-5-6 08:30"
	 */
	@Override
	public String toString() {
		// Parts are joined as given, so any zero padding comes from the caller, and a null part
		// prints as "null".
		return year + "-" + month + "-" + day + " " + hour + ":" + minute;
	}
}
