/*
 * A user of a database, or the server's root (database null). password is the text the client
 * sends at login (already encrypted by the driver). A user holds every right on every table until
 * a right is taken from it; a role granted to it (while the role exists) adds the rights it holds.
 */
package b;

import java.util.concurrent.CopyOnWriteArrayList;

public class i_2 extends RightOwner {
	public String password;
	private boolean admin;
	private CopyOnWriteArrayList<h_2> roles = new CopyOnWriteArrayList<>();

	public i_2(b_2 database, int id, String name, boolean system) {
		super(database, id, name);
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** CreateUser's salt and hash are not kept: the password is checked as the client sends it. */
	public void setSaltAndHash(byte[] salt, byte[] hash) {
	}

	public void setUserPasswordHash(byte[] hash) {
	}

	public void checkAdmin() throws Exception {
		if (!admin) {
			throw new Exception("Not enough rights: user " + name + " is no admin!");
		}
	}

	public void grantRole(h_2 role) {
		roles.addIfAbsent(role);
	}

	public void revokeRole(h_2 role) {
		roles.remove(role);
	}

	public void checkRight(g.a_2 table, int rightMask) throws Exception {
		int rights = getRights(table);
		for (h_2 role : roles) {
			if (database.findRole(role.getName()) == role) {
				rights |= role.getRights(table);
			}
		}
		if ((rights & rightMask) != rightMask) {
			throw new Exception("Not enough rights: user " + name + " may not do this on table " + table.getName() + "!");
		}
	}
}
