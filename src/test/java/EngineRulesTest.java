/*
 * Tests engine rules through the driver on the shared server. Each test creates and drops its own
 * tables in gm366. connect opens a root connection. rows turns a query result into text: columns
 * joined by ',', each row ended by ';', and a SQL NULL shown as "null" because StringBuilder
 * appends a null String that way. Several tests restart the server between two connections, while
 * aReconnectedSessionKeepsAutoCommitOff keeps the same connection across the restart.
 * DefinitionRulesTest reuses connect and rows.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, through the driver: constraints, conditions, transactions, restarts. */
public class EngineRulesTest extends WithServer {
	/**
	 * Opens a new connection on every call, and callers close it in try-with-resources.
	 */
	static Connection connect() throws Exception {
		return DriverManager.getConnection("jdbc:mydb://localhost/gm366", "root", "xxx");
	}

	static String rows(Statement statement, String sql) throws Exception {
		StringBuilder text = new StringBuilder();
		try (ResultSet rs = statement.executeQuery(sql)) {
			// Reads the column count from metadata once, so every row is printed with the same
			// number of columns.
			int columns = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				for (int k = 1; k <= columns; k++) {
					text.append(k > 1 ? "," : "").append(rs.getString(k));
				}
				text.append(";");
			}
		}
		return text.toString();
	}

	@Test
	public void constraintsRefuseBadRowsAndTheSessionGoesOn() throws Exception {
		try (Connection conn = connect(); Statement s = conn.createStatement()) {
			// The refused inserts below break, in turn: a duplicate key, NULL in a NOT NULL
			// column, 7 characters in Varchar(5), text in an Int column, and a two-row insert
			// whose second row repeats key 'a'.
			s.executeUpdate("CREATE TABLE Pk(Name Varchar(5) PRIMARY KEY, Note Char(2) NOT NULL, Age Int)");
			assertEquals(1, s.executeUpdate("INSERT INTO Pk VALUES('a', 'x', 1)"));
			assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO Pk VALUES('a', 'y', 2)"));
			assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO Pk VALUES('b', NULL, 2)"));
			assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO Pk VALUES('toolong', 'z', 2)"));
			assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO Pk VALUES('c', 'z', 'old')"));
			assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO Pk VALUES('d', 'z', 4), ('a', 'z', 5)"));
			assertThrows(SQLException.class, () -> s.executeQuery("SELECT Nothing FROM Pk"));
			// Only the first row is here, so the refused two-row insert left out its good row 'd'
			// as well. The session also kept working after every error.
			assertEquals("a,x,1;", rows(s, "SELECT * FROM Pk"));
			s.executeUpdate("DROP TABLE Pk");
			// After DROP TABLE, the table can no longer be read.
			assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM Pk"));
		}
	}

	@Test
	public void refusedDefinitionsLeaveNothingBehind() throws Exception {
		try (Connection conn = connect(); Statement s = conn.createStatement()) {
			// Column names that differ only in case clash. The refused CREATE must leave no Dup2
			// behind, which is checked near the end.
			assertThrows(SQLException.class, () -> s.executeUpdate("CREATE TABLE Dup2(A INT, a VARCHAR)"));
			assertThrows(SQLException.class, () -> s.executeUpdate("CREATE TABLE Fk(B INT REFERENCES Nowhere(B))"));
			s.executeUpdate("CREATE TABLE Fk(B INT)");
			// The foreign key names a column Z that does not exist, so it is refused.
			assertThrows(SQLException.class, () -> s.executeUpdate("ALTER TABLE Fk ADD FOREIGN KEY(B) REFERENCES Fk(Z)"));
			s.executeUpdate("INSERT INTO Fk VALUES(7)");
			s.executeUpdate("INSERT INTO Fk VALUES(7)");
			// The CHECK fails on the existing 7s, and the primary key fails because 7 appears
			// twice. The later inserts of NULL and 1 succeed, showing neither constraint was left
			// in place.
			assertThrows(SQLException.class, () -> s.executeUpdate("ALTER TABLE Fk ADD CONSTRAINT fk_1 CHECK(B > 7)"));
			assertThrows(SQLException.class, () -> s.executeUpdate("ALTER TABLE Fk ADD PRIMARY KEY(B)"));
			s.executeUpdate("INSERT INTO Fk VALUES(NULL)");
			s.executeUpdate("INSERT INTO Fk VALUES(1)");
			assertEquals("7;7;null;1;", rows(s, "SELECT * FROM Fk"));
			assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM Dup2"));
			s.executeUpdate("DROP TABLE Fk");
			// The driver reports that savepoints are not supported.
			assertEquals(false, conn.getMetaData().supportsSavepoints());
		}
	}

	@Test
	public void conditionsUpdatesAndDeletesPickTheirRows() throws Exception {
		try (Connection conn = connect(); Statement s = conn.createStatement()) {
			s.executeUpdate("CREATE TABLE Cond(Name Varchar, Age Int)");
			// The column list is in the opposite order to the table. In SQL, 'it''s' gives it's,
			// 'b\\c' gives b\c and 'd\'e' gives d'e, because the Java source doubles each
			// backslash.
			s.executeUpdate("INSERT INTO Cond(Age, Name) VALUES(10, 'it''s'), (20, 'b\\\\c'), (30, 'd\\'e')");
			// AND binds tighter than OR, so the filter is Age<15 OR (Age>20 AND Name<>'x'), which
			// picks ages 10 and 30.
			assertEquals("it's,10;d'e,30;", rows(s, "SELECT * FROM Cond WHERE Age < 15 OR NOT (Age <= 20) AND Name <> 'x'"));
			// Ages 20 and 30 match and become 20*2+1=41 and 30*2+1=61.
			assertEquals(2, s.executeUpdate("UPDATE Cond SET Age = Age * 2 + 1 WHERE Age >= 20"));
			assertEquals("d'e,61;b\\c,41;", rows(s, "SELECT Name, Age FROM Cond WHERE Age > 40 ORDER BY Age DESC"));
			assertEquals(0, s.executeUpdate("DELETE FROM Cond WHERE Name = 'none'"));
			// Removes the rows aged 41 and 61, leaving only 10.
			assertEquals(2, s.executeUpdate("DELETE FROM Cond WHERE Age > 15"));
			assertEquals("it's,10;", rows(s, "SELECT * FROM Cond"));
			s.executeUpdate("DROP TABLE Cond");
		}
	}

	@Test
	public void uncommittedChangesStayWithTheirSessionUntilCommit() throws Exception {
		try (Connection writer = connect(); Connection reader = connect()) {
			Statement w = writer.createStatement();
			Statement r = reader.createStatement();
			w.executeUpdate("CREATE TABLE Tx(Name Varchar PRIMARY KEY, Age Int)");
			w.executeUpdate("INSERT INTO Tx VALUES('Mr0', 0)");
			// Mr0 is committed before auto-commit is turned off. The insert and update that follow
			// stay uncommitted.
			writer.setAutoCommit(false);
			w.executeUpdate("INSERT INTO Tx VALUES('Mr1', 1)");
			w.executeUpdate("UPDATE Tx SET Age = 5 WHERE Name = 'Mr0'");
			assertEquals("Mr0,5;Mr1,1;", rows(w, "SELECT * FROM Tx"));
			// At the default isolation the reader sees only committed data. After switching to
			// READ_UNCOMMITTED it sees the writer's pending rows.
			assertEquals("Mr0,0;", rows(r, "SELECT * FROM Tx"));
			reader.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			assertEquals("Mr0,5;Mr1,1;", rows(r, "SELECT * FROM Tx"));
			writer.rollback();
			// The rollback undoes both the update and the insert, so Mr1 can be inserted again
			// with Age 2 without a key clash.
			assertEquals("Mr0,0;", rows(r, "SELECT * FROM Tx"));
			w.executeUpdate("INSERT INTO Tx VALUES('Mr1', 2)");
			writer.commit();
			reader.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			assertEquals("Mr0,0;Mr1,2;", rows(r, "SELECT * FROM Tx"));
			// Auto-commit is turned back on before the DROP, so the drop is not left pending.
			writer.setAutoCommit(true);
			w.executeUpdate("DROP TABLE Tx");
		}
	}

	@Test
	public void aReconnectedSessionKeepsAutoCommitOff() throws Exception {
		try (Connection conn = connect(); Statement s = conn.createStatement()) {
			s.executeUpdate("CREATE TABLE Re(A Int)");
			conn.setAutoCommit(false);
			// The restart happens while conn is still open. The first statement afterward fails,
			// and the next one on the same Statement succeeds.
			server.stop();
			server.start();
			assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO Re VALUES(0)"));
			s.executeUpdate("INSERT INTO Re VALUES(1)");
			// The rollback removes row 1, which shows auto-commit was still off after the restart.
			conn.rollback();
			assertEquals("", rows(s, "SELECT * FROM Re"));
			conn.setAutoCommit(true);
			s.executeUpdate("DROP TABLE Re");
		}
	}

	@Test
	public void nullsSignsAndTheCatalogReadRightThroughTheDriver() throws Exception {
		try (Connection conn = connect(); Statement s = conn.createStatement()) {
			s.executeUpdate("CREATE TABLE Nul(A Int, B Double)");
			s.executeUpdate("INSERT INTO Nul VALUES(NULL, NULL)");
			try (ResultSet rs = s.executeQuery("SELECT * FROM Nul")) {
				assertTrue(rs.next());
				// getInt and getDouble give 0 for NULL, and wasNull tells that apart from a stored
				// zero.
				assertEquals(0, rs.getInt(1));
				assertTrue(rs.wasNull());
				assertEquals(0.0, rs.getDouble(2));
				assertTrue(rs.wasNull());
				assertTrue(rs.getMetaData().isSigned(1));
			}
			s.executeUpdate("DROP TABLE Nul");
			// Setting the catalog to another name still gives SQLExceptions for missing tables,
			// and getCatalog reports "other" back.
			conn.setCatalog("other");
			assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM Nowhere"));
			assertThrows(SQLException.class, () -> s.executeUpdate("DROP TABLE Nowhere"));
			assertEquals("other", conn.getCatalog());
		}
	}

	@Test
	public void changedDefinitionsKeepTheirRulesAfterARestart() throws Exception {
		try (Connection conn = connect(); Statement s = conn.createStatement()) {
			s.executeUpdate("CREATE TABLE Par(Id Int PRIMARY KEY, Nm Varchar(10) DEFAULT 'x')");
			// Cid fills itself as an IDENTITY column. Pid's foreign key cascades deletes from Par,
			// and Score must not be negative.
			s.executeUpdate("CREATE TABLE Chi(Cid Int IDENTITY, Pid Int CONSTRAINT fk_par REFERENCES Par(Id) ON DELETE CASCADE, Score Int CHECK(Score >= 0))");
			s.executeUpdate("INSERT INTO Par(Id) VALUES(1)");
			s.executeUpdate("INSERT INTO Chi(Pid, Score) VALUES(1, 5)");
			// Note is placed before Score. The later selects name their columns, so they do not
			// depend on column order.
			s.executeUpdate("ALTER TABLE Chi ADD COLUMN Note Varchar(5) BEFORE Score");
			s.executeUpdate("ALTER TABLE Par RENAME TO Par2");
			s.executeUpdate("CREATE VIEW ChiView AS SELECT Cid, Pid FROM Chi");
		}
		server.stop();
		server.start();
		try (Connection conn = connect(); Statement s = conn.createStatement()) {
			// The default 'x' and the rename to Par2 both survived the restart.
			assertEquals("1,x;", rows(s, "SELECT * FROM Par2"));
			assertEquals("1,1;", rows(s, "SELECT * FROM ChiView"));
			// Pid 2 has no parent row, and Score -1 breaks the CHECK, so both inserts are refused.
			assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO Chi(Pid, Score) VALUES(2, 1)"));
			assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO Chi(Pid, Score) VALUES(1, -1)"));
			s.executeUpdate("INSERT INTO Chi(Pid, Note, Score) VALUES(1, 'n', 7)");
			assertEquals("1,null,5;1,n,7;", rows(s, "SELECT Pid, Note, Score FROM Chi"));
			// The ON DELETE CASCADE removes both Chi rows with Pid 1.
			s.executeUpdate("DELETE FROM Par2 WHERE Id = 1");
			assertEquals("", rows(s, "SELECT * FROM Chi"));
			s.executeUpdate("DROP TABLE Par2");
			// Once Par2 is dropped, Pid 9 is accepted, so the foreign key went away with its
			// parent table.
			s.executeUpdate("INSERT INTO Chi(Pid, Score) VALUES(9, 1)");
			s.executeUpdate("DROP TABLE Chi");
			// Dropping Chi also removes ChiView, which read from it.
			assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM ChiView"));
		}
	}

	@Test
	public void preparedInsertsAndARestartKeepTablesIndexesAndSequences() throws Exception {
		try (Connection conn = connect(); Statement s = conn.createStatement()) {
			s.executeUpdate("CREATE TABLE Kept(Name Varchar, Id BigInt)");
			// The index is created ON KEPT while the table was created as Kept, so table names
			// match in any case.
			s.executeUpdate("CREATE INDEX IDX_Kept ON KEPT(Name)");
			s.executeUpdate("CREATE SEQUENCE KeptSeq START WITH 5 INCREMENT BY 2");
			// KeptSeq.NEXTVAL is evaluated on each execution, giving 5 and then 7. After the
			// restart the next value is 9.
			PreparedStatement insert = conn.prepareStatement("INSERT INTO Kept VALUES(?, KeptSeq.NEXTVAL)");
			for (String name : new String[] { "上海", "x" }) {
				insert.setString(1, name);
				assertEquals(1, insert.executeUpdate());
			}
		}
		server.stop();
		server.start();
		try (Connection conn = connect(); Statement s = conn.createStatement()) {
			s.executeUpdate("INSERT INTO Kept VALUES('y', KeptSeq.NEXTVAL)");
			assertEquals("上海,5;x,7;y,9;", rows(s, "SELECT * FROM Kept"));
			// IDX_Kept survived the restart, so another index with that name is refused.
			assertThrows(SQLException.class, () -> s.executeUpdate("CREATE INDEX IDX_Kept ON Kept(Id)"));
			s.executeUpdate("DROP TABLE Kept");
			s.executeUpdate("DROP SEQUENCE KeptSeq");
		}
	}
}
