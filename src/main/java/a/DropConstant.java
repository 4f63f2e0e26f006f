package a;

public class DropConstant extends f_2 {

	private String constantName;
	private boolean ifExists;

	public void clear() {
		try {
			super.clear();
			constantName = null;
		} catch (Exception localException) {
		}
	}

	public DropConstant(b.u s, b.j sc) {
		super(s, sc);
	}

	public void setIfExists(boolean b) {
		ifExists = b;
	}

	public void setConstantName(String name) {
		constantName = name;
	}

	public int update(boolean muteFlag) throws Exception {

		session.getUser().checkAdmin();
		session.commit();
		b.b_2 db = session.getDatabase();
		b.l o = getSchema().findConstant(constantName);
		if (o == null) {
			if (!ifExists) {
				throw new Exception("Constant not found!");
			}
		} else {
			db.removeSchemaObject(session, o);
			if (!muteFlag) {
				forget(o.getName() + "_'Constant'");
			}
		}
		return 0;
	}
}
