/*
 * Drops a named sequence from the command's schema: after an admin check and a commit it fetches
 * the sequence, and throws when it is missing unless the if-exists flag is set.
 */
package a;

public class DropSequence extends DefineCommand {

	private String sequenceName;
	private boolean ifExists;

	public void clear() {
		try {
			super.clear();
			sequenceName = null;
		} catch (Exception e) {
		}
	}

	public DropSequence(b.Session session, b.Schema schema) {
		super(session, schema);
	}

	public void setIfExists(boolean ifExists) {
		this.ifExists = ifExists;
	}

	public void setSequenceName(String sequenceName) {
		this.sequenceName = sequenceName;
	}

	public int update(boolean replay) throws Exception {

		session.getUser().checkAdmin();
		session.commit();
		b.Database db = session.getDatabase();
		b.Sequence sequence = getSchema().getSequence(sequenceName);
		if (sequence == null) {
			if (!ifExists) {
				throw new Exception("Sequence not found!");
			}
		} else {
			// A sequence tied to a table cannot be dropped on its own and raises an error.
			if (sequence.getBelongsToTable()) {
				throw new Exception("Sequence belongs to a table!");
			}
			// Removal goes by the sequence's stored name, not by the name the command was given.
			db.removeSeq(sequence.getName());
		}
		return 0;
	}
}
