/*
 * ALTER TABLE name RENAME TO new | ADD [COLUMN] definition [BEFORE column] | DROP [COLUMN]
 * column | ADD [CONSTRAINT name] constraint | DROP CONSTRAINT name. The table's definition in
 * <DB>_Con is written anew.
 */
package a;

import b.Session;

import java.util.ArrayList;
import java.util.Arrays;

public class AlterTable extends DefineCommand {
	/**
	 * Values of action; update handles the first four by name and treats any other value as
	 * DROP_CONSTRAINT.
	 */
	static final int RENAME = 0, ADD_COLUMN = 1, DROP_COLUMN = 2, ADD_CONSTRAINT = 3, DROP_CONSTRAINT = 4;

	String tableName;
	int action;
	/** The new table name, the column or constraint to drop, or the column ADD puts the new one before. */
	String name;
	g.Column column;
	/** The constraint ADD CONSTRAINT adds, collected as CREATE TABLE collects its own. */
	CreateTable constraints;

	public AlterTable(Session session) {
		super(session);
	}

	public int update(boolean replay) throws Exception {
		session.commit();
		b.Database db = session.getDatabase();
		g.Table table = getSchema().getTableOrView(session, tableName);
		if (!table.getTableType().equals("TABLE")) {
			throw new Exception(tableName + " is no table!");
		}
		session.getUser().checkRight(table, b.RightOwner.ALL);
		// Taken before any change, so the closing rewriteDefinition still finds the table's row in
		// <DB>_Con after a rename.
		String oldName = table.getName();
		g.Column[] columns = table.getColumns();
		if (action == RENAME) {
			if (getSchema().findTableOrView(session, name) != null) {
				throw new Exception("Table " + name + " already exists!");
			}
			java.util.List<b.ConstraintReferential> references = table.getReferences();
			table.renameTo(session, name);
			// Rows of db.defineIndTable that name the old table get the new name.
			new Parser(session).update("UPDATE " + db.defineIndTable.getName() + " SET TableName=? WHERE TableName=?", i.ValueString.get(name),
					i.ValueString.get(oldName));
			// Foreign keys that point at this table take the new name; those of other tables have
			// their stored definitions written again, while the table's own are covered by the
			// rewrite at the end.
			for (b.ConstraintReferential reference : references) {
				reference.setRefTableName(name);
				if (reference.getTable() != table) {
					rewriteDefinition(reference.getTable(), reference.getTable().getName());
				}
			}
		} else if (action == ADD_COLUMN) {
			if (table.getColumnIndex(column.getName()) >= 0) {
				throw new Exception("Column " + column.getName() + " already exists!");
			}
			// With no BEFORE column the new one goes last; otherwise it takes the position of the
			// named column.
			int at = name == null ? columns.length : table.getColumnIndex(table.getColumn(name).getName());
			ArrayList<g.Column> list = new ArrayList<>(Arrays.asList(columns));
			list.add(at, column);
			int[] from = new int[list.size()];
			// from gives, for each new position, the old column index, with -1 for the new column:
			// columns A, B, C and at 1 give 0, -1, 1, 2.
			for (int k = 0; k < from.length; k++) {
				from[k] = k < at ? k : k == at ? -1 : k - 1;
			}
			table.setColumns(list.toArray(new g.Column[0]), from);
		} else if (action == DROP_COLUMN) {
			int at = table.getColumnIndex(table.getColumn(name).getName());
			for (Object constraint : table.getConstraints()) {
				if (((b.Constraint) constraint).usesColumn(name)) {
					throw new Exception("Column " + name + " is used by constraint " + ((b.Constraint) constraint).getName() + "!");
				}
			}
			for (Object index : table.getIndexes()) {
				for (g.Column indexColumn : ((d.Index) index).getColumns()) {
					if (indexColumn.getName().equalsIgnoreCase(name)) {
						throw new Exception("Column " + name + " is used by index " + ((d.Index) index).getName() + "!");
					}
				}
			}
			if (columns.length == 1) {
				throw new Exception("Cannot drop the only column of " + tableName + "!");
			}
			ArrayList<g.Column> list = new ArrayList<>(Arrays.asList(columns));
			list.remove(at);
			int[] from = new int[list.size()];
			// Each kept column maps to its old index, skipping the dropped one: A, B, C dropping B
			// gives 0, 2.
			for (int k = 0; k < from.length; k++) {
				from[k] = k < at ? k : k + 1;
			}
			table.setColumns(list.toArray(new g.Column[0]), from);
		} else if (action == ADD_CONSTRAINT) {
			// Constraints from index before on are the new ones; each is checked against every row
			// now in the table.
			int before = table.getConstraints().size();
			constraints.addConstraints(table, false);
			for (int k = before; k < table.getConstraints().size(); k++) {
				for (e.TableRow row : table.getRows(session)) {
					try {
						((b.Constraint) table.getConstraints().get(k)).checkRow(session, row.data);
					} catch (Exception e) {
						// a refused constraint leaves the table as it was
						table.getConstraints().remove(k);
						throw e;
					}
				}
			}
		} else {
			b.Constraint constraint = null;
			for (Object object : table.getConstraints()) {
				if (((b.Constraint) object).getName().equalsIgnoreCase(name)) {
					constraint = (b.Constraint) object;
				}
			}
			if (constraint == null) {
				throw new Exception("Constraint " + name + " not found!");
			}
			table.getConstraints().remove(constraint);
			// A copy is walked, as indexes used by the dropped constraint are removed while the
			// loop runs.
			for (Object index : new ArrayList<>(table.getIndexes())) {
				if (constraint.usesIndex((d.Index) index)) {
					db.removeSchemaObject(session, (d.Index) index);
				}
			}
		}
		// Every action ends here, rewriting the row kept under the name the table had before.
		rewriteDefinition(table, oldName);
		return 0;
	}
}
