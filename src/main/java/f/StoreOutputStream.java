/*
 * Wraps a Store as an OutputStream that keeps the store and an optional compression algorithm
 * name. Array writes funnel into write(data, offset, len), and clear drops only the algorithm
 * name.
 */
package f;

import java.io.IOException;
import java.io.OutputStream;

public class StoreOutputStream extends OutputStream {

	//store object to write into
	private Store store = null;

	private String compressionAlgorithm = null;


	//clear to gc as objects may be still in RAM
	public void clear(){

		try{	compressionAlgorithm = null;
		}catch(Exception e){}
	}
	

	/**
	* Constructor.
	*
	* @param store Store object
	* @param database Database (unused)
	* @param compressionAlgorithm Compression algorithm, kept only if not null
	*/
	public StoreOutputStream(final Store store, final b.Database database, final String compressionAlgorithm)	{


		this.store = store;

		// A null argument leaves the field at its null default.
		if(compressionAlgorithm != null) this.compressionAlgorithm = compressionAlgorithm;

	}


	@Override
	public void write(final int oneByte) throws IOException {

		//not implemented
		throw new IOException("this method is not implemented");
	}


	/**
	 * Same as write(data, 0, data.length).
	 */
	@Override
	public void write(final byte[] data) throws IOException {

		// A null data array throws NullPointerException here when data.length is read.
		this.write(data, 0, data.length);
	}


	@Override
	public void write(final byte[] data, final int offset, final int len)
			throws IOException {
	}


}
