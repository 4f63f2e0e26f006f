/*
 * Runs the admin programs against one server folder in a fixed order, because each test leaves the
 * server in the state the next one needs. The Kept table is filled in the backup test and read
 * again after the shutdown test, and the SSL tests use the keystore and truststore written in the
 * fifth test. Before any test, startServer sets root's password and creates gm366 by running two
 * programs. run starts each program as a child Java process in the server folder and fails on any
 * printed stack trace. rows and update connect directly through the driver, so they need the
 * server to be running.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The server-admin jobs in turn on one server folder: System.gc(), backup and restore, the
 * Shutdown statement, 3000 connections, then SSL (keystore made with keytool) and port 666.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class AdminJobsTest {
	/**
	 * Shared by all tests and started once in startServer. Tests that stop it start it again, so
	 * the next test finds it running.
	 */
	static Programs.Server server;

	@BeforeAll
	static void startServer() throws Exception {
		server = new Programs.Server().start();
		// Loads the driver so that the DriverManager calls in rows and update can open jdbc:mydb
		// URLs.
		Class.forName("myDB.jdbc.Driver");
		// The password is set before the database is created, and each program's success text is
		// checked before any test runs.
		assertTrue(run("T1_SetRootPass").contains("ret=1"));
		assertTrue(run("T2_CreateDB").contains("Create!"));
	}

	@AfterAll
	static void stopServer() throws Exception {
		server.stop();
	}

	/** Runs a program from the server's folder (T2_Restore looks there for MyDB.class), trusting its SSL key. */
	static String run(String program, String... args) throws Exception {
		// Programs are run from the server folder, so relative paths such as BackDir/myBKP.zip are
		// resolved against it.
		ProcessBuilder builder = Programs.java(server.dir.toFile(), program, args);
		// Inserted at index 1, just after the command's first element, so these options come ahead
		// of everything Programs.java placed after it. The truststore file does not exist until
		// the SSL test creates it.
		builder.command().addAll(1, List.of("-Djavax.net.ssl.trustStore=" + server.dir.resolve("client.truststore"),
				"-Djavax.net.ssl.trustStorePassword=changeit"));
		// Allows each program up to 600 seconds.
		String output = Programs.run(builder, program, 600).output;
		// The program fails if it printed an exception name or a tab-indented "at" trace line,
		// even when it reached its end. The full output is given as the failure message.
		assertTrue(!output.contains("Exception") && !output.contains("\tat "), output);
		return output;
	}

	/**
	 * Joins the first column of each row, ending each with ';'. For example, rows 'before' and
	 * 'after' give "before;after;", and an empty result gives "".
	 */
	static String rows(String sql) throws Exception {
		StringBuilder text = new StringBuilder();
		try (Connection conn = DriverManager.getConnection("jdbc:mydb://localhost/gm366", "root", "xxx");
				Statement s = conn.createStatement(); ResultSet rs = s.executeQuery(sql)) {
			while (rs.next()) {
				text.append(rs.getString(1)).append(";");
			}
		}
		return text.toString();
	}

	/**
	 * Opens a new connection for each statement and closes it afterward.
	 */
	static void update(String sql) throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:mydb://localhost/gm366", "root", "xxx")) {
			conn.createStatement().executeUpdate(sql);
		}
	}

	/**
	 * Counts memory readings. Each reading is "f/t is: ", a newline, two numbers joined by '/',
	 * and a newline, so "f/t is: \n1200/4096\n" counts as one.
	 */
	static int memoryLines(String output) {
		return (int) Pattern.compile("f/t is: \n\\d+/\\d+\n").matcher(output).results().count();
	}

	@Test
	@Order(1)
	public void memoryIsReadBeforeAndAfterAGc() throws Exception {
		String output = run("T1_Mem");
		// T1_Mem reads memory before and after its gc, so it must print exactly two readings. The
		// update that follows sends System.gc() as a statement through the driver.
		assertEquals(2, memoryLines(output), output);
		assertTrue(output.contains("After gc, The server f/t is: ") && output.endsWith("the end!\n"), output);
		update("System.gc()");
	}

	@Test
	@Order(2)
	public void aBackupIsRestoredIntoDbs() throws Exception {
		// Kept holds only 'before' when the backup is taken. 'after' is inserted later so the
		// restore can be seen to leave it out.
		update("CREATE TABLE Kept(Name Varchar)");
		update("INSERT INTO Kept VALUES('before')");
		assertTrue(run("T1_Backup").contains("Backup!\nthe end!"));
		assertTrue(Files.exists(server.dir.resolve("BackDir/myBKP.zip")));
		update("INSERT INTO Kept VALUES('after')");
		// The server is stopped first, so both restores run while it is down. It is started again
		// only after both restores.
		server.stop();
		String output = run("T2_Restore", "BackDir/myBKP.zip");
		assertTrue(output.contains("dbs/gm366/KEPT.TB\n") && output.contains("at last, ret="), output);
		// a folder's own entry, and a file two folders down that have no entries
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(server.dir.resolve("BackDir/dirs.zip")))) {
			// Opening the second entry closes the first one, which holds no data.
			zip.putNextEntry(new ZipEntry("gm366/"));
			zip.putNextEntry(new ZipEntry("gm366/Extra/Sub/note.txt"));
			zip.write("kept".getBytes());
		}
		// The second zip's file sits under Extra/Sub, and neither folder has an entry of its own,
		// so the restore must create both folders.
		run("T2_Restore", "BackDir/dirs.zip");
		assertEquals("kept", Files.readString(server.dir.resolve("dbs/gm366/Extra/Sub/note.txt")));
		server.start();
		// Only 'before' comes back. This shows the restored backup replaced the later row, and
		// that the second zip did not remove KEPT.
		assertEquals("before;", rows("SELECT Name FROM Kept"));
	}

	@Test
	@Order(3)
	public void shutdownStopsTheServerWithEverythingOnDisk() throws Exception {
		// 'after' is added again. It must still be there after Shutdown and a restart.
		update("INSERT INTO Kept VALUES('after')");
		assertTrue(run("T26_Shutdown").contains("The Server exit!\nthe end!"));
		// Waits up to 60 seconds for the server process to end on its own, with the server log as
		// the failure message.
		assertTrue(server.ended(60), server.log());
		server.start();
		assertEquals("before;after;", rows("SELECT Name FROM Kept"));
	}

	@Test
	@Order(4)
	public void threeThousandConnections() throws Exception {
		// Seven memory readings are expected while T27 opens its connections.
		String output = run("T27_ConnectionCount");
		assertEquals(7, memoryLines(output), output);
		assertTrue(output.endsWith("the end!\n"), output);
	}

	/** The limited, ordered rows of T1_SSL and T2_SSL (the third name differs). */
	static void limitedRows(String output) {
		// The check starts mid-line at ", 1111, 60, M", so the first row's name, which differs
		// between the two programs, is not compared.
		assertTrue(output.contains(", 1111, 60, M\nn=2: aaa, 1000, 40, M\nn=3: system, 560, 50, F\nn=4: qf, 60, 90, F\n"
				+ "n=5: qe, 50, 80, M\n"), output);
		assertTrue(output.contains("n=1: qf, 60, 90, F\nn=2: qe, 50, 80, M\nn=3: qd, 40, 70, F\nn=4: qc, 30, 60, M\n"
				+ "n=5: qb, 20, 50, F\nDrop!\nthe end!"), output);
	}

	@Test
	@Order(5)
	public void sslWithAKeystoreForLocalhost() throws Exception {
		// The server is stopped while keytool writes into its folder. It is started again with
		// -SSL below.
		server.stop();
		String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
		for (String command : List.of(
				"-genkeypair -alias mydb -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1 -keystore .keystore -storepass KEYSTORE_PASSWORD",
				"-exportcert -alias mydb -keystore .keystore -storepass KEYSTORE_PASSWORD -file mydb.cer",
				"-importcert -noprompt -alias mydb -file mydb.cer -keystore client.truststore -storepass changeit")) {
			ProcessBuilder builder = new ProcessBuilder(keytool).directory(server.dir.toFile()).redirectErrorStream(true);
			// Splitting on single spaces works because none of these arguments contains a space.
			builder.command().addAll(List.of(command.split(" ")));
			Process process = builder.start();
			// keytool's merged output is read to the end before waitFor, so the process cannot
			// stall on a full pipe. An exit code of 0 is required for each step.
			process.getInputStream().readAllBytes();
			assertEquals(0, process.waitFor());
		}
		server.start("-SSL", "true");
		limitedRows(run("T1_SSL"));
	}

	@Test
	@Order(6)
	public void threeThousandSslConnections() throws Exception {
		// The same count as the fourth test, this time relying on the server still running with
		// -SSL from the previous test.
		String output = run("T28_ConnectionCount2");
		assertEquals(7, memoryLines(output), output);
		assertTrue(output.endsWith("the end!\n"), output);
	}

	@Test
	@Order(7)
	public void port666() throws Exception {
		server.stop();
		// Restarted on port 666 without the -SSL argument, and T2_SSL must return the same ordered
		// rows as T1_SSL, apart from the first name.
		server.start("-port", "666");
		limitedRows(run("T2_SSL"));
	}
}
