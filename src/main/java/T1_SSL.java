/*
 * Connects with useSSL=true in the URL, rebuilds table Test with ten scored rows and prints two
 * top-N queries that use Limit and Offset. main first prints how the server must be started, then
 * calls run. run loads the driver, opens the connection and one Statement, runs the inserts and
 * both queries in order, drops the table and closes every handle.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T1_SSL
{
  private static String  dbDriverClassName = "myDB.jdbc.Driver";
  private static String  dbUserName = "root";
  private static String  dbPassword = "xxx";
  private static String  dbURL = "jdbc:mydb://localhost/gm366?useSSL=true";

  private Connection conn;

  public static void main(String[] args) {
    System.out.println("Before you run this demo, you must start the DB server with:");
    System.out.println("java MyDB -SSL true");
    System.out.println("!!!!!!!!!!!!!!!!!!!");
    System.out.println("about help, please input:");
    System.out.println("java MyDB ?");
    new T1_SSL().run();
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
		//删除表
		try {
		  state.execute("Drop Table Test");
		}catch(Exception e) { }	

		int i; 
    		// Name is Not Null but not a key, so duplicate names would be accepted. The drop just
    		// above keeps this create from failing on a rerun.
    		state.execute("CREATE TABLE Test(Name Varchar Not Null, DeFen Int, Win Int, Sex Char(1))");

    		state.executeUpdate("Insert Into Test Values('aaa', 1000, 40, 'M')");
    		state.executeUpdate("Insert Into Test Values('system', 560, 50, 'F')");
    		state.executeUpdate("Insert Into Test Values('张三', 1111, 60, 'M')");
    		state.executeUpdate("Insert Into Test Values('c', 1, 70, 'M')");

    		state.executeUpdate("Insert Into Test Values('qa', 10, 60, 'M')");
    		state.executeUpdate("Insert Into Test Values('qb', 20, 50, 'F')");
    		state.executeUpdate("Insert Into Test Values('qc', 30, 60, 'M')");       	
    		state.executeUpdate("Insert Into Test Values('qd', 40, 70, 'F')");
    		state.executeUpdate("Insert Into Test Values('qe', 50, 80, 'M')");
    		state.executeUpdate("Insert Into Test Values('qf', 60, 90, 'F')");

		int n; 
		// Sorted by DeFen, the values run 1111, 1000, 560, 60, 50, 40, 30, 20, 10, 1, so Limit 5
		// prints the rows from 1111 down to 50.
		rs = state.executeQuery("Select * from Test Order By DeFen DESC Limit 5");
		System.out.println("");
		System.out.println("Results Are: ");		
		n = 0;       
        	while(rs.next()) {
	 		n++;  
	   		// All four columns are read as strings, including the two Int columns, which leaves
	   		// the conversion to the driver.
	   		System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3)+", "+rs.getString(4));
		}		    	    
    		try { rs.close(); }catch(Exception e) { }       		

		// Offset 3 skips 1111, 1000 and 560, and Limit 5 then yields 60, 50, 40, 30 and 20. This
		// overlaps the first query on 60 and 50.
		rs = state.executeQuery("Select * from Test Order By DeFen DESC Limit 5 Offset 3");
		System.out.println("");
		System.out.println("Results Are: ");		
		n = 0;       
        	while(rs.next()) {
	 		n++;  
	   		System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3)+", "+rs.getString(4));
		}		    	    
    		try { rs.close(); }catch(Exception e) { }        			

		state.execute("Drop Table Test");
		System.out.println("Drop!");

	 	 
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
