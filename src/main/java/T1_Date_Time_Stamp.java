/*
 * Round-trips the current date, time and timestamp through a table. It builds java.sql values from
 * the clock, writes their toString forms as quoted literals in an INSERT, reads the row back both
 * as strings and through getDate, getTime and getTimestamp, and prints every form so it can be
 * compared with the originals printed first.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

//测试Date、Time、Timestamp类型数据的存取
public class T1_Date_Time_Stamp {
    //初始化数据库连接对象
 private static String dbDriverClassName = "myDB.jdbc.Driver" ;
 private static String dbUserName = "root";
 private static String dbPassword = "xxx";
 private static String dbURL = "jdbc:mydb://localhost/gm366";
  	
	private Connection conn;

	public static void main(String[] args) {
		T1_Date_Time_Stamp t = new T1_Date_Time_Stamp();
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
        ResultSet rs = null;
        // Three separate clock reads feed the three values, so they can differ by a few
        // milliseconds; Time.toString drops milliseconds while Timestamp.toString keeps fractional
        // seconds.
        java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
        java.sql.Time time = new java.sql.Time(System.currentTimeMillis());
        java.sql.Timestamp stamp = new java.sql.Timestamp(System.currentTimeMillis());
        System.out.println("date=" + date.toString());
        System.out.println("time=" + time.toString());
        System.out.println("timestamp=" + stamp.toString());
        //其次准备数据库连接、SQL语句，执行数据库查询
        try    {
        	conn = DriverManager.getConnection(dbURL,dbUserName,dbPassword);
            stmt = conn.createStatement();			
			try{stmt.execute("Drop Table Test");}catch(Exception i){}
			int t=0;
			stmt.execute("CREATE TABLE Test(Name Varchar, BirthDate Date, BirthTime Time, BirthStamp Timestamp)");
			// The values go in as quoted text, so the database has to parse the date, time and
			// timestamp formats into its Date, Time and Timestamp columns.
			t=stmt.executeUpdate("Insert Into Test Values('Me', '"+date.toString()+"', '"+time.toString()+"','"+stamp.toString()+"')");
			// A single-row insert reports 1, so the count is printed only when no row went in.
			if(t==0)System.out.println("ret=" + t);

			rs = stmt.executeQuery("Select * from Test");
			System.out.println("");
			System.out.println("ResultSet Is: ");
			int i = 0;
	         while(rs.next()){
	        	 i++;	
	         	System.out.println("n="+i+": "
	                  + rs.getString(1) + ", "
	                  + rs.getString(2) + ", " 
	                  + rs.getString(3) + ", " 
	                  + rs.getString(4));
	         	// The locals are overwritten with the values read back, so these lines can be set
	         	// against the date, time and timestamp lines printed at the start; a NULL column
	         	// would make the getter return null and its toString throw into the outer catch.
	         	date = rs.getDate(2);
	         	time = rs.getTime(3);
	         	stamp = rs.getTimestamp(4);
	         	System.out.println("getDate=" + date.toString());
	         	System.out.println("getTime=" + time.toString());
	         	System.out.println("getTimestamp=" + stamp.toString());
	         }
	         try {rs.close();} catch (Exception e){}
			
			// Reached only when every step above succeeded; otherwise Test stays until the next
			// run's drop at 606.
			stmt.execute("Drop Table Test");
		    System.out.println("Drop!");		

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
