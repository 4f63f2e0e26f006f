/*
 * SHUTDOWN: an admin stops the server. The handler that runs it replies, then exits; the shutdown
 * hook closes every database.
 */
package a;

public class Shutdown extends DefineCommand {
	public Shutdown(b.Session session) {
		super(session);
	}

	public int update(boolean replay) throws Exception {
		session.getUser().checkAdmin();
		return 0;
	}
}
