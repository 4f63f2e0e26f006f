/*
 * Checks that the database accepts several integer type names. The code recreates Test with five
 * columns declared INT, INTEGER, MEDIUMINT, INT4 and SIGNED, inserts one row, prints it and drops
 * the table.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T4_Int {
	private static String dbDriverClassName = "myDB.jdbc.Driver";// JDBC驱动
	
	private static String dbUserName = "root";// 用户名与密码必须改成自己的!
	private static String dbPassword = "xxx";
	private static String dbURL = "jdbc:mydb://localhost/gm366";// gm366是数据库的名字

	private Connection conn;

	public static void main(String[] args) {
		new T4_Int().run();
	}

	public void run() {
		System.out.println("kkk...");
		try {
			Class.forName(dbDriverClassName).newInstance();// 加载JDBC驱动
		} catch (Exception e) {
			e.printStackTrace();
		}
		Statement st = null;
		ResultSet rs = null;
		int ret = 0;
		String sql;
		System.out.println("1");

		try {
			conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);// 连接数据库
			st = conn.createStatement();

			try {
				sql="Drop Table Test";
				st.execute(sql);
				}
			catch (Exception e){}
			
			// 创建Test
			sql = "CREATE TABLE Test("
					+ "No INT, "
					+ "Pass INTEGER, "
					+ "City MEDIUMINT, "
					+ "Mail INT4, "
					+ "Phone SIGNED)";
			st.execute(sql);

			// 插入行
			try {
				// This single insert is caught on its own, so a rejected value still lets the
				// listing and the drop run; only a row count of 0 is printed.
				ret = st.executeUpdate("Insert Into Test Values(12345, 4567, 6789, 9999, 77765)");
				if (ret == 0)
					System.out.println("ret=" + ret);
			}
			catch (Exception e)
				{e.printStackTrace();}
			
			// 查询所有行
			sql = "Select * from Test";
			rs = st.executeQuery(sql);
			System.out.println("");
			System.out.println("ResultSet Is: ");
			int n = 0;
			String n1, n2, n3, n4, n5;
			while (rs.next()) {
				n++;
				// Every column is read with getString, so each integer prints as its decimal text,
				// e.g. 12345, with no type-specific getter.
				n1 = rs.getString(1);
				n2 = rs.getString(2);
				n3 = rs.getString(3);
				n4 = rs.getString(4);
				n5 = rs.getString(5);
				System.out.println("n=" + n + ": " + n1 + ", " + n2 + ", " + n3 + ", " + n4 + ", " + n5);
				}
			try {
				rs.close();
			} catch (Exception e1) {
			}
			
			//删除测试表
			st.execute("Drop Table Test");
			System.out.println("Drop!");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// rs was already closed after the listing; closing it again, or while it is still null
		// after an early failure, is absorbed by the catch so st and conn still get closed.
		try {
			rs.close();
		} catch (Exception ex1) {
		}
		try {
			st.close();
		} catch (Exception ex3) {
		}
		// 关闭连接
		try {
			conn.close();
		} catch (Exception ex4) {
		}
		System.out.println("the end!");
	}

}
