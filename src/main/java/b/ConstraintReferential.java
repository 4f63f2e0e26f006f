/*
 * FOREIGN KEY (columns) REFERENCES table (columns) [ON DELETE action] [ON UPDATE action]: a row's
 * key (when none of it is NULL) must stand in the referenced table; when a referenced row goes
 * or changes its key, the action says what happens to the rows that refer to it: RESTRICT and
 * NO ACTION refuse, CASCADE deletes or changes them along, SET NULL and SET DEFAULT set their key
 * columns (the default is not checked against the referenced table).
 */
package b;

import java.util.ArrayList;
import java.util.List;

public class ConstraintReferential extends Constraint {
	public static final String[] ACTIONS = { "RESTRICT", "NO ACTION", "CASCADE", "SET NULL", "SET DEFAULT" };
	private static final int CASCADE = 2, SET_NULL = 3, SET_DEFAULT = 4;

	private String[] columns;
	private String refTableName;
	private String[] refColumns;
	private int deleteAction, updateAction;

	public ConstraintReferential(Schema schema, int id, String name, g.Table table, String[] columns, String refTableName,
			String[] refColumns, int deleteAction, int updateAction) {
		super(schema, id, name, table, null);
		this.columns = columns;
		this.refTableName = refTableName;
		this.refColumns = refColumns;
		this.deleteAction = deleteAction;
		this.updateAction = updateAction;
	}

	public boolean references(g.Table parent) {
		return refTableName.equalsIgnoreCase(parent.getName());
	}

	/** The referenced table was renamed. */
	public void setRefTableName(String refTableName) {
		this.refTableName = refTableName;
	}

	public boolean usesColumn(String columnName) {
		for (String column : columns) {
			if (column.equalsIgnoreCase(columnName)) {
				return true;
			}
		}
		return false;
	}

	private static i.Value[] key(g.Table table, String[] names, i.Value[] values) throws Exception {
		i.Value[] key = new i.Value[names.length];
		for (int k = 0; k < names.length; k++) {
			key[k] = values[table.getColumnIndex(table.getColumn(names[k]).getName())];
			if (key[k].isNull()) {
				return null;
			}
		}
		return key;
	}

	private static boolean sameKey(i.Value[] a, i.Value[] b) throws Exception {
		for (int k = 0; k < a.length; k++) {
			if (a[k].compareTo(b[k]) != 0) {
				return false;
			}
		}
		return true;
	}

	/** The rows of table the session sees whose names columns hold the key. */
	private static List<e.TableRow> rowsWithKey(Session session, g.Table table, String[] names, i.Value[] key) throws Exception {
		List<e.TableRow> found = new ArrayList<>();
		for (e.TableRow row : table.getRows(session)) {
			i.Value[] rowKey = key(table, names, row.data);
			if (rowKey != null && sameKey(rowKey, key)) {
				found.add(row);
			}
		}
		return found;
	}

	/** A row of this table must refer to a row that stands in the referenced table. */
	public void checkRow(Session session, i.Value[] values) throws Exception {
		i.Value[] key = key(table, columns, values);
		g.Table parent = schema.findTableOrView(session, refTableName);
		if (key != null && parent != null && rowsWithKey(session, parent, refColumns, key).isEmpty()) {
			throw new Exception("Referential constraint " + name + " violated: " + table.getName() + java.util.Arrays.toString(key)
					+ " has no row in " + refTableName + "!");
		}
	}

	/** A referenced row goes (newValues null) or changes to newValues: the referring rows follow the action. */
	public void onParentChange(Session session, g.Table parent, i.Value[] oldValues, i.Value[] newValues) throws Exception {
		i.Value[] oldKey = key(parent, refColumns, oldValues);
		if (oldKey == null || (newValues != null && sameKey(oldKey, key(parent, refColumns, newValues)))) {
			return;
		}
		List<e.TableRow> children = rowsWithKey(session, table, columns, oldKey);
		if (children.isEmpty()) {
			return;
		}
		int action = newValues == null ? deleteAction : updateAction;
		if (action < CASCADE) {
			throw new Exception("Referential constraint " + name + " violated: rows of " + table.getName() + " refer to "
					+ parent.getName() + java.util.Arrays.toString(oldKey) + "!");
		}
		for (e.TableRow child : children) {
			if (action == CASCADE && newValues == null) {
				table.removeRow(session, child);
				continue;
			}
			i.Value[] values = child.data.clone();
			for (int k = 0; k < columns.length; k++) {
				int column = table.getColumnIndex(columns[k]);
				if (action == CASCADE) {
					values[column] = newValues[parent.getColumnIndex(refColumns[k])];
				} else if (action == SET_NULL || table.getColumns()[column].getDefaultExpression() == null) {
					values[column] = i.ValueNull.INSTANCE;
				} else {
					values[column] = table.getColumns()[column].getDefaultExpression().getValue(session);
				}
			}
			table.updateRow(session, child, values, false);
		}
	}

	public String getCreateSQL() {
		return "CONSTRAINT " + name + " FOREIGN KEY" + names(columns) + " REFERENCES " + refTableName + names(refColumns)
				+ " ON DELETE " + ACTIONS[deleteAction] + " ON UPDATE " + ACTIONS[updateAction];
	}

	private static String names(String[] list) {
		return "(" + String.join(", ", list) + ")";
	}
}
