/*
 * A right of the database: a role granted to a user, or rights revoked on a table from a user or
 * role. getCreateSQL is the statement that gives it again; drop gives back what it changed.
 */
package b;

public class Right extends c_2 {
	private static final String[] NAMES = { "SELECT", "INSERT", "UPDATE", "DELETE" };
	private RightOwner grantee;
	private h_2 role;
	private g.a_2 table;
	private int rights;

	public Right(b_2 database, int id, RightOwner grantee, h_2 role, g.a_2 table, int rights) {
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
			((i_2) grantee).revokeRole(role);
		} else {
			grantee.restoreRight(table, rights);
		}
	}
}
