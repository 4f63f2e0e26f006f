/*
 * Fills table Test with five random rows and defines view TestVW over its Name and Age columns. It
 * then shows that the view reflects rows inserted later, and queries the view again after Test is
 * dropped. run() runs everything on one Statement, closing each view query's ResultSet before the
 * next statement. The view is never dropped, so it remains after the run.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Random;

public class T23_View 
{ 
    private static String dbDriverClassName = "myDB.jdbc.Driver"; 
    private static String dbUserName = "root"; 
    private static String dbPassword = "xxx"; 
    private static String dbURL = "jdbc:mydb://localhost/gm366"; 
    private Connection conn; 
    public static void main(String[] args) 
    { 
    	T23_View obj=new T23_View(); 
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
            tabStat.execute("CREATE TABLE Test(Name Varchar Not Null, Pass Varchar, Age INT)"); 
        
            int cnt, ii, nn, mm, ll, kk, ss2, ss; 
            Random rnd=new Random(); 
            // Ten one-character strings. cnt is set to 10 to match their count, so a remainder by
            // cnt picks one of them.
            String[] sss=new String[]{ "a", "b", "c", "d", "e", "1", "2", "3", "4", "5"}; 
            cnt=10; 
            // insert 5 rows with random two-character names and passwords and a random age below 100
            for (int i=0; i<5; i++) 
            { 
                // Each draw is turned non-negative and reduced by cnt to an index. Four indexes
                // supply two characters each for Name and Pass.
                ii=rnd.nextInt(); 
                if (ii<0) 
                    ii=-ii; 
                ii=ii%cnt; 
                nn=rnd.nextInt(); 
                if (nn<0) 
                    nn=-nn; 
                nn=nn%cnt; 
                mm=rnd.nextInt(); 
                if (mm<0) 
                    mm=-mm; 
                mm=mm%cnt; 
                ll=rnd.nextInt(); 
                if (ll<0) 
                    ll=-ll; 
                ll=ll%cnt; 
                kk=rnd.nextInt(); 
                if (kk<0) 
                    kk=-kk; 
                // Age is reduced by 100 instead of cnt, so it falls between 0 and 99; for example,
                // 1234 gives 34.
                ss2=kk%100; 
            
                // Name and Pass each join two picked characters; indexes 3 and 6, for example,
                // give "d2". Test has no key, so repeated names are stored as separate rows.
                ss=tabStat.executeUpdate("INSERT INTO Test VALUES('"+sss[ii]+sss[nn]+"', '"+sss[mm]+sss[ll]+"', "+ss2+")"); 
                if (ss==0) 
                    System.out.println("ret=0, i="+i); 
            } 
              
            tabStat.execute("Create View TestVW as select Name, Age from Test"); 
              
            tabRes = tabStat.executeQuery("Select * from TestVW"); 
        
            System.out.println(""); 
            System.out.println("ResultSet Is: "); 
            // cnt no longer serves as the modulus and is reset to count the printed view rows.
            cnt=0; 
            while (tabRes.next()) 
            { 
                cnt++; 
                System.out.println("n="+cnt+": "+ tabRes.getString(1)+", "+tabRes.getInt(2)); 
            } 
            try { tabRes.close(); } catch(Exception e) { } 

            // Ages 1000 and 1500 lie outside the 0 to 99 range of the random rows, so they stand
            // out. The view is not recreated, yet the next select lists seven rows.
            ss=tabStat.executeUpdate("INSERT INTO Test VALUES('new1', 'xxx', 1000)"); 
            if (ss==0) 
                System.out.println("ret=0"); 
            ss=tabStat.executeUpdate("INSERT INTO Test VALUES('new2', 'yyy', 1500)"); 
            if (ss==0) 
                System.out.println("ret=0"); 
              
            tabRes = tabStat.executeQuery("Select * from TestVW"); 
            System.out.println(""); 
            System.out.println("After Insert 2 new Lines, View ResultSet Is: "); 
            cnt=0; 
            while (tabRes.next()) 
            { 
                cnt++; 
                System.out.println("n="+cnt+": "+ tabRes.getString(1)+", "+tabRes.getInt(2)); 
            } 
            try { tabRes.close(); } catch(Exception e) { } 
            tabStat.execute("Drop Table Test"); 
            System.out.println("Drop!"); 
              
            System.out.println(""); 
            System.out.println("After Drop Test, I select from view..."); 
            try {  
                // This queries the view after its table is gone. If the engine rejects it, the
                // inner catch prints the trace and the method still reaches cleanup. tabRes then
                // still holds the earlier closed result set, which the close below handles.
                tabRes=tabStat.executeQuery("Select * from TestVW"); 
            } catch(Exception e) { 
                e.printStackTrace(); 
            } 
              
        } catch(Exception e) { 
            e.printStackTrace(); 
        } 
        ////////////////////////////////////////////////////////////////////////// 
        //关闭链接，清空资源 
        try { tabRes.close(); } catch(Exception e) { } 
        try { tabStat.close(); } catch(Exception e) { } 
        // Each close ignores its own error, so a closed or null handle left by any earlier step
        // does not block the connection close.
        try { conn.close(); } catch(Exception e) { } 
        ////////////////////////////////////////////////////////////////////////// 

        System.out.println("the end!"); 
  
    } 
}
