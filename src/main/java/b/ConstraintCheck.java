/*
 * CHECK (condition): a row whose condition is false is refused (NULL passes).
 */
package b;

import java.util.List;

public class ConstraintCheck extends Constraint {
	private c.Expression condition;
	private g.TableFilter filter;

	public ConstraintCheck(Schema schema, int id, String name, g.Table table, c.Expression condition) {
		super(schema, id, name, table, null);
		this.condition = condition;
		this.filter = new g.TableFilter(table, null);
	}

	public void checkRow(Session session, i.Value[] values) throws Exception {
		// Column references are bound to the filter on every check, before the filter is given the
		// row that the condition then reads.
		condition.mapColumns(List.of(filter));
		filter.setRow(new e.TableRow(values));
		i.Value result = condition.getValue(session);
		// Only a definite false refuses: with CHECK(X > 0) and X NULL, the result is NULL and the
		// row passes.
		if (!result.isNull() && !result.getBoolean()) {
			throw new Exception("Check constraint " + name + " violated: " + condition.getSQL());
		}
	}

	public boolean usesColumn(String columnName) {
		// Matches the name as a whole word of the condition's SQL, ignoring case, so A matches A >
		// 0 but not AB > 0.
		return java.util.regex.Pattern.compile("\\b" + java.util.regex.Pattern.quote(columnName) + "\\b", java.util.regex.Pattern.CASE_INSENSITIVE)
				.matcher(condition.getSQL()).find();
	}

	public String getCreateSQL() {
		return "CONSTRAINT " + name + " CHECK(" + condition.getSQL() + ")";
	}
}
