/*
 * Checks a foreign key in Test that points back at Test's own DeFen column. The code recreates the
 * table and inserts a row that satisfies the key. It then tries a row whose BKP_DeFen matches no
 * DeFen, inserts one more row, lists the rows and drops the table. The insert that should fail is
 * caught and printed on its own, so the run continues.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T4_FK_1 {
	private static String dbDriverClassName = "myDB.jdbc.Driver";// JDBC驱动
	
	private static String dbUserName = "root";// 用户名与密码必须改成自己的!
	private static String dbPassword = "xxx";
	private static String dbURL = "jdbc:mydb://localhost/gm366";// gm366是数据库的名字

	private Connection conn;

	public static void main(String[] args) {
		new T4_FK_1().run();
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
					+ "Name Varchar, "
					+ "DeFen Int, "
					+ "Sex Char(1), "
					+ "BKP_DeFen Int, "
					+ "CONSTRAINT FK_Fen FOREIGN KEY (BKP_DeFen) REFERENCES Test(DeFen))";
			st.execute(sql);

			// 插入合法行
			sql = "Insert Into Test Values('aaa', 300, 'M', 300)";
			// BKP_DeFen 300 equals this row's own DeFen of 300, the column the key refers to.
			st.executeUpdate(sql);

			
			try {
				// 插入非法（BKP_DeFen不存在）行
				sql = "Insert Into Test Values('bbb', 300, 'M', 400)";
				// No row has DeFen 400, so the key should reject this insert; catching the error
				// here lets 'ccc' still be added.
				st.executeUpdate(sql);
				}
			catch (Exception e)
				{e.printStackTrace();}

			// 插入另一合法行
			sql = "Insert Into Test Values('ccc', 500, 'M', 500)";
			// As with 'aaa', BKP_DeFen and DeFen carry the same value, here 500, within the one
			// row.
			st.executeUpdate(sql);

			// 查询所有行
			System.out.println("");
			System.out.println("Select From Test, Results Are: ");
			try {
				sql = "Select * from Test";
				rs = st.executeQuery(sql);
				int n = 0;
				while (rs.next()) {
					n++;
					System.out.println("n=" + n + ": " + rs.getString(1) + ", "
							+ rs.getInt(2) + ", " + rs.getString(3) + ", " + rs.getString(4));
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
