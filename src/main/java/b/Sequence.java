/*
 * A sequence. current is the next value it hands out; each value handed out is written through
 * the database's sequence table at once, so a restart goes on where it stopped.
 */
package b;

public class Sequence extends SchemaObject {
	private long start = 1;
	private long increment = 1;
	private long current = 1;
	private boolean belongsToTable;

	public Sequence(Schema schema, int id, String name, boolean belongsToTable) {
		super(schema, id, name);
		this.belongsToTable = belongsToTable;
	}

	public void setStartValue(long start) {
		this.start = start;
	}

	public void setIncrement(long increment) throws Exception {
		if (increment == 0) {
			throw new Exception("The increment of a sequence may not be 0!");
		}
		this.increment = increment;
	}

	void setCurrent(long current) {
		this.current = current;
	}

	public String getName() {
		return name;
	}

	public long getStart() {
		return start;
	}

	public long getIncrement() {
		return increment;
	}

	public boolean getBelongsToTable() {
		return belongsToTable;
	}

	/** NEXTVAL: hands out the next value. */
	public synchronized long getNext() throws Exception {
		long value = current;
		database.updateSeq(name, start, increment, current + increment);
		return value;
	}

	/** CURRVAL: the value handed out last. */
	public synchronized long getCurrent() {
		return current - increment;
	}

	public int getType() {
		return SEQUENCE;
	}
}
