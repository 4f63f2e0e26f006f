/*
 * A column reference, [qualifier.]name, bound by mapColumns to the first table of the query that
 * has such a column.
 */
package c;

import java.util.List;

public class ExpressionColumn extends c_2 {
	private String qualifier;
	private String columnName;
	private g.TableFilter filter;
	private int columnIndex = -1;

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
		throw new Exception("Column " + getSQL() + " not found!");
	}

	public g.g_2 getColumn() {
		return filter.getTable().getColumns()[columnIndex];
	}

	public i.c_2 getValue(b.u session) throws Exception {
		return filter.getValue(columnIndex);
	}

	public int getType() {
		return getColumn().getType();
	}

	public String getSQL() {
		return qualifier == null ? columnName : qualifier + "." + columnName;
	}
}
