/*
 * Converts between Date and text with SimpleDateFormat in the default locale, returning "" or null
 * instead of throwing. StrCFormatToDate also accepts a /Date(ms)/ style string before falling back
 * to two fixed patterns.
 */
package Fast.Helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期时间辅助类
 *
 */
public class DateTimeHelper {

	/**
	 * 当前时间按格式输出
	 */
	public static String CurrDateFormat(String pattern) {
		return DateFormatToStr(new Date(), pattern);
	}

	/**
	 * 日期转字符串，null返回""
	 */
	public static String DateFormatToStr(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		// A new formatter is created on every call, so no SimpleDateFormat instance is shared
		// between threads.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * 字符串转日期，失败返回null
	 */
	public static Date StrFormatToDate(String str, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(str);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * .NET日期 "/Date(1417053148000+0800)/" 转日期，其他按 yyyy-MM-dd HH:mm:ss / yyyy-MM-dd
	 */
	public static Date StrCFormatToDate(String str) {
		// Only the millisecond count is used; any offset such as +0800 after it is ignored, and
		// find matches the pattern anywhere in the string.
		Matcher m = Pattern.compile("Date\\((-?\\d+)").matcher(str);
		if (m.find()) {
			return new Date(Long.parseLong(m.group(1)));
		}
		// parse ignores text after the end of its pattern, so trying the date-only pattern first
		// would silently drop the time part.
		Date date = StrFormatToDate(str, "yyyy-MM-dd HH:mm:ss");
		if (date == null) {
			date = StrFormatToDate(str, "yyyy-MM-dd");
		}
		return date;
	}
}
