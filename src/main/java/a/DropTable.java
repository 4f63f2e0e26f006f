/*
 * DROP TABLE [IF EXISTS] name: the table, its indexes and its files go, and so do its rows in the
 * catalogue tables, the foreign keys of other tables that refer to it and the views built on it.
 */
package a;

import b.Session;

public class DropTable extends DefineCommand {
	private String tableName;
	private boolean ifExists;

	public DropTable(Session session) {
		super(session);
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setIfExists(boolean ifExists) {
		this.ifExists = ifExists;
	}

	public int update(boolean replay) throws Exception {
		session.commit();
		b.Database db = session.getDatabase();
		g.Table table = getSchema().findTableOrView(session, tableName);
		if (table == null || !table.getTableType().equals("TABLE")) {
			if (ifExists) {
				return 0;
			}
			throw new Exception("Table " + tableName + " not found!");
		}
		session.getUser().checkRight(table, b.RightOwner.ALL);
		for (b.ConstraintReferential reference : table.getReferences()) {
			g.Table child = reference.getTable();
			child.getConstraints().remove(reference);
			if (child != table && !replay) {
				rewriteDefinition(child, child.getName());
			}
		}
		dropViews(table, replay);
		db.removeSchemaObject(session, table);
		if (!replay) {
			forget(table.getSQLName());
			new Parser(session).update("DELETE FROM " + db.defineIndTable.getName() + " WHERE TableName=?", i.ValueString.get(table.getName()));
		}
		return 0;
	}
}
