package a;

public class DropSequence extends f_2 {

	private String sequenceName;
	private boolean ifExists;

	public void clear() {
		try {
			super.clear();
			sequenceName = null;
		} catch (Exception localException) {
		}
	}

	public DropSequence(b.u s, b.j sc) {
		super(s, sc);
	}

	public void setIfExists(boolean b) {
		ifExists = b;
	}

	public void setSequenceName(String sequenceName) {
		this.sequenceName = sequenceName;
	}

	public int update(boolean muteFlag) throws Exception {

		session.getUser().checkAdmin();
		session.commit();
		b.b_2 db = session.getDatabase();
		b.q sequence = getSchema().getSequence(sequenceName);
		if (sequence == null) {
			if (!ifExists) {
				throw new Exception("Sequence not found!");
			}
		} else {
			if (sequence.getBelongsToTable()) {
				throw new Exception("Sequence belongs to a table!");
			}
			db.removeSeq(sequence.getName());
		}
		return 0;
	}
}
