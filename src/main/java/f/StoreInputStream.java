/*
 * Exposes a Store as an InputStream whose bulk reads go through readBlock, which hands out
 * counts from the remaining byte budget. read(buffer, offset, length) loops over readBlock, and
 * clear drops the store reference so that readBlock then reports -1.
 */
package f;

import java.io.IOException;
import java.io.InputStream;

public class StoreInputStream extends InputStream {


	//store object to read data from
	private Store store = null;


	//number of bytes to read
	private int remaining = 0;

	//clear to gc as objects may be still in RAM
	public void clear(){

		try{store = null;}catch(Exception e){}
	}
	

	/**
	* Constructor. Keeps the store and closes the stream right away.
	*
	* @param store Store object
	* @param database Database (unused)
	* @param sequential Unused flag
	*/
	public StoreInputStream(final Store store, final b.Database database, final boolean sequential)	throws Exception  {

		try{

			this.store = store;
			this.close();

		}catch(Exception e){

			throw e;
		}
	}

	
	@Override
	public int available() {

		// A negative remaining value is reported as 0, so available never returns a negative
		// count.
		return (remaining <= 0 ? 0 : remaining);
	}
	
	@Override
	public int read() throws IOException {
		
		return 0;
	}

	/*
	* see readBlock();
	*/
	@Override
	public int read(byte[] buffer) throws IOException {

		return read(buffer, 0, buffer.length);
	}
	
	
	/**
	* Calls readBlock() until the requested length is consumed or no more data is available.
	*/
	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {

		// A zero-length request returns 0 rather than -1, even when no data is left.
		if (length == 0) { return 0; }
		
		int byteCounter = 0;
		
		while (length > 0) {

			//read block to dest array
			int got = this.readBlock(buffer, offset, length);
			if (got <= 0) break;
			
			//update counters
			byteCounter += got;
			offset += got;
			length -= got;
		}

		// The result is -1 only when the first block yielded nothing. For example, with remaining
		// 0, readBlock returns 0, the loop stops, and the caller sees end of stream.
		return (byteCounter == 0 ? -1 : byteCounter);
	}

	/**
	* Consumes up to len of the remaining bytes and returns that count,
	* or -1 if there is no store.
	*/
	public int readBlock(byte[] buffer, int offset, int len) throws IOException {

		fillBuffer();

		//no data to read
		if (store == null) return -1;

		//calc the number of bytes that we may read
		final int burst = Math.min(remaining, len);

		// For example, remaining 10 and len 4 give a burst of 4, leaving 6.
		remaining -= burst;


		return burst;
	}

	private void fillBuffer() throws IOException {
	}


	@Override
	protected void finalize() {
		
		try{ this.close(); }catch(Exception ignore){}
	}
}
