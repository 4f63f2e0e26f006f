/*
 * A constant value (a literal) in an expression.
 */
package c;

public class ValueExpression extends Expression {
	private i.Value value;
	private String sql;

	public ValueExpression(i.Value value, String sql) {
		this.value = value;
		this.sql = sql;
	}

	public i.Value getValue(b.Session session) {
		return value;
	}

	public int getType() {
		return value.getType();
	}

	public String getSQL() {
		return sql;
	}
}
