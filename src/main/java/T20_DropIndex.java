/*
 * Rebuilds table Test3 with an index on Name and loads ten rows. It then creates a second index
 * over DeFen and Win and drops it again, showing that removing an index leaves the table and its
 * rows in place. All work runs in run() on one Statement from the connection held in conn. The
 * result set and statement are closed before the connection. Test3 and IDX_Nm stay in place after
 * the run, so the next run depends on the first drop to start fresh.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T20_DropIndex 
{ 
    private static String dbDriverClassName = "myDB.jdbc.Driver"; 
    private static String dbUserName = "root"; 
    private static String dbPassword = "xxx"; 
    private static String dbURL = "jdbc:mydb://localhost/gm366"; 
    private Connection conn; 
    public static void main(String[] args) 
    { 
    	T20_DropIndex obj=new T20_DropIndex(); 
      obj.run(); 
    } 
    public void run()
    { 
        System.out.println("kkk..."); 
        try { 
            // Loading the driver class lets it register with DriverManager. A failure is only
            // printed, and getConnection then throws into the outer catch.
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
    
            int ret=0; 

            try { 
                // Drops any Test3 left by an earlier run. The empty catch ignores the error when
                // the table does not exist.
                tabStat.execute("Drop Table Test3"); 
            } catch(Exception e) { 
            } 

            tabStat.execute("CREATE TABLE Test3(Name Varchar Not Null, DeFen Int, Win Int, Sex Char(1))"); 
            // TEST3 names the same table as Test3, because standard SQL folds the case of unquoted
            // identifiers.
            tabStat.execute("CREATE INDEX IDX_Nm ON TEST3(Name)"); 
            
            ret = tabStat.executeUpdate("Insert Into Test3 Values('aaa', 1000, 40, 'M')"); 
            ret = tabStat.executeUpdate("Insert Into Test3 Values('system', 560, 50, 'F')"); 
            ret = tabStat.executeUpdate("Insert Into Test3 Values('张三', 1111, 60, 'M')"); 
            ret = tabStat.executeUpdate("Insert Into Test3 Values('c', 1, 70, 'M')");    
            ret = tabStat.executeUpdate("Insert Into Test3 Values('qa', 10, 60, 'M')"); 
            ret = tabStat.executeUpdate("Insert Into Test3 Values('qb', 20, 50, 'F')"); 
            ret = tabStat.executeUpdate("Insert Into Test3 Values('qc', 30, 60, 'M')"); 
            ret = tabStat.executeUpdate("Insert Into Test3 Values('qd', 40, 70, 'F')"); 
            ret = tabStat.executeUpdate("Insert Into Test3 Values('qe', 50, 80, 'M')"); 
            ret = tabStat.executeUpdate("Insert Into Test3 Values('qf', 60, 90, 'F')");             
            
            // For statements that return nothing, JDBC's executeUpdate returns 0. So this DDL
            // normally prints ret=0 rather than a row count.
            ret = tabStat.executeUpdate("CREATE INDEX IDX_Fen_Win ON TEST3(DeFen, Win)"); 
            System.out.println("create index, ret="+ret);
            tabStat.execute("Drop INDEX IDX_Fen_Win"); 
            System.out.println("Drop index IDX_Fen_Win!"); 
            
            int cnt; 
            System.out.println(""); 
            System.out.println("Select From Test3, Results Are: "); 
            try { 
                // Only Name, DeFen and Win are printed; Sex in column 4 is never read. The listing
                // shows all ten rows still present after the index drop.
                tabRes = tabStat.executeQuery("Select * from Test3"); 
                cnt=0; 
                while (tabRes.next()) { 
                    cnt++; 
                    System.out.println("n="+cnt+": "+ tabRes.getString(1)+", "+ 
                               tabRes.getString(2)+", "+tabRes.getString(3)); 
                } 
                try { tabRes.close(); } catch(Exception e) { } 
            } catch(Exception e) { 
            } 
              
        } catch(Exception e) { 
            e.printStackTrace(); 
        } 
        ////////////////////////////////////////////////////////////////////// 
        //关闭链接，清空资源 
        try { tabRes.close(); } catch(Exception e) { } 
        // Each close ignores its own error. A null handle left by an early failure, or the result
        // set already closed above, therefore cannot stop the statement and connection from
        // closing.
        try { tabStat.close(); } catch(Exception e) { } 
        try { conn.close(); } catch(Exception e) { } 
        ////////////////////////////////////////////////////////////////////// 
        System.out.println("the end!"); 
  
    } 
}
