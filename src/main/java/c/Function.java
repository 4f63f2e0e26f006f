/*
 * A call of a built-in scalar function: server memory, the current date/time, parts of a date/time
 * value, DATEDIFF and a few numeric ones. A NULL argument gives NULL. Dates are read as local
 * calendar fields in the default time zone.
 */
package c;

import java.math.RoundingMode;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class Function extends Expression {
	private static final List<String> NAMES = List.of("MEMORY_FREE", "MEMORY_TOTAL", "CURRENT_DATE",
			"CURRENT_TIME", "CURRENT_TIMESTAMP", "CURDATE", "CURTIME", "NOW", "DAYOFWEEK", "QUARTER", "MONTH",
			"DAYOFMONTH", "HOUR", "MINUTE", "SECOND", "DATEDIFF", "CEILING", "GREATEST", "LEAST", "SIGN", "SIN");
	/** Argument counts, by index in NAMES; -1 is one or more. */
	private static final int[] COUNTS = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 3, 1, -1, -1, 1, 1 };
	private static final List<String> UNITS = List.of("YEAR", "QUARTER", "MONTH", "WEEK", "DAY", "HOUR",
			"MINUTE", "SECOND", "MILLISECOND");

	private String name;
	private Expression[] args;

	public static boolean exists(String name) {
		return NAMES.contains(name.toUpperCase());
	}

	public Function(String name, Expression[] args) throws Exception {
		this.name = name.toUpperCase();
		this.args = args;
		int k = NAMES.indexOf(this.name);
		if (k < 0) {
			throw new Exception("Function " + name + " not found!");
		}
		int count = COUNTS[k];
		if (count < 0 ? args.length == 0 : args.length != count) {
			throw new Exception("Function " + this.name + " takes " + (count < 0 ? "at least 1 argument"
					: count == 1 ? "1 argument" : count + " arguments") + ", not " + args.length + "!");
		}
	}

	public void mapColumns(List<g.TableFilter> filters) throws Exception {
		for (Expression a : args) {
			a.mapColumns(filters);
		}
	}

	public i.Value getValue(b.Session session) throws Exception {
		i.Value[] v = new i.Value[args.length];
		for (int k = 0; k < v.length; k++) {
			v[k] = args[k].getValue(session);
			if (v[k].isNull()) {
				return i.ValueNull.INSTANCE;
			}
		}
		long now = System.currentTimeMillis();
		switch (name) {
		case "MEMORY_FREE":
			return i.ValueLong.get(Runtime.getRuntime().freeMemory());
		case "MEMORY_TOTAL":
			return i.ValueLong.get(Runtime.getRuntime().totalMemory());
		case "CURRENT_DATE":
		case "CURDATE":
			return i.ValueDate.get(now);
		case "CURRENT_TIME":
		case "CURTIME":
			return i.ValueTime.get(now);
		case "CURRENT_TIMESTAMP":
		case "NOW":
			return i.ValueTimestamp.get(now);
		case "DAYOFWEEK":
			return field(v[0], Calendar.DAY_OF_WEEK, 0);
		case "QUARTER":
			return i.ValueInt.get(calendar(v[0]).get(Calendar.MONTH) / 3 + 1);
		case "MONTH":
			return field(v[0], Calendar.MONTH, 1);
		case "DAYOFMONTH":
			return field(v[0], Calendar.DAY_OF_MONTH, 0);
		case "HOUR":
			return field(v[0], Calendar.HOUR_OF_DAY, 0);
		case "MINUTE":
			return field(v[0], Calendar.MINUTE, 0);
		case "SECOND":
			return field(v[0], Calendar.SECOND, 0);
		case "DATEDIFF":
			return i.ValueLong.get(dateDiff(v[0].getString(), calendar(v[1]), calendar(v[2])));
		case "CEILING":
			switch (ceilingType(v[0].getType())) {
			case i.Value.DOUBLE:
				return i.ValueDouble.get(Math.ceil(v[0].getDouble()) + 0.0);
			case i.Value.FLOAT:
				return i.ValueFloat.get((float) Math.ceil(((i.ValueFloat) v[0]).getFloat()) + 0.0f);
			case i.Value.DECIMAL:
				return i.ValueDecimal.get(v[0].getBigDecimal().setScale(0, RoundingMode.CEILING));
			default:
				return v[0];
			}
		case "SIGN": {
			int t = v[0].getType();
			return i.ValueInt.get(t == i.Value.DOUBLE || t == i.Value.FLOAT ? (int) Math.signum(v[0].getDouble())
					: v[0].getBigDecimal().signum());
		}
		case "SIN":
			return i.ValueDouble.get(Math.sin(v[0].getDouble()));
		default: {
			// GREATEST, LEAST
			boolean greatest = name.equals("GREATEST");
			i.Value best = v[0];
			int type = best.getType();
			for (int k = 1; k < v.length; k++) {
				int c = v[k].compareTo(best);
				if (greatest ? c > 0 : c < 0) {
					best = v[k];
				}
				type = i.Value.getHigherOrder(type, v[k].getType());
			}
			return best.convertTo(type);
		}
		}
	}

	public int getType() {
		switch (name) {
		case "MEMORY_FREE":
		case "MEMORY_TOTAL":
		case "DATEDIFF":
			return i.Value.LONG;
		case "CURRENT_DATE":
		case "CURDATE":
			return i.Value.DATE;
		case "CURRENT_TIME":
		case "CURTIME":
			return i.Value.TIME;
		case "CURRENT_TIMESTAMP":
		case "NOW":
			return i.Value.TIMESTAMP;
		case "CEILING":
			return ceilingType(args[0].getType());
		case "SIN":
			return i.Value.DOUBLE;
		case "GREATEST":
		case "LEAST": {
			int type = i.Value.NULL;
			for (Expression a : args) {
				type = i.Value.getHigherOrder(type, a.getType());
			}
			return type;
		}
		default:
			// the date parts and SIGN
			return i.Value.INT;
		}
	}

	public String getSQL() {
		StringBuilder b = new StringBuilder(name).append('(');
		for (int k = 0; k < args.length; k++) {
			b.append(k == 0 ? "" : ", ").append(args[k].getSQL());
		}
		return b.append(')').toString();
	}

	/** CEILING keeps a numeric type; anything else is read as DECIMAL. */
	private static int ceilingType(int t) {
		return t >= i.Value.BYTE && t <= i.Value.FLOAT ? t : i.Value.DECIMAL;
	}

	/** The local calendar of a date/time value, or of a string that converts to a TIMESTAMP. */
	private static GregorianCalendar calendar(i.Value v) throws Exception {
		GregorianCalendar c = new GregorianCalendar();
		c.setTimeInMillis(v.convertTo(i.Value.TIMESTAMP).getLong());
		return c;
	}

	private static i.Value field(i.Value v, int field, int add) throws Exception {
		return i.ValueInt.get(calendar(v).get(field) + add);
	}

	/**
	 * The number of unit boundaries crossed from c1 to c2 (negative when c2 is earlier): years,
	 * quarters and months by their calendar numbers, weeks (starting on Sunday), days and the
	 * smaller units by the local time, milliseconds by the time itself.
	 */
	private static long dateDiff(String unitName, GregorianCalendar c1, GregorianCalendar c2) throws Exception {
		int unit = UNITS.indexOf(unitName.trim().toUpperCase());
		if (unit < 0) {
			throw new Exception("DATEDIFF unit '" + unitName + "' is not one of " + UNITS + "!");
		}
		switch (unit) {
		case 0:
			return c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
		case 1:
			return months(c2) / 3 - months(c1) / 3;
		case 2:
			return months(c2) - months(c1);
		case 8:
			return c2.getTimeInMillis() - c1.getTimeInMillis();
		default: {
			// local day 0, 1970-01-01, is a Thursday: shifted by 4 days, weeks start on Sunday
			long[] size = { 7 * 86400000L, 86400000L, 3600000L, 60000L, 1000L };
			long span = size[unit - 3];
			long shift = unit == 3 ? 4 * 86400000L : 0;
			return Math.floorDiv(local(c2) + shift, span) - Math.floorDiv(local(c1) + shift, span);
		}
		}
	}

	private static long months(GregorianCalendar c) {
		return c.get(Calendar.YEAR) * 12L + c.get(Calendar.MONTH);
	}

	/** Epoch millis plus the zone and daylight offsets: local midnights are whole days. */
	private static long local(GregorianCalendar c) {
		return c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
	}
}
