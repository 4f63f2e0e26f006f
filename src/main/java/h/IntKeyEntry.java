/*
 * Chain node of IntKeyMap: an int key, its set of values and the next node. The copy constructor
 * copies the whole chain, so a copied map shares no nodes with its source.
 */
package h;

public class IntKeyEntry {
	public IntKeyEntry(int key, ObjectHashSet value, IntKeyEntry next) {
		this.key = key;
		this.value = value;
		this.next = next;
	}

	public IntKeyEntry(IntKeyEntry source) {
		this(source.key, source.value, source.next == null ? null : new IntKeyEntry(source.next));
	}

	public int key;
	public ObjectHashSet value;
	public IntKeyEntry next;

	public void clear() {
		this.value = null;
		this.next = null;
	}
}
