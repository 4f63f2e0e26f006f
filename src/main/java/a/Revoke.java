/*
 * REVOKE right[, right] ON table FROM user|role, by an admin; rights are b.RightOwner's bits.
 */
package a;

public class Revoke extends f_2 {
	private int rights;
	private String tableName;
	private String granteeName;

	public Revoke(b.u session) {
		super(session);
	}

	public void addRight(int right) {
		rights |= right;
	}

	public void setTableName(String name) {
		tableName = name;
	}

	public void setGranteeName(String name) {
		granteeName = name;
	}

	public int update(boolean replay) throws Exception {
		session.getUser().checkAdmin();
		session.commit();
		b.b_2 db = session.getDatabase();
		g.a_2 table = getSchema().getTableOrView(session, tableName);
		b.RightOwner grantee = db.findUser(granteeName) != null ? db.findUser(granteeName) : db.findRole(granteeName);
		if (grantee == null) {
			throw new Exception("User or role " + granteeName + " not found!");
		}
		grantee.revokeRight(table, rights);
		return 0;
	}
}
