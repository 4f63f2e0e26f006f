package a;

public class DropUser extends f_2 {
	private boolean ifExists;
	private String userName;
	
	public void clear() {
		try {
			super.clear();
			userName = null;
		} catch (Exception localException) {
		}
	}
	
	public DropUser(b.u s) {
		super(s);
	}
	
	public void setIfExists(boolean b) {
		ifExists = b;
	}
	
	public void setUserName(String name) {
		userName = name;
	}
	
	public int update(boolean muteFlag) throws Exception {
		
		session.getUser().checkAdmin();
		session.commit();
		b.b_2 db = session.getDatabase();
		b.i_2 user = db.findUser(userName);
		if (user == null) {
			if (!ifExists) {
				throw new Exception("User not found!");
			}
		} else {
			if (user == session.getUser()) {
				throw new Exception("Can NOT drop current user!");
			}
			if (!muteFlag) {
				String sql = "Delete From " + db.upDBName + "_Con Where TableName='"
						+ b.b_2.escape(userName) + "_\\'User\\'" + "'";
				new e_2(session).prepareCommand(sql, false).update();
			}
			db.removeUser(userName);
		}
		return 0;
	}
	
	@Override
	public String getSQL() {
		return "Drop User " + userName;
	}
	
	@Override
	public boolean isTransactional() {
		return false;
	}
}
