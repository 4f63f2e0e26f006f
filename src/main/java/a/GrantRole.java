/*
 * GRANT role TO user, by an admin: the user holds the role's rights as well as its own.
 */
package a;

public class GrantRole extends f_2 {
	private String roleName;
	private String userName;

	public GrantRole(b.u session) {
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
		b.b_2 db = session.getDatabase();
		b.h_2 role = db.findRole(roleName);
		if (role == null) {
			throw new Exception("Role " + roleName + " not found!");
		}
		db.getUser(userName).grantRole(role);
		return 0;
	}
}
