/*
 * Shows whether a second connection set to read uncommitted data can see a delete that the first
 * connection has not yet committed. Connection conn creates Test, disables auto-commit and commits
 * rows Mr0 to Mr2. conn2, at TRANSACTION_READ_UNCOMMITTED, lists the table after conn deletes Mr1,
 * and again after conn commits the delete. The statements and result sets of both connections are
 * fields, closed one at a time at the end so one failing close does not block the others.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T3_UnCommitRead_3 {
	private static String dbDriverClassName = "myDB.jdbc.Driver";// JDBC驱动
	
	private static String dbUserName = "root";// 用户名与密码必须改成自己的!
	private static String dbPassword = "xxx";
	private static String dbURL = "jdbc:mydb://localhost/gm366";// gm366是数据库的名字

	private Connection conn;
	private Statement st;
	private ResultSet rs;
	private Connection conn2;//另外一个连接
	private Statement st2;
	private ResultSet rs2;

	public static void main(String[] args) {
		new T3_UnCommitRead_3().run();
	}

	public void run() {
		System.out.println("kkk...");
		try {
			Class.forName(dbDriverClassName).newInstance();// 加载JDBC驱动
		} catch (Exception e) {
			e.printStackTrace();
		}
		int ret = 0;
		String sql;
		String strVal;

		try {
			conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);// 连接数据库
			st = conn.createStatement();

			// 先删除表Test
			try {
				sql="Drop Table Test";
				st.execute(sql);
				}
			catch (Exception e){}
			
			// 再创建表Test
			sql = "CREATE TABLE Test("
					+ "Name Varchar PRIMARY KEY, "
					+ "Pass Varchar, "
					+ "Age Int)";
			st.execute(sql);

			//关闭连接conn的自动提交
			conn.setAutoCommit(false);
			
			//建立另一连接
			conn2 = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			// Only the reader is lowered. conn does the writing, and its auto-commit is already
			// off, so the delete below stays pending until commit is called.
			conn2.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);//允许读未提交事务
			st2 = conn2.createStatement();
			
			// 向表中插入一些记录
			for (int i = 0; i < 3; i++) {
				sql = "INSERT INTO Test Values('Mr" + i + "', 'ps" + i + "', "+ i + ")";
				ret = st.executeUpdate(sql);
				System.out.println("ret=" + ret + ", i=" + i);
				}
			conn.commit();//确认事务
			
			// 显示表中的所有记录
			System.out.println("");
			System.out.println("At first, Test has records:");
			sql = "Select * from Test";
			rs = st.executeQuery(sql);
			int n = 0;
			while (rs.next()) {
				n++;
				strVal = rs.getString(1);
				System.out.println("n=" + n + ": " + strVal + ", "
						+ rs.getString(2) + ", " + rs.getInt(3));
				}
			System.out.println("n=" + n);
			try {
				rs.close();
			} catch (Exception e){}
			rs = null;
			
			System.out.println("");
			System.out.println("then, I delete Mr1!, but not commit!");
			//删除用户Mr1
			sql = "Delete from Test Where Name='Mr1'";
			// Mr1 is one of the three committed rows, so ret should be 1; the delete stays in
			// conn's open transaction until the commit below.
			ret = st.executeUpdate(sql);
			System.out.println("ret=" + ret);
			System.out.println("");
			System.out.println("I select, records are: ");
			sql = "Select * from Test";
			// Two rows (Mr0 and Mr2) here means the uncommitted delete was already visible to
			// conn2; three rows means it was not.
			rs2 = st2.executeQuery(sql);
			n = 0;
			while (rs2.next()) {
				n++;
				System.out.println("n=" + n + ": " + rs2.getString(1) + ", "+ rs2.getString(2) + ", " + rs2.getInt(3));
				}
			try {
				rs2.close();
			} catch (Exception e) {}
			rs2 = null;
			
			//提交刚才的删除操作
			conn.commit();
			System.out.println("");
			System.out.println("After commit, records are: ");
			sql = "Select * from Test";
			// Once the delete is committed, only Mr0 and Mr2 should remain, whatever the isolation
			// level.
			rs2 = st2.executeQuery(sql);
			n = 0;
			while (rs2.next()) {
				n++;
				System.out.println("n=" + n + ": " + rs2.getString(1) + ", "+ rs2.getString(2) + ", " + rs2.getInt(3));
				}
			try {
				rs2.close();
			} catch (Exception e) {}
			rs2 = null;
			
			//结束表测试
			st.execute("Drop Table Test");
			System.out.println("Drop!");


		} catch (Exception e) {
			e.printStackTrace();
		}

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

		try {
			rs2.close();
		} catch (Exception ex1) {
		}
		try {
			st2.close();
		} catch (Exception ex3) {
		}
		// 关闭连接
		try {
			conn2.close();
		} catch (Exception ex4) {
		}
		System.out.println("the end!");
	}

}
