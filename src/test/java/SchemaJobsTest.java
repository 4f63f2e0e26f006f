/*
 * Runs each schema-changing program through Programs.run and checks its printed output against the
 * expected SQLException messages and output fragments listed for it. The LinkedHashMap keeps the
 * dynamic tests in the order they are put. For each program, the output must end with "the end!".
 * The count of "java.sql.SQLException: " must equal the number of expected messages, those
 * messages must appear in their listed order, and each fragment must appear somewhere. A separate
 * test places a view named lesson in T5_FK_2's way before running it, and drops it afterwards.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestFactory;

/**
 * The jobs that change tables: CHECK and FOREIGN KEY constraints with their actions, ALTER TABLE,
 * TRUNCATE and views. Each program shows a refused statement as a printed SQLException and goes on;
 * its test checks those errors and the rows it prints.
 */
public class SchemaJobsTest extends WithServer {
	/** A program's expected SQLException messages (in order) and the fragments of its output. */
	static Object[] job(String[] errors, String... fragments) {
		// Errors sit at index 0 and fragments at index 1; the test factory casts them back by
		// these positions.
		return new Object[] { errors, fragments };
	}

	/**
	 * With no arguments this gives an empty array, which the factory reads as "no SQLException may
	 * be printed".
	 */
	static String[] errors(String... messages) {
		return messages;
	}

	/**
	 * Shared expected output of T6, T7 to T9, T13 and T14, whose teacher rows end up the same.
	 */
	static final String TEACHERS = "n=1: wang, music\nn=2: Li, null\nn=3: Zhao, english\ndrop lesson!\ndrop teacher!";
	static final String RESTRICTED = "rows of teacher refer to lesson[english]!";

	@TestFactory
	Stream<DynamicTest> schemaJobs() {
		Map<String, Object[]> jobs = new LinkedHashMap<>();
		jobs.put("T1_Check", job(errors("Check constraint check_Fen violated"), "n=1: aaa, 300, M\nn=2: bbb, 0, M\nn=3: ddd, 200, F\nDrop Test!"));
		jobs.put("T4_FK_1", job(errors("Referential constraint FK_Fen violated: Test[400] has no row in Test!"),
				"n=1: aaa, 300, M, 300\nn=2: ccc, 500, M, 500\nDrop Test!"));
		jobs.put("T5_FK_2", job(errors("teacher[hello] has no row in lesson!"), "n=1: wang, music\nn=2: Zhao, english\ndrop lesson!\ndrop teacher!"));
		jobs.put("T6_FK_Insert_Null", job(errors(), TEACHERS));
		// All three programs must print the same two refusals, english before music, and the same
		// rows.
		for (String program : new String[] { "T7_FK_Default", "T8_FK_Restrict", "T9_FK_NoAction" }) {
			jobs.put(program, job(errors(RESTRICTED, "rows of teacher refer to lesson[music]!"), TEACHERS));
		}
		jobs.put("T13_FK", job(errors(RESTRICTED), TEACHERS));
		jobs.put("T14_FK", job(errors(RESTRICTED), TEACHERS));
		// The customer row is a fragment of its own, so it is matched anywhere in the output, not
		// next to the order rows.
		String customers = "n=12: 12, Shelly, Hartson\n";
		jobs.put("T10_FK_Cascade", job(errors(), customers, "n=1: 1, 15, 5, 2007-03-11, 1000.5\nn=2: 2, 2, 10, 2007-05-06, 600.1\ndrop Customers!"));
		jobs.put("T11_FK_SetNull", job(errors(), customers,
				"n=1: 1, null, 5, 2007-03-11, 1000.5\nn=2: 2, 2, 10, 2007-05-06, 600.1\nn=3: 3, 3, null, 2007-07-01, 2000.0\ndrop Customers!"));
		jobs.put("T12_FK_SetDefault", job(errors(), customers,
				"n=1: 1, 100, 5, 2007-03-11, 1000.5\nn=2: 2, 2, 10, 2007-05-06, 600.1\nn=3: 3, 3, 300, 2007-07-01, 2000.0\ndrop Customers!"));
		jobs.put("T15_FK_Add", job(errors(), customers,
				"n=1: 1, 1, 5, 2007-03-11, 1000.5\nn=2: 2, 2, 10, 2007-05-06, 600.1\nn=3: 3, 3, null, 2007-07-01, 2000.0\ndrop Customers!"));
		jobs.put("T16_FK_Drop", job(errors(), "n=11: 12, Shelly, Hartson\n",
				"n=3: 3, 3, 1, 2007-07-01, 2000.0\ndrop Customers!"));
		// Each of the three fragments is searched in the whole output on its own, so their
		// relative order is not checked.
		jobs.put("T13_RenameTable", job(errors("Table Test not found!"), "Select From Test, Results Are: \n\nSelect From TestXY",
				"n=10: qf, 60, 90, F\nThen, try to drop Test...", "Then, try to drop TestXY...\nDrop!"));
		jobs.put("T14_AddColumn", job(errors(), "n=1: aaa, 1000, 40, 0, M, null\n", "n=10: qf, 60, 90, 0, F, null\nDrop Test!"));
		jobs.put("T17_DropColumn", job(errors(), "n=1: aaa, 1000, M\n", "n=10: qf, 60, F\nDrop Test!"));
		jobs.put("T16_Truncate", job(errors(), "Results Are: \nn=1: 张三, 1111, 60, M\nn=2: aaa, 1000, 40, M\n",
				"Truncate!\n\nAfter truncate, ResultSet Are:\n\nAfter truncate, Count Is:\n0\n",
				"n=1: qf, 60, 90, F\nn=2: qe, 50, 80, M\nn=3: qd, 40, 70, F\nn=4: qc, 30, 60, M\nn=5: qb, 20, 50, F\nDrop!"));
		jobs.put("T23_View", job(errors("Table TestVW not found!"), "n=6: new1, 1000\nn=7: new2, 1500\nDrop!"));
		jobs.put("T24_DropView", job(errors("Table TestVW not found!"), "1\n2\n3\n", "\nDrop!\nthe end!"));
		// Each program name becomes the name of its dynamic test.
		return jobs.entrySet().stream().map(job -> DynamicTest.dynamicTest(job.getKey(), () -> {
			String output = Programs.run(job.getKey(), 120).output;
			String[] errors = (String[]) job.getValue()[0];
			assertTrue(output.trim().endsWith("the end!"), output);
			// With limit -1, split keeps trailing empty pieces, so a message ending the output is
			// still counted; n occurrences give n + 1 pieces, e.g. T7's two refusals give 3.
			assertEquals(errors.length, output.split("java.sql.SQLException: ", -1).length - 1, output);
			int at = 0;
			for (String error : errors) {
				// Each search starts where the previous message was found, so the messages must
				// appear in the order listed.
				at = output.indexOf(error, at);
				assertTrue(at >= 0, "no \"" + error + "\" in:\n" + output);
			}
			// Unlike the errors, fragments are checked with contains and may come in any order.
			for (String fragment : (String[]) job.getValue()[1]) {
				assertTrue(output.contains(fragment), "no \"" + fragment + "\" in:\n" + output);
			}
		}));
	}

	@Test
	void fkProgramSaysWhyItsTablesWereNotMade() throws Exception {
		// A view named lesson keeps T5_FK_2 from creating its table lesson: the program prints why.
		try (Connection root = DriverManager.getConnection("jdbc:mydb://localhost/gm366", "root", "xxx")) {
			// The table must exist before the view that selects from it.
			root.createStatement().execute("create table lessons(x int)");
			root.createStatement().execute("create view lesson as select * from lessons");
			try {
				String output = Programs.run("T5_FK_2", 120).output;
				assertTrue(output.contains("Table lesson already exists!"), output);
			} finally {
				// In finally, so the view and table go even when the assertion fails and later
				// tests on the shared server do not meet them; the view is dropped before the
				// table it reads.
				root.createStatement().execute("drop view lesson");
				root.createStatement().execute("drop table lessons");
			}
		}
	}
}
