/*
 * Static byte helpers: big-endian longs and hex text.
 */
package h;

public class ByteUtils {
	public static long readLong(byte[] buff, int pos) {
		long value = 0;
		for (int i = 0; i < 8; i++) {
			value = (value << 8) | (buff[pos + i] & 0xFF);
		}
		return value;
	}

	/** Turns hex text such as "0aff" into its bytes. */
	public static byte[] convertStringToBytes(String hex) throws Exception {
		int len = hex.length() / 2;
		byte[] bytes = new byte[len];
		for (int i = 0; i < len; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
