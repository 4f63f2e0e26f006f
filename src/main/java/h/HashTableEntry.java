/*
 * Chain node of HashTable: the key, its cached hash, the value and the next node; clear drops
 * the key, the value and the link.
 */
package h;

public class HashTableEntry {
	public HashTableEntry(int hash, Object key, Object value, HashTableEntry next) {
		this.hash = hash;
		this.key = key;
		this.value = value;
		this.next = next;
	}

	public int hash;
	public Object key;
	public Object value;
	public HashTableEntry next;

	public void clear() {
		this.key = null;
		this.value = null;
		this.next = null;
	}
}
