/*
 * A database: the folder dbs/<name>, its schema, users, roles and sessions. Its catalogue is kept
 * in three tables of its own: <DB>_Seq (the sequences), <DB>_Con (the statement of every table,
 * user, view, schema, constant, alias, domain, role, grant and revoke, with an ID from the sequence
 * SYS_CON) and <DB>_Ind (the index definitions).
 * open makes them, reloads the sequences, runs the stored statements again in ID order without
 * recording them again, then rebuilds the indexes.
 */
package b;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Database {
	public String databasePath;
	public Schema mainSchema;
	public String upDBName;
	public g.Table defineIndTable;

	private LinkedHashMap<String, User> users = new LinkedHashMap<>();
	private LinkedHashMap<String, DbObject> databaseObjects = new LinkedHashMap<>();
	private LinkedHashMap<String, Session> sessions = new LinkedHashMap<>();
	private int nextSessionId = 0;
	private int nextObjectId = 0;
	private Session systemSession;
	private g.Table seqTable;
	private g.Table conTable;
	private boolean closed = true;
	private boolean deleteFilesOnDisconnect;

	public Database(String path) {
		this.databasePath = path;
		this.upDBName = new File(path).getName().toUpperCase();
		this.mainSchema = new Schema(this, 0, "PUBLIC", null, true);
	}

	public synchronized void open() throws Exception {
		User system = new User(this, 0, "SYSTEM", true);
		system.setAdmin(true);
		systemSession = new Session(this, system, 0);
		closed = false;
		createSeqTable();
		for (e.TableRow row : seqTable.getRows(systemSession)) {
			Sequence sequence = new Sequence(mainSchema, allocateObjectId(), row.getValue(0).getString(), false);
			sequence.setStartValue(row.getValue(1).getLong());
			sequence.setIncrement(row.getValue(2).getLong());
			sequence.setCurrent(row.getValue(3).getLong());
			mainSchema.add(sequence);
		}
		createConTable();
		ArrayList<e.TableRow> definitions = new ArrayList<>(conTable.getRows(systemSession));
		definitions.sort(new java.util.Comparator<e.TableRow>() {
			public int compare(e.TableRow x, e.TableRow y) {
				return Long.compare(getLong(x, 0), getLong(y, 0));
			}
		});
		for (e.TableRow row : definitions) {
			a.Command command = new a.Parser(systemSession).prepareCommand(row.getValue(2).getString(), false);
			((a.DefineCommand) command).update(true);
		}
		for (e.TableRow row : defineIndTable.getRows(systemSession)) {
			g.Table table = mainSchema.findTableOrView(systemSession, row.getValue(0).getString());
			int type = row.getValue(1).getInt();
			d.IndexType indexType = type == 1 ? d.IndexType.createPrimaryKey(false) : type == 2 ? d.IndexType.createUnique(false) : d.IndexType.createNonUnique();
			table.addIndex(systemSession, row.getValue(2).getString(), allocateObjectId(),
					table.getColumns(row.getValue(3).getString().split(",")), indexType, 0, row.getValue(4).getString());
		}
		systemSession.commit();
	}

	private static long getLong(e.TableRow row, int column) {
		try {
			return row.getValue(column).getLong();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Makes a catalogue table from its fixed statement, unless it is there. */
	private g.Table createSystemTable(String name, String sql) throws Exception {
		g.Table table = mainSchema.findTableOrView(systemSession, name);
		if (table == null) {
			((a.DefineCommand) new a.Parser(systemSession).prepareCommand(sql, false)).update(true);
			table = mainSchema.findTableOrView(systemSession, name);
		}
		return table;
	}

	public synchronized void createSeqTable() throws Exception {
		seqTable = createSystemTable(upDBName + "_Seq",
				"CREATE TABLE " + upDBName + "_Seq(Name VARCHAR PRIMARY KEY, StartValue BIGINT, Increment BIGINT, CurrentValue BIGINT)");
	}

	/** Makes <DB>_Con with its sequence SYS_CON, and the index definition table <DB>_Ind. */
	public synchronized void createConTable() throws Exception {
		conTable = createSystemTable(upDBName + "_Con", "CREATE TABLE " + upDBName + "_Con(ID BIGINT, TableName VARCHAR, SQL VARCHAR)");
		defineIndTable = createSystemTable(upDBName + "_Ind",
				"CREATE TABLE " + upDBName + "_Ind(TableName VARCHAR, Type INT, IndexName VARCHAR, Columns VARCHAR, IndType VARCHAR)");
		if (getSequence("SYS_CON") == null) {
			insertSeq("SYS_CON", 1, 1, 1);
		}
	}

	/** Runs a catalogue statement with its ? parameters in the system session, and commits it. */
	private void executeSystem(String sql, i.Value... values) throws Exception {
		synchronized (systemSession) {
			try {
				new a.Parser(systemSession).update(sql, values);
				systemSession.commit();
			} catch (Exception e) {
				systemSession.rollback();
				throw e;
			}
		}
	}

	public synchronized int allocateObjectId() {
		return ++nextObjectId;
	}

	public void print() {
		System.out.println("database " + upDBName + ": " + getAllSchemaObjects(SchemaObject.TABLE_OR_VIEW).size() + " tables, "
				+ sessions.size() + " sessions");
	}

	public void checkPowerOff() throws Exception {
		if (closed) {
			throw new Exception("Database " + upDBName + " is closed!");
		}
	}

	/** Closes every session (rolling back what is open), then every table, so that all is on disk. */
	public synchronized void close(boolean fromShutdownHook) {
		for (Session session : sessions.values()) {
			try {
				session.close();
			} catch (Exception e) {
			}
		}
		for (Object table : getAllSchemaObjects(SchemaObject.TABLE_OR_VIEW)) {
			try {
				((g.Table) table).close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		closed = true;
		if (deleteFilesOnDisconnect) {
			for (String file : h.FileUtils.listFiles(databasePath)) {
				h.FileUtils.delete(file);
			}
		}
	}

	/** Zips every table's files, entries named as under dbs/ (<db>/<TABLE>.TB), for T2_Restore. */
	public synchronized void backupTo(String fileName) throws Exception {
		h.FileUtils.createDirs(fileName);
		try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(fileName))) {
			for (Object table : getAllSchemaObjects(SchemaObject.TABLE_OR_VIEW)) {
				((g.Table) table).backupTo(out);
			}
		}
	}

	// ---- sessions

	public synchronized Session createSession(User user) {
		Session session = new Session(this, user, ++nextSessionId);
		sessions.put(String.valueOf(session.id), session);
		return session;
	}

	public synchronized Session getSession(String id) {
		return sessions.get(id);
	}

	public synchronized void removeDeadSessions() {
		for (java.util.Iterator<Session> it = sessions.values().iterator(); it.hasNext();) {
			if (it.next().isClose) {
				it.remove();
			}
		}
	}

	// ---- users, roles and other database objects

	public synchronized User findUser(String name) {
		return name == null ? null : users.get(name.toUpperCase());
	}

	public User getUser(String name) throws Exception {
		User user = findUser(name);
		if (user == null) {
			throw new Exception("User " + name + " not found!");
		}
		return user;
	}

	public synchronized void putUser(String name, User user) {
		users.put(name.toUpperCase(), user);
	}

	public synchronized void removeUser(String name) {
		users.remove(name.toUpperCase());
	}

	public synchronized h.ObjectList getAllUsers() {
		h.ObjectList list = new h.ObjectList();
		list.addAll(users.values());
		return list;
	}

	/** Object keys keep kinds apart: a role and a schema may share a name. */
	private static String key(DbObject object) {
		return object.getClass().getName() + ":" + object.getName().toUpperCase();
	}

	private synchronized DbObject findDatabaseObject(Class<?> kind, String name) {
		return name == null ? null : databaseObjects.get(kind.getName() + ":" + name.toUpperCase());
	}

	private synchronized h.ObjectList getAllDatabaseObjects(Class<?> kind) {
		h.ObjectList list = new h.ObjectList();
		for (DbObject object : databaseObjects.values()) {
			if (kind.isInstance(object)) {
				list.add(object);
			}
		}
		return list;
	}

	public synchronized void addDatabaseObject(Session session, DbObject object) {
		databaseObjects.put(key(object), object);
	}

	public synchronized void removeDatabaseObject(Session session, DbObject object) {
		databaseObjects.remove(key(object));
		if (object instanceof Right) {
			((Right) object).drop();
		}
	}

	public FunctionAlias findFunctionAlias(String name) {
		return (FunctionAlias) findDatabaseObject(FunctionAlias.class, name);
	}

	public UserDataType findUserDataType(String name) {
		return (UserDataType) findDatabaseObject(UserDataType.class, name);
	}

	public Role findRole(String name) {
		return (Role) findDatabaseObject(Role.class, name);
	}

	public Schema findSchema(String name) {
		if (name != null && name.equalsIgnoreCase(mainSchema.getName())) {
			return mainSchema;
		}
		return (Schema) findDatabaseObject(Schema.class, name);
	}

	public h.ObjectList getAllSchemas() {
		h.ObjectList list = getAllDatabaseObjects(Schema.class);
		list.add(0, mainSchema);
		return list;
	}

	public h.ObjectList getAllRoles() {
		return getAllDatabaseObjects(Role.class);
	}

	/** The roles granted to users and the rights revoked, as GRANT and REVOKE gave them. */
	public h.ObjectList getAllRights() {
		return getAllDatabaseObjects(Right.class);
	}

	public h.ObjectList getAllUserDataTypes() {
		return getAllDatabaseObjects(UserDataType.class);
	}

	public h.ObjectList getAllFunctionAliases() {
		return getAllDatabaseObjects(FunctionAlias.class);
	}

	// ---- schema objects

	public h.ObjectList getAllSchemaObjects(int type) {
		h.ObjectList list = new h.ObjectList();
		for (Object schema : getAllSchemas()) {
			list.addAll(((Schema) schema).getAll(type));
		}
		return list;
	}

	public void addSchemaObject(Session session, SchemaObject object) {
		object.getSchema().add(object);
	}

	/** Removes an object from its schema; a table takes its indexes, constraints and files with it. */
	public void removeSchemaObject(Session session, SchemaObject object) throws Exception {
		object.getSchema().remove(object);
		if (object instanceof g.Table) {
			g.Table table = (g.Table) object;
			for (Object index : table.getIndexes()) {
				object.getSchema().remove((SchemaObject) index);
			}
			table.removeFiles();
		} else if (object instanceof d.Index) {
			((d.Index) object).getTable().removeIndex((d.Index) object);
		}
	}

	/** Renames an object; an index's definition row follows. */
	public void renameSchemaObject(Session session, SchemaObject object, String newName) throws Exception {
		String oldName = object.getName();
		object.getSchema().rename(object, newName);
		if (object instanceof d.Index) {
			new a.Parser(session).update("UPDATE " + defineIndTable.getName() + " SET IndexName=? WHERE IndexName=?",
					i.ValueString.get(newName), i.ValueString.get(oldName));
		}
	}

	/** Drops an index's definition row. */
	public void dropIndex(String tableName, String indexName) throws Exception {
		executeSystem("DELETE FROM " + defineIndTable.getName() + " WHERE TableName=? AND IndexName=?", i.ValueString.get(tableName),
				i.ValueString.get(indexName));
	}

	/** Whether the table is one of the catalogue's (<DB>_Con, <DB>_Seq, <DB>_Ind), which DROP ALL OBJECTS keeps. */
	public boolean isSystemTable(g.Table table) {
		return table == conTable || table == seqTable || table == defineIndTable;
	}

	/** After DROP ALL OBJECTS the catalogue keeps only the users and the sequence SYS_CON. */
	public void dropDefinitions() throws Exception {
		executeSystem("DELETE FROM " + conTable.getName() + " WHERE ID NOT IN (SELECT ID FROM " + conTable.getName()
				+ " WHERE TableName LIKE ?)", i.ValueString.get("%_'User'"));
		executeSystem("DELETE FROM " + defineIndTable.getName());
		executeSystem("DELETE FROM " + seqTable.getName() + " WHERE Name<>?", i.ValueString.get("SYS_CON"));
	}

	public void setDeleteFilesOnDisconnect(boolean deleteFilesOnDisconnect) {
		this.deleteFilesOnDisconnect = deleteFilesOnDisconnect;
	}

	// ---- sequences: the objects in the main schema, their state in <DB>_Seq

	public Sequence getSequence(String name) {
		return mainSchema.getSequence(name);
	}

	public synchronized void insertSeq(String name, long start, long increment, long current) throws Exception {
		Sequence sequence = new Sequence(mainSchema, allocateObjectId(), name, false);
		sequence.setStartValue(start);
		sequence.setIncrement(increment);
		sequence.setCurrent(current);
		executeSystem("INSERT INTO " + seqTable.getName() + " VALUES(?, ?, ?, ?)", i.ValueString.get(name), i.ValueLong.get(start),
				i.ValueLong.get(increment), i.ValueLong.get(current));
		mainSchema.add(sequence);
	}

	public synchronized void updateSeq(String name, long start, long increment, long current) throws Exception {
		executeSystem("UPDATE " + seqTable.getName() + " SET StartValue=?, Increment=?, CurrentValue=? WHERE Name=?",
				i.ValueLong.get(start), i.ValueLong.get(increment), i.ValueLong.get(current), i.ValueString.get(getSequence(name).getName()));
		getSequence(name).setCurrent(current);
	}

	public synchronized void removeSeq(String name) throws Exception {
		Sequence sequence = getSequence(name);
		executeSystem("DELETE FROM " + seqTable.getName() + " WHERE Name=?", i.ValueString.get(sequence.getName()));
		mainSchema.remove(sequence);
	}

	/** Quotes text for a string literal the parser reads back. */
	public static String escape(String s) {
		return s == null ? null : s.replace("\\", "\\\\").replace("'", "\\'");
	}
}
