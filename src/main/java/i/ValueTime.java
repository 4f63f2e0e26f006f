/*
 * The TIME value: epoch millis of the time of day on 1970-01-01 in the default time zone, as
 * java.sql.Time.valueOf gives them (get moves any millis to that day). Encoded as the tag '9' and
 * the 8-byte millis; getString and getObject give the java.sql.Time form.
 */
package i;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ValueTime extends Value {

	private final long millis;

	private ValueTime(long millis) {
		this.millis = millis;
	}

	public static ValueTime get(long millis) {
		GregorianCalendar c = new GregorianCalendar();
		c.setTimeInMillis(millis);
		return new ValueTime(ValueTimestamp.toMillis(1970, 1, 1, c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE), c.get(Calendar.SECOND), c.get(Calendar.MILLISECOND)));
	}

	/** hh:mm[:ss[.fff]]; a date before the time is ignored. */
	public static ValueTime parse(String s) throws Exception {
		int[] f = ValueTimestamp.parseFields(s);
		if (f[3] < 0) {
			throw new Exception("Invalid time value '" + s + "': expected hh:mm:ss");
		}
		return new ValueTime(ValueTimestamp.toMillis(1970, 1, 1, f[3], f[4], f[5], f[6] / 1000000));
	}

	public int getType() {
		return TIME;
	}

	/** Epoch millis. */
	public long getLong() {
		return millis;
	}

	public String getString() {
		return new java.sql.Time(millis).toString();
	}

	/** A java.sql.Time. */
	public Object getObject() {
		return new java.sql.Time(millis);
	}

	public int getByteCount() {
		return 9;
	}

	public int writeBytes(byte[] buf, int off) {
		buf[off] = tag();
		writeLong(buf, off + 1, millis);
		return 9;
	}

	protected int compareSame(Value other) {
		return Long.compare(millis, ((ValueTime) other).millis);
	}

	public int hashCode() {
		return Long.hashCode(millis);
	}
}
