/*
 * Builds a one-row table and prints, column by column, what ResultSetMetaData reports for it, from
 * names and labels through type codes, sizes and flags. The connection, statement and result set
 * are held in fields, so the cleanup at the end closes whatever run managed to create. All the
 * metadata is read before the cursor moves. After that the single row is printed and the table is
 * dropped.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

public class T1_Test1
{
  private static String  dbDriverClassName = "myDB.jdbc.Driver";
  private static String  dbUserName = "root";
  private static String  dbPassword = "xxx";
  private static String  dbURL = "jdbc:mydb://localhost/gm366";

  /**
   * These fields start as null, and the final cleanup relies on that. Closing a null reference
   * throws and is caught, so after an early failure the other closes still run.
   */
  private Connection conn = null;
  private Statement state = null;  
  private ResultSet rs = null;  

  public static void main(String[] args) {
    new T1_Test1().run();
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
	System.out.println("1");	
	try {
		conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
		System.out.println("2");
		state = conn.createStatement();  
		//删除表
		try {
		  state.execute("Drop Table Test");
		}catch(Exception e) { }	
		System.out.println("3");
		int i; 
    		state.execute("CREATE TABLE Test(Name Varchar PRIMARY KEY, Pass Varchar, Age INT)");

    		// The three values fill Name, Pass and Age in declared order; only a returned count of
    		// 0 is reported.
    		i = state.executeUpdate("Insert Into Test Values('aaa', '12345', 24)");
    		if(i == 0) System.out.println("ret="+i);

	 	rs = state.executeQuery("Select * from Test" );	

		System.out.println("rs="+rs);
		// The metadata comes from the open result set, so it describes the three columns of Test
		// and colNum is expected to be 3.
		ResultSetMetaData rsmd = rs.getMetaData();
		System.out.println("rsmd="+rsmd);
		int colNum = rsmd.getColumnCount();
		System.out.println("colNum="+colNum);	

	  	System.out.println("");
	  	System.out.println("All col names is:");    		
    		// JDBC column indexes start at 1, hence i+1 while i runs from 0. The comma is printed
    		// before every item but the first, so the list has no trailing separator.
    		for( i=0; i<colNum; i++ )
    		{
       			if( i>0 ) System.out.print(", ");	  
      			System.out.print(rsmd.getColumnName(i+1));	             
    		}
	  	System.out.println("");    		

	  	System.out.println(""); 	  		  			
	  	System.out.println("All table names to col is:");    		
    		for( i=0; i<colNum; i++ )
    		{
       			if( i>0 ) System.out.print(", ");	  
      			System.out.print(rsmd.getTableName(i+1));	             
    		}
	  	System.out.println("");  	   		

	  	System.out.println(""); 	  		  			
	  	System.out.println("All catalog names to col is:");    		
    		for( i=0; i<colNum; i++ )
    		{
       			if( i>0 ) System.out.print(", ");	  
      			System.out.print(rsmd.getCatalogName(i+1));	             
    		}
	  	System.out.println("");  	     		

	  	System.out.println(""); 	  		  			
	  	System.out.println("All schema names to col is:");    		
    		for( i=0; i<colNum; i++ )
    		{
       			if( i>0 ) System.out.print(", ");	  
      			System.out.print(rsmd.getSchemaName(i+1));	             
    		}
	  	System.out.println("");  	     		

	  	System.out.println(""); 	  		  			
	  	System.out.println("All col labels is:");    		
    		for( i=0; i<colNum; i++ )
    		{
       			if( i>0 ) System.out.print(", ");	  
      			System.out.print(rsmd.getColumnLabel(i+1));	             
    		}
	  	System.out.println(""); 	     		

	  	System.out.println(""); 	  		  			
	  	System.out.println("All col class names is:");    		
    		for( i=0; i<colNum; i++ )
    		{
       			if( i>0 ) System.out.print(", ");	  
      			System.out.print(rsmd.getColumnClassName(i+1));	             
    		}
	  	System.out.println(""); 	     		

	  	System.out.println(""); 	  		  			
	  	System.out.println("All col types is:");    		
    		for( i=0; i<colNum; i++ )
    		{
       			if( i>0 ) System.out.print(", ");	  
      			// getColumnType returns a java.sql.Types code, and the empty-string prefix turns
      			// that code into text for printing.
      			System.out.print(""+rsmd.getColumnType(i+1));	             
    		}
	  	System.out.println(""); 	     		

	  	System.out.println(""); 	  		  			
	  	System.out.println("All col type names is:");    		
    		for( i=0; i<colNum; i++ )
    		{
       			if( i>0 ) System.out.print(", ");	  
      			System.out.print(""+rsmd.getColumnTypeName(i+1));	             
    		}
	  	System.out.println(""); 	     		

	  	System.out.println(""); 	  		  			
	  	System.out.println("All col displaySize is:");    		
    		for( i=0; i<colNum; i++ )
    		{
       			if( i>0 ) System.out.print(", ");	  
      			System.out.print(""+rsmd.getColumnDisplaySize(i+1));	             
    		}
	  	System.out.println(""); 	     		

	  	System.out.println(""); 	  		  			
	  	System.out.println("All col precisions is:");    		
    		for( i=0; i<colNum; i++ )
    		{
       			if( i>0 ) System.out.print(", ");	  
      			System.out.print(""+rsmd.getPrecision(i+1));	             
    		}
	  	System.out.println(""); 	     		

		System.out.println(""); 	  		  			
	  	System.out.println("All col scales is:");    		
    		for( i=0; i<colNum; i++ )
    		{
       			if( i>0 ) System.out.print(", ");	  
      			System.out.print(""+rsmd.getScale(i+1));	             
    		}
	  	System.out.println(""); 		  		

	  	System.out.println("");
	  	System.out.println("All col isAutoIncrements is:");    		
    		for( i=0; i<colNum; i++ )
    		{
       			if( i>0 ) System.out.print(", ");	  
      			System.out.print(""+rsmd.isAutoIncrement(i+1));	             
    		}
	  	System.out.println(""); 		  	

	  	System.out.println("");
	  	System.out.println("All col isCaseSentitives is:");    		
    		for( i=0; i<colNum; i++ )
    		{
       			if( i>0 ) System.out.print(", ");	  
      			System.out.print(""+rsmd.isCaseSensitive(i+1));	             
    		}
	  	System.out.println(""); 		  	  		

	  	System.out.println("");
	  	System.out.println("All col isCurrents is:");    		
    		for( i=0; i<colNum; i++ )
    		{
       			if( i>0 ) System.out.print(", ");	  
      			System.out.print(""+rsmd.isCurrency(i+1));	             
    		}
	  	System.out.println("");    		  	

		// The cursor has not moved yet, so this loop sees the one inserted row. Lookups such as
		// PASS and age find Pass and Age because JDBC matches column labels without regard to
		// case.
		while(rs.next()) {			
	   		System.out.println(rs.getString("Name")+", "+rs.getString("PASS")+", "+rs.getInt("age"));
		}		    	    
		
		state.execute("Drop table test");
		System.out.println("Drop!");		 	 
	}
    	catch(Exception e) {
	    e.printStackTrace();
    	}

	// The result set stays open through all the metadata loops and the row loop and is closed only
	// here.
	try { rs.close(); }catch(Exception e) { }       
	try { state.close(); }catch(Exception e) { }       
	try { conn.close(); }catch(Exception e) { }       

	System.out.println("the end!");
  }
}
