/*
 * Creates two job tables keyed by Job: Math with three rows and Phyics with two, one job shared
 * between them. It runs a Minus query to print the jobs found only in Math, then drops both
 * tables. All steps share one connection and Statement inside run(), and an error after connecting
 * prints a stack trace and falls through to the close steps.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/*
 * 10、SQL关键词：Minus
	Minus 运算符用于从第一个 SELECT 语句的结果中删除第二个 SELECT 语句的结果。
 * 
 * 运行前需先修改host user pass
 */
public class T10_Minus {
	private static String dbDriverClassName = "myDB.jdbc.Driver";
	private static String dbUserName = "root";
	private static String dbPassword = "xxx";//your pass
	private static String dbURL = "jdbc:mydb://localhost/gm366";
	//localhost 和 gm366 改为自己的
	private Connection conn;

	public static void main(String[] args) {
		new T10_Minus().run();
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
			
			// executeUpdate returns the affected row count, so a 0 here means the insert added
			// nothing, and that is printed. A duplicate Job would instead throw on the primary key
			// and end the run in the outer catch.
			ret = statement.executeUpdate("Insert Into Math Values('教授', 2500)");
			if(0==ret) System.out.println("ret="+ret);
			ret = statement.executeUpdate("Insert Into Math Values('副教授', 1500)");
			if(0==ret) System.out.println("ret="+ret);
			ret = statement.executeUpdate("Insert Into Math Values('助教', 1000)");
			if(0==ret) System.out.println("ret="+ret);
			
			sql = "CREATE TABLE Phyics(Job Varchar Primary Key, Need Varchar)";
			// executeUpdate returns 0 for a CREATE, since DDL has no row count.
			statement.executeUpdate(sql);
			
			ret = statement.executeUpdate("Insert Into Phyics Values('教授', 'Doctor')");
			if(0==ret) System.out.println("ret="+ret);
			ret = statement.executeUpdate("Insert Into Phyics Values('讲师', 'B.S.')");
			if(0==ret) System.out.println("ret="+ret);
			
			int n=0;
			
			System.out.println("");
			System.out.println("数学系有但是物理系却没有的职位：");
			StringBuffer sb=new StringBuffer();
			sb.append("Select Job from Math");
			sb.append(" Minus Select Job from Phyics");
			// Minus keeps the Math jobs that are absent from Phyics. Three rows minus the one
			// shared job leaves two, printed as n=1 and n=2.
			resultSet = statement.executeQuery(sb.toString());
			n = 0;
			while (resultSet.next()) {
				n++;
				System.out.println("n=" + n + ": " + resultSet.getString(1));
			}
			try {
				resultSet.close();
			} catch (Exception ex) {}

			// A failure dropping Math goes to the outer catch, so Phyics is not dropped.
			statement.execute("Drop Table Math");
			System.out.println("Drop Math!");
			statement.execute("Drop Table Phyics");
			System.out.println("Drop Phyics!");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// This close runs in every case. If the query never ran, resultSet is null and the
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
