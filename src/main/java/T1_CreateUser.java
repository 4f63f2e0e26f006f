/*
 * Tests per-user rights. As root it recreates user ggmm and table Test with three rows, revokes
 * Insert and Update on Test from ggmm, and then reconnects as ggmm. As ggmm it lists the table,
 * tries an insert and an update, lists the table again to show the effect, and tries to drop the
 * user and the table. Each attempted action has its own try, so a refusal prints a trace and the
 * script goes on.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T1_CreateUser {
	
    //初始化数据库连接对象
 private static String dbDriverClassName = "myDB.jdbc.Driver" ;
 private static String dbUserName = "root";
 private static String dbPassword = "xxx";
 private static String dbURL = "jdbc:mydb://localhost/gm366";
  	
	private Connection conn;

	public static void main(String[] args) {
		T1_CreateUser t = new T1_CreateUser();
    	t.run();
	}

	//创建用户并收回其插入、更新权限，再以该用户身份测试
	public void run(){
		System.out.println("kkk...");
    	//加载一个驱动
        try    {
        	Class.forName(dbDriverClassName).newInstance();
        }    catch(Exception ee)    {
            ee.printStackTrace();
        }
        //下面首先创建一个Statement对象
        Statement stmt = null;
        ResultSet rs = null;
        //其次准备数据库连接、SQL语句，执行数据库查询
        try    {
        	conn = DriverManager.getConnection(dbURL,dbUserName,dbPassword);
            stmt = conn.createStatement();
			// Dropping first lets the run be repeated; both a missing user here and a failed
			// Create below are ignored, so a problem first shows up at the getConnection as ggmm.
			try{stmt.execute("Drop User ggmm");}catch(Exception i){}
			try{stmt.execute("Create User ggmm Password 'test_pwd'");
			    System.out.println("Create!");}
			catch(Exception i){}
				
			try{stmt.execute("Drop Table Test");}catch(Exception i){}
			int t=0;
			stmt.execute("CREATE TABLE Test(Name Varchar Not Null Primary Key, DeFen Int, Win Int, Sex Char(1))");
			
			t=stmt.executeUpdate("Insert Into Test Values('aaa', 1000, 40, 'M')");
			
			t=stmt.executeUpdate("Insert Into Test Values('system', 560, 50, 'F')");
			
			t=stmt.executeUpdate("Insert Into Test Values('张三', 1111, 60, 'M')");
						
			// Only Insert and Update are taken away; the Select at 503 relies on ggmm still being
			// able to read Test, which this code never grants itself.
			stmt.execute("Revoke Insert, Update On Test From ggmm");
			
			// The root statement and connection are closed before conn is reassigned, so the root
			// session does not stay open behind the new one.
			try {stmt.close();} catch (Exception e){}
			
			try {conn.close();} catch (Exception e){}
			//以新用户身份重新连接
			conn = DriverManager.getConnection(dbURL,"ggmm","test_pwd");
			
			stmt = conn.createStatement();
			
			System.out.println("Test Records Are: ");
			rs = stmt.executeQuery("Select * from Test");
	         int i = 0;
	         while(rs.next()){
	        	 i++;	
	         	System.out.println("n="+i+": "
	                  + rs.getString(1) + ", "
	                  + rs.getString(2) + ", " 
	                  + rs.getString(3) + ", "
	                  + rs.getString(4));
	         }
	         try {rs.close();} catch (Exception e){}
			
	         System.out.println("");
	         System.out.println("Try to Insert a record...");
	         
	         // 'c' is a new key, so a refusal here comes from the revoked right, not from the
	         // primary key on Name.
	         try{t=stmt.executeUpdate("Insert Into Test Values('c', 1, 70, 'M')");}
	         catch(Exception ex){ex.printStackTrace();}
	         
	         System.out.println("");
	         System.out.println("Try to Update a record...");
	         
	         // Row 'system' exists with DeFen 560; if the update is refused, the second listing
	         // still shows 560 for it.
	         try{t=stmt.executeUpdate("Update Test Set DeFen=2000 Where Name='system'");}
	         catch(Exception ex){ex.printStackTrace();}
	         
	         System.out.println("");
	         System.out.println("Then, Test Records Are: ");
			rs= stmt.executeQuery("Select * from Test");
	          i = 0;
	         while(rs.next()){
	        	 i++;	
	         	System.out.println("n="+i+": "
	                  + rs.getString(1) + ", "
	                  + rs.getString(2) + ", " 
	                  + rs.getString(3) + ", "
	                  + rs.getString(4));
	         }
	         try {rs.close();} catch (Exception e){}

	         System.out.println("");
	         System.out.println("Try to drop user ggmm...");
	         // Runs as ggmm against its own account; whether it succeeds depends on the database,
	         // and either outcome is printed.
	         try{stmt.execute("Drop User ggmm");
	             System.out.println("Drop User ggmm!");
	         }catch(Exception ie){ie.printStackTrace();}
	         
	         System.out.println("");
	         System.out.println("Try to drop Table test...");
	         // If ggmm cannot drop Test, the table stays and the next run's root drop at 482
	         // removes it.
	         try{stmt.execute("Drop Table Test");
	             System.out.println("Drop Test!");
	         }catch(Exception ie){ie.printStackTrace();}

        }    catch(Exception eq)    {
            eq.printStackTrace();
        }
        //依次关闭数据库    
        try {stmt.close();} catch (Exception e){}
        try {conn.close();} catch (Exception e){}
		
		System.out.println("the end!");
		
	}	
}
