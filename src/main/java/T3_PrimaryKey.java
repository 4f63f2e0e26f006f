/*
 * Checks that a primary key on Name rejects a duplicate insert. The code recreates table Test,
 * inserts two rows, and tries a third row whose Name already exists; that insert has its own try,
 * so its failure is only printed. It then inserts one more row, lists all rows and drops the
 * table. All of this runs in run() on one connection and one statement, and each closing call at the
 * end has its own try so one failure does not skip the rest.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T3_PrimaryKey {
	private static String dbDriverClassName = "myDB.jdbc.Driver";// JDBC驱动
	
	private static String dbUserName = "root";// 用户名与密码必须改成自己的!
	private static String dbPassword = "xxx";
	private static String dbURL = "jdbc:mydb://localhost/gm366";// gm366是数据库的名字

	private Connection conn;

	public static void main(String[] args) {
		new T3_PrimaryKey().run();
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

			// Drops any Test left from an earlier run; the error when no such table exists is
			// ignored so the CREATE below can proceed.
			try {
				sql="Drop Table Test";
				st.execute(sql);
				}
			catch (Exception e){}
			
			// 创建Test
			sql = "CREATE TABLE Test("
					+ "Name Varchar, "
					+ "DeFen Int, "
					+ "Sex Char(1), "
					+ "CONSTRAINT PK_Tt PRIMARY KEY (Name))";
			st.execute(sql);

			// 插入合法行
			sql = "Insert Into Test Values('aaa', 300, 'M')";
			st.executeUpdate(sql);
			sql = "Insert Into Test Values('bbb', 300, 'M')";
			st.executeUpdate(sql);

			
			// 'aaa' is already stored, so the key should reject this insert; catching it here
			// keeps the 'ccc' insert and the listing running.
			try {
				// 插入非法（Name已存在）行
				sql = "Insert Into Test Values('aaa', 400, 'F')";
				st.executeUpdate(sql);
				}
			catch (Exception e)
				{e.printStackTrace();}

			// 插入另一合法行
			sql = "Insert Into Test Values('ccc', 300, 'F')";
			st.executeUpdate(sql);

			// 查询所有行
			System.out.println("");
			System.out.println("Select From Test, Results Are: ");
			try {
				sql = "Select * from Test";
				rs = st.executeQuery(sql);
				int n = 0;
				// The expected result is three rows, aaa, bbb and ccc, with aaa still holding
				// DeFen 300 rather than the rejected 400.
				while (rs.next()) {
					n++;
					System.out.println("n=" + n + ": " + rs.getString(1) + ", "
							+ rs.getInt(2) + ", " + rs.getString(3));
					}
				try {
					rs.close();
				} catch (Exception e1) {
				}
			} catch (Exception e) {
			}

			//删除Test
			sql="Drop Table Test";
			st.execute(sql);
			System.out.println("Drop Test!");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each close has its own try, so a null or already closed handle after an early failure
		// cannot stop the later closes.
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
