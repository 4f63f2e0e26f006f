/*
 * Base of the commands that define things (CREATE, DROP, ALTER, ...). update() runs
 * update(false); update(true) replays a stored definition when the database opens, and then
 * nothing is recorded again. Definitions commit: they are not transactional.
 */
package a;

import b.j;
import b.u;
import h.bc;

public abstract class f_2 extends a_2 {
	/** Head position of a new index's storage; indexes are kept in memory, so it stays 0. */
	protected int headPos;
	private j schema;
	private String sql;

	public f_2(u session) {
		this(session, null);
	}

	public f_2(u session, j schema) {
		super(new e_2(session));
		this.schema = schema;
	}

	public j getSchema() {
		return schema != null ? schema : session.getDatabase().mainSchema;
	}

	/** A new object id of the database. */
	public int getObjectId(boolean needFresh, boolean dataFile) {
		return session.getDatabase().allocateObjectId();
	}

	public void setSQL(String sql) {
		this.sql = sql;
	}

	public String getSQL() {
		return sql;
	}

	public int update() throws Exception {
		return update(false);
	}

	/** Writes a changed table's definition over its row in <DB>_Con (found by its name before the change). */
	protected void rewriteDefinition(g.a_2 table, String oldName) throws Exception {
		new e_2(session).update("UPDATE " + session.getDatabase().upDBName + "_Con SET TableName=?, SQL=? WHERE TableName=?",
				i.u.get(table.getName()), i.u.get(table.getCreateSQL()), i.u.get(oldName));
	}

	public abstract int update(boolean replay) throws Exception;

	public boolean isTransactional() {
		return false;
	}

	public boolean isQuery() {
		return false;
	}

	public bc getParameters() {
		return new bc();
	}

	public boolean isReadOnly() {
		return false;
	}

	public void close() {
	}

	public void clear() {
		super.clear();
		schema = null;
		sql = null;
	}
}
