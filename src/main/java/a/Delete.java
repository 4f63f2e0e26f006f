/*
 * DELETE FROM table [WHERE condition].
 */
package a;

import java.util.ArrayList;

public class Delete extends DataCommand {
	String tableName;
	String alias;
	c.Expression condition;

	public Delete(Parser parser) {
		super(parser);
	}

	public boolean isDelete() {
		return true;
	}

	/** Another session's transaction holds the table or a row of it: ClientConnection runs this on a pooled thread, where it waits. */
	public boolean hasSerizOrRepeatTranBut(b.Session se) {
		return heldByOther(se, tableName, true);
	}

	public int update() throws Exception {
		g.Table table = getTable(tableName);
		g.TableFilter filter = new g.TableFilter(table, alias);
		if (condition != null) {
			ArrayList<g.TableFilter> filters = new ArrayList<>();
			filters.add(filter);
			condition.mapColumns(filters);
		}
		int count = 0;
		for (e.TableRow row : rowsToChange(table, filter, condition)) {
			table.removeRow(session, row);
			count++;
		}
		return count;
	}
}
