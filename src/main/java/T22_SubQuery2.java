/*
 * Builds two tables that share Name and City columns. TestA holds login details and TestB holds
 * match results. Both are printed, then a scalar subquery on TestB finds every TestA row in the
 * same city as one TestB player. run() runs everything on one Statement, closing each ResultSet
 * before the next query, and drops both tables at the end. The tables' names do not all match ('1'
 * in TestA, 'c' in TestB), so the lookup connects them only through City.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T22_SubQuery2 
{ 
    private static String dbDriverClassName = "myDB.jdbc.Driver"; 
    private static String dbUserName = "root"; 
    private static String dbPassword = "xxx"; 
    private static String dbURL = "jdbc:mydb://localhost/gm366"; 
    private Connection conn; 
    public static void main(String[] args) 
    { 
    	T22_SubQuery2 obj=new T22_SubQuery2(); 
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

            try { tabStat.execute("Drop Table TestA"); } catch(Exception e) {  }
            // Each old table is dropped in its own try, so a missing TestA does not prevent
            // dropping TestB.
            try { tabStat.execute("Drop Table TestB"); } catch(Exception e) {  }

            int ret, cnt; 
            ret=0; 
            tabStat.execute("CREATE TABLE TestA(Name Varchar Not Null, Password Varchar, Sex Char(1), City Varchar)"); 
            tabStat.execute("CREATE TABLE TestB(Name Varchar Not Null, DeFen Int, Win Int, Lose Int, Draw Int, City Varchar)"); 
                
            ret=tabStat.executeUpdate("Insert Into TestA Values('aaa', 'aaaaaa', 'F', 'SH')"); 
            ret=tabStat.executeUpdate("Insert Into TestA Values('system', 'system', 'M', 'PK')"); 
            ret=tabStat.executeUpdate("Insert Into TestA Values('张三', '111111', 'M', 'SH')"); 
            ret=tabStat.executeUpdate("Insert Into TestA Values('1', '11', 'F', 'PK')"); 
        
            ret=tabStat.executeUpdate("Insert Into TestB Values('aaa', 1000, 100, 100, 10, 'SH')"); 
            ret=tabStat.executeUpdate("Insert Into TestB Values('system', 560, 1000, 0, 0, 'PK')"); 
            ret=tabStat.executeUpdate("Insert Into TestB Values('张三', 1111, 114, 22, 0, 'SH')"); 
            ret=tabStat.executeUpdate("Insert Into TestB Values('c', 1, 1, 1, 1, 'PK')"); 
        
            tabRes = tabStat.executeQuery("Select * from TestA"); 
            System.out.println(""); 
            System.out.println("All Records In TestA Are: "); 
            cnt=0; 
            while (tabRes.next()) { 
                cnt++; 
                // All four TestA columns, Password included, are read as strings.
                System.out.println("n="+cnt+": "+ tabRes.getString(1)+", "+ 
                   tabRes.getString(2)+", "+tabRes.getString(3)+", "+tabRes.getString(4)); 
            } 
            try { tabRes.close(); } catch(Exception e) { } 
        
            tabRes = tabStat.executeQuery("Select * from TestB"); 
            System.out.println(""); 
            System.out.println("All Records In TestB Are: "); 
            cnt=0; 
            while (tabRes.next()) { 
                cnt++; 
                // TestB columns 2 to 5 are integers and are read with getInt; columns 1 and 6 are
                // text.
                System.out.println("n="+cnt+": "+ tabRes.getString(1)+", "+tabRes.getInt(2)+", "+ 
                   tabRes.getInt(3)+", "+tabRes.getInt(4)+", "+tabRes.getInt(5)+", "+tabRes.getString(6)); 
            } 
            try { tabRes.close(); } catch(Exception e) { } 
        
            // An = comparison needs the inner select to return at most one row. TestB has exactly
            // one row for that name, with City 'SH', so the result is the two TestA rows in SH:
            // aaa and the third row.
            tabRes = tabStat.executeQuery("SELECT Name, City FROM TestA Where City=(Select City From TestB Where Name='张三')"); 
            System.out.println(""); 
            System.out.println("All Records Are: "); 
            cnt=0; 
            while (tabRes.next()) { 
                cnt++; 
                System.out.println("n="+cnt+": "+ tabRes.getString(1)+", "+ 
                   tabRes.getString(2)); 
            } 
            try { tabRes.close(); } catch(Exception e) { } 
              
            // The drops run only when every earlier step succeeded; otherwise the drops at the top
            // clear the tables on the next run.
            tabStat.execute("Drop Table TestA"); 
            System.out.println("Drop TestA!"); 
            tabStat.execute("Drop Table TestB"); 
            System.out.println("Drop TestB!"); 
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
