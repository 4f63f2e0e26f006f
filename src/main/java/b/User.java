/*
 * A user of a database, or the server's root (database null). password is the text the client
 * sends at login (already encrypted by the driver); login checks it against the salt and the hash
 * of name@password, which are all that <DB>_Con keeps of it. A user holds every right on every
 * table until a right is taken from it; a role granted to it (while the role exists) adds the
 * rights it holds.
 */
package b;

import java.util.concurrent.CopyOnWriteArrayList;

public class User extends RightOwner {
	public String password;
	private byte[] salt;
	private byte[] hash;
	private boolean admin;
	private CopyOnWriteArrayList<Role> roles = new CopyOnWriteArrayList<>();

	public User(Database database, int id, String name, boolean system) {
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
		setUserPasswordHash(new h.Sha256().getKeyPasswordHash(name, password.toCharArray()));
	}

	public void setSaltAndHash(byte[] salt, byte[] hash) {
		this.salt = salt;
		this.hash = hash;
	}

	/** Keeps the hash of name@password salted with a new salt. */
	public void setUserPasswordHash(byte[] hash) {
		this.salt = h.RandomUtil.getSecureBytes(8);
		this.hash = new h.Sha256().getHashWithSalt(hash, salt);
	}

	public byte[] getSalt() {
		return salt;
	}

	public byte[] getHash() {
		return hash;
	}

	/** Whether password, as the client sends it at login, is this user's. */
	public boolean checkPassword(String password) {
		h.Sha256 dig = new h.Sha256();
		return hash != null && java.util.Arrays.equals(hash, dig.getHashWithSalt(dig.getKeyPasswordHash(name, password.toCharArray()), salt));
	}

	public void checkAdmin() throws Exception {
		if (!admin) {
			throw new Exception("Not enough rights: user " + name + " is no admin!");
		}
	}

	public void grantRole(Role role) {
		roles.addIfAbsent(role);
	}

	public void revokeRole(Role role) {
		roles.remove(role);
	}

	public void checkRight(g.Table table, int rightMask) throws Exception {
		int rights = getRights(table);
		for (Role role : roles) {
			if (database.findRole(role.getName()) == role) {
				rights |= role.getRights(table);
			}
		}
		if ((rights & rightMask) != rightMask) {
			throw new Exception("Not enough rights: user " + name + " may not do this on table " + table.getName() + "!");
		}
	}
}
