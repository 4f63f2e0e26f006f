/*
 * Connects as root and sends one Backup statement naming 'BackDir/myBKP.zip' as its target,
 * printing "Backup!" on success and a stack trace on any failure.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

//测试备份数据库
public class T1_Backup {
    //初始化数据库连接对象
 private static String dbDriverClassName = "myDB.jdbc.Driver" ;
 private static String dbUserName = "root";
 private static String dbPassword = "xxx";
 private static String dbURL = "jdbc:mydb://localhost/gm366";
  	
	private Connection conn;

	public static void main(String[] args) {
		T1_Backup t = new T1_Backup();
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
        //下面首先创建一个Statement对象
        Statement stmt = null;
        //其次准备数据库连接、SQL语句，执行数据库备份
        try    {
        	conn = DriverManager.getConnection(dbURL,dbUserName,dbPassword);
            stmt = conn.createStatement();
			// The target path travels as a literal inside the SQL text; if this fails the success
			// line is skipped and the closes below still run.
			stmt.execute("Backup To 'BackDir/myBKP.zip'");
			System.out.println("Backup!");


        }    catch(Exception eq)    {
            eq.printStackTrace();
        }
        //依次关闭数据库    
        try {stmt.close();} catch (Exception e){}
        try {conn.close();} catch (Exception e){}
		
		System.out.println("the end!");
	}

}
