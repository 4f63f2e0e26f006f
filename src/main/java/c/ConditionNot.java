/*
 * NOT of a condition; NOT NULL is NULL.
 */
package c;

import java.util.List;

public class ConditionNot extends Expression {
	private Expression condition;

	public ConditionNot(Expression condition) {
		this.condition = condition;
	}

	public void mapColumns(List<g.TableFilter> filters) throws Exception {
		condition.mapColumns(filters);
	}

	public i.Value getValue(b.Session session) throws Exception {
		i.Value v = condition.getValue(session);
		// NULL passes through unchanged; otherwise the value is negated, so NOT FALSE gives TRUE.
		return v.isNull() ? v : i.ValueBoolean.get(!v.getBoolean());
	}

	public int getType() {
		return i.Value.BOOLEAN;
	}

	public String getSQL() {
		return "NOT " + condition.getSQL();
	}
}
