/*
 * INSERT INTO table [(columns)] VALUES (...) [, (...)]: a column left out gets its default, or
 * NULL.
 */
package a;

import java.util.ArrayList;

/**
 * Insert's columnNames are the names given after the table, or null when the statement has none.
 * Its rows hold one array of value expressions for each VALUES tuple, in the order written.
 */
public class Insert extends DataCommand {
	String tableName;
	String[] columnNames;
	ArrayList<c.Expression[]> rows = new ArrayList<>();

	public Insert(Parser parser) {
		super(parser);
	}

	public boolean isInsert() {
		return true;
	}

	/** Another session's SERIALIZABLE transaction holds the table: ClientConnection runs this on a pooled thread, where it waits. */
	public boolean hasSerizTranBut(b.Session se) {
		return heldByOther(se, tableName, false);
	}

	public int update() throws Exception {
		g.Table table = getTable(tableName);
		rowsToChange(table, null, null);
		g.Column[] columns = table.getColumns();
		// targets[k] is the table column that the k-th value of a tuple goes to. Without a column
		// list, value k goes to column k. With table columns (A, B, C), the list (C, A) gives
		// targets {2, 0}.
		int[] targets = new int[columnNames == null ? columns.length : columnNames.length];
		for (int k = 0; k < targets.length; k++) {
			targets[k] = columnNames == null ? k : table.getColumnIndex(table.getColumn(columnNames[k]).getName());
		}
		for (c.Expression[] expressions : rows) {
			for (c.Expression expression : expressions) {
				// Each value expression is mapped against an empty list of table filters before it
				// is evaluated.
				expression.mapColumns(new ArrayList<>());
			}
			if (expressions.length != targets.length) {
				throw new Exception("Column count does not match: " + targets.length + " columns, " + expressions.length + " values!");
			}
			// Columns that no target names are still null after the next loop. The loop after it
			// fills each of them with its default expression's value, or with SQL NULL when the
			// column has no default.
			i.Value[] values = new i.Value[columns.length];
			for (int k = 0; k < targets.length; k++) {
				values[targets[k]] = expressions[k].getValue(session);
			}
			for (int k = 0; k < columns.length; k++) {
				if (values[k] == null) {
					c.Expression defaultExpression = columns[k].getDefaultExpression();
					values[k] = defaultExpression == null ? i.ValueNull.INSTANCE : defaultExpression.getValue(session);
				}
			}
			table.addRow(session, values);
		}
		// The count is the number of VALUES tuples, one added row for each.
		return rows.size();
	}
}
