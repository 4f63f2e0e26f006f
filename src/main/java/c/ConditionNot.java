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

	public i.c_2 getValue(b.Session session) throws Exception {
		i.c_2 v = condition.getValue(session);
		return v.isNull() ? v : i.ValueBoolean.get(!v.getBoolean());
	}

	public int getType() {
		return i.c_2.BOOLEAN;
	}

	public String getSQL() {
		return "NOT " + condition.getSQL();
	}
}
