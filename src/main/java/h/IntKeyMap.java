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
			IntKeyMap map = this;
			// An empty map answers null at once, and any exception during the lookup also yields
			// null.
			if (map.count < 1)
				return null;
			// The key itself serves as the hash, its sign bit masked: key 7 in a table of 4 lands in
			// bucket 3.
			int index = (id & 0x7FFFFFFF) % map.table.length;
			for (IntKeyEntry ent = map.table[index]; ent != null; ent = ent.next) {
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
			IntKeyMap map = this;
			if (map.count < 1)
				return false;
			int index = (key & 0x7FFFFFFF) % map.table.length;
			for (IntKeyEntry ent = map.table[index]; ent != null; ent = ent.next) {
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
						IntKeyEntry de = ent;
						keys[ci++] = de.key;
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
		IntKeyMap map = this;
		if (map.count < 1)
			return null;
		IntKeyEntry last = null;
		int index = (id & 0x7FFFFFFF) % map.table.length;
		ObjectHashSet rel = null;
		for (IntKeyEntry ent = map.table[index]; ent != null; last = ent, ent = ent.next) {
			if (id == ent.key) {
				if (last != null) {
					last.next = ent.next;
				} else {
					map.table[index] = ent.next;
				}
				map.count--;
				rel = ent.value;
				break;
			}
		}
		// The table shrinks only after a key was actually removed and while at least one key
		// remains.
		if (rel != null && enableShrink && map.count > 0 && map.count <= map.shrinkThreshold) {
			map.reHash();
		}
		return rel;
	}

	/**
	 * 从指定键的集合中移除对象.如果该集合为空，移除该键.
	 */
	public boolean removeValue(int groupid, Object imei) throws Exception {
		return removeValue(groupid, imei, true);
	}
	/**
	 * 从指定键的集合中移除对象.如果该集合为空，移除该键.
	 */
	public boolean removeValue(int groupid, Object imei, boolean enableShrink) throws Exception {
		IntKeyMap map = this;
		if (map.count < 1)
			return false;
		IntKeyEntry last = null;
		int index = (groupid & 0x7FFFFFFF) % map.table.length;
		boolean rel = false;
		for (IntKeyEntry ent = map.table[index]; ent != null; last = ent, ent = ent.next) {
			if (groupid == ent.key) {
				// found
				ObjectHashSet members = ent.value;
				// The group shrinks on its own; this method returns true whenever the key exists,
				// even if imei was not a member.
				members.remove(imei);
				// An emptied group is unlinked and counted out, so get and containsKey stop seeing
				// its key.
				if (members.size() < 1) {
					if (last != null) {
						last.next = ent.next;
					} else {
						map.table[index] = ent.next;
					}
					map.count--;
				}
				rel = true;
				break;
			}
		}
		if (rel && enableShrink && map.count > 0 && map.count <= map.shrinkThreshold) {
			map.reHash();
		}
		return rel;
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
							IntKeyEntry de = ent;
							putTo(de.key, de.value);
						}
					}
				}
				for (int i = 0; i < oldtable.length; i++) {
					if (oldtable[i] != null) {
						for (IntKeyEntry ent = oldtable[i], next = null; ent != null; ent = next) {
							next = ent.next;
							IntKeyEntry de = ent;
							de.clear();
						}
					}
				}
			}
		}
	}

	public void addValue(int groupId, Object v) throws Exception {
		IntKeyMap map = this;
		// Growth comes before the index is computed, because reHash replaces table and changes its
		// length.
		if (map.count >= map.growThreshold) {
			map.reHash();
		}
		int index = (groupId & 0x7FFFFFFF) % map.table.length;
		for (IntKeyEntry ent = map.table[index]; ent != null; ent = ent.next) {
			if (groupId == ent.key) {
				// found
				ObjectHashSet vs = ent.value;
				// count counts keys, not members, so adding to an existing group leaves it
				// unchanged.
				vs.add(v);
				return;
			}
		}
		// not found
		ObjectHashSet value = new ObjectHashSet();
		value.add(v);
		IntKeyEntry ne = new IntKeyEntry(groupId, value, map.table[index]);
		map.table[index] = ne;
		map.count++;
	}

	/**
	 * Replaces the group of an existing key and returns the old one, or links a new node at the
	 * chain head and returns null; count is left to the caller.
	 */
	public Object putTo(int id, ObjectHashSet value) throws Exception {
		IntKeyMap map = this;
		int index = (id & 0x7FFFFFFF) % map.table.length;
		for (IntKeyEntry ent = map.table[index]; ent != null; ent = ent.next) {
			if (id == ent.key) {
				// found
				ObjectHashSet exist = ent.value;
				ent.value = value;
				return exist;
			}
		}
		// not found
		IntKeyEntry ne = new IntKeyEntry(id, value, map.table[index]);
		map.table[index] = ne;
		return null;
	}

	public Object put(int id, ObjectHashSet value) throws Exception {
		IntKeyMap map = this;
		if (map.count >= map.growThreshold) {
			map.reHash();
		}
		Object rel = map.putTo(id, value);
		// A null result means a new key was linked, the only case that raises count.
		if (rel == null) {
			map.count++;
		}
		return rel;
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
