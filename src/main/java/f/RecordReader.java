/*
 * Decodes a stored record (h_2) from a byte array beginning at the given offset.
 */
package f;

public interface RecordReader {
   public StoredRecord read(byte[] data, int off) throws Exception;
}
