/*
 * Runs the first programs in order against one server started for this class, each step relying on
 * what earlier steps left behind. The password set first is used by every later connection.
 * RegUser, filled in the third step, is counted again after the restart. run fails when the output
 * shows "Exception" or does not end with "the end!". It returns the output for finer checks.
 */
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The first jobs in the order a user runs them against one server: root's password, the
 * database, the RegUser table with 100,000 rows read back, a dropped table, metadata, a restart.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class DatabaseJobsTest {
	/**
	 * Started once in startServer, stopped in stopServer, and restarted by the sixth test.
	 */
	static Programs.Server server;

	@BeforeAll
	static void startServer() throws Exception {
		server = new Programs.Server().start();
	}

	@AfterAll
	static void stopServer() throws Exception {
		server.stop();
	}

	/**
	 * Each program has its own time limit, from 60 seconds up to 1800 for the largest insert.
	 */
	static String run(String program, long timeoutSeconds) throws Exception {
		Programs.Run run = Programs.run(program, timeoutSeconds);
		assertTrue(run.output.trim().endsWith("the end!") && !run.output.contains("Exception"), run.output);
		return run.output;
	}

	@Test
	@Order(1)
	public void rootPasswordIsSetWithoutADatabase() throws Exception {
		assertTrue(run("T1_SetRootPass", 60).contains("ret="));
		// Loaded after the program runs, because only this class's own DriverManager calls need
		// the driver.
		Class.forName("myDB.jdbc.Driver");
		DriverManager.getConnection("jdbc:mydb://localhost/", "root", "xxx").close();
		// A wrong password is refused, which shows the password set by T1_SetRootPass is in force.
		assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:mydb://localhost/", "root", "yyy"));
	}

	@Test
	@Order(2)
	public void databaseIsCreated() throws Exception {
		assertTrue(run("T2_CreateDB", 60).contains("Create!"));
		// The database folder must exist on disk with this file in it.
		assertTrue(server.dir.resolve("dbs/gm366/GM366_CON.TB").toFile().exists());
	}

	@Test
	@Order(3)
	public void regUserIsCreatedFilledAndReadBack() throws Exception {
		assertTrue(run("T3_CreateTable", 60).contains("Create!"));
		String inserted = run("T4_Insert", 1200);
		// T4_Insert gets 1200 seconds for the 100,000 rows. Its progress must reach i=99000.
		assertTrue(inserted.contains("i=99000") && inserted.contains("cost=") && !inserted.contains("ret="), inserted);
		String selected = run("T15_Select", 300);
		// Rows are numbered from 0, and the final count line must read 100000.
		assertTrue(selected.contains("n=0, name=Mr0, pass=pass0, age=30\n") && selected.contains("n=100000\n"), selected);
	}

	@Test
	@Order(4)
	public void aRowIsUpdatedAndAnEscapedNameInserted() throws Exception {
		assertTrue(run("T5_Update", 60).contains("name=Mr5, pass=pass5, age=30\nret=1\nname=Mr5, pass=12345, age=40\n"));
		// In Java source, \\ is one backslash and \" is a quote, so the stored name holds a
		// backslash, quotes and Chinese characters.
		assertTrue(run("T7_Escape", 60).contains("ret=1\nname='sf\\z'123安、\"定s', pass=pass8, age=30\n"));
	}

	@Test
	@Order(4)
	public void tableWithAnOpenResultIsDropped() throws Exception {
		String output = run("T8_DropTable", 60);
		assertTrue(output.contains("ret=1\nret=1\nret=1\nret=1\nret=1\n"), output);
		assertTrue(output.contains("n=1, Me0, 111, 10\n") && output.contains("n=5, Me4, 111, 14\nDrop!"), output);
	}

	@Test
	@Order(5)
	public void metadataAndCaseInsensitiveLabels() throws Exception {
		String output = run("T1_Test1", 60);
		assertTrue(output.contains("colNum=3") && output.contains("Name, Pass, Age\n"), output);
		assertTrue(output.contains("Test, Test, Test\n") && output.contains("aaa, 12345, 24\nDrop!"), output);
	}

	@Test
	@Order(6)
	public void aRestartKeepsTheDatabaseAndItsRows() throws Exception {
		server.stop();
		server.start();
		String selected = run("T15_Select", 300);
		// T7_Escape added one row to the 100,000; the row T5_Update changed comes back in another place
		assertTrue(selected.contains("n=0, name=Mr0, pass=pass0, age=30\n") && selected.contains("n=100001\n")
				&& selected.matches("(?s).*\nn=99000, name=Mr\\d+, pass=pass\\d+, age=30\n.*"), selected);
	}

	@Test
	@Order(7)
	public void halfAMillionRowsGoInAndComeBack() throws Exception {
		String output = run("T10_MyJDBC_Mem", 1800);
		// 500,000 rows must go in and be read back, ending with row 490001's values.
		assertTrue(output.contains("n=490001: 490000张三, 490000123456, 490038\ntotal: 500000\n") && output.contains("Drop!"), output);
	}
}
