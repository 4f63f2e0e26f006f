/*
 * ALTER USER u SET PASSWORD 'p' and ALTER USER u ADMIN true|false, by an admin. The user's CREATE
 * USER statement in <DB>_Con is written again with the new values, so a restart keeps them.
 */
package a;

public class AlterUser extends DefineCommand {
	private String userName;
	private String password;
	private Boolean admin;

	public AlterUser(b.Session session) {
		super(session);
	}

	public void setUserName(String name) {
		userName = name;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public int update(boolean replay) throws Exception {
		session.getUser().checkAdmin();
		session.commit();
		b.Database db = session.getDatabase();
		b.User user = db.getUser(userName);
		if (!replay) {
			CreateUser create = new CreateUser(session);
			create.setUserName(user.getName());
			if (password != null) {
				create.setPassword(password);
			} else {
				create.setSalt(java.util.HexFormat.of().formatHex(user.getSalt()));
				create.setHash(java.util.HexFormat.of().formatHex(user.getHash()));
			}
			create.setAdmin(admin != null ? admin : user.isAdmin());
			new Parser(session).update("UPDATE " + db.upDBName + "_Con SET SQL=? WHERE TableName=?", i.ValueString.get(create.getSQL()),
					i.ValueString.get(user.getName() + "_'User'"));
		}
		if (password != null) {
			user.setPassword(password);
		}
		if (admin != null) {
			user.setAdmin(admin);
		}
		return 0;
	}
}
