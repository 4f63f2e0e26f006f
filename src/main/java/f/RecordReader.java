/*
 * Decodes a stored record (StoredRecord) from a byte array beginning at the given offset.
 */
package f;

public interface RecordReader {
   public StoredRecord read(byte[] data, int off) throws Exception;
}
