/*
 * Connects with the configured settings and sends a Shutdown statement to the server, printing a
 * message if the statement is accepted.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class T26_Shutdown
{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	private static String dbURL="jdbc:mydb://localhost/gm366"; 
	private Connection conn;
	
    public T26_Shutdown()
    {
	}
    
	public static void main(String[] args)
	{
		T26_Shutdown t = new T26_Shutdown();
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
		
		try
		{
			conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			st = conn.createStatement();
			
			// If this throws, the exit message is skipped and the trace is printed instead.
			st.execute("Shutdown");
			System.out.println("The Server exit!");
		}		
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// These closes may run after the server has stopped, so each is wrapped on its own and any
		// error is ignored.
		try{st.close();}catch(Exception e){}
		try{conn.close();}catch(Exception e){}

		System.out.println("the end!");
    }
}
