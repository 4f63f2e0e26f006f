/*
 * Shows column defaults. Table Test gives DeFen 1000 and Sex 'F' to any insert that leaves them
 * out. Three inserts compare a fully supplied row with two that give only Name. run() runs it all on
 * one Statement and prints the rows before dropping the table.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T22_Default
{ 
    private static String dbDriverClassName = "myDB.jdbc.Driver"; 
    private static String dbUserName = "root"; 
    private static String dbPassword = "xxx"; 
    private static String dbURL = "jdbc:mydb://localhost/gm366"; 
    private Connection conn; 
    public static void main(String[] args) 
    { 
    	T22_Default obj=new T22_Default(); 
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
                tabStat.execute("Drop Table Test"); 
            } catch(Exception e) { 
            } 

            int ret; 
            ret=0; 
            // Name is NOT NULL and has no default, so every insert must supply it. The other two
            // columns fall back to their defaults when omitted.
            tabStat.execute("CREATE TABLE Test(Name Varchar Not Null, DeFen Int Default 1000, Sex Char(1) Default 'F')"); 
            ret=tabStat.executeUpdate("Insert Into Test Values('aaa', 300, 'M')"); 
            // Only Name is listed, so this row and the next get DeFen 1000 and Sex 'F'. The
            // listing then shows aaa, 300, M followed by two rows of 1000, F.
            ret=tabStat.executeUpdate("Insert Into Test(Name) Values('system')"); 
            ret=tabStat.executeUpdate("Insert Into Test(Name) Values('张三')"); 
            
            int cnt; 
            System.out.println(""); 
            System.out.println("Select From Test, Results Are: "); 
            try { 
                tabRes = tabStat.executeQuery("Select * from Test"); 
                cnt=0; 
                while (tabRes.next()) { 
                    cnt++; 
                    // getInt(2) would yield 0 for a NULL, but the default ensures DeFen is never
                    // NULL for these rows.
                    System.out.println("n="+cnt+": "+ tabRes.getString(1)+", "+ tabRes.getInt(2)+", "+tabRes.getString(3)); 
                } 
                try { tabRes.close(); } catch(Exception e) { } 
            } catch(Exception e) { 
            } 
              
            tabStat.execute("Drop Table Test"); 
            System.out.println("Drop Test!"); 
        } catch(Exception e) { 
            e.printStackTrace(); 
        } 
        ////////////////////////////////////////////////////////////////////// 
        //关闭链接，清空资源 
        try { tabRes.close(); } catch(Exception e) { } 
        try { tabStat.close(); } catch(Exception e) { } 
        // Each close ignores its own error, so a failed earlier step cannot stop the connection
        // from closing.
        try { conn.close(); } catch(Exception e) { } 
        ////////////////////////////////////////////////////////////////////// 
        System.out.println("the end!"); 
  
    } 
}
