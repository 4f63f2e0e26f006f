/*
 * A store that StoreInputStream and StoreOutputStream read and write: the record store.
 */
package f;

public interface Store {
}
