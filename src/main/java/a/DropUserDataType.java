/*
 * Drops a database-wide user data type: after an admin check and a commit it looks the type up by
 * name, throws when it is missing unless the if-exists flag is set, and otherwise removes it,
 * calling forget only on a live run.
 */
package a;

public class DropUserDataType extends DefineCommand {

	private String typeName;
	private boolean ifExists;

	public void clear() {
		try {
			super.clear();
			typeName = null;
		} catch (Exception e) {
		}
	}

	public DropUserDataType(b.Session session) {
		super(session);
	}

	public void setIfExists(boolean ifExists) {
		this.ifExists = ifExists;
	}

	public int update(boolean replay) throws Exception {

		session.getUser().checkAdmin();
		session.commit();
		b.Database db = session.getDatabase();
		b.UserDataType type = db.findUserDataType(typeName);
		if (type == null) {
			if (!ifExists) {
				throw new Exception("User data type not found!");
			}
		} else {
			db.removeDatabaseObject(session, type);
			if (!replay) {
				// The forget key is the type name plus the suffix _'Domain'.
				forget(type.getName() + "_'Domain'");
			}
		}
		return 0;
	}

	public void setTypeName(String name) {
		typeName = name;
	}

}
