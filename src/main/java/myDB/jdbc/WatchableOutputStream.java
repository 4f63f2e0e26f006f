/*
 * A byte buffer stream that tells its OutputStreamWatcher, if one is set, when it is closed.
 */
package myDB.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class WatchableOutputStream extends ByteArrayOutputStream {

	private OutputStreamWatcher watcher = null;

	public void setWatcher(OutputStreamWatcher watcher) {
		this.watcher = watcher;
	}

	public void close() throws IOException {
		super.close();
		if (this.watcher != null) {
			this.watcher.streamClosed(this);
		}
	}
}
