/*
 * Reads one request package (the bytes after its 4-byte length) from the front: big-endian ints,
 * and strings as a char count followed by each char in 1, 2 or 3 bytes, as the driver writes them.
 * p is the read position; readString gives null when the package is used up.
 */
public class PackageReader {
	public byte[] buf;
	public int p = 0;

	public PackageReader(byte[] data) {
		this.buf = data;
	}

	public void setPos(int pos) {
		this.p = pos;
	}

	public int readInt() throws Exception {
		int value = ((buf[p] & 0xff) << 24) + ((buf[p + 1] & 0xff) << 16) + ((buf[p + 2] & 0xff) << 8) + (buf[p + 3] & 0xff);
		p += 4;
		return value;
	}

	public String readString() throws Exception {
		if (p + 4 > buf.length) {
			return null;
		}
		int len = readInt();
		if (len < 0 || len > 640000) {
			throw new Exception("Exception: readString, len=" + len);
		}
		char[] v = new char[len];
		for (int i = 0; i < len; i++) {
			int c1 = buf[p++] & 0xff;
			if (c1 < 0x80) {
				v[i] = (char) c1;
			} else if (c1 >= 0xE0) {
				v[i] = (char) (((c1 & 0x0F) << 12) + ((buf[p] & 0x3F) << 6) + (buf[p + 1] & 0x3F));
				p += 2;
			} else {
				v[i] = (char) (((c1 & 0x1F) << 6) + (buf[p] & 0x3F));
				p += 1;
			}
		}
		return new String(v);
	}
}
