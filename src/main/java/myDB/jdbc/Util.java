/*
 * Small helpers shared by the driver classes.
 */
package myDB.jdbc;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Util {

	/**
	 * Returns the stack trace of t as text, preceded by a blank line, for use in error messages.
	 */
	public static String stackTraceToString(Throwable t) {
		StringWriter out = new StringWriter();
		out.write("\n\n");
		if (t != null) {
			t.printStackTrace(new PrintWriter(out));
		}
		return out.toString();
	}
}
