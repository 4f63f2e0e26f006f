/*
 * Connects as root to a remote gm365 database and creates the user ggmm with a password, printing
 * Create! only if that statement did not throw.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class Test{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	private static String dbUserName="root";
	private static String dbPassword="<password>";
	private static String dbURL="jdbc:mydb://"+System.getProperty("mydb.host", "203.0.113.10")+":666/gm365";

	private Connection conn;

	public static void main(String[] args){
		new Test().run();
	}

	public void run(){
		System.out.println("kkk...");
		try{
			Class.forName(dbDriverClassName).newInstance();
		}catch(Exception e){
			e.printStackTrace();
		}
		Statement state=null;
		try{
			conn=DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			state=conn.createStatement();

			state.execute("Create User ggmm Password '<password>'");
			System.out.println("Create!");

			try{
				// The connection is closed here and again in cleanup; closing an already closed
				// Connection has no effect under JDBC.
				conn.close();
			}catch(Exception e){}
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			state.close();
		}catch(Exception e){}
		try{
			conn.close();
		}catch(Exception e){}
		System.out.println("the end!");
	}

}
