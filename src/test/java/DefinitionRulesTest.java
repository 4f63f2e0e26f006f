/*
 * Tests definition statements through the driver. Each test creates its own objects in gm366 on
 * the shared server, and several tests restart it to show that definitions are kept on disk. Root
 * connections come from EngineRulesTest.connect. as opens connections for other users so their
 * rights can be checked. rows reuses EngineRulesTest's format: columns joined by ',' and each row
 * ended by ';'.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** Schemas, constants, aliases, domains, rights, views, sequences and DROP ALL OBJECTS, through the driver. */
public class DefinitionRulesTest extends WithServer {
	/**
	 * Returns a Statement on gm366 for the given user, used to see what that user may read.
	 */
	static Statement as(String user, String password) throws Exception {
		return DriverManager.getConnection("jdbc:mydb://localhost/gm366", user, password).createStatement();
	}

	static String rows(Statement s, String sql) throws Exception {
		return EngineRulesTest.rows(s, sql);
	}

	/**
	 * Runs the statements in order and stops at the first one that throws.
	 */
	static void run(Statement s, String... sqls) throws Exception {
		for (String sql : sqls) {
			s.executeUpdate(sql);
		}
	}

	@Test
	public void rootMakesASchemaWhoseTablesStayApartFromPublicOnes() throws Exception {
		try (Connection conn = EngineRulesTest.connect(); Statement s = conn.createStatement()) {
			s.executeUpdate("CREATE SCHEMA sales");
			s.executeUpdate("CREATE TABLE sales.t(a INT)");
			s.executeUpdate("CREATE TABLE PUBLIC.t(a INT)");
			s.executeUpdate("INSERT INTO sales.t VALUES(1)");
			s.executeUpdate("INSERT INTO t VALUES(2)");
			assertEquals("1;", rows(s, "SELECT * FROM sales.t"));
			assertEquals("2;", rows(s, "SELECT * FROM t"));
			// A schema that still holds a table cannot be dropped. Once sales.t is gone the drop
			// succeeds, and PUBLIC.t, reached by its unqualified name, keeps its row.
			assertThrows(SQLException.class, () -> s.executeUpdate("DROP SCHEMA sales"));
			s.executeUpdate("DROP TABLE sales.t");
			s.executeUpdate("DROP SCHEMA sales");
			assertEquals("2;", rows(s, "SELECT * FROM t"));
			s.executeUpdate("DROP TABLE t");
		}
	}

	@Test
	public void constantsAliasesAndDomainsServeInStatements() throws Exception {
		try (Connection conn = EngineRulesTest.connect(); Statement s = conn.createStatement()) {
			s.executeUpdate("CREATE CONSTANT maxAge VALUE 65");
			s.executeUpdate("CREATE ALIAS myAbs FOR \"java.lang.Math.abs\"");
			// The constant and the alias both work in a select list. The alias takes an int and a
			// decimal, for example -2.5 gives 2.5.
			assertEquals("65,3,2.5;", rows(s, "SELECT maxAge, myAbs(-3), myAbs(-2.5) FROM Dual"));
			s.executeUpdate("CREATE TABLE ca(maxAge INT)");
			s.executeUpdate("INSERT INTO ca VALUES(1)");
			// The table's own column named maxAge wins over the constant, so the result is 1, not
			// 65.
			assertEquals("1;", rows(s, "SELECT maxAge FROM ca"));
			s.executeUpdate("CREATE DOMAIN zip AS VARCHAR(5) DEFAULT 'none' NOT NULL");
			s.executeUpdate("CREATE TABLE dt(a zip, b INT)");
			// Only b is given, so a takes the domain default 'none'. '123456' is too long for
			// VARCHAR(5), and NULL breaks NOT NULL, so only this first row is kept.
			s.executeUpdate("INSERT INTO dt(b) VALUES(1)");
			assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO dt VALUES('123456', 2)"));
			assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO dt VALUES(NULL, 3)"));
			assertEquals("none,1;", rows(s, "SELECT * FROM dt"));
		}
	}

	@Test
	public void definitionsAndRightsSurviveARestart() throws Exception {
		try (Connection conn = EngineRulesTest.connect(); Statement s = conn.createStatement()) {
			// SELECT on kr is revoked from both users, then kbob is given role kr1. After the
			// restart, kann must still be refused while kbob can read the empty kr.
			run(s, "CREATE SCHEMA kept", "CREATE TABLE kept.t(a INT)", "INSERT INTO kept.t VALUES(7)",
					"CREATE CONSTANT k1 VALUE 5", "CREATE ALIAS kAbs FOR \"java.lang.Math.abs\"", "CREATE DOMAIN kzip AS VARCHAR(3)",
					"CREATE TABLE kr(a INT)", "CREATE USER kann PASSWORD 'a'", "CREATE USER kbob PASSWORD 'b'", "CREATE ROLE kr1",
					"REVOKE SELECT ON kr FROM kann", "REVOKE SELECT ON kr FROM kbob", "GRANT kr1 TO kbob");
		}
		server.stop();
		server.start();
		try (Connection conn = EngineRulesTest.connect(); Statement s = conn.createStatement()) {
			assertEquals("7;", rows(s, "SELECT * FROM kept.t"));
			assertEquals("5,4;", rows(s, "SELECT k1, kAbs(-4) FROM Dual"));
			s.executeUpdate("CREATE TABLE kd(a kzip)");
			assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO kd VALUES('abcd')"));
			// Fails because kr1 came back from disk after the restart.
			assertThrows(SQLException.class, () -> s.executeUpdate("CREATE ROLE kr1"));
			assertThrows(SQLException.class, () -> rows(as("kann", "a"), "SELECT * FROM kr"));
			assertEquals("", rows(as("kbob", "b"), "SELECT * FROM kr"));
		}
	}

	@Test
	public void aViewGoesWithAnyTableOrViewItReads() throws Exception {
		try (Connection conn = EngineRulesTest.connect(); Statement s = conn.createStatement()) {
			// vj reads vb directly, vv reads it through vj, and vin reads it in a subquery, so
			// dropping vb must take all three. vkeep reads only va and must survive both the ADD
			// COLUMN and the drop.
			run(s, "CREATE TABLE va(x INT)", "CREATE TABLE vb(y INT)", "CREATE VIEW vj AS SELECT * FROM va JOIN vb ON x = y",
					"CREATE VIEW vv AS SELECT * FROM vj", "CREATE VIEW vin AS SELECT x FROM va WHERE x IN (SELECT y FROM vb)",
					"CREATE VIEW vkeep AS SELECT * FROM va", "ALTER TABLE va ADD COLUMN z INT", "DROP TABLE vb");
			for (String view : new String[] { "vj", "vv", "vin" }) {
				assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM " + view));
			}
			assertEquals("", rows(s, "SELECT * FROM vkeep"));
			// GM366_Con holds definition text. va's stored CREATE must show the added column z,
			// and only va and vkeep remain among names starting with v.
			assertEquals("CREATE TABLE va(x INT, z INT);CREATE VIEW vkeep AS SELECT * FROM va;",
					rows(s, "SELECT SQL FROM GM366_Con WHERE TableName LIKE 'v%'"));
		}
	}

	@Test
	public void alterSequenceIncrementKeepsTheNextValue() throws Exception {
		try (Connection conn = EngineRulesTest.connect(); Statement s = conn.createStatement()) {
			s.executeUpdate("CREATE SEQUENCE sq START WITH 5 INCREMENT BY 2");
			// The three calls return 5, 7 and 9.
			for (int k = 0; k < 3; k++) {
				rows(s, "CALL NEXT VALUE FOR sq");
			}
			s.executeUpdate("ALTER SEQUENCE sq INCREMENT BY 10");
			// Changing the increment keeps the current value at 9, so the next values are 9+10=19
			// and then 29.
			assertEquals("9;", rows(s, "SELECT sq.CURRVAL FROM Dual"));
			assertEquals("19;", rows(s, "CALL NEXT VALUE FOR sq"));
			assertEquals("29;", rows(s, "CALL NEXT VALUE FOR sq"));
		}
	}

	@Test
	public void dropAllObjectsLeavesAnEmptyWorkingDatabase() throws Exception {
		try (Connection conn = EngineRulesTest.connect(); Statement s = conn.createStatement()) {
			// After DROP ALL OBJECTS, dv is gone and the name dx is free again. The user dann
			// survives and can read the new dx, so the REVOKE on the old dx does not carry over.
			run(s, "CREATE SCHEMA ds", "CREATE TABLE ds.t(a INT)", "CREATE TABLE dx(a INT PRIMARY KEY)",
					"CREATE VIEW dv AS SELECT * FROM dx", "CREATE SEQUENCE dsq", "CREATE DOMAIN dzip AS INT",
					"CREATE USER dann PASSWORD 'a'", "REVOKE SELECT ON dx FROM dann", "DROP ALL OBJECTS");
			assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM dv"));
			s.executeUpdate("CREATE TABLE dx(b VARCHAR)");
			s.executeUpdate("INSERT INTO dx VALUES('new')");
			assertEquals("new;", rows(as("dann", "a"), "SELECT * FROM dx"));
		}
		server.stop();
		server.start();
		try (Connection conn = EngineRulesTest.connect(); Statement s = conn.createStatement()) {
			assertEquals("new;", rows(s, "SELECT * FROM dx"));
			assertEquals("new;", rows(as("dann", "a"), "SELECT * FROM dx"));
			// After the restart, ds, dsq and dzip can be created again, so their removal was kept
			// on disk.
			run(s, "CREATE SCHEMA ds", "CREATE SEQUENCE dsq", "CREATE DOMAIN dzip AS INT");
		}
	}
}
