/*
 * A comparison of two expressions: =, <>, <, <=, >, >=. It is NULL when a side is NULL.
 */
package c;

import java.util.List;

public class Comparison extends Expression {
	public static final int EQUAL = 0, NOT_EQUAL = 1, SMALLER = 2, SMALLER_EQUAL = 3, BIGGER = 4, BIGGER_EQUAL = 5;
	private static final String[] OPERATORS = { "=", "<>", "<", "<=", ">", ">=" };

	private int type;
	private Expression left, right;

	public Comparison(int type, Expression left, Expression right) {
		this.type = type;
		this.left = left;
		this.right = right;
	}

	public void mapColumns(List<g.TableFilter> filters) throws Exception {
		left.mapColumns(filters);
		right.mapColumns(filters);
	}

	public i.Value getValue(b.Session session) throws Exception {
		i.Value l = left.getValue(session);
		i.Value r = right.getValue(session);
		// NULL on either side gives NULL before compareTo is called.
		if (l.isNull() || r.isNull()) {
			return i.ValueNull.INSTANCE;
		}
		// Only the sign of c is used: "a" < "b" gives a negative c, so SMALLER is true and
		// BIGGER_EQUAL is false.
		int c = l.compareTo(r);
		boolean result;
		switch (type) {
		case EQUAL:
			result = c == 0;
			break;
		case NOT_EQUAL:
			result = c != 0;
			break;
		case SMALLER:
			result = c < 0;
			break;
		case SMALLER_EQUAL:
			result = c <= 0;
			break;
		case BIGGER:
			result = c > 0;
			break;
		// Covers BIGGER_EQUAL and also any type code outside 0 to 4.
		default:
			result = c >= 0;
		}
		return i.ValueBoolean.get(result);
	}

	public int getType() {
		return i.Value.BOOLEAN;
	}

	public String getSQL() {
		// OPERATORS is indexed by type, so its order must match the constants above.
		return left.getSQL() + " " + OPERATORS[type] + " " + right.getSQL();
	}
}
