/*
 * A node of an SQL expression. mapColumns binds the column references to the tables of a query,
 * optimize may give a simpler node, getValue computes the value for the current rows.
 */
package c;

import java.util.List;

public abstract class Expression {
	public abstract i.Value getValue(b.Session session) throws Exception;

	/** The value type code of what getValue gives. */
	public abstract int getType();

	/** The text a result column of this expression is labelled with. */
	public abstract String getSQL();

	public void mapColumns(List<g.TableFilter> filters) throws Exception {
	}

	public Expression optimize(b.Session session) throws Exception {
		return this;
	}

	public void clear() {
	}

	/** The boolean value of a condition: NULL counts as false. */
	public boolean isTrue(b.Session session) throws Exception {
		i.Value value = getValue(session);
		return !value.isNull() && value.getBoolean();
	}
}
