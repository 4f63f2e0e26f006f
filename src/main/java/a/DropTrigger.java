/*
 * Drops a named trigger from the command's schema. There is no admin check; instead, after a
 * commit and the lookup, the session user needs every right on the trigger's table. A missing
 * trigger throws unless the if-exists flag is set.
 */
package a;

public class DropTrigger extends DefineCommand {

	private String triggerName;
	private boolean ifExists;

	public void clear() {
		try {
			super.clear();
			triggerName = null;
		} catch (Exception e) {
		}
	}

	public DropTrigger(b.Session session, b.Schema schema) {
		super(session, schema);
	}

	public void setIfExists(boolean ifExists) {
		this.ifExists = ifExists;
	}

	public void setTriggerName(String triggerName) {
		this.triggerName = triggerName;
	}

	public int update(boolean replay) throws Exception {

		session.commit();
		b.Database db = session.getDatabase();
		b.Trigger trigger = getSchema().findTrigger(triggerName);
		if (trigger == null) {
			if (!ifExists) {
				throw new Exception("Trigger not found!");
			}
		} else {
			g.Table table = trigger.getTable();
			// The right is checked against the trigger's table, so a user holding all rights on
			// that table may drop its triggers.
			session.getUser().checkRight(table, b.RightOwner.ALL);
			db.removeSchemaObject(session, trigger);
		}
		return 0;
	}

}
