/*
 * AND or OR of two conditions, with NULL as "unknown".
 */
package c;

import java.util.List;

public class ConditionAndOr extends Expression {
	private boolean and;
	private Expression left, right;

	public ConditionAndOr(boolean and, Expression left, Expression right) {
		this.and = and;
		this.left = left;
		this.right = right;
	}

	public void mapColumns(List<g.TableFilter> filters) throws Exception {
		left.mapColumns(filters);
		right.mapColumns(filters);
	}

	public i.Value getValue(b.Session session) throws Exception {
		i.Value l = left.getValue(session);
		// A false left side decides AND, and a true one decides OR; the right side is then not
		// evaluated.
		if (!l.isNull() && l.getBoolean() != and) {
			return l;
		}
		i.Value r = right.getValue(session);
		if (!r.isNull() && r.getBoolean() != and) {
			return r;
		}
		// Neither side decided the result, so each is NULL or equal to and. TRUE AND NULL gives
		// NULL; TRUE AND TRUE gives TRUE.
		return l.isNull() || r.isNull() ? i.ValueNull.INSTANCE : i.ValueBoolean.get(and);
	}

	public int getType() {
		return i.Value.BOOLEAN;
	}

	public String getSQL() {
		return "(" + left.getSQL() + (and ? " AND " : " OR ") + right.getSQL() + ")";
	}
}
