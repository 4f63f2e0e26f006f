/*
 * The TIMESTAMP value (also DATETIME, SMALLDATETIME): epoch millis in the default time zone plus
 * the nanos of the second, as java.sql.Timestamp keeps them. Encoded as the tag ';', the 8-byte
 * millis and the 4-byte nanos. Also holds the date/time text parser that DATE and TIME share:
 * yyyy-mm-dd, M/D/YYYY, hh:mm[:ss[.fffffffff]] or a date and a time separated by blanks or 'T',
 * with or without zero padding, any year from 1 to 9999.
 */
package i;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ValueTimestamp extends Value {

	private final long millis;
	private final int nanos;

	private ValueTimestamp(long millis, int nanos) {
		this.millis = millis;
		this.nanos = nanos;
	}

	/** The nanos are those of the millis' fraction of a second. */
	public static ValueTimestamp get(long millis) {
		return new ValueTimestamp(millis, (int) Math.floorMod(millis, 1000L) * 1000000);
	}

	/**
	 * nanos (0 to 999999999) is the whole fraction of the second and replaces the millis' own;
	 * out of range, it is taken from the millis.
	 */
	public static ValueTimestamp get(long millis, int nanos) {
		if (nanos < 0 || nanos > 999999999) {
			return get(millis);
		}
		return new ValueTimestamp(Math.floorDiv(millis, 1000L) * 1000 + nanos / 1000000, nanos);
	}

	public static ValueTimestamp parse(String s) throws Exception {
		int[] f = parseFields(s);
		if (f[0] < 0) {
			f[0] = 1970;
			f[1] = 1;
			f[2] = 1;
		}
		if (f[3] < 0) {
			f[3] = 0;
		}
		return get(toMillis(f[0], f[1], f[2], f[3], f[4], f[5], f[6] / 1000000), f[6]);
	}

	public int getType() {
		return TIMESTAMP;
	}

	/** Epoch millis. */
	public long getLong() {
		return millis;
	}

	public String getString() {
		return ((Timestamp) getObject()).toString();
	}

	/** A java.sql.Timestamp. */
	public Object getObject() {
		Timestamp t = new Timestamp(millis);
		t.setNanos(nanos);
		return t;
	}

	public int getByteCount() {
		return 13;
	}

	public int writeBytes(byte[] buf, int off) {
		buf[off] = tag();
		writeLong(buf, off + 1, millis);
		writeInt(buf, off + 9, nanos);
		return 13;
	}

	protected int compareSame(Value other) {
		ValueTimestamp o = (ValueTimestamp) other;
		int c = Long.compare(millis, o.millis);
		return c != 0 ? c : Integer.compare(nanos, o.nanos);
	}

	public int hashCode() {
		return Long.hashCode(millis) ^ nanos;
	}

	// ---------------------------------------------------------------- parsing

	private static final String FORMATS = "expected yyyy-mm-dd, M/D/YYYY, hh:mm:ss or yyyy-mm-dd hh:mm:ss[.fff]";

	/**
	 * Splits s into {year, month, day, hour, minute, second, nanos}, checking each range. year is
	 * -1 when s has no date part, hour -1 when it has no time part.
	 */
	static int[] parseFields(String s) throws Exception {
		String t = s.trim();
		String date = null;
		String time = null;
		int sp = 0;
		while (sp < t.length() && !Character.isWhitespace(t.charAt(sp))) {
			sp++;
		}
		if (sp < t.length()) {
			date = t.substring(0, sp);
			time = t.substring(sp).trim();
		} else if (t.indexOf(':') < 0) {
			date = t;
		} else {
			int tp = t.indexOf('T');
			if (tp > 0) {
				date = t.substring(0, tp);
				time = t.substring(tp + 1);
			} else {
				time = t;
			}
		}
		int[] f = { -1, 0, 0, -1, 0, 0, 0 };
		if (date != null) {
			boolean us = date.indexOf('/') >= 0;
			String[] p = date.split(us ? "/" : "-", -1);
			if (p.length != 3) {
				throw bad(s, FORMATS);
			}
			f[0] = number(p[us ? 2 : 0], s);
			f[1] = number(p[us ? 0 : 1], s);
			f[2] = number(p[us ? 1 : 2], s);
			if (f[0] < 1 || f[0] > 9999) {
				throw bad(s, "year out of range");
			}
			if (f[1] < 1 || f[1] > 12) {
				throw bad(s, "month out of range");
			}
			GregorianCalendar c = new GregorianCalendar();
			c.clear();
			c.set(f[0], f[1] - 1, 1);
			if (f[2] < 1 || f[2] > c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				throw bad(s, "day out of range");
			}
		}
		if (time != null) {
			String[] p = time.split(":", -1);
			if (p.length < 2 || p.length > 3) {
				throw bad(s, FORMATS);
			}
			f[3] = number(p[0], s);
			f[4] = number(p[1], s);
			if (p.length == 3) {
				String sec = p[2];
				int dot = sec.indexOf('.');
				if (dot >= 0) {
					String frac = sec.substring(dot + 1);
					if (frac.length() > 9) {
						throw bad(s, "more than 9 digits of fraction");
					}
					f[6] = frac.isEmpty() ? 0 : number((frac + "00000000").substring(0, 9), s);
					sec = sec.substring(0, dot);
				}
				f[5] = number(sec, s);
			}
			if (f[3] > 23 || f[4] > 59 || f[5] > 59) {
				throw bad(s, "time out of range");
			}
		}
		return f;
	}

	private static int number(String p, String s) throws Exception {
		if (p.isEmpty() || p.length() > 9) {
			throw bad(s, FORMATS);
		}
		for (int k = 0; k < p.length(); k++) {
			if (p.charAt(k) < '0' || p.charAt(k) > '9') {
				throw bad(s, FORMATS);
			}
		}
		return Integer.parseInt(p);
	}

	private static Exception bad(String s, String why) {
		return new Exception("Invalid date/time value '" + s + "': " + why);
	}

	/** Epoch millis of a local date and time in the default time zone. */
	static long toMillis(int year, int month, int day, int hour, int minute, int second, int ms) {
		GregorianCalendar c = new GregorianCalendar();
		c.clear();
		c.set(year, month - 1, day, hour, minute, second);
		c.set(Calendar.MILLISECOND, ms);
		return c.getTimeInMillis();
	}
}
