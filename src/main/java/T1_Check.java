/*
 * Tests a CHECK constraint that forbids negative DeFen values. It recreates Test with check_Fen,
 * tries four inserts, lists what the table holds and drops it. Each insert has its own try, so a
 * rejected row prints a trace and the next insert still runs.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T1_Check {
	
    //初始化数据库连接对象
 private static String dbDriverClassName = "myDB.jdbc.Driver" ;
 private static String dbUserName = "root";
 private static String dbPassword = "xxx";
 private static String dbURL = "jdbc:mydb://localhost/gm366";
  	
	private Connection conn;

	public static void main(String[] args) {
		T1_Check t = new T1_Check();
    	t.run();
	}

	public void run(){
		System.out.println("kkk...");
    	//加载一个驱动
        try    {
        	Class.forName(dbDriverClassName).newInstance();
        }    catch(Exception ee)    {
            ee.printStackTrace();
        }

        Statement stmt = null;
        ResultSet rs = null;

        //其次准备数据库连接、SQL语句，执行数据库查询
        try    {
        	conn = DriverManager.getConnection(dbURL,dbUserName,dbPassword);
            stmt = conn.createStatement();
			try{stmt.execute("Drop Table Test");}catch(Exception i){}
			
			int t=0;
			// Under DeFen>=0 the values 300, 0 and 200 pass and -100 is refused; 0 sits on the
			// boundary and is allowed because the test is >= rather than >.
			stmt.execute("CREATE TABLE Test(Name Varchar, DeFen Int Constraint check_Fen check(DeFen>=0), Sex Char(1))");
			
			//违反check约束的插入会抛出异常
			try{t=stmt.executeUpdate("Insert Into Test Values('aaa', 300, 'M')");}
			catch(Exception ex){ex.printStackTrace();}
			try{t=stmt.executeUpdate("Insert Into Test Values('bbb', 0, 'M')");}
			catch(Exception ex){ex.printStackTrace();}
			try{t=stmt.executeUpdate("Insert Into Test Values('ccc', -100, 'F')");}
			catch(Exception ex){ex.printStackTrace();}
			try{t=stmt.executeUpdate("Insert Into Test Values('ddd', 200, 'F')");}
			catch(Exception ex){ex.printStackTrace();}
			
			System.out.println("");
			System.out.println("Select From Test, Results Are: ");
			// With the constraint working, three rows come back (aaa 300, bbb 0, ddd 200),
			// numbered from n=1; DeFen is read with getInt so it prints as a number.
			try{rs = stmt.executeQuery("Select * from Test");
	         int i = 0;
	         while(rs.next()){
	        	 i++;	
	         	System.out.println("n="+i+": "
	                  + rs.getString(1) + ", "
	                  + rs.getInt(2) + ", " 
	                  + rs.getString(3));
	         }
	         try {rs.close();} catch (Exception e){}
			}catch(Exception i){i.printStackTrace();}
			
			// If this drop fails the outer catch prints the trace and the table stays until the
			// next run's drop at 173.
			stmt.execute("Drop Table Test");
		    System.out.println("Drop Test!");		

        }    catch(Exception eq)    {
            eq.printStackTrace();
        }
        //依次关闭数据库    
        try {rs.close();} catch (Exception e){}
        try {stmt.close();} catch (Exception e){}
        try {conn.close();} catch (Exception e){}
		
		System.out.println("the end!");
		
	}
	
}
