/*
 * Times 100000 single-row inserts into RegUser over one connection and prints the elapsed
 * milliseconds. RegUser is never created here, so it must already exist with eight matching
 * columns. Any exception, including a missing table, ends the loop and prints only a hint to run
 * T3_CreateTable first.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class T4_Insert {
	private static String dbDriverClassName = "myDB.jdbc.Driver";// JDBC驱动
	
	private static String dbUserName = "root";// 用户名与密码必须改成自己的!
	private static String dbPassword = "xxx";
	private static String dbURL = "jdbc:mydb://localhost/gm366";// gm366是数据库的名字

	private Connection conn;

	public static void main(String[] args) {
		new T4_Insert().run();
	}

	public void run() {
		System.out.println("kkk...");
		try {
			Class.forName(dbDriverClassName).newInstance();// 加载JDBC驱动
		} catch (Exception e) {
			e.printStackTrace();
		}
		Statement st = null;
		int ret = 0;

		try {
			conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);// 连接数据库
			st = conn.createStatement();

			//插入记录
			StringBuffer  sqlB=new StringBuffer();
			
			long t0=System.currentTimeMillis();
			for (int i = 0; i < 100000; i++) {
				// Resets the reused buffer so each pass builds one fresh statement; for example,
				// i=7 gives name 'Mr7' and password 'pass7'.
				sqlB.setLength(0);
				sqlB.append("INSERT INTO RegUser");
				sqlB.append(" VALUES('");
				sqlB.append("Mr" + i+"'");
				sqlB.append(", 'pass"+i+"'");
				sqlB.append(", 30");
				sqlB.append(", 'PC'");
				sqlB.append(", 'user2@mail.example'");
				sqlB.append(", 'M'");
				sqlB.append(", '13700000000'");
				sqlB.append(", '上海Shi啊9Ting院')");
				ret = st.executeUpdate(sqlB.toString());
				// Each statement inserts one row, so any count other than 1 is reported along with
				// its i.
				if (ret != 1)
					System.out.println("ret=" + ret + ", i=" + i);
				// Prints progress at i = 0, 1000, ..., 99000, a hundred lines in all.
				if (i % 1000 == 0)
					System.out.println("i=" + i);
				}
			
			long t1=System.currentTimeMillis();
			System.out.println("cost="+(t1-t0));

		} 
		catch (Exception e) 
			{System.out.println("Please run T3_CreateTable first!");}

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
