/*
 * Least-recently-used Cache of at most capacity records. get, put and update count as uses. When
 * an insertion takes the cache past its capacity, the least recently used entry is evicted; if it
 * changed, it is first written through owner.writeBack, and if that throws, the entry stays
 * cached (one over capacity) and the exception reaches the caller, so no change is lost.
 */
package h;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CacheImpl implements Cache {
	private final Storable owner;
	private final int capacity;
	/** Access-ordered, so iteration starts at the least recently used entry. */
	private final LinkedHashMap<Integer, Cacheable> map;

	public CacheImpl(Storable owner, int capacity) {
		this.owner = owner;
		this.capacity = capacity < 1 ? 1 : capacity;
		this.map = new LinkedHashMap<Integer, Cacheable>(this.capacity * 2, 0.75f, true);
	}

	public synchronized Cacheable get(int pos) {
		return map.get(pos);
	}

	public synchronized void put(Cacheable record) throws Exception {
		map.put(record.getPos(), record);
		evict();
	}

	public synchronized Cacheable update(int pos, Cacheable record) throws Exception {
		Cacheable old = map.put(pos, record);
		evict();
		return old;
	}

	public synchronized void remove(int pos) {
		map.remove(pos);
	}

	public synchronized void clear() {
		map.clear();
	}

	public synchronized ObjectList getAllChanged() {
		ObjectList list = new ObjectList();
		for (Cacheable c : map.values()) {
			if (c.isChanged()) list.add(c);
		}
		return list;
	}

	private void evict() throws Exception {
		while (map.size() > capacity) {
			Iterator<Map.Entry<Integer, Cacheable>> it = map.entrySet().iterator();
			Cacheable eldest = it.next().getValue();
			if (eldest.isChanged()) owner.writeBack(eldest);
			it.remove();
		}
	}
}
