package pelnerix.utils;

/**
 * Conversions between database values and the strings the dto's hold.
 */
public class StringFunctions {

	private StringFunctions() {
	}

	/**
	 * SQL NULL comes back from JDBC as null; the dto's hold "" instead.
	 */
	public static String getNullableString(String value) {
		if (value == null) {
			return "";
		}
		return value.trim();
	}

	/**
	 * Reads back what TCreateDatabase.convertToSqlBoolean stored: 1 is true, 0 or NULL is false.
	 */
	public static boolean getNullableBoolean(String value) {
		return "1".equals(getNullableString(value));
	}

	public static String convertBooleanToString(boolean value) {
		return value ? "true" : "false";
	}
}
