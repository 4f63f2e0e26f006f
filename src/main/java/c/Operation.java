/*
 * Arithmetic: +, -, *, / of two expressions, or the negation of one (right is null). NULL in gives
 * NULL out.
 */
package c;

import java.util.List;

/**
 * Passes every step down to its children: column mapping and evaluation both visit left, then
 * right unless it is null. For two operands, the result type is the higher-ordered of the two
 * child types.
 */
public class Operation extends Expression {
	private char operator;
	private Expression left, right;

	public Operation(char operator, Expression left, Expression right) {
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	public void mapColumns(List<g.TableFilter> filters) throws Exception {
		left.mapColumns(filters);
		if (right != null) {
			right.mapColumns(filters);
		}
	}

	public i.Value getValue(b.Session session) throws Exception {
		i.Value l = left.getValue(session);
		if (right == null) {
			return l.isNull() ? l : l.negate();
		}
		i.Value r = right.getValue(session);
		if (l.isNull() || r.isNull()) {
			return i.ValueNull.INSTANCE;
		}
		// Any char other than '+', '-' and '*' reaches divide.
		switch (operator) {
		case '+':
			return l.add(r);
		case '-':
			return l.subtract(r);
		case '*':
			return l.multiply(r);
		default:
			return l.divide(r);
		}
	}

	public int getType() {
		return right == null ? left.getType() : i.Value.getHigherOrder(left.getType(), right.getType());
	}

	public String getSQL() {
		// Two operands are wrapped in parentheses with no spaces, so a left side giving A, '+' and
		// a right side giving 1 yield (A+1).
		return right == null ? "-" + left.getSQL() : "(" + left.getSQL() + operator + right.getSQL() + ")";
	}
}
