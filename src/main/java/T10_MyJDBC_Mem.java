/*
 * Measures the JVM heap, as free over total memory from Runtime, at each stage of a bulk workload:
 * connecting, inserting 500000 rows one statement at a time, querying them all, walking the
 * ResultSet, and closing the ResultSet, Statement and Connection in turn, each close followed by a
 * gc reading. The three JDBC objects are fields so each can be set to null after its close,
 * letting the next gc reclaim it.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/*
 * 10、测试：插入、查询大量记录前后，以及关闭ResultSet、Statement、Connection后的内存变化
 */
public class T10_MyJDBC_Mem {
	private static String dbDriverClassName = "myDB.jdbc.Driver";
	private static String dbUserName = "root";
	private static String dbPassword = "xxx";
	private static String dbURL = "jdbc:mydb://localhost/gm366";//自己的host库名
	private Connection conn;
	private Statement state;
	private ResultSet rs;
	
	public static void main(String[] args) {
		new T10_MyJDBC_Mem().run();
	}
	
	public void run() {
		System.out.println("kkk...");
		Runtime rt=Runtime.getRuntime();
		System.out.println("just start, f/t=" + rt.freeMemory() + "/" + rt.totalMemory());
		
		try {
			Class.forName(dbDriverClassName).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try { 
			conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			state = conn.createStatement();  // create a statement

			try {
				state.execute("Drop Table Test");
			} catch (Exception ex) {}
			
			System.out.println("after create a connection, f/t=" + rt.freeMemory() + "/" + rt.totalMemory());

			int ret=0;
			String sql;
			
			sql = "CREATE TABLE Test(Name Varchar PRIMARY KEY, Pass Varchar, Age Int)";
			state.execute(sql);
			
			// n sets both the insert count and the row total the read loop should report.
			int n=500000;
			for(int i=0;i<n;i++){
				// Name is the primary key, so it is built from i to stay unique for each row. Age
				// runs from 38 to 500037. Progress prints whenever i is a multiple of 10000,
				// giving 50 lines for i = 0 through 490000.
				ret = state.executeUpdate("Insert Into Test Values('"+i+"张三', '"+i+"123456', "+(i+38)+")");
				if(0==i%10000)
				System.out.println("i="+i);
			}
			System.out.println("after insert "+n+" records, f/t=" + rt.freeMemory() + "/" + rt.totalMemory());
			
			rs = state.executeQuery("Select * from Test");
			System.out.println("after select "+n+" records, f/t=" + rt.freeMemory() + "/" + rt.totalMemory());
				int m = 0;
				while (rs.next()) {
					// print every 10000th record
					if(0==m%10000){
					System.out.println("n=" + (m + 1) + 
							": " + rs.getString(1)
							 + ", "	+ rs.getString(2)
							 + ", "	+ rs.getInt(3)
							 );
					}
					m++;
				}
				System.out.println("total: " + m);
			System.out.println("after all next "+n+" records, f/t=" + rt.freeMemory() + "/" + rt.totalMemory());

			try {
				rs.close();
			} catch (Exception ex) {}
			// Clearing the reference as well as closing the ResultSet lets the following gc
			// reclaim it.
			rs=null;
			System.out.println("after resultSet close, f/t=" + rt.freeMemory() + "/" + rt.totalMemory());
			
			// System.gc is only a request, so the figures after it show whatever the JVM chose to
			// free.
			System.gc();
			System.out.println("after gc, f/t=" + rt.freeMemory() + "/" + rt.totalMemory());
			
			state.execute("Drop Table Test");
			System.out.println("Drop!");

			try {
				state.close(); // close the statement
			} catch (Exception ex) {
			}
			state=null;
			System.out.println("after statement close, f/t=" + rt.freeMemory() + "/" + rt.totalMemory());
			
			System.gc();
			System.out.println("after gc, f/t=" + rt.freeMemory() + "/" + rt.totalMemory());

			try {
				conn.close(); // close the connection
			} catch (Exception ex) {
			}
			conn=null;
			System.out.println("after connection close, f/t=" + rt.freeMemory() + "/" + rt.totalMemory());
			
			System.gc();
			System.out.println("after gc, f/t=" + rt.freeMemory() + "/" + rt.totalMemory());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// After a normal run all three fields are null, and each close throws into its empty
		// catch. These closes do real work only when the body failed partway.
		try {
			rs.close();
		} catch (Exception ex) {
		}
		try {
			state.close(); // close the statement
		} catch (Exception ex) {
		}
		try {
			conn.close(); // close the connection
		} catch (Exception ex) {
		}
		System.out.println("the end!");
	}
}
