/*
 * TRUNCATE TABLE name: every row goes at once.
 */
package a;

import b.Session;

/**
 * Empties a named table: update commits the session, resolves the table, refuses any whose type
 * isn't TABLE, checks the ALL right, then truncates it.
 */
public class Truncate extends DefineCommand {
	String tableName;

	public Truncate(Session session) {
		super(session);
	}

	public int update(boolean replay) throws Exception {
		session.commit();
		g.Table table = getSchema().getTableOrView(session, tableName);
		if (!table.getTableType().equals("TABLE")) {
			throw new Exception(tableName + " is no table!");
		}
		// The type test comes first, so a view fails with the type error before any right check.
		session.getUser().checkRight(table, b.RightOwner.ALL);
		table.truncate();
		return 0;
	}
}
