/*
 * A constant value (a literal) in an expression.
 */
package c;

public class ValueExpression extends Expression {
	private i.c_2 value;
	private String sql;

	public ValueExpression(i.c_2 value, String sql) {
		this.value = value;
		this.sql = sql;
	}

	public i.c_2 getValue(b.Session session) {
		return value;
	}

	public int getType() {
		return value.getType();
	}

	public String getSQL() {
		return sql;
	}
}
