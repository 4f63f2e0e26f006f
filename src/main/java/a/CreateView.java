/*
 * CREATE VIEW name AS SELECT ...: a table whose rows the query gives each time it is read. The
 * statement goes into <DB>_Con (under the view's name, so that a changed table's definition does
 * not take its row), from which the view is made again when the database opens. The view keeps
 * the names of all the tables and views it reads, so that dropping any of them drops it.
 */
package a;

import b.Session;

public class CreateView extends DefineCommand {
	String viewName;
	Select query;
	java.util.List<String> tableNames;

	public CreateView(Session session) {
		super(session);
	}

	public int update(boolean replay) throws Exception {
		session.commit();
		b.Database db = session.getDatabase();
		if (getSchema().findTableOrView(session, viewName) != null) {
			throw new Exception("Table or view " + viewName + " already exists!");
		}
		g.Column[] columns = query.asTable(viewName).getTable().getColumns();
		g.View view = new g.View(getSchema(), getObjectId(false, true), viewName, columns, getSQL(), query.getSQL(),
				tableNames);
		db.addSchemaObject(session, view);
		if (!replay) {
			record(viewName, getSQL());
		}
		return 0;
	}
}
