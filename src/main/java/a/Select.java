/*
 * A query: SELECT [DISTINCT] list [FROM table [alias] [joins], ...] [WHERE condition]
 * [GROUP BY ...] [HAVING condition], chained by UNION [ALL], MINUS or INTERSECT to more
 * blocks, then [ORDER BY ...] [LIMIT n [OFFSET m]] for the whole. The rows of the tables are
 * combined in order (each with each, or as the joins say); those that meet the condition give one
 * row each, or one row a group when the block groups or aggregates. ROWNUM counts the rows as they
 * pass the condition. A view, a subquery in FROM and DUAL are tables the query makes first.
 * The session holds the tables read and the rows that met the conditions (b.Session.hold).
 */
package a;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class Select extends DataCommand {
	static final int INNER = 0, LEFT = 1, RIGHT = 2, CROSS = 3;
	static final int UNION = 0, UNION_ALL = 1, MINUS = 2, INTERSECT = 3;

	/** Select items: an expression with its alias, or a wildcard (null expression, table alias in aliases). */
	private ArrayList<c.Expression> expressions = new ArrayList<>();
	private ArrayList<String> aliases = new ArrayList<>();
	private ArrayList<String> texts = new ArrayList<>();
	/** FROM items: a table name or a subquery, its alias, how it joins the items before it. */
	private ArrayList<String> tableNames = new ArrayList<>();
	private ArrayList<Select> tableQueries = new ArrayList<>();
	private ArrayList<String> tableAliases = new ArrayList<>();
	private ArrayList<Integer> joinTypes = new ArrayList<>();
	private ArrayList<c.Expression> joinConditions = new ArrayList<>();
	private ArrayList<c.Expression> orderExpressions = new ArrayList<>();
	private ArrayList<Boolean> orderDescending = new ArrayList<>();
	ArrayList<c.Expression> groupBy;
	ArrayList<c.Aggregate> aggregates = new ArrayList<>();
	ArrayList<c.Rownum> rownums = new ArrayList<>();
	boolean distinct;
	c.Expression condition;
	c.Expression having;
	c.Expression limit, offset;
	Select next;
	int nextType;
	String sql;

	/** What the last run of this block gave: its columns and their labels. */
	private ArrayList<c.Expression> columns;
	private ArrayList<String> labels;
	private long rownum;

	public Select(Parser parser) {
		super(parser);
	}

	void addWildcard(String tableAlias) {
		expressions.add(null);
		aliases.add(tableAlias);
		texts.add(null);
	}

	void addExpression(c.Expression expression, String alias, String text) {
		expressions.add(expression);
		aliases.add(alias);
		texts.add(text);
	}

	void addTable(String tableName, Select query, String alias, int joinType, c.Expression joinCondition) {
		tableNames.add(tableName);
		tableQueries.add(query);
		tableAliases.add(alias);
		joinTypes.add(joinType);
		joinConditions.add(joinCondition);
	}

	void setLastJoinCondition(c.Expression joinCondition) {
		joinConditions.set(joinConditions.size() - 1, joinCondition);
	}

	void addOrder(c.Expression expression, boolean descending) {
		orderExpressions.add(expression);
		orderDescending.add(descending);
	}

	public boolean isQuery() {
		return true;
	}

	public boolean isReadOnly() {
		return true;
	}

	public String getSQL() {
		return sql;
	}

	/** The type of a column of the last run (STRING before the query ran). */
	public int getColumnType(int column) {
		return columns == null ? i.Value.STRING : columns.get(column).getType();
	}

	public e.Result query(int maxrows) throws Exception {
		List<i.Value[]> rows = getRows();
		e.Result result = new e.Result(labels.size());
		for (int k = 0; k < labels.size(); k++) {
			c.Expression expression = columns.get(k);
			String label = labels.get(k);
			if (expression instanceof c.ExpressionColumn && ((c.ExpressionColumn) expression).getColumn() != null) {
				g.Column column = ((c.ExpressionColumn) expression).getColumn();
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
		for (i.Value[] row : rows) {
			result.addRow(row);
		}
		return result;
	}

	/** Runs the query: its rows, each the values of its columns. */
	public List<i.Value[]> getRows() throws Exception {
		boolean sorted = !orderExpressions.isEmpty();
		List<i.Value[]> rows = blockRows(next == null);
		int visible = labels.size();
		for (Select block = next, previous = this; block != null; previous = block, block = block.next) {
			List<i.Value[]> more = block.blockRows(false);
			if (block.labels.size() != visible) {
				throw new Exception("The queries of a " + (previous.nextType == INTERSECT ? "INTERSECT" : previous.nextType == MINUS ? "MINUS" : "UNION")
						+ " give different numbers of columns!");
			}
			rows = combine(rows, more, previous.nextType);
		}
		if (sorted && next != null) {
			for (int k = 0; k < orderExpressions.size(); k++) {
				int position = findColumn(orderExpressions.get(k));
				if (position < 0) {
					throw new Exception("ORDER BY " + orderExpressions.get(k).getSQL() + " must name a column of the query!");
				}
				for (i.Value[] row : rows) {
					row[visible + k] = row[position];
				}
			}
		}
		if (sorted) {
			sort(rows, visible);
		}
		int from = offset == null ? 0 : Math.max(0, offset.getValue(session).getInt());
		int to = limit == null ? rows.size() : (int) Math.min(rows.size(), (long) from + limit.getValue(session).getInt());
		List<i.Value[]> result = new ArrayList<>();
		for (int k = from; k < to; k++) {
			i.Value[] row = rows.get(k);
			result.add(row.length == visible ? row : Arrays.copyOf(row, visible));
		}
		return result;
	}

	/** Rows of UNION (without repeats), UNION ALL, MINUS (rows of left not in right) or INTERSECT. */
	private List<i.Value[]> combine(List<i.Value[]> left, List<i.Value[]> right, int type) {
		int visible = labels.size();
		int width = visible + orderExpressions.size();
		LinkedHashMap<List<i.Value>, i.Value[]> result = new LinkedHashMap<>();
		LinkedHashSet<List<i.Value>> rightKeys = new LinkedHashSet<>();
		for (i.Value[] row : right) {
			rightKeys.add(Arrays.asList(row).subList(0, visible));
		}
		ArrayList<i.Value[]> all = new ArrayList<>();
		for (i.Value[] row : left) {
			List<i.Value> key = Arrays.asList(row).subList(0, visible);
			if (type == UNION_ALL) {
				all.add(Arrays.copyOf(row, width));
			} else if ((type == UNION) || (type == MINUS) != rightKeys.contains(key)) {
				result.putIfAbsent(key, Arrays.copyOf(row, width));
			}
		}
		if (type == UNION_ALL) {
			for (i.Value[] row : right) {
				all.add(Arrays.copyOf(row, width));
			}
			return all;
		}
		if (type == UNION) {
			for (i.Value[] row : right) {
				result.putIfAbsent(Arrays.asList(row).subList(0, visible), Arrays.copyOf(row, width));
			}
		}
		return new ArrayList<>(result.values());
	}

	/** The position of the result column an ORDER BY item names, by position, label or expression; or -1. */
	private int findColumn(c.Expression order) throws Exception {
		if (order instanceof c.ValueExpression) {
			int position = order.getValue(session).getInt();
			if (position < 1 || position > labels.size()) {
				throw new Exception("ORDER BY position " + position + " is not in the select list!");
			}
			return position - 1;
		}
		for (int k = 0; k < labels.size(); k++) {
			if (labels.get(k).equalsIgnoreCase(order.getSQL())
					|| (texts.size() > k && texts.get(k) != null && texts.get(k).equalsIgnoreCase(order.getSQL()))) {
				return k;
			}
		}
		return -1;
	}

	/** The filters of the FROM items, in their order. */
	private ArrayList<g.TableFilter> makeFilters() throws Exception {
		ArrayList<g.TableFilter> filters = new ArrayList<>();
		for (int k = 0; k < tableNames.size(); k++) {
			Select query = tableQueries.get(k);
			String alias = tableAliases.get(k);
			if (query == null) {
				g.Table table = session.getDatabase().mainSchema.findTableOrView(session, tableNames.get(k));
				if (table != null) {
					session.getUser().checkRight(table, b.RightOwner.SELECT);
				}
				if (table == null && tableNames.get(k).equalsIgnoreCase("DUAL")) {
					query = new Parser(session).parseQuery("SELECT 'X' AS DUMMY");
				} else if (table instanceof g.View) {
					query = new Parser(session).parseQuery(((g.View) table).getQuerySQL());
					alias = alias == null ? table.getName() : alias;
				} else {
					table = session.getDatabase().mainSchema.getTableOrView(session, tableNames.get(k));
					session.hold(table, null);
					filters.add(new g.TableFilter(table, alias));
					continue;
				}
			}
			filters.add(query.asTable(alias == null ? tableNames.get(k) : alias));
		}
		return filters;
	}

	/** The rows of this query as a table of that name, for the query it is part of. */
	g.TableFilter asTable(String name) throws Exception {
		List<i.Value[]> rows = getRows();
		g.Column[] tableColumns = new g.Column[labels.size()];
		for (int k = 0; k < tableColumns.length; k++) {
			int type = columns.get(k).getType();
			tableColumns[k] = new g.Column(labels.get(k), type, i.DataType.getDefaultPrecision(type), i.DataType.getDefaultScale(type));
		}
		List<e.TableRow> tableRows = new ArrayList<>();
		for (i.Value[] row : rows) {
			tableRows.add(new e.TableRow(row));
		}
		return new g.TableFilter(new g.Table(null, 0, name == null ? "" : name, tableColumns), name, tableRows);
	}

	/** This block's rows: the visible columns, then (when withOrder) the ORDER BY values. */
	private List<i.Value[]> blockRows(boolean withOrder) throws Exception {
		ArrayList<g.TableFilter> filters = makeFilters();
		columns = new ArrayList<>();
		labels = new ArrayList<>();
		for (int k = 0; k < expressions.size(); k++) {
			c.Expression expression = expressions.get(k);
			if (expression != null) {
				expression.mapColumns(filters);
				columns.add(expression);
				String label = aliases.get(k);
				if (label == null) {
					label = expression instanceof c.ExpressionColumn && ((c.ExpressionColumn) expression).getColumn() != null
							? ((c.ExpressionColumn) expression).getColumn().getName() : texts.get(k);
				}
				labels.add(label);
				continue;
			}
			boolean found = false;
			for (g.TableFilter filter : filters) {
				if (aliases.get(k) == null || filter.matches(aliases.get(k))) {
					found = true;
					for (g.Column column : filter.getTable().getColumns()) {
						c.ExpressionColumn columnExpression = new c.ExpressionColumn(null, column.getName());
						columnExpression.mapColumns(List.of(filter));
						columns.add(columnExpression);
						labels.add(column.getName());
					}
				}
			}
			if (!found) {
				throw new Exception("Table " + aliases.get(k) + " not found!");
			}
		}
		for (int k = 0; k < filters.size(); k++) {
			if (joinConditions.get(k) != null) {
				joinConditions.get(k).mapColumns(filters);
			}
		}
		if (condition != null) {
			condition.mapColumns(filters);
		}
		if (having != null) {
			having.mapColumns(filters);
		}
		ArrayList<c.Expression> computed = new ArrayList<>(columns);
		if (withOrder) {
			for (c.Expression order : orderExpressions) {
				int position = findColumn(order);
				if (position < 0) {
					order.mapColumns(filters);
				}
				computed.add(position < 0 ? order : columns.get(position));
			}
		}
		if (groupBy != null) {
			for (c.Expression group : groupBy) {
				group.mapColumns(filters);
			}
		}
		for (c.Aggregate aggregate : aggregates) {
			aggregate.mapColumns(filters);
		}

		// The order in which the FROM items are walked, with the ON condition and outer flag of
		// each step: the item before a RIGHT JOIN is walked after it, as a LEFT JOIN.
		int count = filters.size();
		int[] order = new int[count];
		c.Expression[] on = new c.Expression[count];
		boolean[] outer = new boolean[count];
		for (int k = 0; k < count; k++) {
			order[k] = k;
			on[k] = joinConditions.get(k);
			outer[k] = joinTypes.get(k) == LEFT;
			if (joinTypes.get(k) == RIGHT) {
				order[k] = order[k - 1];
				order[k - 1] = k;
				on[k] = on[k] == null ? on[k - 1] : on[k - 1] == null ? on[k] : new c.ConditionAndOr(true, on[k - 1], on[k]);
				on[k - 1] = null;
				outer[k] = true;
				outer[k - 1] = false;
			}
		}
		ArrayList<e.TableRow[]> matches = new ArrayList<>();
		ArrayList<Long> numbers = new ArrayList<>();
		rownum = 0;
		walk(filters, order, on, outer, 0, matches, numbers);

		List<i.Value[]> rows = new ArrayList<>();
		if (groupBy == null && aggregates.isEmpty()) {
			for (int k = 0; k < matches.size(); k++) {
				setRows(filters, matches.get(k));
				setRownum(numbers.get(k));
				rows.add(compute(computed));
			}
		} else {
			LinkedHashMap<List<i.Value>, Object[]> groups = new LinkedHashMap<>();
			for (e.TableRow[] match : matches) {
				setRows(filters, match);
				setRownum(0);
				ArrayList<i.Value> key = new ArrayList<>();
				if (groupBy != null) {
					for (c.Expression group : groupBy) {
						key.add(group.getValue(session));
					}
				}
				Object[] state = groups.get(key);
				if (state == null) {
					state = newGroup(match);
					groups.put(key, state);
				}
				for (int k = 0; k < aggregates.size(); k++) {
					((c.Aggregate.Accumulator) state[k + 1]).add(session);
				}
			}
			if (groups.isEmpty() && groupBy == null) {
				groups.put(new ArrayList<>(), newGroup(new e.TableRow[filters.size()]));
			}
			for (Object[] state : groups.values()) {
				setRows(filters, (e.TableRow[]) state[0]);
				for (int k = 0; k < aggregates.size(); k++) {
					aggregates.get(k).value = ((c.Aggregate.Accumulator) state[k + 1]).getResult();
				}
				if (having == null || having.isTrue(session)) {
					rows.add(compute(computed));
				}
			}
		}
		if (distinct) {
			int visible = labels.size();
			LinkedHashSet<List<i.Value>> seen = new LinkedHashSet<>();
			for (java.util.Iterator<i.Value[]> it = rows.iterator(); it.hasNext();) {
				if (!seen.add(Arrays.asList(it.next()).subList(0, visible))) {
					it.remove();
				}
			}
		}
		return rows;
	}

	private Object[] newGroup(e.TableRow[] match) {
		Object[] state = new Object[aggregates.size() + 1];
		state[0] = match;
		for (int k = 0; k < aggregates.size(); k++) {
			state[k + 1] = aggregates.get(k).new Accumulator();
		}
		return state;
	}

	private void setRows(List<g.TableFilter> filters, e.TableRow[] match) {
		for (int k = 0; k < filters.size(); k++) {
			filters.get(k).setRow(match[k]);
		}
	}

	/** The values of the expressions at the rows the filters are at. */
	private i.Value[] compute(List<c.Expression> computed) throws Exception {
		i.Value[] row = new i.Value[computed.size()];
		for (int k = 0; k < row.length; k++) {
			row[k] = computed.get(k).getValue(session);
		}
		return row;
	}

	/**
	 * Walks the FROM items in order[level..], each row of each with the rows chosen so far (or a
	 * NULL row for an outer step that matches none); at the end, keeps the combination when it
	 * meets the WHERE condition, numbering it for ROWNUM.
	 */
	private void walk(List<g.TableFilter> filters, int[] order, c.Expression[] on, boolean[] outer, int level,
			List<e.TableRow[]> matches, List<Long> numbers) throws Exception {
		if (level == order.length) {
			setRownum(rownum + 1);
			if (condition == null || condition.isTrue(session)) {
				rownum++;
				e.TableRow[] match = new e.TableRow[filters.size()];
				for (int k = 0; k < match.length; k++) {
					match[k] = filters.get(k).getRow();
					if (match[k] != null) {
						session.hold(filters.get(k).getTable(), match[k]);
					}
				}
				matches.add(match);
				numbers.add(rownum);
			}
			return;
		}
		g.TableFilter filter = filters.get(order[level]);
		boolean matched = false;
		for (e.TableRow row : filter.getRows(session)) {
			filter.setRow(row);
			if (on[level] == null || on[level].isTrue(session)) {
				matched = true;
				walk(filters, order, on, outer, level + 1, matches, numbers);
			}
		}
		if (outer[level] && !matched) {
			filter.setRow(null);
			walk(filters, order, on, outer, level + 1, matches, numbers);
		}
	}

	private void setRownum(long value) {
		for (c.Rownum r : rownums) {
			r.value = value;
		}
	}

	/** Sorts by the order values after the visible columns; NULL comes first. */
	private void sort(List<i.Value[]> rows, int visible) throws Exception {
		final Exception[] error = new Exception[1];
		rows.sort(new java.util.Comparator<i.Value[]>() {
			public int compare(i.Value[] x, i.Value[] y) {
				for (int k = 0; k < orderExpressions.size(); k++) {
					try {
						int comparison = x[visible + k].compareTo(y[visible + k]);
						if (comparison != 0) {
							return orderDescending.get(k) ? -comparison : comparison;
						}
					} catch (Exception e) {
						error[0] = e;
					}
				}
				return 0;
			}
		});
		if (error[0] != null) {
			throw error[0];
		}
	}
}
