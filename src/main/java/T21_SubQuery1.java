/*
 * Stores five scores for a single name, then uses nested subqueries to discard every copy of the
 * lowest and highest score and average what remains. run drives everything on one Statement in
 * this order: rebuild table Test, insert, print all rows, print the trimmed rows, print the
 * average, drop the table. Each ResultSet is closed before the statement runs the next query.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T21_SubQuery1 
{ 
    private static String dbDriverClassName = "myDB.jdbc.Driver"; 
    private static String dbUserName = "root"; 
    private static String dbPassword = "xxx"; 
    private static String dbURL = "jdbc:mydb://localhost/gm366"; 
    private Connection conn; 
    public static void main(String[] args) 
    { 
    	T21_SubQuery1 obj=new T21_SubQuery1(); 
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
                // Removes a Test table left by an earlier run. The error raised when none exists
                // is ignored.
                tabStat.execute("Drop Table Test"); 
            } catch(Exception e) { 
            } 

            int ret; 
            ret=0; 
            tabStat.execute("CREATE TABLE Test(Name Varchar Not Null, DeFen Int)"); 
            ret=tabStat.executeUpdate("INSERT INTO Test VALUES('FanBinBin', 70)"); 
            // executeUpdate returns the affected row count, so 0 means the insert added nothing. A
            // normal insert returns 1 and prints nothing.
            if (ret==0) 
                System.out.println("ret=0"); 
            ret=tabStat.executeUpdate("INSERT INTO Test VALUES('FanBinBin', 68)"); 
            if (ret==0) 
                System.out.println("ret=0"); 
            ret=tabStat.executeUpdate("INSERT INTO Test VALUES('FanBinBin', 75)"); 
            if (ret==0) 
                System.out.println("ret=0"); 
            ret=tabStat.executeUpdate("INSERT INTO Test VALUES('FanBinBin', 60)"); 
            if (ret==0) 
                System.out.println("ret=0"); 
            ret=tabStat.executeUpdate("INSERT INTO Test VALUES('FanBinBin', 90)"); 
            if (ret==0) 
                System.out.println("ret=0"); 
    
            int cnt; 
            tabRes = tabStat.executeQuery("Select * from Test Where Name='FanBinBin'"); 
            System.out.println(""); 
            System.out.println("ResultSet Is: "); 
            cnt=0; 
            while (tabRes.next()) { 
                cnt++; 
                // getString(2) reads the integer DeFen column as text.
                System.out.println("n="+cnt+": "+ tabRes.getString(1)+", "+tabRes.getString(2)); 
            } 
            try { tabRes.close(); } catch(Exception e) { } 
      
            // With scores 70, 68, 75, 60 and 90, MIN is 60 and MAX is 90, so both NOT IN tests
            // remove those rows and leave 70, 68 and 75. The test compares values, so every row
            // equal to the minimum or maximum is dropped, not just one.
            tabRes = tabStat.executeQuery("Select * from Test Where DeFen not in (Select Min(DeFen) from Test) And DeFen not in (Select Max(DeFen) from Test)"); 
            System.out.println(""); 
            System.out.println("去掉所有的最高分，再去掉所有的最低分，范冰冰的有效得分是: "); 
            cnt=0; 
            while (tabRes.next()) { 
                cnt++; 
                System.out.println("n="+cnt+": "+ tabRes.getString(1)+", "+tabRes.getString(2)); 
            } 
            try { tabRes.close(); } catch(Exception e) { } 
            
            // The IN list repeats the trimmed set from the query above. Averaging 70, 68 and 75
            // gives 213 / 3 = 71, and every row carries the same name.
            tabRes = tabStat.executeQuery("Select Name, AVG(DeFen) From Test Where DeFen In (Select DeFen from Test Where DeFen not in (Select Min(DeFen) from Test) And DeFen not in (Select Max(DeFen) from Test))"); 
            System.out.println(""); 
            System.out.println("范冰冰的最终得分是: "); 
            cnt=0; 
            while (tabRes.next()) { 
                cnt++; 
                System.out.println("n="+cnt+": "+ tabRes.getString(1)+", "+tabRes.getString(2)); 
            } 
            try { tabRes.close(); } catch(Exception e) { } 
            
            // Dropping the table at the end lets the next run recreate it. If an earlier step
            // threw, this is skipped and the drop at the top takes care of it.
            tabStat.execute("Drop Table Test"); 
            System.out.println("Drop!"); 
        } catch(Exception e) { 
            e.printStackTrace(); 
        } 

        ////////////////////////////////////////////////////////////////////// 
        //关闭链接，清空资源 
        try { tabRes.close(); } catch(Exception e) { } 
        try { tabStat.close(); } catch(Exception e) { } 
        try { conn.close(); } catch(Exception e) { } 
        ////////////////////////////////////////////////////////////////////// 
        System.out.println("the end!"); 
  
    } 
}
