/*
 * A bounded map from a record's start block (pos) to the record. put and update may evict an
 * entry, and an evicted entry that changed is first written back through the cache's owner,
 * which is why they declare Exception.
 */
package h;

public interface Cache {
	/** The record cached at pos, or null. */
	public Cacheable get(int pos);

	/** Caches the record under its getPos(), replacing whatever was cached there. */
	public void put(Cacheable record) throws Exception;

	/** Caches the record under pos and returns the entry it replaced, or null. */
	public Cacheable update(int pos, Cacheable record) throws Exception;

	/** Drops the entry at pos without writing it. */
	public void remove(int pos);

	/** Drops every entry without writing any. */
	public void clear();

	/** The cached records whose isChanged() is true, in no particular order. */
	public ObjectList getAllChanged();
}
