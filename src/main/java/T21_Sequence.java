/*
 * Creates a sequence and draws values from it before and after restarting it with a new start and
 * step. It then fills a table whose columns record the sequence's current and next values for ten
 * rows. Every step uses one Statement in run(), and each value read opens a fresh ResultSet that is
 * closed before the statement runs the next query. The sequence and table Test are dropped at the
 * end but never dropped first. A leftover from an interrupted run makes the matching CREATE throw,
 * which skips straight to the final cleanup.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T21_Sequence 
{ 
    private static String dbDriverClassName = "myDB.jdbc.Driver"; 
    private static String dbUserName = "root"; 
    private static String dbPassword = "xxx"; 
    private static String dbURL = "jdbc:mydb://localhost/gm366"; 
    private Connection conn; 
    public static void main(String[] args) 
    { 
    	T21_Sequence obj=new T21_Sequence(); 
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
    
            int ret=0; 
            // If mySequence already exists this throws, and everything up to the outer catch is
            // skipped, including the final drops.
            tabStat.execute("Create Sequence mySequence"); 
            System.out.println(""); 
            System.out.println("mySequence next value is: "); 
              
            try { 
                long bbb=0; 
                // Each read sits in its own try, so a failure is silent and the next read still
                // runs. next() must move onto the single returned row before getLong(1) can read
                // it.
                tabRes = tabStat.executeQuery("Call Next Value For mySequence"); 
                tabRes.next(); 
                bbb=tabRes.getLong(1); 
                System.out.println("mySequence next value is: "+bbb); 
            } catch(Exception e) { 
            } 
              
            try { tabRes.close(); } catch(Exception e) { } 
            try { 
                long bbb=0; 
                tabRes = tabStat.executeQuery("Call Next Value For mySequence"); 
                tabRes.next(); 
                bbb=tabRes.getLong(1); 
                System.out.println("mySequence next value is: "+bbb); 
            } catch(Exception e) { 
            } 

            try { tabRes.close(); } catch(Exception e) { } 
            // Under standard SQL, RESTART WITH 10 makes the next generated value 10, and INCREMENT
            // BY 3 makes the following one 13. The next two reads print those values.
            tabStat.execute("Alter Sequence mySequence Restart With 10 Increment By 3"); 
            System.out.println(""); 
            try { 
                long bbb=0; 
                tabRes = tabStat.executeQuery("Call Next Value For mySequence"); 
                tabRes.next(); 
                bbb=tabRes.getLong(1); 
                System.out.println("After Alter, mySequence next value is: "+bbb); 
            } catch(Exception e) { 
            } 
              
            try { tabRes.close(); } catch(Exception e) { } 
            System.out.println(""); 
            try { 
                long bbb=0; 
                tabRes = tabStat.executeQuery("Call Next Value For mySequence"); 
                tabRes.next(); 
                bbb=tabRes.getLong(1); 
                System.out.println("After Alter, mySequence next value is: "+bbb); 
            } catch(Exception e) { 
            } 
              
            try { tabRes.close(); } catch(Exception e) { } 
            // Test is not dropped beforehand, so an existing Test table makes this throw and
            // leaves mySequence behind.
            tabStat.execute("CREATE TABLE Test(Name Varchar, LastFen Int, DeFen Int, Sex Char(1))"); 
        
            for (int i=0; i<10; i++) 
            { 
                // 'Name'+i yields Name0 through Name9. Each row reads both CURRVAL and nextVal, so
                // columns 2 and 3 show how the engine orders the two within one insert, and every
                // insert advances the sequence.
                ret=tabStat.executeUpdate("Insert Into Test Values('Name"+i+"', mySequence.CURRVAL, mySequence.nextVal, 'M')"); 
            } 
        
            int cnt; 
            System.out.println(""); 
            System.out.println("Select From Test, Results Are: "); 
            try { 
                tabRes = tabStat.executeQuery("Select * from Test"); 
                cnt=0; 
                while (tabRes.next()) { 
                    cnt++; 
                    System.out.println("n="+cnt+": "+ tabRes.getString(1)+", "+ 
                               tabRes.getInt(2)+", "+tabRes.getLong(3)+", "+tabRes.getString(4)); 
                } 
                try { tabRes.close(); } catch(Exception e) { } 
            } catch(Exception e) { 
            } 
              
            // The sequence is dropped before the table. If any earlier step threw, both drops are
            // skipped.
            tabStat.execute("Drop SEQUENCE mySequence"); 
            tabStat.execute("Drop Table Test"); 
            
            System.out.println("Drop mySequence!"); 
        } catch(Exception e) { 
            e.printStackTrace(); 
        } 
        ////////////////////////////////////////////////////////////////////// 
        //关闭链接，清空资源 
        try { tabRes.close(); } catch(Exception e) { } 
        try { tabStat.close(); } catch(Exception e) { } 
        // Closes are wrapped individually, so a null or already closed handle does not block the
        // others.
        try { conn.close(); } catch(Exception e) { } 
        ////////////////////////////////////////////////////////////////////// 
        System.out.println("the end!"); 
  
    } 
}
