/*
 * Stores key-value pairs in an array of bucket chains indexed by the key's hashCode. count tracks
 * stored entries, and shrinkThreshold and growThreshold hold a quarter and three quarters of the
 * array length. put grows the array through reHash once count reaches growThreshold, and remove
 * shrinks it once count falls to shrinkThreshold.
 * Lookups, values and clear swallow exceptions, so a null key gives null or false instead of an
 * error.
 */
package h;

public class HashTable
{
	public HashTableEntry[] table;
	private int count;
	/**
	 * Shrink threshold: remove calls reHash when count is at or below this value but still above
	 * zero.
	 */
	private int shrinkThreshold;
	private int growThreshold;
	public HashTable()
	{
		this(1);
		
	}
	public HashTable(int capacity)
	{				
				init(1);
	}	
   private void init(int capacity)
   {
       if (capacity <= 0)
           capacity = 1;                        
   		table = new HashTableEntry[capacity];
   		// With capacity 1 both thresholds are 0, so the first put rehashes to length 2 (thresholds
   		// 0 and 1) and the second to length 4 (thresholds 1 and 3).
   		shrinkThreshold = capacity / 4;
   		growThreshold = 3*capacity/4;
   		count = 0;
	
   }
   public int size()
   {
   	 return this.count;
   }	
   /**
    * 根据key的hashCode计算哈希表条目索引
    * 然后进行遍历，当满足hashCode相等和key相等两个条件时，返回对应的value值
    */	 
	
	public Object get(Object key)
	{
		try
		{
			int hash = key.hashCode();
			// Masking the sign bit keeps the index non-negative: a hash of -1 becomes 0x7FFFFFFF,
			// which maps to 3 in a table of length 4.
			int index = (hash & 0x7FFFFFFF) % table.length;

			for (HashTableEntry entry = table[index]; entry != null; entry = entry.next)
				if ((entry.hash == hash) && (key.equals(entry.key)))
					return entry.value;
			return null;
		}
		catch (Exception e)
		{
		}
		// Reached when key is null or when hashCode or equals throws.
		return null;
	}
		
	/**
	 * 根据key判断是否含有该key
	 */
	public boolean containsKey(Object key)
	{
		try
		{
			int hash = key.hashCode();
			int index = (hash & 0x7FFFFFFF) % table.length;

			for (HashTableEntry entry = table[index]; entry != null; entry = entry.next)
				if ((entry.hash == hash) && (key.equals(entry.key)))
					return true;
			return false;
		}
		catch (Exception e)
		{
		}
		return false;
	}
	/**
	 * 获取值列表
	 */
	public ObjectList values()
	{
		try
		{
			ObjectList result = new ObjectList();

			for (int i = 0; i < table.length; ++i)
				if (table[i] != null)
				{
					HashTableEntry entry = table[i];
					HashTableEntry current = null;
					while (entry != null)
					{
						current = entry;
						// next is read before the value is used, so the walk moves on past the
						// current node.
						entry = entry.next;
						if (current.value != null)
							result.add(current.value);
					}
				}
			return result;
		}
		catch (Exception e)
		{
		}
		return null;
	}
	/**
	 * 删除Key值对应的值  
	 */
	public Object remove(Object key) throws Exception
	{
		return remove(key, true);
	}
	/**
	 * 删除哈希表中该值，allowRehash为true时在元素过少时缩小哈希表
	 */
	public Object remove(Object key, boolean allowRehash)
			throws Exception
	{
		HashTableEntry previous = null;
		int hash = key.hashCode();
		int index = (hash & 0x7FFFFFFF) % table.length;

		Object removedValue = null;
		for (HashTableEntry entry = table[index]; entry != null; entry = entry.next)
		{
			if ((entry.hash != hash) || (!key.equals(entry.key)))
			{
				previous = entry;
				continue;
			}

			if (previous != null)
			{
				previous.next = entry.next;
			}
			else
			{
				table[index] = entry.next;
			}
			--count;

			removedValue = entry.value;
			entry.clear();
			break;
		}
		// Only a removal that found a non-null value can shrink the table, and a table emptied to
		// zero keeps its length.
		if ((removedValue != null) && (allowRehash) && (count > 0)
				&& (count <= this.shrinkThreshold))
			reHash();
		return removedValue;
	}
	/**
	 * rehash 哈希表
	 */
	public void reHash() throws Exception
	{
		int length;
		// Growing uses the current length as the base, while shrinking bases it on count, e.g. 5
		// entries give 5 + 1 = 6.
		if (count >= this.growThreshold)
			length = table.length;
		else if ((count > 0) && (count <= this.shrinkThreshold))
			length = count + count / 4;
		else
			return;
		// The new length is the base plus half plus one, so 6 becomes 10 and 4 becomes 7.
		int newLength = length + length / 2 + 1;
		if (newLength == table.length)
			return;
		shrinkThreshold = newLength / 4;
		growThreshold = 3*newLength/4;
		HashTableEntry[] oldTable = table;
		table = new HashTableEntry[newLength];

		if (oldTable == null)
			return;
		for (int k = 0; k < oldTable.length; ++k)
			if (oldTable[k] != null)
			{
				HashTableEntry entry = oldTable[k];
				HashTableEntry current = null;
				while (entry != null)
				{
					current = entry;
					entry = entry.next;
					// putTo links a new node into the new table and leaves count unchanged. The
					// old chains are cleared only in a second pass, after every entry has been
					// copied.
					putTo(current.key, current.value);
				}
			}
		for (int k = 0; k < oldTable.length; ++k)
			if (oldTable[k] != null)
			{
				HashTableEntry entry = oldTable[k];
				HashTableEntry current = null;
				while (entry != null)
				{
					current = entry;
					entry = entry.next;
					current.clear();
				}
			}
	}
	/**
	 * 计算所对应的哈希表的相应条目，判断所存在的值是否已经在哈希表中
	 * 如果在有对应的相等的值，则更新条目的对应的值，如果不存在这样的一个值
	 * 则将对应的值添加到相应条目中
	 */
	public Object putTo(Object key, Object value)
			throws Exception
	{
		int hash = key.hashCode();
		int index = (hash & 0x7FFFFFFF) % table.length;

		for (HashTableEntry entry = table[index]; entry != null; entry = entry.next)
		{
			if ((entry.hash != hash) || (!key.equals(entry.key)))
				continue;

			Object oldValue = entry.value;
			entry.value = value;
			return oldValue;
		}
		// New nodes go on the front of the bucket chain.
		HashTableEntry entry = new HashTableEntry(hash, key, value, table[index]);

		table[index] = entry;

		return null;
	}
	/**
	 * 添加对应的key和value值到哈希表中
	 */
	public Object put(Object key, Object value)
			throws Exception
	{
		// Growing happens before the insert, so the new entry lands in the resized table.
		if (count >= growThreshold)
			reHash();
		Object oldValue = putTo(key, value);
		// count rises only when putTo reports no previous value.
		if (oldValue == null)
			++count;
		return oldValue;
	}

	public void clear()
	{
		try
		{
			if (table != null)
			{
				for (int j = 0; j < table.length; ++j)
					if (table[j] != null)
					{
						try
						{
							HashTableEntry entry = table[j];
							HashTableEntry current = null;
							while (entry != null)
								try
								{
									current = entry;
									entry = entry.next;
									current.clear();
								}
								catch (Exception e)
								{
								}
						}
						catch (Exception e)
						{
						}
						table[j] = null;
					}
			}
		}
		catch (Exception e)
		{
		}
		// Resets to a one-slot table with count and both thresholds at zero.
		init(1);
	}
}
