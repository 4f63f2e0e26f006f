/*
 * COUNT(*), COUNT, SUM, AVG, MAX or MIN [DISTINCT] over the rows of a group. The query adds each
 * row's argument to the group's Accumulator, then sets value to the group's result before it
 * computes the group's output.
 */
package c;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashSet;
import java.util.List;

public class Aggregate extends Expression {
	public static final int COUNT_ALL = 0, COUNT = 1, SUM = 2, AVG = 3, MAX = 4, MIN = 5;
	private static final String[] NAMES = { "COUNT", "COUNT", "SUM", "AVG", "MAX", "MIN" };

	private int type;
	private Expression argument;
	private boolean distinct;
	/**
	 * The query sets this to the group's result; getValue returns it unchanged, so it stays NULL
	 * until then.
	 */
	public i.Value value = i.ValueNull.INSTANCE;

	public Aggregate(int type, Expression argument, boolean distinct) {
		this.type = type;
		this.argument = argument;
		this.distinct = distinct;
	}

	public static int getAggregateType(String name) {
		// Starts at 1, so index 0 (COUNT_ALL) is never found by name: "count" gives COUNT, the
		// first match. An unknown name gives -1.
		for (int k = 1; k < NAMES.length; k++) {
			if (NAMES[k].equalsIgnoreCase(name)) {
				return k;
			}
		}
		return -1;
	}

	public void mapColumns(List<g.TableFilter> filters) throws Exception {
		if (argument != null) {
			argument.mapColumns(filters);
		}
	}

	/** The state of one group. */
	public class Accumulator {
		private long count;
		private i.Value result = i.ValueNull.INSTANCE;
		/**
		 * Used only with DISTINCT, to hold the values this group has already counted.
		 */
		private HashSet<i.Value> seen = new HashSet<>();

		public void add(b.Session session) throws Exception {
			if (type == COUNT_ALL) {
				count++;
				return;
			}
			i.Value v = argument.getValue(session);
			// NULLs are never counted. With DISTINCT, HashSet.add returns false for a value
			// already seen, so that value is skipped.
			if (v.isNull() || (distinct && !seen.add(v))) {
				return;
			}
			count++;
			if (result.isNull()) {
				// The first non-NULL value starts the result. SUM and AVG convert it to sumType,
				// so later adds stay in that type.
				result = type == SUM || type == AVG ? v.convertTo(sumType()) : v;
			} else if (type == SUM || type == AVG) {
				result = result.add(v.convertTo(sumType()));
			} else if ((type == MAX) == (v.compareTo(result) > 0)) {
				result = v;
			}
		}

		public i.Value getResult() throws Exception {
			if (type == COUNT_ALL || type == COUNT) {
				return i.ValueLong.get(count);
			} else if (type == AVG && count > 0) {
				// AVG divides the sum by the count to 16 significant digits: sum 10 over 3 rows
				// gives 3.333333333333333. With no rows the result is still NULL, so NULL is
				// returned.
				return i.ValueDecimal.get(result.getBigDecimal().divide(BigDecimal.valueOf(count), MathContext.DECIMAL64));
			}
			return result;
		}
	}

	private int sumType() {
		int t = argument.getType();
		// DOUBLE and FLOAT sum as DOUBLE and DECIMAL as DECIMAL. Every other type, such as INT,
		// sums as LONG.
		return t == i.Value.DOUBLE || t == i.Value.FLOAT ? i.Value.DOUBLE : t == i.Value.DECIMAL ? i.Value.DECIMAL : i.Value.LONG;
	}

	public i.Value getValue(b.Session session) {
		return value;
	}

	public int getType() {
		if (type == COUNT_ALL || type == COUNT) {
			return i.Value.LONG;
		}
		return type == AVG ? i.Value.DECIMAL : type == SUM ? sumType() : argument.getType();
	}

	public String getSQL() {
		return NAMES[type] + "(" + (distinct ? "DISTINCT " : "") + (argument == null ? "*" : argument.getSQL()) + ")";
	}
}
