/*
 * The owner of a Cache: the cache hands it a changed record to write to disk before evicting
 * that record. f.RecordStore implements it.
 */
package h;

public interface Storable {
	public void writeBack(Cacheable record) throws Exception;
}
