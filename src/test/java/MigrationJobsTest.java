/*
 * Starts a MariaDB server of its own on a free local port and fills the source databases gm365 and
 * gamedb with the same RegUser and game tables; gm365 also gets WaLeiUser. It then starts a MyDB
 * server and prepares it as a user would. Ordered tests run each migration program in its own JVM,
 * with the source or server address passed as a system property, and compare the copied rows read
 * back through the MyDB driver. The tests share the static processes and address and rely on their
 * order: test 4 leaves the server stopped, and test 5 writes into its files before starting it
 * again.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Moving data from MySQL into MyDB, as README says: a MariaDB server of the test's own holds the
 * source databases gm365 and gamedb; T1_Create, T2_RegMoveTo and T3_MoveTo copy gm365 through the
 * driver, Test and Test5 use the copy on port 666, and m and p write gamedb's tables into the files
 * of a stopped server.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class MigrationJobsTest {
	/**
	 * The 17 game tables made in both sources and in MyDB; T3_MoveTo must report one copied row
	 * for each.
	 */
	static final String[] GAMES = { "D21User", "CDDUser", "CChessUser", "ChessUser", "DouDZUser", "GoUser", "HBQUser",
			"MJUser", "PDKUser", "PigUser", "SDYUser", "SGUser", "SHUser", "SKUser", "TiaoQUser", "TLJUser", "WZQUser" };
	/**
	 * The same column lists feed MariaDB and MyDB, so one statement text creates a table in
	 * either.
	 */
	static final String GAME_COLUMNS = "(Name Varchar(20) PRIMARY KEY, Grade Varchar(20), Rating Int, gamesWinned Int, gamesLosed Int, "
			+ "gamesDrawed int, leftRate Int, winRate Int, feeRate Varchar(20), feeWinned Int, feeLosed Int, feeDrawed Int)";
	static final String REG_COLUMNS = "(Name Varchar(20) PRIMARY KEY, Pass Varchar(20), Type Varchar(20), Email Varchar(20), "
			+ "Sex Varchar(20), Phone Varchar(20), Address Varchar(20))";
	static Process mariadb;
	static String source;
	static Programs.Server server;

	@BeforeAll
	static void start() throws Exception {
		Path dir = Files.createTempDirectory("mariadb");
		int port;
		// Binding port 0 lets the system pick a free port, which is read and then released for
		// mariadbd to use.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		source = "127.0.0.1:" + port;
		// Builds a fresh data folder; --no-defaults keeps option files out, and a non-zero exit
		// fails the setup.
		Process install = new ProcessBuilder("mariadb-install-db", "--no-defaults", "--datadir=" + dir.resolve("data"),
				"--user=root", "--auth-root-authentication-method=normal").redirectErrorStream(true)
				.redirectOutput(dir.resolve("install.log").toFile()).start();
		assertEquals(0, install.waitFor());
		mariadb = new ProcessBuilder("mariadbd", "--no-defaults", "--datadir=" + dir.resolve("data"), "--socket=" + dir.resolve("sock"),
				"--bind-address=127.0.0.1", "--port=" + port, "--skip-name-resolve", "--user=root",
				"--character-set-server=utf8mb4").redirectErrorStream(true).redirectOutput(dir.resolve("mariadb.log").toFile()).start();
		// Loads the MySQL driver so DriverManager can resolve the jdbc:mysql URL.
		Class.forName("org.gjt.mm.mysql.Driver");
		Connection root = null;
		// mariadbd starts in the background, so the connection is retried every 100 ms. After 300
		// failures, or as soon as the process has died, the setup fails with the server's log.
		for (int tries = 0; root == null; tries++) {
			try {
				root = DriverManager.getConnection("jdbc:mysql://" + source + "/?user=root&useUnicode=true&characterEncoding=UTF-8");
			} catch (Exception e) {
				assertTrue(tries < 300 && mariadb.isAlive(), Files.readString(dir.resolve("mariadb.log")));
				Thread.sleep(100);
			}
		}
		try (Statement s = root.createStatement()) {
			// The accounts the programs log in as: dbuser with T2_RegMoveTo's password and m's and p's.
			s.execute("CREATE USER dbuser IDENTIFIED VIA mysql_native_password USING PASSWORD('<PASSWORD2>') "
					+ "OR mysql_native_password USING PASSWORD('PASSWORD_PLACEHOLDER')");
			s.execute("CREATE USER YOUR_SOURCE_USER IDENTIFIED BY 'YOUR_SOURCE_PASSWORD'");
			for (String db : new String[] { "gm365", "gamedb" }) {
				s.execute("CREATE DATABASE " + db);
				// Both program accounts may only read the source databases.
				s.execute("GRANT SELECT ON " + db + ".* TO dbuser, YOUR_SOURCE_USER");
				s.execute("CREATE TABLE " + db + ".RegUser" + REG_COLUMNS);
				for (String game : GAMES) {
					s.execute("CREATE TABLE " + db + "." + game + GAME_COLUMNS);
				}
			}
			s.execute("CREATE TABLE gm365.WaLeiUser" + GAME_COLUMNS);
			// gm365's users include a password with a quote and a backslash, a NULL Email and
			// non-ASCII text. They also include a row with key taken, which test 2 makes collide
			// with a row already in MyDB.
			try (PreparedStatement reg = root.prepareStatement("INSERT INTO gm365.RegUser VALUES(?, ?, ?, ?, ?, ?, ?)")) {
				insert(reg, "ann", "p'w\\d", "1", null, "F", "123", "Road");
				insert(reg, "张三", "p2", "2", "z@x", "M", "456", "北京");
				insert(reg, "taken", "p3", "3", "t@x", "M", "789", "Lane");
			}
			try (PreparedStatement reg = root.prepareStatement("INSERT INTO gamedb.RegUser VALUES(?, ?, ?, ?, ?, ?, ?)")) {
				// gamedb holds one user, which test 5 expects RegUser to hold after p runs.
				insert(reg, "李四", "q", "4", "l@x", "F", "000", "上海");
			}
			for (String game : GAMES) {
				for (String db : new String[] { "gm365", "gamedb" }) {
					try (PreparedStatement row = root.prepareStatement("INSERT INTO " + db + "." + game + " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
						// Each row's Name is the database name followed by the table name, e.g.
						// gm365D21User, so a copied row shows which source it came from.
						insert(row, db + game, "g", 1, -2, 3, 4, 5, 6, "f", 7, 8, 9);
					}
				}
			}
			try (PreparedStatement row = root.prepareStatement("INSERT INTO gm365.WaLeiUser VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
				insert(row, "w1", "g", 10, 20, 30, 40, 50, 60, "f", 70, 80, 90);
				insert(row, "w2", "g", 11, 21, 31, 41, 51, 61, "f", 71, 81, 91);
				// w3's NULL Grade and feeRate check that NULLs survive T3_MoveTo.
				insert(row, "w3", null, 12, 22, 32, 42, 52, 62, null, 72, 82, 92);
			}
		} finally {
			root.close();
		}
		server = new Programs.Server().start();
		Class.forName("myDB.jdbc.Driver");
		// What a user does once in MyDB, as README says: root's password (as T1_SetRootPass sets one),
		// database gm365, the users the programs log in as, and the tables T1_Create does not make.
		try (Connection conn = DriverManager.getConnection("jdbc:mydb://localhost/", "root", "")) {
			conn.createStatement().executeUpdate("Alter User root set Password '<password>'");
			conn.createStatement().executeUpdate("Create Database gm365");
		}
		try (Connection conn = myDB(); Statement s = conn.createStatement()) {
			s.execute("Create User dbuser Password 'xxx'");
			s.execute("Create User appuser Password '<PASSWORD>'");
			s.execute("Create User YOUR_USER Password 'YOUR_PASSWORD'");
			for (String game : GAMES) {
				s.execute("CREATE TABLE " + game + GAME_COLUMNS);
			}
		}
	}

	/**
	 * Binds the values to the parameters in order, starting at index 1, and runs the statement
	 * once; callers reuse the statement for the next row.
	 */
	static void insert(PreparedStatement insert, Object... values) throws Exception {
		for (int k = 0; k < values.length; k++) {
			insert.setObject(k + 1, values[k]);
		}
		insert.executeUpdate();
	}

	@AfterAll
	static void stop() throws Exception {
		// Stops both servers, waiting at most 60 s for MariaDB to end.
		server.stop();
		mariadb.destroy();
		mariadb.waitFor(60, TimeUnit.SECONDS);
	}

	static Connection myDB() throws Exception {
		return DriverManager.getConnection("jdbc:mydb://localhost/gm365", "root", "<password>");
	}

	/**
	 * Opens and closes its own connection on each call; the row text comes from
	 * EngineRulesTest.rows.
	 */
	static String rows(String sql) throws Exception {
		try (Connection conn = myDB(); Statement s = conn.createStatement()) {
			return EngineRulesTest.rows(s, sql);
		}
	}

	/** Runs a program from folder dir with a system property set (the source's or the server's address). */
	static String run(Path dir, String program, String property) throws Exception {
		ProcessBuilder builder = Programs.java(dir.toFile(), program);
		builder.command().add(1, "-D" + property);
		return Programs.run(builder, program, 300).output;
	}

	@Test
	@Order(1)
	public void t1CreateMakesTheTables() throws Exception {
		String output = Programs.run("T1_Create", 60).output;
		// T1_Create must print ret=0, and the WaLeiUser it makes must exist and be empty.
		assertTrue(output.contains("ret=0\nthe end!") && !output.contains("Exception"), output);
		assertEquals("", rows("select * from WaLeiUser"));
	}

	@Test
	@Order(2)
	public void t2RegMoveToCopiesEveryRowAndGoesOnPastATakenKey() throws Exception {
		try (Connection conn = myDB()) {
			// A row with key taken already in MyDB makes the copy of the source's taken row hit a
			// duplicate key.
			conn.createStatement().executeUpdate("INSERT INTO RegUser VALUES('taken', 'old', '0', '', '', '', '')");
		}
		String output = run(Programs.CLASSES, "T2_RegMoveTo", "source.host=" + source);
		// The program reports the duplicate with its key and still reaches its end.
		assertTrue(output.contains("SQLException: Duplicate key") && output.contains("[taken]") && output.endsWith("the end!\n"), output);
		assertEquals("taken,old,0,,,,;ann,p'w\\d,1,null,F,123,Road;张三,p2,2,z@x,M,456,北京;", rows("select * from RegUser"));
		// ann's Email is NULL in MySQL and stays NULL (not the text null), so count leaves it out.
		assertEquals("2;", rows("select count(Email) from RegUser"));
	}

	@Test
	@Order(3)
	public void t3MoveToCopiesEachGameTable() throws Exception {
		String output = run(Programs.CLASSES, "T3_MoveTo", "source.host=" + source);
		// Splitting with limit -1 keeps the trailing empty piece, so pieces minus one is the
		// number of matches: "x finished!, n=1\n" splits into two pieces, one match.
		assertEquals(17, output.split("finished!, n=1\n", -1).length - 1, output);
		assertTrue(output.contains("tableNames[17]=WaLeiUser\n") && output.contains("finished!, n=3\n") && !output.contains("Exception"), output);
		assertEquals("gm365D21User,g,1,-2,3,4,5,6,f,7,8,9;", rows("select * from D21User"));
		assertEquals("w1,g,10,20,30,40,50,60,f,70,80,90;w2,g,11,21,31,41,51,61,f,71,81,91;w3,null,12,22,32,42,52,62,null,72,82,92;",
				rows("select * from WaLeiUser"));
		// Only w1 and w2 have a non-NULL Grade and feeRate, so each count is 2 only when w3's
		// NULLs were copied as NULL.
		assertEquals("2,2;", rows("select count(Grade), count(feeRate) from WaLeiUser"));
	}

	@Test
	@Order(4)
	public void testCreatesGgmmAndTest5ReadsD21UserOnPort666() throws Exception {
		// The server is restarted with -port 666 for the two programs that reach it there. The
		// finally block stops it, so the next test starts with it down.
		server.stop();
		server.start("-port", "666");
		try {
			String created = run(Programs.CLASSES, "Test", "mydb.host=localhost");
			assertTrue(created.contains("Create!\nthe end!"), created);
			Programs.Run read = Programs.run("Test5", 60);
			assertTrue(read.output.contains("gm365D21User, g, 1\ncost=") && !read.output.contains("Exception"), read.output);
		} finally {
			server.stop();
		}
	}

	@Test
	@Order(5)
	public void mAndPExportIntoTheStoppedServersFiles() throws Exception {
		String failed = run(server.dir, "m", "source.host=127.0.0.1:1");
		assertTrue(failed.contains("CommunicationsException"), failed);
		// The server's folder is the working folder, so m and p write into the stopped server's
		// files.
		String games = run(server.dir, "m", "source.host=" + source);
		// Seventeen "finish a table!" messages split into 18 pieces.
		assertTrue(games.split("finish a table!", -1).length == 18 && !games.contains("Exception"), games);
		String users = run(server.dir, "p", "source.host=" + source);
		assertTrue(users.contains("REGUSER.TB") && !users.contains("Exception"), users);
		server.start();
		for (String game : GAMES) {
			// Each game table now holds only the gamedb row, so the gm365 rows copied in test 3
			// are gone.
			assertEquals("gamedb" + game + ",g,1,-2,3,4,5,6,f,7,8,9;", rows("select * from " + game));
		}
		assertEquals("李四,q,4,l@x,F,000,上海;", rows("select * from RegUser"));
		try (Connection conn = myDB()) {
			conn.createStatement().executeUpdate("INSERT INTO D21User VALUES('new', 'g', 1, 2, 3, 4, 5, 6, 'f', 7, 8, 9)");
		}
		// A new insert into a table written by m goes through, leaving two rows.
		assertEquals(2, rows("select * from D21User").split(";").length);
	}
}
