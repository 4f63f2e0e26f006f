/*
 * Appends time-stamped lines to a log file in a folder ("" is the working folder).
 */
package h;

import java.io.FileWriter;
import java.io.PrintWriter;

public class FileLogger {
	private PrintWriter out;

	public FileLogger(String dir, String fileName) throws Exception {
		this.out = new PrintWriter(new FileWriter((dir.isEmpty() ? new java.io.File(fileName) : new java.io.File(dir, fileName)).getPath(), true), true);
	}

	public synchronized void log(String line) {
		if (out != null) {
			out.println(new java.util.Date() + " " + line);
		}
	}

	public synchronized void closeLog() {
		if (out != null) {
			out.close();
			out = null;
		}
	}
}
