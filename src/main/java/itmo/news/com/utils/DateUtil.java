/*
 * Formats a timestamp given in seconds as a year-month-day string.
 */
package itmo.news.com.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/** unix 秒转 yyyy-MM-dd */
	public static String getStrTime_ymd(String time) {
		// Seconds are multiplied by 1000 because Date takes milliseconds; a non-numeric string
		// throws NumberFormatException, and the day shown follows the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(time) * 1000L));
	}
}
