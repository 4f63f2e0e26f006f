/*
 * Keeps a set of non-null objects in a chained hash table of HashEntry nodes, with new entries
 * pushed at the head of their bucket. add and remove update count and call reHash, which resizes
 * from the two thresholds and reinserts every value through putTo. putTo never touches count, so
 * only add increments it.
 */
package h;

public class ObjectHashSet {

	public HashEntry[] table;
	private int count; // 存储对象的数量
	private int shrinkThreshold; // 当容量小于此值时收缩map大小
	private int growThreshold; // 当容量大于此值时扩大map大小
	public ObjectHashSet(){
		this(1);
	}
	public ObjectHashSet(int initSize) {
		init(1);
	}

	/**
	 * Integer division makes both thresholds 0 for a one-slot table, so the first add already
	 * triggers reHash.
	 */
	public void init(int initSize) {
		if (initSize <= 0) {
			initSize = 1;
		}
		table = new HashEntry[initSize];
		shrinkThreshold = initSize / 4;
		growThreshold = initSize * 3 / 4;
		count = 0;
	}

	public int size() {
		return count;
	}

	/**
	 * 搜索是否存在一个对象
	 */
	public boolean contains(Object o) {
		// A null argument, or any exception from hashCode or equals, ends here as false.
		try{
			int hashcode = o.hashCode();
			// Masking the sign bit keeps the index non-negative, so a hash of -3 becomes
			// 0x7FFFFFFD before the modulo.
			int index = (hashcode & 0x7FFFFFFF) % table.length;
			for (HashEntry e = table[index]; e != null; e = e.next) {
				if (e.hash == hashcode && o.equals(e.value)) {
					return true;
				}
			}
		}catch(Exception ex){
		}
		return false;
	}

	public boolean remove(Object o) throws Exception {
		return remove(o, true);
	}

	public boolean remove(Object o, boolean enableShrink) throws Exception {
		
		HashEntry last = null;
		int hashcode = o.hashCode();
		int index = (hashcode & 0x7FFFFFFF) % table.length;
		Object removed = null;

		for (HashEntry e = table[index]; e != null; last = e, e = e.next) {
			if (e.hash == hashcode && o.equals(e.value)) {
				if (last != null) {
					last.next = e.next;
				} else {
					table[index] = e.next;
				}
				count--;
				removed = e.value;

				e.clear();
				break;
			}
		}
		// Shrinking follows only a real removal and never runs once the set is empty, so a drained
		// set keeps its last table.
		if (removed != null && enableShrink && count > 0 && count <= shrinkThreshold) {
			reHash();
		}
		return removed != null;
	}

	private void reHash() throws Exception {
		int newLength = 0;
		// When growing, newLength is the current length, so capacity goes 1, 2, 4, 7: from 4 it is
		// 4 + 4/2 + 1 = 7.
		if (count >= growThreshold) {
			newLength = table.length;
		} else {
			if (count > 0 && count <= shrinkThreshold) {
				// When shrinking, the size follows the live count: with count 10, newLength is 12,
				// capacity is 12 + 6 + 1 = 19, and the thresholds become 4 and 14.
				newLength = count + (count / 4);
			} else {
				return;
			}
		}
		{
			HashEntry[] oldtable = table;
			int newCapacity = newLength + (newLength / 2) + 1;
			if (newCapacity == oldtable.length) {
				return;
			}
			shrinkThreshold = newCapacity / 4;
			growThreshold = newCapacity * 3 / 4;
			table = new HashEntry[newCapacity];
			if (oldtable != null) {
				for (int i = 0; i < oldtable.length; i++) {
					if (oldtable[i] != null) {
						for (HashEntry e = oldtable[i], next = null; e != null; e = next) {
							next = e.next;
							putTo(e.value);
						}
					}
				}
				// Old nodes are cleared in a separate pass after every value has been copied, so
				// no chain is cut while it is still being read.
				for (int i = 0; i < oldtable.length; i++) {
					if (oldtable[i] != null) {
						for (HashEntry e = oldtable[i], next = null; e != null; e = next) {
							next = e.next;
							e.clear();
						}
					}
				}
			}
		}
	}

	public boolean putTo(Object o) throws Exception {
		int hashcode = o.hashCode();
		int index = (hashcode & 0x7FFFFFFF) % table.length;

		for (HashEntry e = table[index]; e != null; e = e.next) {
			if ((e.hash == hashcode) && o.equals(e.value)) {
				return false;
			}
		}
		table[index] = new HashEntry(hashcode, o, table[index]);
		return true;
	}

	public boolean add(Object o) throws Exception {
		if(o==null)
			throw new NullPointerException();
		 
		if (count >= growThreshold) {
			reHash();
		}
		boolean added= putTo(o);
		if (added){
			count++;
		}
		return added;
	}

	public void clear() {
		try{
			if(table!=null){
				for (int i = 0; i < table.length; i++) {
					if (table[i]!=null){
						try{
							for (HashEntry e = table[i], next = null; e != null; e = next) {
								try{
									next = e.next;
									e.clear();
								}catch(Exception c){
								}
							}
						}catch(Exception cx){
							
						}
						table[i]= null;
					}
				}
			}
		}catch(Exception ex2){
			
		}
		init(1);
	}
	
	
}
