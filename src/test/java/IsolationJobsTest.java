/*
 * Runs the transaction programs in their own JVMs and reduces each printed listing to a compact
 * "Name pass age;" string, which is compared with the seeded rows or with the rows an insert,
 * update or delete should leave. The last test drives two driver connections directly. A holder
 * opens a REPEATABLE_READ and then a SERIALIZABLE transaction. The other connection's writes must
 * fail with the lock error when they touch what the holder read, pass when they do not, and pass
 * once the holder commits or rolls back.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

/**
 * The transaction jobs (29-33): each program run as a user runs it; then the rule they rest on,
 * through the driver: a write that would change what another open REPEATABLE_READ / SERIALIZABLE
 * transaction read waits a bounded time and fails, and goes through once that transaction ends.
 */
public class IsolationJobsTest extends WithServer {
	/**
	 * Every program must finish by printing its drop message and then the end line (checked after
	 * trimming the trailing newline), or the test fails with the whole output; the output is
	 * returned for the finer checks.
	 */
	static String run(String program) throws Exception {
		Programs.Run run = Programs.run(program, 60);
		assertTrue(run.output.trim().endsWith("Drop!\nthe end!"), run.output);
		return run.output;
	}

	/** The rows listed under a header, as "Mr0 ps0 0;Mr1 ps1 1;". */
	static String listing(String output, String header) {
		// The header is located once, so only the first listing under that header text is read.
		int start = output.indexOf(header);
		assertTrue(start >= 0, "no \"" + header + "\" in:\n" + output);
		StringBuilder rows = new StringBuilder();
		for (String line : output.substring(start + header.length()).split("\n")) {
			if (line.matches("n=\\d+: .*")) {
				// Keeps the text after "n=k: " and turns its ", " separators into spaces, so "n=1:
				// Mr0, ps0, 0" becomes "Mr0 ps0 0;".
				rows.append(line.substring(line.indexOf(':') + 2).replace(", ", " ")).append(';');
			} else if (rows.length() > 0 || !line.isBlank()) {
				// Blank lines before the first row are skipped. The first non-row line after the
				// rows, or any non-blank non-row line before them, ends the listing, so a header
				// followed directly by another message yields "".
				break;
			}
		}
		return rows.toString();
	}

	/**
	 * The three rows the programs seed, in the form listing returns them.
	 */
	static final String SEED = "Mr0 ps0 0;Mr1 ps1 1;Mr2 ps2 2;";

	@Test
	public void commitAndRollbackSeenAtEveryLevel() throws Exception {
		String output = run("T1_CommitAndRollback");
		// Cutting at the two markers must give exactly three phases: before the rollback, after
		// it, and after the commit.
		String[] phases = output.split("after Rollback...|after Commit...");
		assertEquals(3, phases.length, output);
		for (int k = 0; k < 5; k++) {
			// Before the rollback only conn[1] lists the rows and the other four see none. After
			// the rollback no connection sees any, and after the commit all five see the seed.
			assertEquals(k == 1 ? SEED : "", listing(phases[0], "conn[" + k + "] Select Result Is: "), output);
			assertEquals("", listing(phases[1], "conn[" + k + "] Select Result Is: "), output);
			assertEquals(SEED, listing(phases[2], "conn[" + k + "] Select Result Is: "), output);
		}
	}

	/** The _1/_2/_3 programs of a reader level: another connection's insert, update, delete, then its commit. */
	static void readerSeesChanges(String prefix, boolean dirty) throws Exception {
		// The table expected after the other connection's change, indexed by program: _1 adds Mr4,
		// _2 sets Mr0's age to 10, _3 removes Mr1.
		String[][] changed = { { "Mr0 ps0 0;Mr1 ps1 1;Mr2 ps2 2;Mr4 ps4 4;" }, { "Mr0 ps0 10;Mr1 ps1 1;Mr2 ps2 2;" }, { "Mr0 ps0 0;Mr2 ps2 2;" } };
		for (int k = 0; k < 3; k++) {
			String output = run(prefix + (k + 1));
			// "ret=1" means the change touched exactly one row.
			assertTrue(!output.contains("Exception") && output.contains("ret=1\n"), output);
			assertEquals(SEED, listing(output, "At first, Test has records:"), output);
			// Only a dirty reader sees the uncommitted change before the commit; the other levels
			// still read the seed.
			assertEquals(dirty ? changed[k][0] : SEED, listing(output, "I select, records are: "), output);
			assertEquals(changed[k][0], listing(output, "After commit, records are: "), output);
		}
	}

	@Test
	public void readUncommittedSeesChangesAtOnce() throws Exception {
		readerSeesChanges("T3_UnCommitRead_", true);
	}

	@Test
	public void readCommittedSeesChangesAfterCommit() throws Exception {
		readerSeesChanges("T2_CommitRead_", false);
	}

	/** _4: the other connection's delete fails while the holder's read is open, and succeeds after its commit. */
	static void holderRefusesDelete(String level) throws Exception {
		String output = run(level.equals("REPEATABLE_READ") ? "T4_RepeatableRead_4" : "T5_Serializable_4");
		assertEquals(SEED, listing(output, "At first, " + level + " connection has selected:"), output);
		// indexOf gives -1 when the lock error is absent, and -1 can never exceed the index of a
		// printed prompt, so a missing error fails the next check.
		int lockError = output.indexOf("SQLException: Lock timeout");
		assertTrue(lockError > output.indexOf("then, I try to delete Mr1!") && !output.contains("ret2=0"), output);
		// The holder's commit by itself changes nothing, so the table still holds the seed.
		assertEquals(SEED, listing(output, "After " + level + " connection has committed, Test records are: "), output);
		// The retried delete reports one row, and it appears after the lock error in the output.
		assertTrue(output.indexOf("ret2=1") > lockError, output);
		assertEquals("Mr0 ps0 0;Mr2 ps2 2;", listing(output, "After I has deleted Mr1, Test records are: "), output);
	}

	/** _5 and _6: readers never wait for the holder. */
	static void holderLetsOthersRead(String prefix, String level) throws Exception {
		String output = run(prefix + "5");
		assertTrue(!output.contains("Exception"), output);
		assertEquals(SEED, listing(output, "Then I try to select, Test records are: "), output);
		assertEquals(SEED, listing(output, "After " + level + " connection has committed, I try to select records: "), output);
		output = run(prefix + "6");
		assertTrue(!output.contains("Exception"), output);
		// In _6 the holder has read only Mr1; the other connection then reads Mr2 and the held Mr1
		// without waiting.
		assertEquals("Mr1 ps1 1;", listing(output, "At first, " + level + " connection has selected Mr1:"), output);
		assertEquals("Mr2 ps2 2;", listing(output, "Then I try to select Mr2: "), output);
		assertEquals("Mr1 ps1 1;", listing(output, "Then I try to select Mr1: "), output);
		assertEquals("Mr1 ps1 1;", listing(output, "After " + level + " connection has committed, I try to select Mr1: "), output);
		// The search starts at "has committed", so the listing checked is the one printed after
		// the holder's commit.
		assertEquals(SEED, listing(output.substring(output.indexOf("has committed")), "Then I try to select All records: "), output);
	}

	/**
	 * Runs the reader programs, then the holder's refused delete, then the programs that read
	 * beside the holder, each in its own JVM.
	 */
	@Test
	public void repeatableReadReadersAndHolder() throws Exception {
		readerSeesChanges("T4_RepeatableRead_", false);
		holderRefusesDelete("REPEATABLE_READ");
		holderLetsOthersRead("T4_RepeatableRead_", "REPEATABLE_READ");
	}

	@Test
	public void serializableReadersAndHolder() throws Exception {
		readerSeesChanges("T5_Serializable_", false);
		holderRefusesDelete("SERIALIZABLE");
		holderLetsOthersRead("T5_Serializable_", "SERIALIZABLE");
	}

	static Connection connect() throws Exception {
		// Connects to gm366 with the root credentials that Programs.Server.bootstrap sets.
		return DriverManager.getConnection("jdbc:mydb://localhost/gm366", "root", "xxx");
	}

	/** Runs a write that must fail with the lock error after the bounded wait. */
	static void refused(Statement statement, String sql) {
		// The write must throw, and its message must be the lock error rather than any other SQL
		// failure.
		SQLException error = assertThrows(SQLException.class, () -> statement.executeUpdate(sql), sql);
		assertTrue(error.getMessage().contains("Lock timeout"), error.getMessage());
	}

	/** Runs a write that must go through. */
	static void done(Statement statement, String sql, int count) throws Exception {
		assertEquals(count, statement.executeUpdate(sql), sql);
	}

	@Test
	public void conflictingWritesWaitBoundedAndPassAfterTheHolderEnds() throws Exception {
		try (Connection holder = connect(); Connection other = connect()) {
			Statement h = holder.createStatement();
			Statement o = other.createStatement();
			// These run while the holder is still in auto-commit, so the table and its three rows
			// are committed before any hold exists.
			h.executeUpdate("CREATE TABLE Held(Name Varchar PRIMARY KEY, Age Int)");
			h.executeUpdate("INSERT INTO Held VALUES('a', 1), ('b', 2), ('c', 3)");
			holder.setAutoCommit(false);
			holder.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
			h.executeQuery("SELECT * FROM Held WHERE Age < 2").close(); // holds row a
			refused(o, "UPDATE Held SET Age = 9 WHERE Name = 'a'");
			// A delete of every row includes the held row a, so it is refused as a whole.
			refused(o, "DELETE FROM Held");
			done(o, "DELETE FROM Held WHERE Name = 'b'", 1);
			// At REPEATABLE_READ a new row conflicts with nothing the holder read.
			done(o, "INSERT INTO Held VALUES('d', 4)", 1);
			assertEquals(1, h.executeUpdate("UPDATE Held SET Age = 5 WHERE Name = 'a'")); // its own hold
			holder.commit();
			// The commit released the hold, so a's Age becomes 6 and overwrites the holder's 5.
			done(o, "UPDATE Held SET Age = 6 WHERE Name = 'a'", 1);

			// Auto-commit is still off, so the next query opens a new transaction at this level.
			holder.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			h.executeQuery("SELECT * FROM Held WHERE Name = 'c'").close(); // holds the table
			// With the table held, both the insert and the update of a row the holder never read
			// are refused.
			refused(o, "INSERT INTO Held VALUES('e', 5)");
			refused(o, "UPDATE Held SET Age = 7 WHERE Name = 'd'");
			// Reading still works while the table is held; b is gone and a carries the other
			// connection's 6.
			assertEquals("a,6;c,3;d,4;", EngineRulesTest.rows(o, "SELECT * FROM Held"));
			// A write waiting on a pooled thread goes through once the holder ends, not before.
			AtomicBoolean ended = new AtomicBoolean();
			// The flag is set before the rollback, so an insert that returned before the holder
			// ended would find it false. The insert must also wait past the 500 ms sleep without
			// timing out.
			Thread commit = new Thread(() -> {
				try {
					Thread.sleep(500);
					ended.set(true);
					holder.rollback();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			commit.start();
			assertEquals(1, o.executeUpdate("INSERT INTO Held VALUES('e', 5)"));
			assertTrue(ended.get());
			// Waits for the rollback to finish before the next write.
			commit.join();
			done(o, "DELETE FROM Held WHERE Name = 'c'", 1);
			// Back in auto-commit, the DROP is committed at once.
			holder.setAutoCommit(true);
			h.executeUpdate("DROP TABLE Held");
		}
	}
}
