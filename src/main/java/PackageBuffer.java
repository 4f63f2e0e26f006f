/*
 * Gathers bytes from ByteBuffers and cuts them into packages, each a 4-byte big-endian length
 * followed by that many bytes. append grows the array as needed, hasPackage tells whether a whole
 * package is held, and extractPackage returns its body.
 */
import java.nio.ByteBuffer;

public class PackageBuffer {
	private byte[] data = null;
	private int size = 0;
	public PackageBuffer(int size) {
		data = new byte[size];
	}
	public void append(ByteBuffer bb, int amount) {
		int newSize = size+amount;
		if (newSize > data.length){
			expand(newSize);
		}
		bb.get(data, size, amount);
		size = newSize;
	}
	public void expand(int newSize){
		// Grows by half, or to newSize when that is more: length 100 needing 170 gives 170, while
		// needing 120 gives 150.
		byte[] temp = new byte[Math.max(data.length+data.length/2, newSize)];
		System.arraycopy(data, 0, temp, 0,size);
		data = temp;
	}
	public boolean hasPackage(){
		if (size < 22) return false;
		// 4-byte big-endian length prefix
		int packageSize = ((data[0]<<24) + ((data[1]&0xff)<<16) + ((data[2]&0xff)<<8) + (data[3]&0xff));
		if (packageSize > 0 && (size-4) >= packageSize) return true;
		return false;
	}
	public byte[] extractPackage(){
		int packageSize = ((data[0]<<24) + ((data[1]&0xff)<<16) + ((data[2]&0xff)<<8) + (data[3]&0xff));
		if (packageSize < 1 || packageSize > size - 4) {
			return null;
		}
		byte[] result = new byte[packageSize];
		System.arraycopy(data, 4, result, 0, result.length);
		size = size-4-packageSize;
		// Moves the bytes after the extracted package to index 0, so the next length prefix is
		// again read from data[0].
		System.arraycopy(data, packageSize+4, data, 0, size);
		return result;
	}
}
