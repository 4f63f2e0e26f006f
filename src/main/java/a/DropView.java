/*
 * Drops a view from the command's schema. It commits, looks up any table or view with that name,
 * and requires the result to be a view. It then checks that the session user holds every right on
 * it, removes it, deletes the bookkeeping row that stores its create statement, and hands the view
 * and the replay flag to dropViews.
 */
package a;

public class DropView extends DefineCommand {

	private String viewName;
	private boolean ifExists;

	public void clear() {
		try {
			super.clear();
			viewName = null;
		} catch (Exception e) {
		}
	}

	public DropView(b.Session session, b.Schema schema) {
		super(session, schema);
	}

	public void setIfExists(boolean ifExists) {
		this.ifExists = ifExists;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public int update(boolean replay) throws Exception {

		session.commit();
		g.Table table = getSchema().findTableOrView(session, viewName);
		if (table == null) {
			if (!ifExists) {
				throw new Exception("View not found!");
			}
		} else {
			// A table with the same name gets the same not-found error as a missing view, and the
			// if-exists flag does not suppress it.
			if (!table.getTableType().equals("VIEW")) {
				throw new Exception("View not found!");
			}
			session.getUser().checkRight(table, b.RightOwner.ALL);

			session.getDatabase().removeSchemaObject(session, table);
			b.Database db = session.getDatabase();
			g.View view = (g.View) table;
			view.getFirstTableName();
			// The row is matched on the view's escaped create statement, so the view must still
			// hold that statement after removeSchemaObject.
			String sql = "Delete From " + db.upDBName + "_Con Where SQL='" + b.Database.escape(view.getCreateSQL()) + "'";
			new Parser(session).prepareCommand(sql, false).update();
			// The replay flag is passed on unchanged, so dropViews can tell a live run from a
			// replay.
			dropViews(view, replay);
		}
		return 0;
	}

}
