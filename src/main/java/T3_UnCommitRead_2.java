/*
 * Shows whether a second connection set to read uncommitted data can see an update that the first
 * connection has not yet committed. Connection conn creates Test, disables auto-commit and commits
 * rows Mr0 to Mr2 with ages 0 to 2. conn2, at TRANSACTION_READ_UNCOMMITTED, lists the table after
 * conn raises Mr0's age, and again after conn commits. The two connections share the table but not
 * a transaction, and every handle is closed separately at the end.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T3_UnCommitRead_2 {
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
		new T3_UnCommitRead_2().run();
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
			// off, so the update below stays pending until commit is called.
			conn2.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);//允许读未提交事务
			st2 = conn2.createStatement();
			
			// 向表中插入一些记录
			for (int i = 0; i < 3; i++) {
				// The loop gives rows ('Mr0', 'ps0', 0) to ('Mr2', 'ps2', 2), which makes Mr0's
				// starting age 0.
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
			System.out.println("then, I update Mr0!, but not commit!");
			//修改用户Mr0的年龄
			sql = "update Test set Age=Age+10 Where Name='Mr0'";
			// Age=Age+10 on Mr0 turns 0 into 10; ret should be 1, the one row whose Name matches.
			ret = st.executeUpdate(sql);
			System.out.println("ret=" + ret);
			System.out.println("");
			System.out.println("I select, records are: ");
			sql = "Select * from Test";
			// conn2 reads while the update is pending: Mr0 with age 10 means the uncommitted
			// change was visible to it, age 0 means it was not.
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
			
			//提交刚才的修改操作
			conn.commit();
			System.out.println("");
			System.out.println("After commit, records are: ");
			sql = "Select * from Test";
			// After the commit, Mr0 should read as age 10 whatever the isolation level, and Mr1
			// and Mr2 keep ages 1 and 2.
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
