/*
 * Builds two tables that share player names and prints each one. It then prints their cross join
 * ordered by name, showing that every TestA row pairs with every TestB row. One Statement serves
 * all steps in sequence, and each ResultSet is closed before the next query. Both tables are
 * dropped at the end.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T20_Cross_Join
{
  private static String  dbDriverClassName = "myDB.jdbc.Driver";
  private static String  dbUserName = "root";
  private static String  dbPassword = "xxx";
  private static String  dbURL = "jdbc:mydb://localhost/gm366";

  private Connection conn;

  public static void main(String[] args) {
    new T20_Cross_Join().run();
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
		  // Each leftover table is dropped in its own try, so a missing TestA does not stop TestB
		  // from being dropped.
		  state.execute("Drop Table TestA");
		}catch(Exception e) { }
		try {
		  state.execute("Drop Table TestB");
		}catch(Exception e) { }	
	
		int i; 
    		state.execute("CREATE TABLE TestA(Name Varchar Not Null, Password Varchar, Sex Char(1))");
    		state.execute("CREATE TABLE TestB(Name Varchar Not Null, DeFen Int, Win Int, Lose Int, Draw Int)");
    		state.executeUpdate("Insert Into TestA Values('aaa', 'aaaaaa', 'F')");
    		state.executeUpdate("Insert Into TestA Values('system', 'system', 'M')");
    		state.executeUpdate("Insert Into TestA Values('张三', '111111', 'M')");
    		state.executeUpdate("Insert Into TestA Values('1', '11', 'F')");
    		
    		// TestB shares three names with TestA but has c where TestA has 1. A cross join makes
    		// no match on Name, so this difference does not change the row count.
    		state.executeUpdate("Insert Into TestB Values('aaa', 1000, 100, 100, 10)");
    		state.executeUpdate("Insert Into TestB Values('system', 560, 1000, 0, 0)");
    		state.executeUpdate("Insert Into TestB Values('张三', 1111, 114, 22, 0)");
    		state.executeUpdate("Insert Into TestB Values('c', 1, 1, 1, 1)");
   	    					
		int n; 
		rs = state.executeQuery("Select * from TestA");
		System.out.println("");
		System.out.println("All Records In TestA Are: ");		
		n = 0;       
        	while(rs.next()) {
	 		n++;  
	   		System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3)+"");
		}		    	    
    		try { rs.close(); }catch(Exception e) { }   

		rs = state.executeQuery("Select * from TestB");
		System.out.println("");
		System.out.println("All Records In TestB Are: ");		
		n = 0;       
        	while(rs.next()) {
	 		n++;  
	   		// Columns 2 to 5 are the Int columns, so they are read with getInt, which returns 0
	   		// for a SQL NULL.
	   		System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getInt(2)+", "+rs.getInt(3)+", "+rs.getInt(4)+", "+rs.getInt(5));
		}		    	    
    		try { rs.close(); }catch(Exception e) { }        
    		    		  
		// Four rows in each table give 4 × 4 = 16 result rows. Ordering by Name groups them so
		// each TestA name appears four times, once with each DeFen value 1000, 560, 1111 and 1.
		rs = state.executeQuery("SELECT TestA.Name, TestB.DeFen FROM TestA Cross Join TestB Order By Name");
		
		System.out.println("");
		System.out.println("All Records Are: ");		
		n = 0;       
        	while(rs.next()) {
	 		n++;  
	   		// DeFen is read with getString here, unlike the getInt reads of TestB above.
	   		System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2));
		}		    	    
    		try { rs.close(); }catch(Exception e) { }        		
    					 
		state.execute("Drop Table TestA");
		System.out.println("Drop TestA!");		 	 

		state.execute("Drop Table TestB");
		System.out.println("Drop TestB!");		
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
