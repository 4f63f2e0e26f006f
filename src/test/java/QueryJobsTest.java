/*
 * Builds one dynamic test per query program, in the order the map was filled. Each test runs its
 * program in its own JVM for up to 120 s and requires the output to end with "the end!" and hold
 * no "Exception". It then applies the program's own check: either literal fragments of the
 * expected output, or the printed rows parsed back and recomputed (ordering, distinct values,
 * aggregates, groups, date conditions). rows, column, sorted and joined are the parsing and
 * comparison steps those checks share.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/** The query jobs: each program run as a user runs it, against a server with database gm366. */
public class QueryJobsTest extends WithServer {
	/** The "n=k: a, b, ..." rows printed under a header line, up to the next blank or other line. */
	static List<String[]> rows(String output, String header) {
		List<String[]> rows = new ArrayList<>();
		int start = output.indexOf(header);
		assertTrue(start >= 0, "no \"" + header + "\" in:\n" + output);
		// Splitting with limit -1 keeps trailing empty lines. Any line starting "n=" is a row and
		// is split on ", " into fields, e.g. "n=2: qe, 50, 80, M" gives qe, 50, 80 and M.
		for (String line : output.substring(start + header.length()).split("\n", -1)) {
			if (line.startsWith("n=")) {
				rows.add(line.substring(line.indexOf(':') + 2).split(", "));
			} else if (!rows.isEmpty() || !line.trim().isEmpty()) {
				// The listing ends at the first non-row line after the rows, or at a non-blank
				// non-row line before any, so an empty listing gives an empty list.
				break;
			}
		}
		return rows;
	}

	static List<Integer> column(List<String[]> rows, int k) {
		List<Integer> values = new ArrayList<>();
		for (String[] row : rows) {
			// Field k must be an integer; any other text fails with NumberFormatException.
			values.add(Integer.parseInt(row[k]));
		}
		return values;
	}

	static void sorted(List<Integer> values, boolean descending) {
		// Compares neighbours only, so an empty or one-row list always passes.
		for (int k = 1; k < values.size(); k++) {
			assertTrue(descending ? values.get(k - 1) >= values.get(k) : values.get(k - 1) <= values.get(k), values.toString());
		}
	}

	/** The rows as text, sorted. */
	static List<String> joined(List<String[]> rows) {
		List<String> texts = new ArrayList<>();
		for (String[] row : rows) {
			texts.add(String.join(", ", row));
		}
		// A null comparator sorts by natural String order, so two listings compare equal when they
		// hold the same rows in any order.
		texts.sort(null);
		return texts;
	}

	/**
	 * A fragment may span several lines, so it fixes row order and what follows a header, not just
	 * that some text appears.
	 */
	static Consumer<String> contains(String... fragments) {
		return output -> {
			for (String fragment : fragments) {
				assertTrue(output.contains(fragment), "no \"" + fragment + "\" in:\n" + output);
			}
		};
	}

	@TestFactory
	Stream<DynamicTest> queryJobs() {
		Map<String, Consumer<String>> jobs = new LinkedHashMap<>();
		// "like _a is: " followed by a blank line and the next header means that pattern matched
		// no row.
		jobs.put("T1_Like", contains("like a_ is: \nn=1: a1, b\n\nlike %a is: ", "like _a is: \n\nlike %a% is: ",
				"like %a_ is: \nn=1: a1, b\nn=2: ba1, b\nn=3: aaaa, b\nDrop!"));
		jobs.put("T6_Between", output -> {
			List<Integer> ages = column(rows(output, "Age between 20 and 80: "), 2);
			// Both bounds must appear, which shows that BETWEEN includes them.
			assertTrue(ages.contains(20) && ages.contains(80) && ages.stream().allMatch(a -> a >= 20 && a <= 80), output);
		});
		jobs.put("T12_OrderBy", output -> {
			List<String> stored = joined(rows(output, "ResultSet Is: "));
			assertEquals(5, stored.size(), output);
			for (String header : new String[] { "Order By Age Is: ", "Order By Age DESC Is: ", "Order By Name ASC Is: " }) {
				// Each ordering must hold exactly the five stored rows.
				assertEquals(stored, joined(rows(output, header)), output);
			}
			sorted(column(rows(output, "Order By Age Is: "), 2), false);
			sorted(column(rows(output, "Order By Age DESC Is: "), 2), true);
			List<String[]> byName = rows(output, "Order By Name ASC Is: ");
			for (int k = 1; k < byName.size(); k++) {
				// Names are compared with String.compareTo, which orders by UTF-16 code unit.
				assertTrue(byName.get(k - 1)[0].compareTo(byName.get(k)[0]) <= 0, output);
			}
		});
		jobs.put("T5_Distinct", output -> {
			List<Integer> all = column(rows(output, "ResultSet Is: "), 2);
			List<Integer> distinct = column(rows(output, "不同的工资档次："), 0);
			// Stream.distinct keeps the first appearance of each value, so the printed distinct
			// salaries must also follow the order of the stored rows.
			assertEquals(all.stream().distinct().toList(), distinct, output);
		});
		jobs.put("T4_Limit_Offset", contains("n=1: 王小明, 1111, 60, M\nn=2: aaa, 1000, 40, M\nn=3: system, 560, 50, F\nn=4: qf, 60, 90, F\nn=5: qe, 50, 80, M\n",
				"n=1: qf, 60, 90, F\nn=2: qe, 50, 80, M\nn=3: qd, 40, 70, F\nn=4: qc, 30, 60, M\nn=5: qb, 20, 50, F\nDrop!"));
		jobs.put("T7_Aggregate", output -> {
			// Only the first five stored rows are used; fewer rows fail at subList.
			List<String[]> rows = rows(output, "ResultSet Is: ").subList(0, 5);
			List<Integer> ages = column(rows, 2);
			// The result row is the last "n=1: " line before the drop message. Its fields are
			// count, max, min, sum and average, then the maximum of column 0 and the minimum of
			// column 1.
			String[] result = output.substring(output.lastIndexOf("n=1: ") + 5, output.indexOf("\nDrop!")).split(", ");
			int sum = ages.stream().mapToInt(a -> a).sum();
			assertEquals(List.of("5", "" + ages.stream().max(Integer::compare).get(), "" + ages.stream().min(Integer::compare).get(), "" + sum),
					List.of(result).subList(0, 4), output);
			// For ages 10, 20, 30, 40, 50 the row must start 5, 50, 10, 150, and the average must
			// be within 0.001 of 30.0.
			assertEquals(sum / 5.0, Double.parseDouble(result[4]), 0.001, output);
			assertEquals(rows.stream().map(r -> r[0]).max(String::compareTo).get(), result[5], output);
			assertEquals(rows.stream().map(r -> r[1]).min(String::compareTo).get(), result[6], output);
		});
		jobs.put("T13_GroupBy", output -> {
			List<String[]> all = rows(output, "ResultSet Is: ");
			List<String[]> groups = rows(output, "系，平均工资，最高工资，最低工资：");
			// There must be one group per distinct value in field 3. Each group's average, maximum
			// and minimum are recomputed from field 2 of its rows.
			assertEquals(all.stream().map(r -> r[3]).distinct().count(), groups.size(), output);
			for (String[] group : groups) {
				List<Integer> salaries = all.stream().filter(r -> r[3].equals(group[0])).map(r -> Integer.parseInt(r[2])).toList();
				assertEquals(salaries.stream().mapToInt(s -> s).average().getAsDouble(), Double.parseDouble(group[1]), 0.001, output);
				assertEquals("" + salaries.stream().max(Integer::compare).get(), group[2], output);
				assertEquals("" + salaries.stream().min(Integer::compare).get(), group[3], output);
			}
			for (int k = 1; k < groups.size(); k++) {
				// Groups must come out by average, highest first.
				assertTrue(Double.parseDouble(groups.get(k - 1)[1]) >= Double.parseDouble(groups.get(k)[1]), output);
			}
		});
		jobs.put("T14_Having", output -> {
			List<String[]> cities = rows(output, "All City: ");
			// The city counts must add up to 1000, and the HAVING listing must equal the cities
			// over 200, in the same order.
			assertEquals(1000, column(cities, 1).stream().mapToInt(c -> c).sum(), output);
			List<String> big = rows(output, "Bigger than 200, City:").stream().map(r -> r[0] + "=" + r[1]).toList();
			assertEquals(cities.stream().filter(r -> Integer.parseInt(r[1]) > 200).map(r -> r[0] + "=" + r[1]).toList(), big, output);
		});
		jobs.put("T11_Rownum", contains("Results Are: \nn=1: 1, aaa, 1000, 40\nn=2: 2, system, 560, 50\nn=3: 3, 林志远, 1111, 60\nDrop!"));
		// The last fragment expects rownum=2 and rownum>3 each to print an error line with no
		// rows.
		jobs.put("T12_Rownum2", contains("rownum=1, the guy is: \nn=1: 1, ID0, 张一\n",
				"rownum>2, those guys are: \nn=1: 3, ID2, 王三\nn=2: 4, ID3, 赵四\nn=3: 5, ID4, 徐五\n",
				"n=1: 1, ID0, 张一\nn=2: 5, ID4, 徐五\nn=3: 2, ID1, 李二\nn=4: 3, ID2, 王三\nn=5: 4, ID3, 赵四\n",
				"n=1: 1, ID0, 张一\nn=2: 2, ID4, 徐五\nn=3: 3, ID1, 李二\nn=4: 4, ID2, 王三\nn=5: 5, ID3, 赵四\n",
				"those guys are: \nn=1: 2, ID1, 李二\nn=2: 3, ID2, 王三\nn=3: 4, ID3, 赵四\nerror: rownum=2, the guy is: \nerror: rownum>3, the guy is: \nDrop!"));
		jobs.put("T15_Dual", contains("Results Are: \nn=1: X\n"));
		jobs.put("T9_Union", contains("n=1: 赵明远, 50000\nn=2: 周子健, 8000\nn=3: 丁磊, 4500\nn=4: 陈天桥, 4500\nn=5: 张朝阳, 3500\nDrop Moto!"));
		jobs.put("T10_Minus", contains("数学系有但是物理系却没有的职位：\nn=1: 副教授\nn=2: 助教\nDrop Math!"));
		jobs.put("T11_Intersect", contains("数学系和物理系都有的职位：\nn=1: 教授\nDrop Math!"));
		jobs.put("T16_Select2", output -> {
			assertEquals(3, rows(output, "All Records In TestB Are: \nn=1: aaa, 1000, 100, 100, 10\nn=2: system, 560, 1000, 0, 0\nn=3: 张三, 1111, 114, 22, 0\nn=4: c, 1, 1, 1, 1\n\nAll Records Are: ").size(), output);
			contains("n=3: 张三, 111111, M, 张三, 1111, 114, 22, 0\n\nAll", "n=16: 1, 11, F, c, 1, 1, 1, 1\nDrop TestA!").accept(output);
		});
		jobs.put("T17_Inner_Join", contains("n=1: aaa, aaaaaa, F, aaa, 1000, 100, 100, 10\nn=2: system, system, M, system, 560, 1000, 0, 0\nn=3: 张三, 111111, M, 张三, 1111, 114, 22, 0\nDrop TestA!"));
		jobs.put("T18_Outer_Join", contains("n=4: 1, 11, F\n\nAll Records Are: \n", "n=3: 张三, 111111, M\nn=4: null, null, null\nDrop TestA!"));
		jobs.put("T20_Cross_Join", contains("All Records Are: \nn=1: 1, 1000\nn=2: 1, 560\n", "n=5: aaa, 1000\n", "n=16: 张三, 1\nDrop TestA!"));
		jobs.put("T2_Any", contains("n=1: 张三, 1111, M\nn=2: aaa, 1000, M\nn=3: qe, 50, M\nn=4: qc, 30, M\nDrop!"));
		jobs.put("T3_All", contains("n=1: 郑半堂, 1111, M\nn=2: aaa, 1000, M\nDrop!"));
		jobs.put("T8_Exists", contains("得分是: \nn=1: FanBinBin, 70\n", "n=5: FanBinBin, 90\n\n得分是: \nDrop!"));
		jobs.put("T21_SubQuery1", contains("n=1: FanBinBin, 70\nn=2: FanBinBin, 68\nn=3: FanBinBin, 75\n\n", "最终得分是: \nn=1: FanBinBin, 71\nDrop!"));
		jobs.put("T22_SubQuery2", contains("All Records Are: \nn=1: aaa, SH\nn=2: 张三, SH\nDrop TestA!"));
		jobs.put("T23_SubQuery3", contains("n=1: 张三, 1111, 60, M\n", "n=7: c, 1, 70, M\nDrop!"));
		// Sequence values run 1, 2, then 10 after the alter and later 13.
		jobs.put("T21_Sequence", contains("mySequence next value is: 1\nmySequence next value is: 2\n", "After Alter, mySequence next value is: 10\n",
				"After Alter, mySequence next value is: 13\n", "n=1: Name0, 13, 16, M\n", "n=10: Name9, 40, 43, M\nDrop mySequence!"));
		jobs.put("T3_Date", output -> {
			// each child printed under any header is printed under every header whose condition it meets
			String[] headers = { "星期天出身的人是: ", "春天出身的人是: ", "12月份出身的人是: ", "15日出身的人是: ", "0点0分0秒出身的人是: ", "6岁前入学的人是: " };
			List<List<String>> listed = new ArrayList<>();
			// The TreeSet holds each child listed under any header once; children listed under no
			// header are not checked.
			Set<String> children = new TreeSet<>();
			for (String header : headers) {
				listed.add(joined(rows(output, header)));
				children.addAll(listed.get(listed.size() - 1));
			}
			assertTrue(!children.isEmpty(), output);
			for (String child : children) {
				String[] row = child.split(", ");
				// Replacing the space with T turns "yyyy-MM-dd HH:mm:ss" into the ISO form
				// LocalDateTime.parse reads. For example, "2000-12-15 00:00:00" meets the
				// December, 15th and midnight conditions.
				LocalDateTime birth = LocalDateTime.parse(row[2].replace(' ', 'T')), school = LocalDateTime.parse(row[3].replace(' ', 'T'));
				// Day-of-week value 7 is Sunday, and months 1 to 3 count as spring. The school-age
				// check subtracts years only.
				boolean[] meets = { birth.getDayOfWeek().getValue() == 7, birth.getMonthValue() <= 3, birth.getMonthValue() == 12,
						birth.getDayOfMonth() == 15, birth.toLocalTime().toSecondOfDay() == 0, school.getYear() - birth.getYear() < 6 };
				for (int k = 0; k < headers.length; k++) {
					// A child must appear under a header exactly when it meets that header's
					// condition.
					assertEquals(meets[k], listed.get(k).contains(child), headers[k] + child + "\n" + output);
				}
			}
		});
		// The printed date must start with today's date in ISO form, yyyy-MM-dd.
		jobs.put("T2_Current", contains("current date, time, timestamp Are: \n" + LocalDate.now() + ", ", "current date, time, now Are: \n" + LocalDate.now() + ", "));
		jobs.put("T4_Math", contains("n=1: 1.0, 3.6, 1.0, 1, -0.11273047237982659\nn=2: 235.0, 234.4576, 4.346, -1, -0.08006305878719061\nDrop!"));
		// The LinkedHashMap keeps the order in which the jobs were put, and each entry becomes a
		// test named after its program.
		return jobs.entrySet().stream().map(job -> DynamicTest.dynamicTest(job.getKey(), () -> {
			Programs.Run run = Programs.run(job.getKey(), 120);
			// The shared check runs first, then the program's own.
			assertTrue(run.output.trim().endsWith("the end!") && !run.output.contains("Exception"), run.output);
			job.getValue().accept(run.output);
		}));
	}
}
