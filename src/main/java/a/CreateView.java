/*
 * CREATE VIEW name AS SELECT ...: a table whose rows the query gives each time it is read. The
 * statement goes into <DB>_Con (under the view's first table), from which the view is made again
 * when the database opens.
 */
package a;

import b.u;

public class CreateView extends f_2 {
	String viewName;
	Select query;

	public CreateView(u session) {
		super(session);
	}

	public int update(boolean replay) throws Exception {
		session.commit();
		b.b_2 db = session.getDatabase();
		if (getSchema().findTableOrView(session, viewName) != null) {
			throw new Exception("Table or view " + viewName + " already exists!");
		}
		g.g_2[] columns = query.asTable(viewName).getTable().getColumns();
		g.f_2 view = new g.f_2(getSchema(), getObjectId(false, true), viewName, columns, getSQL(), query.getSQL(),
				query.getFirstTableName());
		db.addSchemaObject(session, view);
		if (!replay) {
			new e_2(session).update("INSERT INTO " + db.upDBName + "_Con VALUES(SYS_CON.nextVal, ?, ?)",
					i.u.get(view.getFirstTableName()), i.u.get(getSQL()));
		}
		return 0;
	}
}
