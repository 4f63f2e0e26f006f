/*
 * Runs one scripted check of index renaming against the database at dbURL. It loads the driver,
 * rebuilds table Test, indexes Name, inserts ten rows, adds a two-column index on DeFen and Win,
 * renames the Name index, prints the rows and drops the table. All the work is in run(), which main
 * calls once; run opens conn and closes it in its final steps.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

//测试创建新表，并插入几条数据，分别创建单列索引和多列索引，再重命名索引
public class T19_RenameIndex {
    //初始化数据库连接对象
 private static String dbDriverClassName = "myDB.jdbc.Driver" ;
 private static String dbUserName = "root";
 private static String dbPassword = "xxx";
 private static String dbURL = "jdbc:mydb://localhost/gm366";
  	
	private Connection conn;

	public static void main(String[] args) {
		T19_RenameIndex t = new T19_RenameIndex();
    	t.run();
	}
	
	public void run(){
		System.out.println("kkk...");
    	//加载一个驱动
        try    {
        	// Loading the class by name lets the driver register with DriverManager before
        	// getConnection runs; a failure here is only printed, so the getConnection below then
        	// raises and lands in the outer catch.
        	Class.forName(dbDriverClassName).newInstance();
        }    catch(Exception ee)    {
            ee.printStackTrace();
        }
        //下面首先创建一个Statement对象
        Statement stmt = null;
        ResultSet rs = null;
        System.out.println("1");
        //其次准备数据库连接、SQL语句，执行数据库查询
        try    {
        	conn = DriverManager.getConnection(dbURL,dbUserName,dbPassword);
            stmt = conn.createStatement();			
			// Wrapped on its own so that a missing Test table, as on a first run, is ignored and
			// the script goes on.
			try{stmt.execute("Drop Table Test");}catch(Exception i){}
			
			int t=0;			
			stmt.execute("CREATE TABLE Test(Name Varchar Not Null, DeFen Int, Win Int, Sex Char(1))");
			// IDX_Nm exists before the inserts and is kept up as each row arrives, while
			// IDX_Fen_Win at 53 is built over ten rows that are already there.
			stmt.execute("CREATE INDEX IDX_Nm ON TEST(Name)");
			t=stmt.executeUpdate("Insert Into Test Values('aaa', 1000, 40, 'M')");
			t=stmt.executeUpdate("Insert Into Test Values('system', 560, 50, 'F')");
			t=stmt.executeUpdate("Insert Into Test Values('张三', 1111, 60, 'M')");
			t=stmt.executeUpdate("Insert Into Test Values('c', 1, 70, 'M')");
			t=stmt.executeUpdate("Insert Into Test Values('qa', 10, 60, 'M')");
			t=stmt.executeUpdate("Insert Into Test Values('qb', 20, 50, 'F')");
			t=stmt.executeUpdate("Insert Into Test Values('qc', 30, 60, 'M')");
			t=stmt.executeUpdate("Insert Into Test Values('qd', 40, 70, 'F')");
			t=stmt.executeUpdate("Insert Into Test Values('qe', 50, 80, 'M')");
			t=stmt.executeUpdate("Insert Into Test Values('qf', 60, 90, 'F')");
			stmt.execute("CREATE INDEX IDX_Fen_Win ON TEST(DeFen, Win)");
			// Needs IDX_Nm to exist under that name, so it must run after the CREATE INDEX at 42.
			stmt.execute("Alter INDEX IDX_Nm Rename To IDX_Nm2");
		    System.out.println("Rename index!");
		    
		    System.out.println("");
		    System.out.println("Select From Test, Results Are: ");
		    try{
		    	// Only columns 1 to 3 (Name, DeFen, Win) are printed, all through getString; any
		    	// failure in the query or loop is swallowed so the drop below still runs.
		    	rs = stmt.executeQuery("Select * from Test");
			    int i = 0;
			    while(rs.next()){
			    	 i++;	
			     	System.out.println("n="+i+": "
			              + rs.getString(1) + ", "
			              + rs.getString(2) + ", " 
			              + rs.getString(3));
			     }
			    try {rs.close();} catch (Exception e){}
		    }catch(Exception s){}
		    
		    // Reached only if every statement above succeeded; otherwise Test stays until the next
		    // run's drop at 38.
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
