/*
 * A right of the database: a role granted to a user, or rights revoked on a table from a user or
 * role. getCreateSQL is the statement that gives it again; drop gives back what it changed.
 */
package b;

public class Right extends DbObject {
	private static final String[] NAMES = { "SELECT", "INSERT", "UPDATE", "DELETE" };
	private RightOwner grantee;
	private Role role;
	private g.Table table;
	private int rights;

	public Right(Database database, int id, RightOwner grantee, Role role, g.Table table, int rights) {
		super(database, id, "RIGHT_" + id);
		this.grantee = grantee;
		this.role = role;
		this.table = table;
		this.rights = rights;
	}

	public String getCreateSQL() {
		if (role != null) {
			return "GRANT " + role.getName() + " TO " + grantee.getName();
		}
		StringBuilder sql = new StringBuilder("REVOKE ");
		for (int k = 0; k < NAMES.length; k++) {
			if ((rights & 1 << k) != 0) {
				sql.append(sql.length() > 7 ? ", " : "").append(NAMES[k]);
			}
		}
		return sql.append(" ON ").append(table.getSQLName()).append(" FROM ").append(grantee.getName()).toString();
	}

	void drop() {
		if (role != null) {
			((User) grantee).revokeRole(role);
		} else {
			grantee.restoreRight(table, rights);
		}
	}
}
