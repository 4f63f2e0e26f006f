/*
 * GRANT role TO user, by an admin: the user holds the role's rights as well as its own. The grant
 * is a right of the database, kept in <DB>_Con under the role, so it goes with the role; one whose
 * user went is passed over when the database opens.
 */
package a;

public class GrantRole extends DefineCommand {
	private String roleName;
	private String userName;

	public GrantRole(b.Session session) {
		super(session);
	}

	public void setRoleName(String name) {
		roleName = name;
	}

	public void setUserName(String name) {
		userName = name;
	}

	public int update(boolean replay) throws Exception {
		session.getUser().checkAdmin();
		session.commit();
		b.Database db = session.getDatabase();
		b.Role role = db.findRole(roleName);
		b.User user = db.findUser(userName);
		if (role == null || user == null) {
			if (replay) {
				return 0;
			}
			throw new Exception(role == null ? "Role " + roleName + " not found!" : "User " + userName + " not found!");
		}
		user.grantRole(role);
		b.Right right = new b.Right(db, getObjectId(false, true), user, role, null, 0);
		db.addDatabaseObject(session, right);
		if (!replay) {
			record(role.getName() + "_'Role'", right.getCreateSQL());
		}
		return 0;
	}
}
