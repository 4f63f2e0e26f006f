/*
 * A user of a database, or the server's root (database null). password is the text the client
 * sends at login (already encrypted by the driver). A user holds every right on every table until
 * a right is taken from it.
 */
package b;

public class i_2 extends c_2 {
	public String password;
	private boolean admin;
	private byte[] salt;
	private byte[] passwordHash;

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

	public void setSaltAndHash(byte[] salt, byte[] hash) {
		this.salt = salt;
		this.passwordHash = hash;
	}

	public void setUserPasswordHash(byte[] hash) {
		this.passwordHash = hash;
	}

	public void checkAdmin() throws Exception {
		if (!admin) {
			throw new Exception("Not enough rights: user " + name + " is no admin!");
		}
	}

	public void checkRight(g.a_2 table, int rightMask) throws Exception {
	}
}
