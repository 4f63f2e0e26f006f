/*
 * Chain node holding a value, its cached hash and the next node; clear drops the value and the
 * link.
 */
package h;

public class HashEntry {
	public HashEntry(int hash, Object value, HashEntry next) {
		this.hash = hash;

		this.value = value;

		this.next = next;
	}

	public int hash;
	public Object value;
	public HashEntry next;

	public void clear() {
		this.value = null;
		this.next = null;
	}
}
