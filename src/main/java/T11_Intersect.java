/*
 * Creates the same two job tables as the Minus example, Math with three jobs and Phyics with two,
 * one job in common. It runs an Intersect query to print the jobs present in both, then drops the
 * tables. One connection and Statement serve every step in run(), and an error after connecting
 * prints a stack trace before the shared close steps.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/*
 * 11、SQL关键词：Intersect
	Intersect 运算符用于返回第一个、第二个 SELECT 语句中同时都有的结果。
 * 与Minus的例子刚好相反的举例
 * 
 * 运行前需先修改host user pass
 */
public class T11_Intersect {
	private static String dbDriverClassName = "myDB.jdbc.Driver";
	private static String dbUserName = "root";
	private static String dbPassword = "xxx";//your pass
	private static String dbURL = "jdbc:mydb://localhost/gm366";
	//localhost 和 gm366 改为自己的
	private Connection conn;

	public static void main(String[] args) {
		new T11_Intersect().run();
	}

	public void run() {
		try {
			Class.forName(dbDriverClassName).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Statement statement = null;
		ResultSet resultSet = null;

		try { 
			conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			// you can change 3 paras to connect your own data base
			
			statement = conn.createStatement();  // create a statement

			try {
				statement.execute("Drop Table Math");
			} catch (Exception ex) {
			}
			try {
				statement.execute("Drop Table Phyics");
			} catch (Exception ex) {
			}
			
			int ret = 0;
			String sql;

			sql = "CREATE TABLE Math(Job Varchar Primary Key, Salary INT)";
			statement.execute(sql);
			
			// A 0 from executeUpdate means no row was inserted, so only that case is printed. A
			// repeated Job would throw on the primary key and end the run.
			ret = statement.executeUpdate("Insert Into Math Values('教授', 2500)");
			if(0==ret) System.out.println("ret="+ret);
			ret = statement.executeUpdate("Insert Into Math Values('副教授', 1500)");
			if(0==ret) System.out.println("ret="+ret);
			ret = statement.executeUpdate("Insert Into Math Values('助教', 1000)");
			if(0==ret) System.out.println("ret="+ret);
			
			sql = "CREATE TABLE Phyics(Job Varchar Primary Key, Need Varchar)";
			// For a CREATE statement, executeUpdate returns 0.
			statement.executeUpdate(sql);
			
			ret = statement.executeUpdate("Insert Into Phyics Values('教授', 'Doctor')");
			if(0==ret) System.out.println("ret="+ret);
			ret = statement.executeUpdate("Insert Into Phyics Values('讲师', 'B.S.')");
			if(0==ret) System.out.println("ret="+ret);
			
			int n=0;
			
			System.out.println("");
			System.out.println("数学系和物理系都有的职位：");
			StringBuffer sb=new StringBuffer();
			sb.append("Select Job from Math");
			sb.append(" Intersect Select Job from Phyics");
			// Intersect keeps only the jobs found in both tables. Of Math's three and Phyics's
			// two, one is shared, so a single row n=1 is printed.
			resultSet = statement.executeQuery(sb.toString());
			n = 0;
			while (resultSet.next()) {
				n++;
				System.out.println("n=" + n + ": " + resultSet.getString(1));
			}
			try {
				resultSet.close();
			} catch (Exception ex) {}

			// Dropping both tables leaves nothing behind for a rerun. A failed drop jumps to the
			// outer catch.
			statement.execute("Drop Table Math");
			System.out.println("Drop Math!");
			statement.execute("Drop Table Phyics");
			System.out.println("Drop Phyics!");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// This close runs in all cases. If the query was never reached, resultSet is null and the
		// exception is swallowed.
		try {
			resultSet.close();
		} catch (Exception ex) {
		}
		try {
				statement.close(); // close the statement
		} catch (Exception ex) {
		}
		try {
			conn.close(); // close the connection
		} catch (Exception ex) {
		}
		System.out.println("the end!");
	}
}
