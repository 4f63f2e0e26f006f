package a;

public class DropUserDataType extends f_2 {

	private String typeName;
	private boolean ifExists;

	public void clear() {
		try {
			super.clear();
			typeName = null;
		} catch (Exception localException) {
		}
	}

	public DropUserDataType(b.u session) {
		super(session);
	}

	public void setIfExists(boolean b) {
		ifExists = b;
	}

	public int update(boolean muteFlag) throws Exception {

		session.getUser().checkAdmin();
		session.commit();
		b.b_2 db = session.getDatabase();
		b.t type = db.findUserDataType(typeName);
		if (type == null) {
			if (!ifExists) {
				throw new Exception("User data type not found!");
			}
		} else {
			db.removeDatabaseObject(session, type);
			if (!muteFlag) {
				forget(type.getName() + "_'Domain'");
			}
		}
		return 0;
	}

	public void setTypeName(String name) {
		typeName = name;
	}

}
