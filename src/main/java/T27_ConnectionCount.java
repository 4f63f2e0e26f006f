/*
 * Measures how the server's two reported memory values change as open connections grow to 10, 100,
 * 1000, 2000 and 3000, and again after all but the first are closed. conns[0] carries the single
 * statement used for every query, so it stays open for the whole run. The other slots only hold
 * connections to keep them alive. At each checkpoint the code sends one statement, runs a
 * two-column query and prints the two values as f/t. compareLiterals is a separate string
 * comparison that main does not call.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T27_ConnectionCount
{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	private static String dbURL="jdbc:mydb://localhost/gm366"; 
	/**
	 * Sized to the final checkpoint of 3000; the loops in run() fill indexes 0 to 2999 in
	 * consecutive ranges.
	 */
	private Connection conns[] = new Connection[3000];
	
    public T27_ConnectionCount()
    {
	}
    
	public static void main(String[] args)
	{
		T27_ConnectionCount t = new T27_ConnectionCount();
        t.run();
	}

    public void compareLiterals()
    {
        // Both variables hold the same literal, which Java interns, so a1==a2 is true as well as
        // equals, and both lines print.
        String a1 = "123";
        String a2 = "123";
        if(a1==a2) System.out.println("s1==s2!");
        if(a1.equals(a2)) System.out.println("s1.equals(s2)!");
    }
    public void run()
    {
		System.out.println("kkk...");
        
		try
		{
			Class.forName(dbDriverClassName).newInstance();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		Statement st = null;
		ResultSet rs = null;

		try
		{
  		    // This connection and its statement serve every memory query below, including the last
  		    // one after the others are closed.
  		    conns[0] = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
  			st = conns[0].createStatement();

            int i=0;

            // 先创建1个连接，并获取内存信息......
            System.out.println("");
            System.out.println("At first, create 1 connection, The server f/t is: ");
            try
            {
                // The string is sent to the server as SQL, not run in this JVM. Its result is
                // unused and any error is ignored, so the memory query still runs.
                try{st.execute("System.gc()");}catch(Exception e1){}
                rs = st.executeQuery("Select MEMORY_FREE(), MEMORY_TOTAL()");
			    // Only the first row is read. If there is no row or the query fails, the inner
			    // catch swallows the error and this checkpoint prints no numbers.
			    rs.next();
			    long f = rs.getLong(1);
			    long t = rs.getLong(2);
                System.out.println(f+"/"+t);
            }
            catch(Exception e1)
            {}

            // Closed before rs is reassigned at the next checkpoint; if the query failed, rs is
            // null or already closed and the error is ignored.
            try{rs.close();}catch(Exception e){}

            // 连接增加到共10个，并获取内存信息......
            for(i=1; i<10; i++) conns[i] = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
            System.out.println("");
            System.out.println("At first, create 10 connection, The server f/t is: ");
            try
            {
                try{st.execute("System.gc()");}catch(Exception e1){}
                rs = st.executeQuery("Select MEMORY_FREE(), MEMORY_TOTAL()");
			    rs.next();
			    long f = rs.getLong(1);
			    long t = rs.getLong(2);
                System.out.println(f+"/"+t);
            }
            catch(Exception e1)
            {}

            try{rs.close();}catch(Exception e){}

            // 连接增加到共100个，并获取内存信息......
            for(i=10; i<100; i++) conns[i] = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
            System.out.println("");
            System.out.println("At first, create 100 connection, The server f/t is: ");
            try
            {
                try{st.execute("System.gc()");}catch(Exception e1){}
                rs = st.executeQuery("Select MEMORY_FREE(), MEMORY_TOTAL()");
			    rs.next();
			    long f = rs.getLong(1);
			    long t = rs.getLong(2);
                System.out.println(f+"/"+t);
            }
            catch(Exception e1)
            {}

            try{rs.close();}catch(Exception e){}

            // 连接增加到共1000个，并获取内存信息......
            for(i=100; i<1000; i++) conns[i] = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
            System.out.println("");
            System.out.println("At first, create 1000 connection, The server f/t is: ");
            try
            {
                try{st.execute("System.gc()");}catch(Exception e1){}
                rs = st.executeQuery("Select MEMORY_FREE(), MEMORY_TOTAL()");
			    rs.next();
			    long f = rs.getLong(1);
			    long t = rs.getLong(2);
                System.out.println(f+"/"+t);
            }
            catch(Exception e1)
            {}

            try{rs.close();}catch(Exception e){}

            // 连接增加到共2000个，并获取内存信息......
            for(i=1000; i<2000; i++) conns[i] = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
            System.out.println("");
            System.out.println("At first, create 2000 connection, The server f/t is: ");
            try
            {
                try{st.execute("System.gc()");}catch(Exception e1){}
                rs = st.executeQuery("Select MEMORY_FREE(), MEMORY_TOTAL()");
			    rs.next();
			    long f = rs.getLong(1);
			    long t = rs.getLong(2);
                System.out.println(f+"/"+t);
            }
            catch(Exception e1)
            {}

            try{rs.close();}catch(Exception e){}

            // 连接增加到共3000个，并获取内存信息......
            for(i=2000; i<3000; i++) conns[i] = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
            System.out.println("");
            System.out.println("At first, create 3000 connection, The server f/t is: ");
            try
            {
                try{st.execute("System.gc()");}catch(Exception e1){}
                rs = st.executeQuery("Select MEMORY_FREE(), MEMORY_TOTAL()");
			    rs.next();
			    long f = rs.getLong(1);
			    long t = rs.getLong(2);
                System.out.println(f+"/"+t);
            }
            catch(Exception e1)
            {}

            try{rs.close();}catch(Exception e){}

            // 关闭所有连接......
            for(i=1; i<conns.length; i++) try{conns[i].close();}catch(Exception e){}
            System.out.println("");
            System.out.println("After close All connections, The server f/t is: ");
            try
            {
                try{st.execute("System.gc()");}catch(Exception e1){}
                rs = st.executeQuery("Select MEMORY_FREE(), MEMORY_TOTAL()");
			    rs.next();
			    long f = rs.getLong(1);
			    long t = rs.getLong(2);
                System.out.println(f+"/"+t);
            }
            catch(Exception e1)
            {}

		}		
		catch(Exception e)
		{
			e.printStackTrace();
		}
 
		try{rs.close();}catch(Exception e){}
		try{st.close();}catch(Exception e){}
       	// Only conns[0] is closed here, since slots 1 to 2999 are closed only by the loop above.
       	try{conns[0].close();}catch(Exception e){}

		System.out.println("the end!");
    }
}
