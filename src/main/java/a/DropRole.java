/*
 * Drops a database role: after an admin check and a commit it looks the role up by name, throws
 * when it is missing unless the if-exists flag is set, and otherwise removes it and, on a live run
 * only, calls forget.
 */
package a;

public class DropRole extends DefineCommand {

	private String roleName;
	private boolean ifExists;

	public void clear() {
		try {
			super.clear();
			roleName = null;
		} catch (Exception e) {
		}
	}

	public DropRole(b.Session session) {
		super(session);
	}

	public void setRoleName(String name) {
		roleName = name;
	}

	public int update(boolean replay) throws Exception {

		session.getUser().checkAdmin();
		session.commit();
		b.Database db = session.getDatabase();
		b.Role role = db.findRole(roleName);
		if (role == null) {
			if (!ifExists) {
				throw new Exception("Role not found!");
			}
		} else {
			db.removeDatabaseObject(session, role);
			if (!replay) {
				// The forget key is the role name plus the suffix _'Role'.
				forget(role.getName() + "_'Role'");
			}
		}
		return 0;
	}

	public void setIfExists(boolean ifExists) {
		this.ifExists = ifExists;
	}

}
