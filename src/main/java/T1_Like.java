/*
 * Runs a set of SQL LIKE queries against a freshly built table and prints each result, so the way
 * % and _ match can be checked by eye. run loads the JDBC driver and opens one connection and one
 * Statement. It then recreates table Test with five rows and reuses the same Statement for six
 * queries in turn, closing each ResultSet before the next. The table is dropped at the end, and
 * every handle is closed in its own guarded call.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T1_Like
{
  private static String  dbDriverClassName = "myDB.jdbc.Driver";
  private static String  dbUserName = "root";
  private static String  dbPassword = "xxx";
  private static String  dbURL = "jdbc:mydb://localhost/gm366";

  private Connection conn;

  public static void main(String[] args) {
    new T1_Like().run();
  }

  public void run() {
	System.out.println("kkk...");
	//加载驱动程序
	try {
	// Loading the driver class by name lets it register itself with DriverManager. A failure here
	// is only printed and the method goes on, so a missing driver surfaces at getConnection.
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
		  // Dropping first clears a table left by an earlier run; the exception thrown when no
		  // table exists is ignored on purpose.
		  state.execute("Drop Table Test");
		}catch(Exception e) { }	

		int i; 
		int ret;
    		state.execute("CREATE TABLE Test(Name Varchar PRIMARY KEY, Pass Varchar)");
                
    		// executeUpdate returns the affected row count, so 1 is expected for each insert and
    		// only a 0 is reported.
    		ret = state.executeUpdate("INSERT INTO Test VALUES('a', 'b')");       
           	if(ret == 0) System.out.println("ret="+ret+"");
                ret = state.executeUpdate("INSERT INTO Test VALUES('a1', 'b')");       
           	if(ret == 0) System.out.println("ret="+ret+"");
                ret = state.executeUpdate("INSERT INTO Test VALUES('ba1', 'b')");       
           	if(ret == 0) System.out.println("ret="+ret+"");
                ret = state.executeUpdate("INSERT INTO Test VALUES('aaaa', 'b')");       
           	if(ret == 0) System.out.println("ret="+ret+"");
                ret = state.executeUpdate("INSERT INTO Test VALUES('abaaba', 'b')");       
           	if(ret == 0) System.out.println("ret="+ret+"");

		int n = 0; 
		// With the names a, a1, ba1, aaaa and abaaba, standard LIKE matching of 'a%' returns a,
		// a1, aaaa and abaaba.
		rs = state.executeQuery("Select * from Test Where Name like 'a%'");
		System.out.println("");
		System.out.println("like a% is: ");		
		n = 0;       
        	while(rs.next()) {
	 		n++;  
	   		System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2));
		}		    	    
    		try { rs.close(); }catch(Exception e) { }       		

		// 'a_' needs exactly two characters starting with a, so only a1 matches.
		rs = state.executeQuery("Select * from Test Where Name like 'a_'");
		System.out.println("");
		System.out.println("like a_ is: ");		
		n = 0;       
        	while(rs.next()) {
	 		n++;  
	   		System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2));
		}		    	    
    		try { rs.close(); }catch(Exception e) { }       		

		rs = state.executeQuery("Select * from Test Where Name like '%a'");
		System.out.println("");
		System.out.println("like %a is: ");		
		n = 0;       
        	while(rs.next()) {
	 		n++;  
	   		System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2));
		}		    	    
    		try { rs.close(); }catch(Exception e) { }       		

		// No stored name is two characters long and ends in a, so this loop is expected to print
		// nothing.
		rs = state.executeQuery("Select * from Test Where Name like '_a'");
		System.out.println("");
		System.out.println("like _a is: ");		
		n = 0;       
        	while(rs.next()) {
	 		n++;  
	   		System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2));
		}		    	    
    		try { rs.close(); }catch(Exception e) { }       		

		rs = state.executeQuery("Select * from Test Where Name like '%a%'");
		System.out.println("");
		System.out.println("like %a% is: ");		
		n = 0;       
        	while(rs.next()) {
	 		n++;  
	   		System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2));
		}		    	    
    		try { rs.close(); }catch(Exception e) { }       		

		// '%a_' needs an a as the second-last character, so a1, ba1 and aaaa match and abaaba does
		// not.
		rs = state.executeQuery("Select * from Test Where Name like '%a_'");
		System.out.println("");
		System.out.println("like %a_ is: ");		
		n = 0;       
        	while(rs.next()) {
	 		n++;  
	   		System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2));
		}		    	    
    		try { rs.close(); }catch(Exception e) { }       		

		state.execute("Drop Table Test");
		System.out.println("Drop!");		 	 
	}
    	catch(Exception e) {
	    e.printStackTrace();
    	}

	// Each close has its own try, so one failure does not skip the remaining closes. That includes
	// the NullPointerException thrown when the connection or statement was never created.
	try { rs.close(); }catch(Exception e) { }       
	try { state.close(); }catch(Exception e) { }       
	try { conn.close(); }catch(Exception e) { }       
	System.out.println("the end!");
  }
}
