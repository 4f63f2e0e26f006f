/*
 * Maps int keys to ObjectHashSet groups in a chained table of IntKeyEntry nodes. addValue and removeValue
 * handle single members, creating a group on first use and dropping the key once its group
 * empties. put and remove handle whole groups. Resizing uses the same thresholds and formula as
 * ObjectHashSet, reinserting pairs through putTo, which leaves count unchanged.
 */
package h;

/**
 * 类似于HashMap
 */
public class IntKeyMap {
	public IntKeyEntry[] table;
	public int count;// 存储对象的数量
	public int shrinkThreshold; // 当容量小于此值时收缩map大小
	public int growThreshold; // 当容量大于此值时扩大map大小

	public IntKeyMap() {
		this(1);
	}

	public IntKeyMap(int initSize) {
		init(1);
	}

	/**
	 * Copies count and thresholds as they are and builds a new IntKeyEntry from the head of each non-empty
	 * source bucket; a null map leaves every field, table included, at its default.
	 */
	public IntKeyMap(IntKeyMap map) {
	    if(map!=null){
				this.count = map.count;
				this.shrinkThreshold = map.shrinkThreshold;
				this.growThreshold = map.growThreshold;
				if(map.table!=null){
					this.table = new IntKeyEntry[map.table.length];
					for(int i=0; i<map.table.length;i++)
					{
						if(map.table[i]!=null){
							this.table[i] = new IntKeyEntry(map.table[i]);
						}
					}
				}
	    }
        }

        private void init(int initSize) {
        	if (initSize <= 0) {
                    initSize = 1;
                }
                table = new IntKeyEntry[initSize];
                shrinkThreshold = initSize / 4;
                growThreshold = initSize * 3 / 4;
                count = 0;
        }

	public int size() {
		return count;
	}

	/**
	 * 根据键取出对应的集合.
	 */
	public ObjectHashSet get(int id) {
		try {
			// An empty map answers null at once, and any exception during the lookup also yields
			// null.
			if (count < 1)
				return null;
			// The key itself serves as the hash, its sign bit masked: key 7 in a table of 4 lands in
			// bucket 3.
			int index = (id & 0x7FFFFFFF) % table.length;
			for (IntKeyEntry ent = table[index]; ent != null; ent = ent.next) {
				if (id == ent.key) {
					return ent.value;
				}
			}
			return null;
		} catch (Exception ex2) {
			return null;
		}

	}

	public boolean containsKey(int key){
		try {
			if (count < 1)
				return false;
			int index = (key & 0x7FFFFFFF) % table.length;
			for (IntKeyEntry ent = table[index]; ent != null; ent = ent.next) {
				if ( key == ent.key) {
					return true;
				}
			}
			return false;
		} catch (Exception ex2) {
			return false;
		}
	}

	public IntArray cloneKeys() {
		// The array is sized from count and filled chain by chain, so key order follows bucket and
		// chain order.
		int[] keys = new int[count];
		if (count > 0) {
			int ci = 0;
			for (int i = 0; i < table.length; i++) {
				if (table[i] != null) {
					for (IntKeyEntry ent = table[i], next = null; ent != null; ent = next) {
						next = ent.next;
						keys[ci++] = ent.key;
					}
				}
			}
		}
		return new IntArray(keys);
	}

	public Object remove(int id) throws Exception {
		return remove(id, true);
	}

	/**
	 * 根据键移除对应的集合.
	 */
	public Object remove(int id, boolean enableShrink) throws Exception {
		if (count < 1)
			return null;
		IntKeyEntry last = null;
		int index = (id & 0x7FFFFFFF) % table.length;
		ObjectHashSet removed = null;
		for (IntKeyEntry ent = table[index]; ent != null; last = ent, ent = ent.next) {
			if (id == ent.key) {
				if (last != null) {
					last.next = ent.next;
				} else {
					table[index] = ent.next;
				}
				count--;
				removed = ent.value;
				break;
			}
		}
		// The table shrinks only after a key was actually removed and while at least one key
		// remains.
		if (removed != null && enableShrink && count > 0 && count <= shrinkThreshold) {
			reHash();
		}
		return removed;
	}

	/**
	 * 从指定键的集合中移除对象.如果该集合为空，移除该键.
	 */
	public boolean removeValue(int groupId, Object value) throws Exception {
		return removeValue(groupId, value, true);
	}
	/**
	 * 从指定键的集合中移除对象.如果该集合为空，移除该键.
	 */
	public boolean removeValue(int groupId, Object value, boolean enableShrink) throws Exception {
		if (count < 1)
			return false;
		IntKeyEntry last = null;
		int index = (groupId & 0x7FFFFFFF) % table.length;
		boolean found = false;
		for (IntKeyEntry ent = table[index]; ent != null; last = ent, ent = ent.next) {
			if (groupId == ent.key) {
				// found
				ObjectHashSet members = ent.value;
				// The group shrinks on its own; this method returns true whenever the key exists,
				// even if value was not a member.
				members.remove(value);
				// An emptied group is unlinked and counted out, so get and containsKey stop seeing
				// its key.
				if (members.size() < 1) {
					if (last != null) {
						last.next = ent.next;
					} else {
						table[index] = ent.next;
					}
					count--;
				}
				found = true;
				break;
			}
		}
		if (found && enableShrink && count > 0 && count <= shrinkThreshold) {
			reHash();
		}
		return found;
	}

	public void reHash() throws Exception {
		{
			int newLength = 0;
			if (count >= growThreshold) {
				newLength = table.length;
			} else {
				if (count > 0 && count <= shrinkThreshold) {
					newLength = count + (count / 4);
				} else {
					return;
				}
			}
			IntKeyEntry[] oldtable = table;
			// Growing from 2 slots gives 2 + 1 + 1 = 4; shrinking with count 5 gives newLength 6
			// and capacity 10.
			int newCapacity = newLength + (newLength / 2) + 1;
			if (newCapacity == oldtable.length) {
				return;
			}
			shrinkThreshold = newCapacity / 4;
			growThreshold = newCapacity * 3 / 4;
			table = new IntKeyEntry[newCapacity];
			if (oldtable != null) {
				for (int i = 0; i < oldtable.length; i++) {
					if (oldtable[i] != null) {
						for (IntKeyEntry ent = oldtable[i], next = null; ent != null; ent = next) {
							next = ent.next;
							putTo(ent.key, ent.value);
						}
					}
				}
				for (int i = 0; i < oldtable.length; i++) {
					if (oldtable[i] != null) {
						for (IntKeyEntry ent = oldtable[i], next = null; ent != null; ent = next) {
							next = ent.next;
							ent.clear();
						}
					}
				}
			}
		}
	}

	public void addValue(int groupId, Object v) throws Exception {
		// Growth comes before the index is computed, because reHash replaces table and changes its
		// length.
		if (count >= growThreshold) {
			reHash();
		}
		int index = (groupId & 0x7FFFFFFF) % table.length;
		for (IntKeyEntry ent = table[index]; ent != null; ent = ent.next) {
			if (groupId == ent.key) {
				// found
				// count counts keys, not members, so adding to an existing group leaves it
				// unchanged.
				ent.value.add(v);
				return;
			}
		}
		// not found
		ObjectHashSet value = new ObjectHashSet();
		value.add(v);
		table[index] = new IntKeyEntry(groupId, value, table[index]);
		count++;
	}

	/**
	 * Replaces the group of an existing key and returns the old one, or links a new node at the
	 * chain head and returns null; count is left to the caller.
	 */
	public Object putTo(int id, ObjectHashSet value) throws Exception {
		int index = (id & 0x7FFFFFFF) % table.length;
		for (IntKeyEntry ent = table[index]; ent != null; ent = ent.next) {
			if (id == ent.key) {
				// found
				ObjectHashSet exist = ent.value;
				ent.value = value;
				return exist;
			}
		}
		// not found
		table[index] = new IntKeyEntry(id, value, table[index]);
		return null;
	}

	public Object put(int id, ObjectHashSet value) throws Exception {
		if (count >= growThreshold) {
			reHash();
		}
		Object old = putTo(id, value);
		// A null result means a new key was linked, the only case that raises count.
		if (old == null) {
			count++;
		}
		return old;
	}

	public void clear(){
		try{
			 if (table!=null){
			 for (int i = 0; i < table.length; i++) {
					if (table[i]!=null){
						try{
							for (IntKeyEntry ent = table[i], next = null; ent != null; ent = next) {
								try{
									next = ent.next;
									ent.clear();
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
