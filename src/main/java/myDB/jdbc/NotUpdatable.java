package myDB.jdbc;

import java.sql.SQLException;

/**
 * Thrown by every ResultSet method that would change rows, because result sets are read-only.
 */
public class NotUpdatable extends SQLException {

	/**
	 * Creates a new NotUpdatable SQLException.
	 */
	public NotUpdatable() {
		super("Result Set not updatable.", "S1000");
	}

}
