/*
 * Base of the commands that define things (CREATE, DROP, ALTER, ...). update() runs
 * update(false); update(true) replays a stored definition when the database opens, and then
 * nothing is recorded again. Definitions commit: they are not transactional.
 */
package a;

import b.Schema;
import b.Session;
import h.ObjectList;

public abstract class DefineCommand extends Command {
	/** Head position of a new index's storage; indexes are kept in memory, so it stays 0. */
	protected int headPos;
	private Schema schema;
	private String sql;

	public DefineCommand(Session session) {
		this(session, null);
	}

	public DefineCommand(Session session, Schema schema) {
		super(new Parser(session));
		this.schema = schema;
	}

	public Schema getSchema() {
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
	protected void rewriteDefinition(g.Table table, String oldName) throws Exception {
		new Parser(session).update("UPDATE " + session.getDatabase().upDBName + "_Con SET TableName=?, SQL=? WHERE TableName=?",
				i.ValueString.get(table.getName()), i.ValueString.get(table.getCreateSQL()), i.ValueString.get(oldName));
	}

	/** Keeps a definition in <DB>_Con under a key (its TableName), from which open() makes it again. */
	protected void record(String key, String sql) throws Exception {
		new Parser(session).update("INSERT INTO " + session.getDatabase().upDBName + "_Con VALUES(SYS_CON.nextVal, ?, ?)",
				i.ValueString.get(key), i.ValueString.get(sql));
	}

	/** Drops the definitions kept under a key. */
	protected void forget(String key) throws Exception {
		new Parser(session).update("DELETE FROM " + session.getDatabase().upDBName + "_Con WHERE TableName=?", i.ValueString.get(key));
	}

	/** Drops the views that read the table or view (and so the views that read those). */
	protected void dropViews(g.Table table, boolean replay) throws Exception {
		for (Object object : session.getDatabase().getAllSchemaObjects(b.SchemaObject.TABLE_OR_VIEW)) {
			if (object instanceof g.View && ((g.View) object).reads(table.getSQLName())) {
				DropView drop = new DropView(session, getSchema());
				drop.setIfExists(true);
				drop.setViewName(((g.View) object).getName());
				drop.update(replay);
			}
		}
	}

	public abstract int update(boolean replay) throws Exception;

	public boolean isTransactional() {
		return false;
	}

	public boolean isQuery() {
		return false;
	}

	public ObjectList getParameters() {
		return new ObjectList();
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
