/*
 * Records the server's two reported memory values at 1, 10, 100, 1000, 2000 and 3000 open
 * connections, and again after closing all but the first, printing each pair as f/t. Every
 * connection uses a URL carrying useSSL=true, which is passed to the driver as part of the URL. A
 * single statement on conns[0] runs every probe, so that connection is opened first and closed
 * last. The remaining array slots just keep their connections open between checkpoints.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T28_ConnectionCount2
{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	/**
	 * The query string is part of every getConnection call below, including the 2999 extra
	 * connections.
	 */
	private static String dbURL="jdbc:mydb://localhost/gm366?useSSL=true"; 
	/**
	 * Capacity matches the last checkpoint: the range loops fill slots 0 to 2999, one connection
	 * per slot.
	 */
	private Connection conns[] = new Connection[3000];

	public static void main(String[] args)
	{
		T28_ConnectionCount2 t = new T28_ConnectionCount2();
        t.run();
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
  		    // Opened before anything else because its statement st is reused for every probe,
  		    // including the one after the bulk close.
  		    conns[0] = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
  			st = conns[0].createStatement();

            int i=0;

            // 先创建1个连接，并获取内存信息......
            System.out.println("");
            System.out.println("At first, create 1 connection, The server f/t is: ");
            try
            {
                // Sent through the SQL statement rather than run in this JVM. Its result is unused
                // and any exception is swallowed, so the probe still follows.
                try{st.execute("System.gc()");}catch(Exception e1){}
                rs = st.executeQuery("Select MEMORY_FREE(), MEMORY_TOTAL()");
			    // A missing row or a failed query lands in the empty catch, so that checkpoint
			    // simply prints no numbers.
			    rs.next();
			    long f = rs.getLong(1);
			    long t = rs.getLong(2);
                System.out.println(f+"/"+t);
            }
            catch(Exception e1)
            {}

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
 
		// rs may be null or already closed here; each close sits in its own try, so one failure
		// does not skip the others.
		try{rs.close();}catch(Exception e){}
		try{st.close();}catch(Exception e){}
       	try{conns[0].close();}catch(Exception e){}

		System.out.println("the end!");
    }
}
