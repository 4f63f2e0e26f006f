/*
 * A SELECT inside an expression: (SELECT ...) as one value, and the rows behind IN, ANY, ALL and
 * EXISTS.
 */
package c;

import java.util.List;

public class Subquery extends Expression {
	private a.Select query;

	public Subquery(a.Select query) {
		this.query = query;
	}

	/** The rows of the query, each the values of its columns. */
	public List<i.Value[]> getRows() throws Exception {
		return query.getRows();
	}

	/** The single value of a one-column query: NULL for no row, an error for more than one. */
	public i.Value getValue(b.Session session) throws Exception {
		List<i.Value[]> rows = getRows();
		if (rows.size() > 1) {
			throw new Exception("Scalar subquery contains more than one row: " + getSQL());
		}
		return rows.isEmpty() ? i.ValueNull.INSTANCE : rows.get(0)[0];
	}

	public int getType() {
		return query.getColumnType(0);
	}

	public String getSQL() {
		return "(" + query.getSQL() + ")";
	}
}
