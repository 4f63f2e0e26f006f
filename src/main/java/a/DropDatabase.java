/*
 * Runs a database-level drop driven by two flags set before update. One flag wipes the schema
 * objects, and the other marks the database's files for deletion on disconnect; either, both or
 * neither may be set. Wiping checks admin rights and commits, then removes tables and views, then
 * schemas, then sequences, constants, triggers and constraints, then roles, rights, function
 * aliases and user data types, and ends with dropDefinitions.
 */
package a;

public class DropDatabase extends DefineCommand {

	private boolean dropAllObjects;
	private boolean deleteFiles;

	public void clear() {
		try {
			super.clear();
		} catch (Exception e) {
		}
	}

	public DropDatabase(b.Session session) {
		super(session);
	}

	public int update(boolean replay) throws Exception {
		// The wipe runs before the file flag is set, so a run with both flags empties the database
		// first.
		if (dropAllObjects) {
			dropAllObjects();
		}
		if (deleteFiles) {
			// Files are not deleted here; the database is only told to delete them when the
			// session disconnects.
			session.getDatabase().setDeleteFilesOnDisconnect(true);
		}
		return 0;
	}

	private void dropAllObjects() throws Exception {

		session.getUser().checkAdmin();
		session.commit();
		b.Database db = session.getDatabase();

		// views first, then linked tables, then plain tables
		h.ObjectList objects = db.getAllSchemaObjects(b.SchemaObject.TABLE_OR_VIEW);
		// The same list is walked three times, one table type per pass, and an entry is skipped
		// when its name is null.
		for (int i = 0; i < objects.size(); i++) {
			g.Table obj = (g.Table) objects.get(i);
			if (obj.getName() != null)
				if ("VIEW".equals(obj.getTableType())) {
					db.removeSchemaObject(session, obj);
				}
		}
		for (int i = 0; i < objects.size(); i++) {
			g.Table obj = (g.Table) objects.get(i);
			if (obj.getName() != null) {
				if ("TABLE LINK".equals(obj.getTableType())) {
					db.removeSchemaObject(session, obj);
				}
			}
		}
		for (int i = 0; i < objects.size(); i++) {
			g.Table obj = (g.Table) objects.get(i);
			if (obj.getName() != null) {
				// Plain tables the database reports as system tables stay in place.
				if ("TABLE".equals(obj.getTableType()) && !db.isSystemTable(obj)) {
					db.removeSchemaObject(session, obj);
				}
			}
		}

		// the schemas once their tables are gone
		h.ObjectList schemas = db.getAllSchemas();
		for (int i = 0; i < schemas.size(); i++) {
			b.Schema schema = (b.Schema) schemas.get(i);
			// A schema is removed only when canDrop allows it, so the non-droppable schemas
			// survive the wipe.
			if (schema.canDrop()) {
				db.removeDatabaseObject(session, schema);
			}
		}

		session.findLocalTempTable(null);

		objects = db.getAllSchemaObjects(b.SchemaObject.SEQUENCE);
		objects.addAll(db.getAllSchemaObjects(b.SchemaObject.CONSTANT));
		objects.addAll(db.getAllSchemaObjects(b.SchemaObject.TRIGGER));
		objects.addAll(db.getAllSchemaObjects(b.SchemaObject.CONSTRAINT));
		// Sequences, constants, triggers and constraints are gathered into one list and removed in
		// that order.
		for (int i = 0; i < objects.size(); i++) {
			b.SchemaObject obj = (b.SchemaObject) objects.get(i);
			// The sequence the database returns for SYS_CON is fetched again on each pass and
			// compared by identity, so it is never removed.
			if (obj != db.getSequence("SYS_CON")) {
				db.removeSchemaObject(session, obj);
			}
		}

		h.ObjectList users = db.getAllUsers();
		for (int i = 0; i < users.size(); i++) {
			b.User user = (b.User) users.get(i);
			if (user != session.getUser()) {
			}
		}

		h.ObjectList dbObjects = db.getAllRoles();
		dbObjects.addAll(db.getAllRights());
		dbObjects.addAll(db.getAllFunctionAliases());
		dbObjects.addAll(db.getAllUserDataTypes());
		for (int i = 0; i < dbObjects.size(); i++) {
			b.DbObject obj = (b.DbObject) dbObjects.get(i);
			// Only objects with a non-null create statement are removed.
			if (obj.getCreateSQL() != null) {
				db.removeDatabaseObject(session, obj);
			}
		}
		db.dropDefinitions();
	}

	public void setDropAllObjects(boolean dropAllObjects) {
		this.dropAllObjects = dropAllObjects;
	}

	public void setDeleteFiles(boolean deleteFiles) {
		this.deleteFiles = deleteFiles;
	}

}
