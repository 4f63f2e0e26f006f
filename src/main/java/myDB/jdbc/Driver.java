/*
 * The class programs load by name, Class.forName("myDB.jdbc.Driver"). Loading it registers an
 * instance with DriverManager; all the work is done by MyDriver.
 */
package myDB.jdbc;

import java.sql.DriverManager;
import java.sql.SQLException;

public class Driver extends MyDriver implements java.sql.Driver {

	static {
		try {
			DriverManager.registerDriver(new Driver());
		} catch (SQLException e) {
			throw new RuntimeException("Can't register driver!");
		}
	}

	public Driver() {
	}
}
