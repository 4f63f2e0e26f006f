/*
 * Loads ten players and lists everyone who beats player qc on score or on wins. Two scalar
 * subqueries each fetch one of qc's values for the comparison. run() runs it all on one Statement,
 * rebuilding Test first and dropping it at the end.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T23_SubQuery3 
{ 
    private static String dbDriverClassName = "myDB.jdbc.Driver"; 
    private static String dbUserName = "root"; 
    private static String dbPassword = "xxx"; 
    private static String dbURL = "jdbc:mydb://localhost/gm366"; 
    private Connection conn; 
    public static void main(String[] args) 
    { 
    	T23_SubQuery3 obj=new T23_SubQuery3(); 
      obj.run(); 
    } 
    public void run()
    { 
        System.out.println("kkk..."); 
        try { 
          Class.forName(dbDriverClassName).newInstance();
        } catch(Exception e) { 
            e.printStackTrace(); 
        } 
        Statement tabStat = null; 
        ResultSet tabRes = null; 
        System.out.println("1"); 
        try { 
            conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword); 
            tabStat = conn.createStatement(); 
            ////////////////////////////////////////////////////////////////////////// 
            //在这里可以安心的写你想测试和演示的代码了，以上都是链接数据库的    

            try { 
                // Clears a Test table left by an earlier run; the error raised when none exists is
                // ignored.
                tabStat.execute("Drop Table Test"); 
            } catch(Exception e) { 
            } 

            int ret; 
            ret=0; 
            tabStat.execute("CREATE TABLE Test(Name Varchar Not Null, DeFen Int, Win Int, Sex Char(1))"); 
            ret=tabStat.executeUpdate("Insert Into Test Values('aaa', 1000, 40, 'M')"); 
            ret=tabStat.executeUpdate("Insert Into Test Values('system', 560, 50, 'F')"); 
            ret=tabStat.executeUpdate("Insert Into Test Values('张三', 1111, 60, 'M')"); 
            ret=tabStat.executeUpdate("Insert Into Test Values('c', 1, 70, 'M')");    
            ret=tabStat.executeUpdate("Insert Into Test Values('qa', 10, 60, 'M')"); 
            ret=tabStat.executeUpdate("Insert Into Test Values('qb', 20, 50, 'F')"); 
            ret=tabStat.executeUpdate("Insert Into Test Values('qc', 30, 60, 'M')"); 
            ret=tabStat.executeUpdate("Insert Into Test Values('qd', 40, 70, 'F')"); 
            ret=tabStat.executeUpdate("Insert Into Test Values('qe', 50, 80, 'M')"); 
            ret=tabStat.executeUpdate("Insert Into Test Values('qf', 60, 90, 'F')"); 
              
            int cnt; 
            // qc has DeFen 30 and Win 60, and a row qualifies if it exceeds either value. qa (10,
            // 60) and qb (20, 50) fail both tests, and qc cannot beat itself, so seven rows
            // remain. Sorted by DeFen they are 1111, 1000, 560, 60, 50, 40, 1, and c qualifies
            // only through its Win of 70. Win DESC would break DeFen ties, but there are none
            // here.
            tabRes = tabStat.executeQuery("Select * from Test Where DeFen>(Select DeFen from Test Where Name='qc') Or Win>(Select Win From Test Where Name='qc') Order By DeFen DESC, Win DESC"); 
            System.out.println(""); 
            System.out.println("得分或者胜局数比qc高的人是: "); 
            cnt=0; 
            while (tabRes.next()) { 
                cnt++; 
                // getString reads the integer columns as text, so all four columns print the same
                // way.
                System.out.println("n="+cnt+": "+ tabRes.getString(1)+", "+ 
                               tabRes.getString(2)+", "+tabRes.getString(3)+", "+tabRes.getString(4)); 
            } 
            try { tabRes.close(); } catch(Exception e) { } 
              
            tabStat.execute("Drop Table Test"); 
            System.out.println("Drop!"); 
        } catch(Exception e) { 
            e.printStackTrace(); 
        } 
        ////////////////////////////////////////////////////////////////////////// 
        //关闭链接，清空资源 
        try { tabRes.close(); } catch(Exception e) { } 
        try { tabStat.close(); } catch(Exception e) { } 
        // Closes are wrapped one by one so a null or already closed handle does not block the
        // connection close.
        try { conn.close(); } catch(Exception e) { } 
        ////////////////////////////////////////////////////////////////////////// 

        System.out.println("the end!"); 
  
    } 
}
