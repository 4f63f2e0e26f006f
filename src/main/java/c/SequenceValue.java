/*
 * seq.NEXTVAL (the next value the sequence hands out) or seq.CURRVAL (the last one it handed out).
 */
package c;

public class SequenceValue extends Expression {
	private b.Sequence sequence;
	private boolean next;

	public SequenceValue(b.Sequence sequence, boolean next) {
		this.sequence = sequence;
		this.next = next;
	}

	public i.Value getValue(b.Session session) throws Exception {
		return i.ValueLong.get(next ? sequence.getNext() : sequence.getCurrent());
	}

	public int getType() {
		return i.Value.LONG;
	}

	public String getSQL() {
		return sequence.getName() + (next ? ".NEXTVAL" : ".CURRVAL");
	}
}
