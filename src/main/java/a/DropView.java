package a;

public class DropView extends DefineCommand {

	private String viewName;
	private boolean ifExists;

	public void clear() {
		try {
			super.clear();
			viewName = null;
		} catch (Exception localException) {
		}
	}

	public DropView(b.Session s, b.Schema sc) {
		super(s, sc);
	}

	public void setIfExists(boolean b) {
		ifExists = b;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public int update(boolean replay) throws Exception {

		session.commit();
		g.Table t = getSchema().findTableOrView(session, viewName);
		if (t == null) {
			if (!ifExists) {
				throw new Exception("View not found!");
			}
		} else {
			if (!t.getTableType().equals("VIEW")) {
				throw new Exception("View not found!");
			}
			session.getUser().checkRight(t, b.RightOwner.ALL);

			session.getDatabase().removeSchemaObject(session, t);
			b.Database db = session.getDatabase();
			g.View view = (g.View) t;
			view.getFirstTableName();
			String sql = "Delete From " + db.upDBName + "_Con Where SQL='" + b.Database.escape(view.getCreateSQL()) + "'";
			new Parser(session).prepareCommand(sql, false).update();
			dropViews(view, replay);
		}
		return 0;
	}

}
