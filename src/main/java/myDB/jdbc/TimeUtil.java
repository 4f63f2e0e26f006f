/*
 * Time-zone helper for Connection.configureTimezone.
 */
package myDB.jdbc;

import java.util.TimeZone;

public class TimeUtil {

	/**
	 * Maps a server time-zone name to a Java time-zone id: an id known to the JVM in any case, or
	 * an offset such as "+08:00" as "GMT+08:00". Returns null when there is no mapping and throws
	 * IllegalArgumentException for an empty name.
	 */
	public static String getCanoncialTimezone(String timezoneStr) {
		if (timezoneStr == null) {
			return null;
		}
		timezoneStr = timezoneStr.trim();
		if (timezoneStr.length() == 0) {
			throw new IllegalArgumentException("Empty time zone name");
		}
		String[] ids = TimeZone.getAvailableIDs();
		for (int i = 0; i < ids.length; i++) {
			if (ids[i].equalsIgnoreCase(timezoneStr)) {
				return ids[i];
			}
		}
		char first = timezoneStr.charAt(0);
		if (first == '+' || first == '-') {
			String id = TimeZone.getTimeZone("GMT" + timezoneStr).getID();
			if (!id.equals("GMT")) {
				return id;
			}
		}
		return null;
	}
}
