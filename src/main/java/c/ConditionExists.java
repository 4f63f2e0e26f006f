/*
 * EXISTS (SELECT ...): whether the query gives a row.
 */
package c;

public class ConditionExists extends Expression {
	private Subquery query;

	public ConditionExists(Subquery query) {
		this.query = query;
	}

	public i.Value getValue(b.Session session) throws Exception {
		// True when the subquery gives at least one row; the row values are not looked at.
		return i.ValueBoolean.get(!query.getRows().isEmpty());
	}

	public int getType() {
		return i.Value.BOOLEAN;
	}

	public String getSQL() {
		return "EXISTS" + query.getSQL();
	}
}
