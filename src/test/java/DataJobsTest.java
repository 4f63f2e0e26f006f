/*
 * Runs each data program as a dynamic test, in the order it was put into the map, against the
 * shared server's gm366 database. Each Job pairs a working folder and a time limit with a Check of
 * the program's printed output. dataJobs first requires the output to end with "the end!" and then
 * applies the job's Check. shows accepts output that contains no "Exception" and contains every
 * fragment. refuses first cuts out one expected SQLException and its trace, then applies shows to
 * what is left. Every program runs in the compiled classes folder, except T14_Blob, which runs in
 * a temporary folder of generated files.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/**
 * The data jobs: column types, defaults, keys, indexes, prepared statements and LOBs, each program
 * run as a user runs it, against a server with database gm366.
 */
public class DataJobsTest extends WithServer {
	/** A check of what a program printed. */
	interface Check {
		/**
		 * May throw, so a check can open connections of its own, as T20_DropIndex's check does.
		 */
		void accept(String output) throws Exception;
	}

	/** A program's working folder, its time limit and the check of what it printed. */
	record Job(Path dir, long timeoutSeconds, Check check) {
	}

	/**
	 * The default job: the compiled classes folder and a 120-second limit.
	 */
	static Job job(Check check) {
		return new Job(Programs.CLASSES, 120, check);
	}

	/** No error printed, and every fragment shows. */
	static Check shows(String... fragments) {
		return output -> {
			// This is a plain substring test, so even an expected exception fails it. refuses
			// removes that exception before calling shows.
			assertFalse(output.contains("Exception"), output);
			for (String fragment : fragments) {
				assertTrue(output.contains(fragment), "no \"" + fragment + "\" in:\n" + output);
			}
		};
	}

	/** The one error printed is the expected refusal, and the program went on to show the fragments. */
	static Job refuses(String error, String... fragments) {
		return job(output -> {
			// Matches the exact message line followed by one or more tab-indented "at" lines.
			// Pattern.quote makes characters such as '[', '(' and '.' in the message match
			// literally, as in "[aaa]".
			Matcher trace = Pattern.compile(Pattern.quote("java.sql.SQLException: " + error) + "\n(\tat .*\n)+").matcher(output);
			assertTrue(trace.find(), "no \"" + error + "\" in:\n" + output);
			// Only the first match is cut out, so a second trace still contains "Exception" and
			// fails shows.
			shows(fragments).accept(output.substring(0, trace.start()) + output.substring(trace.end()));
		});
	}

	/** The ten rows the index programs insert, as they print them (Name, DeFen, Win). */
	static final String TEN_ROWS = "n=1: aaa, 1000, 40\nn=2: system, 560, 50\nn=3: 张三, 1111, 60\nn=4: c, 1, 70\nn=5: qa, 10, 60\n"
			+ "n=6: qb, 20, 50\nn=7: qc, 30, 60\nn=8: qd, 40, 70\nn=9: qe, 50, 80\nn=10: qf, 60, 90\n";

	/** T14_Blob's six input files, of many sizes, in a folder of their own; it writes rs_<name> copies next to them. */
	static Job blobs() throws Exception {
		// A new folder for each run, so rs_ copies left over from earlier runs cannot satisfy the
		// existence checks.
		Path dir = Files.createTempDirectory("blobs");
		String[] names = { "Blob_1.txt", "Blob_2.jpg", "Blob_3.jpg", "Blob_4.jpg", "Blob_5.png", "Blob_6.jpg" };
		// Sizes for the five binary files, read at index k-1 because names[0], the text file, is
		// written separately.
		int[] sizes = { 255, 70000, 400000, 65537, 3000 };
		// A fixed seed gives the same bytes on every run, so a failure repeats.
		Random random = new Random(6);
		// Written as UTF-8 with Chinese characters, so multi-byte text also goes through the BLOB.
		Files.writeString(dir.resolve(names[0]), "BLOB text, 上海.\n", StandardCharsets.UTF_8);
		for (int k = 1; k < names.length; k++) {
			byte[] bytes = new byte[sizes[k - 1]];
			random.nextBytes(bytes);
			Files.write(dir.resolve(names[k]), bytes);
		}
		return new Job(dir, 300, output -> {
			shows("ResultSet Is: \nj=0, bbj=", "j=5, bbj=", "\nDrop!").accept(output);
			for (int k = 0; k < names.length; k++) {
				Path in = dir.resolve(names[k]);
				Path out = dir.resolve("rs_" + names[k]);
				// The program prints each input's length, for example "i=1, k2=70000\n" for
				// Blob_2.jpg.
				assertTrue(output.contains("i=" + k + ", k2=" + in.toFile().length() + "\n"), output);
				assertTrue(Files.exists(out), out + " not written:\n" + output);
				// Files.mismatch returns -1 only when the copy is byte-for-byte equal to its
				// input.
				assertEquals(-1, Files.mismatch(in, out), out + " differs from " + in);
			}
		});
	}

	@TestFactory
	Stream<DynamicTest> dataJobs() throws Exception {
		// A LinkedHashMap keeps insertion order, and that order is the order the dynamic tests run
		// in. This matters for the index programs described below.
		Map<String, Job> jobs = new LinkedHashMap<>();
		jobs.put("T6_Delete", job(shows("n=10: qf, 60, 90, F\n\nAfter Delete, Select From Test, Results Are: \nn=1: system, 560, 50, F\n"
				+ "n=2: 张三, 1111, 60, M\nn=3: c, 1, 70, M\nn=4: qc, 30, 60, M\nn=5: qd, 40, 70, F\nn=6: qe, 50, 80, M\nDrop Test!")));
		jobs.put("T2_Char", refuses("Value too long for column Name(5): 'MeMeMe'", "ResultSet Is: \nn=1: Me, 123, dd\nDrop!"));
		jobs.put("T3_VarChar", refuses("Value too long for column Name(5): 'MeMeMe'",
				"ResultSet Is: \nn=1: Me, 123, sh, user@mail.example, 1330000000, Jiu9Ting\n"
						+ "n=2: MeM, 123123, ShangHai, user@mail.example, 1560000000000, Jiu9Ting\n"
						+ "n=3: MeMe, 123123, ShangHai, user@mail.example, 1560000000000, Jiu9Ting\n"
						+ "n=4: MeMeM, 123123, ShangHai, user@mail.example, 1560000000000, Jiu9Ting\nDrop!"));
		jobs.put("T4_Int", job(shows("ResultSet Is: \nn=1: 12345, 4567, 6789, 9999, 77765\nDrop!")));
		jobs.put("T5_BigInt", job(shows("ResultSet Is: \nn=1: 12345, 4567, 13341999787, 9999\nDrop!")));
		jobs.put("T6_SmallInt", job(shows("ResultSet Is: \nn=1: 12345, 4567, 6789\nDrop!")));
		jobs.put("T8_TinyInt", job(shows("ResultSet Is: \nn=1: 0, 123, 98\nDrop!")));
		// the driver's getString shows a BOOLEAN as its stored byte (myDB/jdbc/ResultSet.getString)
		jobs.put("T7_Boolean", job(shows("ResultSet Is: \nn=1: 1, 0, 1\nn=2: 0, 1, 1\nDrop!")));
		jobs.put("T9_BigDecimal", job(shows("ResultSet Is: \nn=1: 0, 123456789, 98, 98769999\nDrop!")));
		jobs.put("T10_Double", job(shows("ResultSet Is: \nn=1: 0.0, 123.678123, 98.145\nDrop!")));
		jobs.put("T11_Real", job(shows("ResultSet Is: \nn=1: 0.0, 123.6, 98.1\nDrop!")));
		jobs.put("T1_Date_Time_Stamp", job(output -> {
			// The program prints the current date, time and timestamp before its query. The three
			// captured values are used to build the expected row, so the check does not depend on
			// when it runs.
			Matcher now = Pattern.compile("date=(.*)\ntime=(.*)\ntimestamp=(.*)\n").matcher(output);
			assertTrue(now.find(), output);
			shows("ResultSet Is: \nn=1: Me, " + now.group(1) + ", " + now.group(2) + ", " + now.group(3) + "\ngetDate=" + now.group(1)
					+ "\ngetTime=" + now.group(2) + "\ngetTimestamp=" + now.group(3) + "\nDrop!").accept(output);
		}));
		jobs.put("T12_Timestamp", job(shows("ResultSet Is: \nn=1: 2008-11-30 22:22:22.0, 1986-09-01 00:00:00.0, 1968-04-15 10:09:59.0\nDrop!")));
		jobs.put("T13_Binary", job(output -> {
			shows("\nDrop!").accept(output);
			// Each \1 must repeat the first column's text, either "Me" or "4d65", and the third
			// column must be null.
			assertTrue(Pattern.compile("ResultSet Is: \nn=1: (Me|4d65), \\1, null, \\1, \\1, \\1\nDrop!").matcher(output).find(), output);
		}));
		jobs.put("T14_Blob", blobs());
		jobs.put("T15_Clob", job(shows("cbj's str=abcdefghijklmnop\nj=2, ", "cbj's str=1234567890\nj=3, ", "cbj's str=~!@#$%^&*()_+|\nj=4, ",
				"cbj's str=中国万岁万万万岁!\nj=5, cbj=null\nj=6, cbj=null\nj=7, cbj=null\nDrop!")));
		jobs.put("T22_Default", job(shows("Results Are: \nn=1: aaa, 300, M\nn=2: system, 1000, F\nn=3: 张三, 1000, F\nDrop Test!")));
		jobs.put("T3_PrimaryKey", refuses("Duplicate key for primary key PK_Tt of table Test: [aaa]",
				"Results Are: \nn=1: aaa, 300, M\nn=2: bbb, 300, M\nn=3: ccc, 300, F\nDrop Test!"));
		jobs.put("T2_Unique", refuses("Duplicate key for unique index UNIQUE_TEST_1 of table Test: [300]",
				"Results Are: \nn=1: aaa, 300, M\nn=2: bbb, 400, M\nn=3: ddd, 500, M\nDrop Test!"));
		// T18, T19 and T20 each create an index IDX_Nm; T20 leaves its one behind, so it comes last.
		jobs.put("T18_CreateIndex", job(shows("Select From Test, Results Are: \n" + TEN_ROWS + "Drop Test!")));
		jobs.put("T19_RenameIndex", job(shows("Rename index!\n\nSelect From Test, Results Are: \n" + TEN_ROWS + "Drop Test!")));
		jobs.put("T20_DropIndex", job(output -> {
			shows("create index, ret=0\nDrop index IDX_Fen_Win!\n\nSelect From Test3, Results Are: \n" + TEN_ROWS + "the end!").accept(output);
			// Connects directly after T20_DropIndex to show the dropped index name can be used
			// again. Dropping Test3 removes the table the program leaves behind.
			try (Connection conn = DriverManager.getConnection("jdbc:mydb://localhost/gm366", "root", "xxx");
					Statement s = conn.createStatement()) {
				s.executeUpdate("CREATE INDEX IDX_Fen_Win ON Test3(Win)"); // the dropped name is free again
				s.executeUpdate("DROP TABLE Test3");
			}
		}));
		// Given 900 seconds because T9_Prepare runs up to i=95000 twice, printing a cost line
		// after each run.
		jobs.put("T9_Prepare", new Job(Programs.CLASSES, 900, shows("n=1: 赵明远, 123456, 38\nn=2: bbb, *`/, 26\ntotal: 2\n",
				"i=95000\ncost=", "i=95000\ncost2=", "\nDrop!")));
		// Each entry becomes one dynamic test, named after the program it runs.
		return jobs.entrySet().stream().map(job -> DynamicTest.dynamicTest(job.getKey(), () -> {
			Programs.Run run = Programs.run(job.getValue().dir(), job.getKey(), job.getValue().timeoutSeconds());
			// Trimmed so that trailing newlines do not matter. The job's own check runs only after
			// this end marker is found.
			assertTrue(run.output.trim().endsWith("the end!"), run.output);
			job.getValue().check().accept(run.output);
		}));
	}
}
