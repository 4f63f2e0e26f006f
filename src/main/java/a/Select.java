/*
 * SELECT [DISTINCT] list [FROM table [alias], ...] [WHERE condition] [ORDER BY ...]
 * [LIMIT n [OFFSET m]]. The rows of the tables are combined in order (each with each), those that
 * meet the condition give one result row each; ORDER BY may name a select alias or a column
 * position.
 */
package a;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

public class Select extends DataCommand {
	/** A select item: an expression with its label, or a wildcard (table.* or *) when expression is null. */
	private ArrayList<c.c_2> expressions = new ArrayList<>();
	private ArrayList<String> labels = new ArrayList<>();
	private ArrayList<String> tableNames = new ArrayList<>();
	private ArrayList<String> tableAliases = new ArrayList<>();
	private ArrayList<c.c_2> orderExpressions = new ArrayList<>();
	private ArrayList<Boolean> orderDescending = new ArrayList<>();
	boolean distinct;
	c.c_2 condition;
	c.c_2 limit, offset;

	public Select(e_2 parser) {
		super(parser);
	}

	void addWildcard(String tableAlias) {
		expressions.add(null);
		labels.add(tableAlias);
	}

	void addExpression(c.c_2 expression, String label) {
		expressions.add(expression);
		labels.add(label);
	}

	void addTable(String tableName, String alias) {
		tableNames.add(tableName);
		tableAliases.add(alias);
	}

	void addOrder(c.c_2 expression, boolean descending) {
		orderExpressions.add(expression);
		orderDescending.add(descending);
	}

	public boolean isQuery() {
		return true;
	}

	public boolean isReadOnly() {
		return true;
	}

	public e.a_2 query(int maxrows) throws Exception {
		ArrayList<g.TableFilter> filters = new ArrayList<>();
		for (int k = 0; k < tableNames.size(); k++) {
			g.a_2 table = session.getDatabase().mainSchema.getTableOrView(session, tableNames.get(k));
			filters.add(new g.TableFilter(table, tableAliases.get(k)));
		}
		ArrayList<c.c_2> columns = new ArrayList<>();
		ArrayList<String> columnLabels = new ArrayList<>();
		for (int k = 0; k < expressions.size(); k++) {
			if (expressions.get(k) != null) {
				expressions.get(k).mapColumns(filters);
				columns.add(expressions.get(k));
				columnLabels.add(labels.get(k));
				continue;
			}
			boolean found = false;
			for (g.TableFilter filter : filters) {
				if (labels.get(k) == null || filter.matches(labels.get(k))) {
					found = true;
					for (g.g_2 column : filter.getTable().getColumns()) {
						c.ExpressionColumn expression = new c.ExpressionColumn(null, column.getName());
						expression.mapColumns(List.of(filter));
						columns.add(expression);
						columnLabels.add(column.getName());
					}
				}
			}
			if (!found) {
				throw new Exception("Table " + labels.get(k) + " not found!");
			}
		}
		if (condition != null) {
			condition.mapColumns(filters);
		}
		int visible = columns.size();
		for (c.c_2 order : orderExpressions) {
			columns.add(resolveOrder(order, columns, columnLabels, visible, filters));
		}

		ArrayList<i.c_2[]> rows = new ArrayList<>();
		addRows(filters, 0, columns, rows);
		if (distinct) {
			LinkedHashSet<List<i.c_2>> seen = new LinkedHashSet<>();
			rows.removeIf(row -> !seen.add(List.of(row).subList(0, visible)));
		}
		if (!orderExpressions.isEmpty()) {
			sort(rows, visible);
		}
		int from = offset == null ? 0 : Math.max(0, offset.getValue(session).getInt());
		int to = limit == null ? rows.size() : (int) Math.min(rows.size(), (long) from + limit.getValue(session).getInt());

		e.a_2 result = new e.a_2(visible);
		for (int k = 0; k < visible; k++) {
			c.c_2 expression = columns.get(k);
			String label = columnLabels.get(k);
			if (expression instanceof c.ExpressionColumn) {
				g.g_2 column = ((c.ExpressionColumn) expression).getColumn();
				result.setColumn(k, "", column.getTable().getName(), column.getName(), label, column.getType(),
						column.getPrecision(), column.getScale(), column.getDisplaySize(),
						column.isNullable() ? java.sql.ResultSetMetaData.columnNullable : java.sql.ResultSetMetaData.columnNoNulls,
						column.isPrimaryKey(), false, column.isAutoIncrement());
			} else {
				int type = expression.getType();
				result.setColumn(k, "", "", label, label, type, i.DataType.getDefaultPrecision(type),
						i.DataType.getDefaultScale(type), i.DataType.getDefaultDisplaySize(type),
						java.sql.ResultSetMetaData.columnNullableUnknown, false, false, false);
			}
		}
		for (int k = from; k < to; k++) {
			i.c_2[] row = rows.get(k);
			result.addRow(row.length == visible ? row : java.util.Arrays.copyOf(row, visible));
		}
		return result;
	}

	/** An ORDER BY item: a column position, a select alias, or an expression over the tables. */
	private c.c_2 resolveOrder(c.c_2 order, List<c.c_2> columns, List<String> columnLabels, int visible,
			List<g.TableFilter> filters) throws Exception {
		if (order instanceof c.ValueExpression) {
			int position = order.getValue(session).getInt();
			if (position < 1 || position > visible) {
				throw new Exception("ORDER BY position " + position + " is not in the select list!");
			}
			return columns.get(position - 1);
		}
		for (int k = 0; k < visible; k++) {
			if (columnLabels.get(k).equalsIgnoreCase(order.getSQL())) {
				return columns.get(k);
			}
		}
		order.mapColumns(filters);
		return order;
	}

	/** Adds a result row for each combination of the rows of filters[level..] that meets the condition. */
	private void addRows(List<g.TableFilter> filters, int level, List<c.c_2> columns, List<i.c_2[]> rows)
			throws Exception {
		if (level < filters.size()) {
			g.TableFilter filter = filters.get(level);
			for (e.j row : filter.getTable().getRows(session)) {
				filter.setRow(row);
				addRows(filters, level + 1, columns, rows);
			}
			return;
		}
		if (condition != null && !condition.isTrue(session)) {
			return;
		}
		i.c_2[] row = new i.c_2[columns.size()];
		for (int k = 0; k < row.length; k++) {
			row[k] = columns.get(k).getValue(session);
		}
		rows.add(row);
	}

	/** Sorts by the order values after the visible columns; NULL comes first. */
	private void sort(List<i.c_2[]> rows, int visible) throws Exception {
		Exception[] error = new Exception[1];
		Comparator<i.c_2[]> comparator = (a, b) -> {
			for (int k = 0; k < orderExpressions.size(); k++) {
				try {
					int c = a[visible + k].compareTo(b[visible + k]);
					if (c != 0) {
						return orderDescending.get(k) ? -c : c;
					}
				} catch (Exception e) {
					error[0] = e;
				}
			}
			return 0;
		};
		rows.sort(comparator);
		if (error[0] != null) {
			throw error[0];
		}
	}
}
