/*
 * Connects to the server URL without a database name, using the root account with an empty
 * password. It then issues an Alter User statement that sets a new root password and prints the
 * returned update count. The numbered prints show how far the connection steps got before any
 * exception.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class T1_SetRootPass
{
  private static String  dbDriverClassName = "myDB.jdbc.Driver";
  private static String  dbUserName = "root";
  private static String  dbPassword = "";
  private static String  dbURL = "jdbc:mydb://localhost/";

  private Connection conn;

  public static void main(String[] args) {
    new T1_SetRootPass().run();
  }

  public void run() {
	System.out.println("kkk...");
	//加载驱动程序
	try {
	Class.forName(dbDriverClassName).newInstance();
	} catch(Exception e) {
	e.printStackTrace();
	}
	//获取数据库链接
	Statement state = null;
	System.out.println("1");	
	try {
		conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
		System.out.println("2");
		state = conn.createStatement();  
		System.out.println("3");		
		int ret;
    		ret = state.executeUpdate("Alter User root set Password 'xxx'");
    		System.out.println("ret="+ret);	 	 
	}
    	catch(Exception e) {
	    e.printStackTrace();
    	}

	// No ResultSet is opened here, so only the Statement and Connection need closing, each in its
	// own try.
	try { state.close(); }catch(Exception e) { }       
	try { conn.close(); }catch(Exception e) { }       
	System.out.println("the end!");
  }

}
