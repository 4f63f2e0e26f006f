/*
 * Drops a database schema: after an admin check and a commit it looks the schema up by name, and
 * throws when it is missing unless the if-exists flag is set. Otherwise it removes the schema and,
 * on a live run, calls forget.
 */
package a;

public class DropSchema extends DefineCommand {

	private String schemaName;
	private boolean ifExists;

	public void clear() {
		try {
			super.clear();
			schemaName = null;
		} catch (Exception e) {
		}
	}

	public DropSchema(b.Session session) {
		super(session);
	}

	public void setSchemaName(String name) {
		schemaName = name;
	}

	public int update(boolean replay) throws Exception {

		session.getUser().checkAdmin();
		session.commit();
		b.Database db = session.getDatabase();
		b.Schema schema = db.findSchema(schemaName);
		if (schema == null) {
			if (!ifExists) {
				throw new Exception("Schema not found!");
			}
		} else {
			// An existing schema that canDrop refuses raises an error even with the if-exists flag
			// set, because that flag covers only a missing schema.
			if (!schema.canDrop()) {
				throw new Exception("Schema can not be dropped!");
			}
			db.removeDatabaseObject(session, schema);
			if (!replay) {
				// The forget key is the schema name plus the suffix _'Schema'.
				forget(schema.getName() + "_'Schema'");
			}
		}
		return 0;
	}

	public void setIfExists(boolean ifExists) {
		this.ifExists = ifExists;
	}

}
