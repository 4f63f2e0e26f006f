/*
 * Drops a database-wide function alias: after an admin check and a commit it looks the alias up by
 * name, throws when it is missing unless the if-exists flag is set, and otherwise removes it,
 * calling forget only on a live run.
 */
package a;

public class DropFunctionAlias extends DefineCommand {

	private String aliasName;
	private boolean ifExists;

	public void clear() {
		try {
			super.clear();
			aliasName = null;
		} catch (Exception e) {
		}
	}

	public DropFunctionAlias(b.Session session) {
		super(session);
	}

	public int update(boolean replay) throws Exception {

		session.getUser().checkAdmin();
		session.commit();
		b.Database db = session.getDatabase();
		b.FunctionAlias alias = db.findFunctionAlias(aliasName);
		if (alias == null) {
			if (!ifExists) {
				throw new Exception("Function alias not found!");
			}
		} else {
			db.removeDatabaseObject(session, alias);
			if (!replay) {
				// The forget key is the alias name plus the suffix _'Alias'.
				forget(alias.getName() + "_'Alias'");
			}
		}
		return 0;
	}

	public void setAliasName(String name) {
		aliasName = name;
	}

	public void setIfExists(boolean ifExists) {
		this.ifExists = ifExists;
	}

}
