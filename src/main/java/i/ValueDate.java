/*
 * The DATE value: epoch millis of local midnight in the default time zone (get moves any millis
 * to the midnight that starts their day). Encoded as the tag ':' and the 8-byte millis; getString
 * and getObject give the java.sql.Date form.
 */
package i;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ValueDate extends Value {

	private final long millis;

	private ValueDate(long millis) {
		this.millis = millis;
	}

	public static ValueDate get(long millis) {
		GregorianCalendar c = new GregorianCalendar();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return new ValueDate(c.getTimeInMillis());
	}

	/** yyyy-mm-dd or M/D/YYYY; a time after the date is ignored. */
	public static ValueDate parse(String s) throws Exception {
		int[] f = ValueTimestamp.parseFields(s);
		if (f[0] < 0) {
			throw new Exception("Invalid date value '" + s + "': expected yyyy-mm-dd or M/D/YYYY");
		}
		return new ValueDate(ValueTimestamp.toMillis(f[0], f[1], f[2], 0, 0, 0, 0));
	}

	public int getType() {
		return DATE;
	}

	/** Epoch millis. */
	public long getLong() {
		return millis;
	}

	public String getString() {
		return new java.sql.Date(millis).toString();
	}

	/** A java.sql.Date. */
	public Object getObject() {
		return new java.sql.Date(millis);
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
		return Long.compare(millis, ((ValueDate) other).millis);
	}

	public int hashCode() {
		return Long.hashCode(millis);
	}
}
