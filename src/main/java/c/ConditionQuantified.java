/*
 * value op ANY (SELECT ...) or value op ALL (SELECT ...): the comparison against some or against
 * every row of the query.
 */
package c;

import java.util.List;

public class ConditionQuantified extends Expression {
	private int compareType;
	private boolean all;
	private Expression left;
	private Subquery query;

	public ConditionQuantified(int compareType, boolean all, Expression left, Subquery query) {
		this.compareType = compareType;
		this.all = all;
		this.left = left;
		this.query = query;
	}

	/**
	 * Only the left side is mapped; the subquery's columns are not bound here.
	 */
	public void mapColumns(List<g.TableFilter> filters) throws Exception {
		left.mapColumns(filters);
	}

	public i.Value getValue(b.Session session) throws Exception {
		// The left side is evaluated once and wrapped, so every row's comparison reuses that
		// value.
		ValueExpression value = new ValueExpression(left.getValue(session), null);
		boolean sawNull = false;
		for (i.Value[] row : query.getRows()) {
			// Each row's first column is compared through Comparison, so NULL on either side makes
			// that result NULL.
			i.Value result = new Comparison(compareType, value, new ValueExpression(row[0], null)).getValue(session);
			if (result.isNull()) {
				sawNull = true;
			} else if (result.getBoolean() != all) {
				return result;
			}
		}
		// No row decided the result: NULL if any comparison was NULL, else ALL gives true and ANY
		// false. An empty subquery therefore gives TRUE for ALL and FALSE for ANY.
		return sawNull ? i.ValueNull.INSTANCE : i.ValueBoolean.get(all);
	}

	public int getType() {
		return i.Value.BOOLEAN;
	}

	public String getSQL() {
		return left.getSQL() + (all ? " ALL" : " ANY") + query.getSQL();
	}
}
