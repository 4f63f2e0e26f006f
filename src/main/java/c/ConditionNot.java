/*
 * NOT of a condition; NOT NULL is NULL.
 */
package c;

import java.util.List;

public class ConditionNot extends c_2 {
	private c_2 condition;

	public ConditionNot(c_2 condition) {
		this.condition = condition;
	}

	public void mapColumns(List<g.TableFilter> filters) throws Exception {
		condition.mapColumns(filters);
	}

	public i.c_2 getValue(b.u session) throws Exception {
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
