/*
 * Base of the statements that read or change rows (SELECT, INSERT, UPDATE, DELETE): they run in
 * the session's transaction and may have ? parameters.
 */
package a;

import h.ObjectList;

import java.util.ArrayList;
import java.util.List;

public abstract class DataCommand extends Command {
	private ObjectList parameters;

	public DataCommand(Parser parser) {
		super(parser);
		this.parameters = parser.getParameters();
	}

	public ObjectList getParameters() {
		return parameters;
	}

	public boolean isTransactional() {
		return true;
	}

	public boolean isQuery() {
		return false;
	}

	public boolean isReadOnly() {
		return false;
	}

	public void close() {
	}

	/** A table (not a view) that rows can be changed in, when the user holds this command's right on it. */
	protected g.Table getTable(String tableName) throws Exception {
		g.Table table = session.getDatabase().mainSchema.getTableOrView(session, tableName);
		if (!table.getTableType().equals("TABLE")) {
			throw new Exception("Rows of " + table.getTableType() + " " + tableName + " cannot be changed!");
		}
		session.getUser().checkRight(table, isInsert() ? b.RightOwner.INSERT : isUpdate() ? b.RightOwner.UPDATE : b.RightOwner.DELETE);
		return table;
	}

	/**
	 * Whether another session's open transaction holds the table this statement changes (or,
	 * anyRow, a row of it). ClientConnection's hooks ask it: such a statement runs on a pooled thread, as it may wait.
	 */
	protected boolean heldByOther(b.Session se, String tableName, boolean anyRow) {
		try {
			return se.heldByOther(getTable(tableName), anyRow ? null : List.of());
		} catch (Exception e) {
			return false; // the statement itself tells what is wrong
		}
	}

	/**
	 * The rows to change (none for an INSERT: filter null), once no other session's transaction
	 * holds the table or one of them; after b.Session.HOLD_WAIT ms of waiting, an error.
	 */
	protected List<e.TableRow> rowsToChange(g.Table table, g.TableFilter filter, c.Expression condition) throws Exception {
		long end = System.currentTimeMillis() + b.Session.HOLD_WAIT;
		while (true) {
			List<e.TableRow> rows = filter == null ? List.of() : findRows(filter, condition);
			if (!session.heldByOther(table, rows)) {
				return rows;
			}
			if (System.currentTimeMillis() >= end) {
				throw new Exception("Lock timeout: another transaction holds " + (rows.isEmpty() ? "table " : "rows of table ")
						+ table.getName() + " that this statement changes; try again after it ends!");
			}
			Thread.sleep(20);
		}
	}

	/** The rows of the filter's table the session sees that meet the condition (all when null). */
	protected List<e.TableRow> findRows(g.TableFilter filter, c.Expression condition) throws Exception {
		List<e.TableRow> found = new ArrayList<>();
		for (e.TableRow row : filter.getTable().getRows(session)) {
			filter.setRow(row);
			if (condition == null || condition.isTrue(session)) {
				found.add(row);
			}
		}
		return found;
	}
}
