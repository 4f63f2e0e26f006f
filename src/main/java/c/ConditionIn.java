/*
 * value [NOT] IN (list) or (SELECT ...): true when it equals one of them, NULL when it is NULL or
 * equals none but a NULL is among them.
 */
package c;

import java.util.ArrayList;
import java.util.List;

public class ConditionIn extends Expression {
	private Expression left;
	private List<Expression> values;
	private Subquery query;

	public ConditionIn(Expression left, List<Expression> values, Subquery query) {
		this.left = left;
		this.values = values;
		this.query = query;
	}

	/**
	 * values is iterated here and in getSQL even when a subquery is given, so it must not be null.
	 */
	public void mapColumns(List<g.TableFilter> filters) throws Exception {
		left.mapColumns(filters);
		for (Expression value : values) {
			value.mapColumns(filters);
		}
	}

	public i.Value getValue(b.Session session) throws Exception {
		i.Value v = left.getValue(session);
		// A NULL left side gives NULL without evaluating the list or the subquery.
		if (v.isNull()) {
			return v;
		}
		List<i.Value> candidates = new ArrayList<>();
		// With a subquery, only the first column of its rows is used and values is not evaluated.
		if (query != null) {
			for (i.Value[] row : query.getRows()) {
				candidates.add(row[0]);
			}
		} else {
			for (Expression value : values) {
				candidates.add(value.getValue(session));
			}
		}
		boolean sawNull = false;
		// The first equal candidate gives TRUE at once; NULL candidates are only noted. 2 IN (1,
		// NULL) gives NULL, and 2 IN (1, 2, NULL) gives TRUE.
		for (i.Value candidate : candidates) {
			if (candidate.isNull()) {
				sawNull = true;
			} else if (v.compareTo(candidate) == 0) {
				return i.ValueBoolean.TRUE;
			}
		}
		return sawNull ? i.ValueNull.INSTANCE : i.ValueBoolean.FALSE;
	}

	public int getType() {
		return i.Value.BOOLEAN;
	}

	public String getSQL() {
		StringBuilder sql = new StringBuilder(left.getSQL()).append(" IN(");
		if (query != null) {
			sql.append(query.getSQL());
		}
		for (int k = 0; k < values.size(); k++) {
			sql.append(k > 0 ? ", " : "").append(values.get(k).getSQL());
		}
		return sql.append(")").toString();
	}
}
