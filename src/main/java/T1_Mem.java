/*
 * Asks the server for its free and total memory through two SQL functions and prints them as
 * free/total. It then sends one more statement and prints the pair again so the two readings can
 * be compared. Both readings share one connection and Statement. Each query block swallows its own
 * failure, so a server without these functions still lets the method reach the cleanup.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T1_Mem
{
  private static String  dbDriverClassName = "myDB.jdbc.Driver";
  private static String  dbUserName = "root";
  private static String  dbPassword = "xxx";
  private static String  dbURL = "jdbc:mydb://localhost/gm366";

  private Connection conn;

  public static void main(String[] args) {
    new T1_Mem().run();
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
	ResultSet rs = null;
	System.out.println("1");	
	try {
		conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
		state = conn.createStatement(); 

		int i; 

	  	System.out.println("");
	  	System.out.println("The server f/t is: ");
		try {
		    	rs = state.executeQuery("Select MEMORY_FREE(), MEMORY_TOTAL()" );	
			// The cursor must be advanced once before any column is read; a single row is assumed,
			// and only positions 1 and 2 are read as longs.
			rs.next();						
			long f, t;
			f = rs.getLong(1);
			t = rs.getLong(2);
  			System.out.println(f+"/"+t);
		} catch(Exception e) { }	
    		try { rs.close(); }catch(Exception e) { }       		

		try {
		// This text is sent as an ordinary statement and any exception is ignored, so the second
		// reading runs whether or not the server accepted it.
		state.execute("System.gc()");
		} catch(Exception e) { }	

	  	System.out.println("");
	  	System.out.println("After gc, The server f/t is: ");		
		try {
		    	rs = state.executeQuery("Select MEMORY_FREE(), MEMORY_TOTAL()" );	
			rs.next();						  	
			long f, t;
			f = rs.getLong(1);
			t = rs.getLong(2);
	 	 	System.out.println(f+"/"+t);
		} catch(Exception e) { }	
    		try { rs.close(); }catch(Exception e) { }       		
	}
    	catch(Exception e) {
	    e.printStackTrace();
    	}

	try { rs.close(); }catch(Exception e) { }       
	try { state.close(); }catch(Exception e) { }       
	try { conn.close(); }catch(Exception e) { }       
	System.out.println("the end!");
  }
}
