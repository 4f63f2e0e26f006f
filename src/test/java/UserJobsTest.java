/*
 * Checks users, roles and rights on the shared server of WithServer. It runs the user programs and
 * reads their printed output, then connects directly as root and as users it creates to check
 * which statements are refused. Each direct test drops the users, roles and tables it made, so
 * later tests start clean. The restart test stops and starts the shared server to check that
 * altered passwords and admin flags survive.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** The users, roles and rights job (T1_CreateUser, T2_AlterUser, T3_DropUser, T4_Role) and its rules. */
public class UserJobsTest extends WithServer {
	/**
	 * All connections go to database gm366 on the default port.
	 */
	static Connection connect(String user, String password) throws Exception {
		return DriverManager.getConnection("jdbc:mydb://localhost/gm366", user, password);
	}

	/**
	 * Fails unless the program got to its final "the end!" line, then returns the whole output.
	 */
	static String run(String program) throws Exception {
		Programs.Run run = Programs.run(program, 120);
		assertTrue(run.output.trim().endsWith("the end!"), run.output);
		return run.output;
	}

	/**
	 * The same rows before and after the attempts show that the refused insert and update changed
	 * nothing.
	 */
	static final String ROWS = "n=1: aaa, 1000, 40, M\nn=2: system, 560, 50, F\nn=3: 张三, 1111, 60, M\n";

	@Test
	public void createUserRevokeKeepsTheUserFromInsertingAndUpdating() throws Exception {
		String output = run("T1_CreateUser");
		// The checks are joined with && so a failure reports the whole output once.
		assertTrue(output.contains("Create!\nTest Records Are: \n" + ROWS + "\nTry to Insert a record...\njava.sql.SQLException")
				&& output.contains("Try to Update a record...\njava.sql.SQLException")
				&& output.contains("Then, Test Records Are: \n" + ROWS + "\n"), output);
	}

	@Test
	public void alterUserChangesThePasswordAndMakesAnAdmin() throws Exception {
		String output = run("T2_AlterUser");
		assertTrue(output.contains("Create!\nAlter!\nthe end!") && !output.contains("Exception"), output);
		// The password given at creation is refused after the alter; the new one logs in, and
		// creating and dropping a role is used as the sign of admin rights.
		assertThrows(SQLException.class, () -> connect("ggmm", "981126"));
		try (Connection ggmm = connect("ggmm", "112358"); Statement s = ggmm.createStatement()) {
			s.executeUpdate("CREATE ROLE AdminCheck");
			s.executeUpdate("DROP ROLE AdminCheck");
		}
	}

	@Test
	public void droppedUserCanNoLongerLogIn() throws Exception {
		String output = run("T3_DropUser");
		assertTrue(output.contains("Create!\nDrop!\nthe end!") && !output.contains("Exception"), output);
		assertThrows(SQLException.class, () -> connect("ggmm", "981126"));
	}

	@Test
	public void grantedRoleGivesBackInsertButNotUpdate() throws Exception {
		String output = run("T4_Role");
		// The blank line after the insert attempt means no exception was printed there; the
		// inserted row then shows up as n=4.
		assertTrue(output.contains("Test Records Are: \n" + ROWS + "\nTry to Insert a record...\n\nTry to Update a record...\njava.sql.SQLException")
				&& output.contains("Then, Test Records Are: \n" + ROWS + "n=4: c, 1, 70, M\n"), output);
	}

	@Test
	public void aRevokedRightIsRefusedAndTheOthersStayAllowed() throws Exception {
		try (Connection root = connect("root", "xxx"); Statement s = root.createStatement()) {
			s.executeUpdate("CREATE TABLE Rights(Name Varchar, Age Int)");
			s.executeUpdate("CREATE TABLE Open(Name Varchar)");
			s.executeUpdate("CREATE USER Limited PASSWORD 'pw'");
			// Only Select and Delete are taken, so Insert and Update on Rights and everything on
			// Open stay allowed.
			s.executeUpdate("REVOKE Select, Delete ON Rights FROM Limited");
			try (Connection user = connect("Limited", "pw"); Statement u = user.createStatement()) {
				assertThrows(SQLException.class, () -> u.executeQuery("SELECT * FROM Rights"));
				// A join is refused when any of its tables is refused, even though Open alone is
				// readable.
				assertThrows(SQLException.class, () -> u.executeQuery("SELECT * FROM Open, Rights"));
				assertThrows(SQLException.class, () -> u.executeUpdate("DELETE FROM Rights"));
				assertEquals(1, u.executeUpdate("INSERT INTO Rights VALUES('a', 1)"));
				assertEquals(1, u.executeUpdate("UPDATE Rights SET Age = 2"));
				assertEquals(1, u.executeUpdate("INSERT INTO Open VALUES('b')"));
				assertTrue(u.executeQuery("SELECT * FROM Open").next());
				// Limited may not revoke rights, even on a table it can use.
				assertThrows(SQLException.class, () -> u.executeUpdate("REVOKE Insert ON Open FROM Limited"));
			}
			// Root sees the row Limited inserted and then updated to age 2.
			assertEquals("a,2;", EngineRulesTest.rows(s, "SELECT * FROM Rights"));
			s.executeUpdate("DROP USER Limited");
			s.executeUpdate("DROP TABLE Rights");
			s.executeUpdate("DROP TABLE Open");
		}
	}

	@Test
	public void aRoleLosesItsRightForTheUsersItIsGrantedTo() throws Exception {
		try (Connection root = connect("root", "xxx"); Statement s = root.createStatement()) {
			s.executeUpdate("CREATE TABLE Roled(Name Varchar)");
			s.executeUpdate("CREATE ROLE Giver");
			s.executeUpdate("CREATE USER Taker PASSWORD 'pw'");
			s.executeUpdate("REVOKE Insert ON Roled FROM Taker");
			try (Connection user = connect("Taker", "pw"); Statement u = user.createStatement()) {
				assertThrows(SQLException.class, () -> u.executeUpdate("INSERT INTO Roled VALUES('a')"));
				// Granted while Taker's connection is open; the next insert on that connection
				// already succeeds.
				s.executeUpdate("GRANT Giver TO Taker");
				assertEquals(1, u.executeUpdate("INSERT INTO Roled VALUES('b')"));
				// Taking Insert from the role takes it from Taker again, since Taker's own Insert
				// is revoked too.
				s.executeUpdate("REVOKE Insert ON Roled FROM Giver");
				assertThrows(SQLException.class, () -> u.executeUpdate("INSERT INTO Roled VALUES('c')"));
				// Only b was stored; a and c were refused, and Taker can still select.
				assertEquals("b;", EngineRulesTest.rows(u, "SELECT * FROM Roled"));
			}
			s.executeUpdate("DROP USER Taker");
			s.executeUpdate("DROP ROLE Giver");
			s.executeUpdate("DROP TABLE Roled");
		}
	}

	@Test
	public void aRestartKeepsAnAlteredPasswordAndAdmin() throws Exception {
		try (Connection root = connect("root", "xxx"); Statement s = root.createStatement()) {
			s.executeUpdate("CREATE USER Kept PASSWORD 'first'");
			// The driver's encryption of test_pwd holds a backslash, which must stay as it is.
			s.executeUpdate("ALTER USER Kept set PASSWORD 'test_pwd'");
			s.executeUpdate("ALTER USER Kept ADMIN true");
			// The doubled quote in the SQL literal gives the password it's long, used below.
			s.executeUpdate("CREATE USER Quoted PASSWORD 'it''s long'");
			// <DB>_Con keeps the user's salt and hash, not the password as the driver sends it.
			String stored = EngineRulesTest.rows(s, "SELECT SQL FROM GM366_Con");
			// The cast reaches the driver's encrypt so the test can check that this encrypted form
			// is not what GM366_Con stores.
			assertTrue(stored.contains("Kept") && !stored.contains(((myDB.jdbc.Connection) root).encrypt("test_pwd")), stored);
		}
		// Restarting the shared server shows the users, passwords and admin flag are read back
		// from storage.
		server.stop();
		server.start();
		assertThrows(SQLException.class, () -> connect("Kept", "first"));
		try (Connection kept = connect("Kept", "test_pwd"); Statement s = kept.createStatement()) {
			s.executeUpdate("CREATE USER Other PASSWORD 'x'");
			s.executeUpdate("DROP USER Other");
			// Dropping admin takes effect on the same connection: the next CREATE USER is refused.
			s.executeUpdate("ALTER USER Kept ADMIN false");
			assertThrows(SQLException.class, () -> s.executeUpdate("CREATE USER Other PASSWORD 'x'"));
		}
		connect("Quoted", "it's long").close();
		// Kept is no longer admin, so root does the cleanup.
		try (Connection root = connect("root", "xxx"); Statement s = root.createStatement()) {
			s.executeUpdate("DROP USER Quoted");
			s.executeUpdate("DROP USER Kept");
		}
	}
}
