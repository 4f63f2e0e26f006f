/*
 * Drops a named constant from the command's schema: after an admin check and a commit it looks the
 * constant up, throws when it is missing unless the if-exists flag is set, and otherwise removes
 * it from the database.
 */
package a;

public class DropConstant extends DefineCommand {

	private String constantName;
	private boolean ifExists;

	public void clear() {
		try {
			super.clear();
			constantName = null;
		} catch (Exception e) {
		}
	}

	public DropConstant(b.Session session, b.Schema schema) {
		super(session, schema);
	}

	public void setIfExists(boolean ifExists) {
		this.ifExists = ifExists;
	}

	public void setConstantName(String name) {
		constantName = name;
	}

	public int update(boolean replay) throws Exception {

		session.getUser().checkAdmin();
		session.commit();
		b.Database db = session.getDatabase();
		b.Constant constant = getSchema().findConstant(constantName);
		if (constant == null) {
			if (!ifExists) {
				throw new Exception("Constant not found!");
			}
		} else {
			db.removeSchemaObject(session, constant);
			// Only a live run calls forget, keyed by the constant's name plus the suffix
			// _'Constant'; a replay skips it.
			if (!replay) {
				forget(constant.getName() + "_'Constant'");
			}
		}
		return 0;
	}
}
