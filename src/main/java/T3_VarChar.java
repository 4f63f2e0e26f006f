/*
 * Checks how the database handles several variable-length string column types and a length limit.
 * The code recreates Test with seven string columns and tries five inserts whose Name grows from
 * two to six characters. It then lists the rows and drops the table. Each insert has its own try,
 * so a rejected row only prints its stack trace and the rest still run.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T3_VarChar {
	private static String dbDriverClassName = "myDB.jdbc.Driver";// JDBC驱动
	
	private static String dbUserName = "root";// 用户名与密码必须改成自己的!
	private static String dbPassword = "xxx";
	private static String dbURL = "jdbc:mydb://localhost/gm366";// gm366是数据库的名字

	private Connection conn;

	public static void main(String[] args) {
		new T3_VarChar().run();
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
					+ "Name VarChar(5), "
					+ "Pass VarChar, "
					+ "City VarChar2, "
					+ "Mail NVarChar2, "
					+ "Phone VARCHAR_CASESENSITIVE, "
					+ "Street VARCHAR_IGNORECASE, "
					+ "X1 LONGVARCHAR)";
			// Name is capped at five characters by VarChar(5); the other columns use unsized or
			// dialect-specific string type names that the database has to accept for the CREATE to
			// succeed.
			st.execute(sql);

			// 插入行
			try {
				ret = st.executeUpdate("Insert Into Test Values('Me', '123', 'sh', 'user@mail.example', '1330000000', 'Jiu9Ting', 'xxx')");
				// executeUpdate returns the number of rows inserted; only a count of 0 is printed,
				// so a successful insert prints nothing.
				if (ret == 0)
					System.out.println("ret=" + ret);
			}
			catch (Exception e)
				{e.printStackTrace();}
			// 插入行
			try {
				ret = st.executeUpdate("Insert Into Test Values('MeM', '123123', 'ShangHai', 'user@mail.example', '1560000000000', 'Jiu9Ting', 'yyy')");
				if (ret == 0)
					System.out.println("ret=" + ret);
			}
			catch (Exception e)
				{e.printStackTrace();}
			
			try {
				ret = st.executeUpdate("Insert Into Test Values('MeMe', '123123', 'ShangHai', 'user@mail.example', '1560000000000', 'Jiu9Ting', 'zzz')");
				if (ret == 0)
					System.out.println("ret=" + ret);
			}
			catch (Exception e)
				{e.printStackTrace();}
			
			try {
				// 'MeMeM' has exactly five characters, the most that Name's VarChar(5) allows.
				ret = st.executeUpdate("Insert Into Test Values('MeMeM', '123123', 'ShangHai', 'user@mail.example', '1560000000000', 'Jiu9Ting', 'aaa')");
				if (ret == 0)
					System.out.println("ret=" + ret);
				}
			catch (Exception e)
				{e.printStackTrace();}
			
			try {
				// 'MeMeMe' has six characters, one more than Name allows, so this is the insert
				// expected to be rejected and printed as a stack trace.
				ret = st.executeUpdate("Insert Into Test Values('MeMeMe', '123', 'sh', 'user@mail.example', '1330000000', 'Jiu9Ting', 'bbb')");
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
			String s1, s2, s3, s4, s5, s6;
			// Only the first six columns are read and printed; the seventh, X1, is never fetched.
			while (rs.next()) {
				n++;
				s1 = rs.getString(1);
				s2 = rs.getString(2);
				s3 = rs.getString(3);
				s4 = rs.getString(4);
				s5 = rs.getString(5);
				s6 = rs.getString(6);
				System.out.println("n=" + n + ": " + s1 + ", " + s2 + ", " + s3 + ", " + s4 + ", " + s5 + ", " + s6);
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
