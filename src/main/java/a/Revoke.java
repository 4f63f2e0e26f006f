/*
 * REVOKE right[, right] ON table FROM user|role, by an admin; rights are b.RightOwner's bits. The
 * revoke is a right of the database, kept in <DB>_Con under the grantee; one whose table or grantee
 * went is passed over when the database opens.
 */
package a;

public class Revoke extends DefineCommand {
	private int rights;
	private String tableName;
	private String granteeName;

	public Revoke(b.Session session) {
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
		b.Database db = session.getDatabase();
		g.Table table = getSchema().findTableOrView(session, tableName);
		b.RightOwner grantee = db.findUser(granteeName) != null ? db.findUser(granteeName) : db.findRole(granteeName);
		if (table == null || grantee == null) {
			if (replay) {
				return 0;
			}
			throw new Exception(table == null ? "Table " + tableName + " not found!" : "User or role " + granteeName + " not found!");
		}
		grantee.revokeRight(table, rights);
		b.Right right = new b.Right(db, getObjectId(false, true), grantee, null, table, rights);
		db.addDatabaseObject(session, right);
		if (!replay) {
			record(grantee.getName() + "_'Right'", right.getCreateSQL());
		}
		return 0;
	}
}
