package myDB.jdbc;

import java.sql.SQLException;

/**
 * Thrown when a requested feature is not supported by the JDBC driver.
 */
public class NotImplemented extends SQLException {

	/**
	 * Creates a new NotImplemented SQLException.
	 */
	public NotImplemented() {
		super("Feature not implemented", "S1C00");
	}

}
