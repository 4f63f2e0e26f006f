/*
 * UPDATE table SET column = expression, ... [WHERE condition]: the new values are computed from
 * the old row.
 */
package a;

import java.util.ArrayList;

public class Update extends DataCommand {
	String tableName;
	String alias;
	ArrayList<String> columnNames = new ArrayList<>();
	ArrayList<c.Expression> expressions = new ArrayList<>();
	c.Expression condition;

	public Update(Parser parser) {
		super(parser);
	}

	public boolean isUpdate() {
		return true;
	}

	/** Another session's transaction holds the table or a row of it: ClientConnection runs this on a pooled thread, where it waits. */
	public boolean hasSerizOrRepeatTranBut(b.Session se) {
		return heldByOther(se, tableName, true);
	}

	public int update() throws Exception {
		g.Table table = getTable(tableName);
		g.TableFilter filter = new g.TableFilter(table, alias);
		ArrayList<g.TableFilter> filters = new ArrayList<>();
		filters.add(filter);
		int[] targets = new int[columnNames.size()];
		for (int k = 0; k < targets.length; k++) {
			targets[k] = table.getColumnIndex(table.getColumn(columnNames.get(k)).getName());
			expressions.get(k).mapColumns(filters);
		}
		if (condition != null) {
			condition.mapColumns(filters);
		}
		int count = 0;
		for (e.TableRow row : rowsToChange(table, filter, condition)) {
			filter.setRow(row);
			i.Value[] values = row.data.clone();
			for (int k = 0; k < targets.length; k++) {
				values[targets[k]] = expressions.get(k).getValue(session);
			}
			table.updateRow(session, row, values, true);
			count++;
		}
		return count;
	}
}
