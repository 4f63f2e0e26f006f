/*
 * Drops a database user. After an admin check and a commit it looks the user up, throws when the
 * user is missing unless the if-exists flag is set, and refuses to drop the session's own user. On
 * a live run it first deletes the bookkeeping rows for that user through a parsed statement, then
 * removes the user.
 */
package a;

public class DropUser extends DefineCommand {
	private boolean ifExists;
	private String userName;
	
	public void clear() {
		try {
			super.clear();
			userName = null;
		} catch (Exception e) {
		}
	}
	
	public DropUser(b.Session session) {
		super(session);
	}
	
	public void setIfExists(boolean ifExists) {
		this.ifExists = ifExists;
	}
	
	public void setUserName(String name) {
		userName = name;
	}
	
	public int update(boolean replay) throws Exception {
		
		session.getUser().checkAdmin();
		session.commit();
		b.Database db = session.getDatabase();
		b.User user = db.findUser(userName);
		if (user == null) {
			if (!ifExists) {
				throw new Exception("User not found!");
			}
		} else {
			// Identity comparison with the session's user prevents a session from dropping the
			// user it runs as.
			if (user == session.getUser()) {
				throw new Exception("Can NOT drop current user!");
			}
			if (!replay) {
				// The deleted rows are those in the database's _Con table whose TableName is the
				// escaped user name followed by the suffix _'User'.
				String sql = "Delete From " + db.upDBName + "_Con Where TableName='"
						+ b.Database.escape(userName) + "_\\'User\\'" + "'";
				new Parser(session).prepareCommand(sql, false).update();
			}
			db.removeUser(userName);
		}
		return 0;
	}
	
	@Override
	public String getSQL() {
		// The text rebuilt from the stored name, for example Drop User alice.
		return "Drop User " + userName;
	}
	
	@Override
	public boolean isTransactional() {
		// Reported as non-transactional, so the drop is not treated as part of the surrounding
		// transaction.
		return false;
	}
}
