/*
 * An open-addressing hash map whose value slots are the public array values, so a caller can walk
 * values[0..length-1] and skip the null holes. keys and values are parallel arrays probed
 * linearly. remove leaves a DELETED marker in the key slot and null in the value slot, so no
 * entry moves while a caller is walking values; only put may grow and rebuild both arrays. All
 * methods lock the map itself, the same lock Connection takes around its walks.
 */
package myDB.jdbc;

public class MyHashMap {

	/** Marks a key slot whose entry was removed; probing continues past it. */
	private static final Object DELETED = new Object();

	/**
	 * Value of each slot, or null for an empty or removed slot (or a stored null value).
	 */
	public Object[] values;

	private Object[] keys;

	/** Number of live entries. */
	private int size = 0;

	/** Number of key slots that are not empty, removed ones included. */
	private int used = 0;

	public MyHashMap() {
		this(16);
	}

	public MyHashMap(int capacity) {
		if (capacity < 4) {
			capacity = 4;
		}
		this.keys = new Object[capacity];
		this.values = new Object[capacity];
	}

	public synchronized int size() {
		return this.size;
	}

	public synchronized Object get(Object key) {
		int i = find(key);
		return (i == -1) ? null : this.values[i];
	}

	/**
	 * Stores value under key and returns the value it replaces, or null.
	 */
	public synchronized Object put(Object key, Object value) {
		int i = find(key);
		if (i != -1) {
			Object old = this.values[i];
			this.values[i] = value;
			return old;
		}
		if ((this.used + 1) * 4 > this.keys.length * 3) {
			rehash();
		}
		i = slot(key);
		while (this.keys[i] != null && this.keys[i] != DELETED) {
			i = (i + 1) % this.keys.length;
		}
		if (this.keys[i] == null) {
			this.used++;
		}
		this.keys[i] = key;
		this.values[i] = value;
		this.size++;
		return null;
	}

	/**
	 * Removes the entry for key and returns its value, or null if there was none.
	 */
	public synchronized Object remove(Object key) {
		int i = find(key);
		if (i == -1) {
			return null;
		}
		Object old = this.values[i];
		this.keys[i] = DELETED;
		this.values[i] = null;
		this.size--;
		return old;
	}

	/**
	 * Empties every slot; the arrays keep their length.
	 */
	public synchronized void clear() {
		for (int i = 0; i < this.keys.length; i++) {
			this.keys[i] = null;
			this.values[i] = null;
		}
		this.size = 0;
		this.used = 0;
	}

	private int slot(Object key) {
		return (key.hashCode() & 0x7fffffff) % this.keys.length;
	}

	/**
	 * Index of the slot holding key, or -1. Probing stops at the first never-used slot.
	 */
	private int find(Object key) {
		int i = slot(key);
		for (int n = 0; n < this.keys.length; n++) {
			Object k = this.keys[i];
			if (k == null) {
				return -1;
			}
			if (k != DELETED && k.equals(key)) {
				return i;
			}
			i = (i + 1) % this.keys.length;
		}
		return -1;
	}

	/**
	 * Rebuilds both arrays without the removed slots, doubling the length when live entries fill
	 * more than half of it.
	 */
	private void rehash() {
		Object[] oldKeys = this.keys;
		Object[] oldValues = this.values;
		int capacity = oldKeys.length;
		if (this.size * 2 >= capacity) {
			capacity *= 2;
		}
		this.keys = new Object[capacity];
		this.values = new Object[capacity];
		this.size = 0;
		this.used = 0;
		for (int i = 0; i < oldKeys.length; i++) {
			if (oldKeys[i] != null && oldKeys[i] != DELETED) {
				put(oldKeys[i], oldValues[i]);
			}
		}
	}
}
