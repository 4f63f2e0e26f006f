/*
 * A savepoint as the server reports it: SetSavepoint answers with a name and no number, so MySocket
 * builds every savepoint with id 0 and the name it read.
 */
package myDB.jdbc;

import java.sql.SQLException;
import java.sql.Savepoint;

public class MySavepoint implements Savepoint {

	private int savepointId = 0;

	private String savepointName = null;

	public MySavepoint(int id, String name) {
		this.savepointId = id;
		this.savepointName = name;
	}

	public int getSavepointId() throws SQLException {
		return this.savepointId;
	}

	public String getSavepointName() throws SQLException {
		return this.savepointName;
	}
}
