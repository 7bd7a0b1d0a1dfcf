package pelnerix.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFunctions {

	private DateFunctions() {
	}

	/**
	 * Formats a date with the given pattern, e.g. "dd-MM-yyyy" or "HH:mm"; null gives "".
	 */
	public static String formatDate3(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}
}
