/*
 * A column reference, [qualifier.]name, bound by mapColumns to the first table of the query that
 * has such a column; where none has, a constant of that name stands for it.
 */
package c;

import java.util.List;

public class ExpressionColumn extends Expression {
	private String qualifier;
	private String columnName;
	private g.TableFilter filter;
	private int columnIndex = -1;
	/** The value of the constant this name also names (the parser sets it), or null. */
	public i.Value constant;

	public ExpressionColumn(String qualifier, String columnName) {
		this.qualifier = qualifier;
		this.columnName = columnName;
	}

	public void mapColumns(List<g.TableFilter> filters) throws Exception {
		for (g.TableFilter f : filters) {
			if (qualifier == null || f.matches(qualifier)) {
				int index = f.getTable().getColumnIndex(columnName);
				if (index >= 0) {
					filter = f;
					columnIndex = index;
					return;
				}
			}
		}
		filter = null;
		if (qualifier == null && constant != null) {
			return;
		}
		throw new Exception("Column " + getSQL() + " not found!");
	}

	/** The column bound to, or null for a constant. */
	public g.Column getColumn() {
		return filter == null ? null : filter.getTable().getColumns()[columnIndex];
	}

	public i.Value getValue(b.Session session) throws Exception {
		return filter == null ? constant : filter.getValue(columnIndex);
	}

	public int getType() {
		return filter == null ? constant.getType() : getColumn().getType();
	}

	public String getSQL() {
		return qualifier == null ? columnName : qualifier + "." + columnName;
	}
}
