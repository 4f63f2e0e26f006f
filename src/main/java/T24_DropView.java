/*
 * Creates table Test, defines view TestVW over its Name and Age columns, drops the view, then
 * queries the dropped view to show what the server does, and finally drops the table. All steps
 * run in run() on one connection and one statement. A failure before the final drop prints a stack
 * trace and skips to cleanup.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T24_DropView
{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	private static String dbURL="jdbc:mydb://localhost/gm366"; 
	private Connection conn;
	
    public T24_DropView()
    {
	}
    
	public static void main(String[] args)
	{
		T24_DropView t = new T24_DropView();
        t.run();
	}

    public void run()
    {
		System.out.println("kkk...");
        
		try
		{
			// If the driver class cannot be loaded, only the trace is printed and getConnection is
			// still attempted below.
			Class.forName(dbDriverClassName).newInstance();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		Statement st = null;
		ResultSet rs = null;
		System.out.println("1");
		try
		{
			conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			st = conn.createStatement();
			try
			{
				// Removes any Test left from an earlier run so the CREATE below can succeed; a
				// failure here, such as a missing table, is ignored.
				st.execute("Drop Table Test");
			}
			catch(Exception e1)
			{}
			int i=0;
			
			st.execute("CREATE TABLE Test(Name Varchar Not Null, Pass Varchar, Age INT)");
			System.out.println("2");
			
			st.execute("Create View TestVW as select Name, Age from Test");
			System.out.println("3");
			st.execute("Drop View TestVW");
			System.out.println("");
			System.out.println("After Drop View, I select from view...");
			try
			{
				// Runs after the view is dropped; if it throws, only the trace is printed, so the
				// table is still dropped afterwards.
				rs = st.executeQuery("Select * from TestVW");
			}
			catch(Exception ee)
			{
				ee.printStackTrace();
			}
			
			st.execute("Drop Table Test");
			System.out.println("Drop!");
		}		
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try{rs.close();}catch(Exception e){}
		try{st.close();}catch(Exception e){}
		try{conn.close();}catch(Exception e){}

		System.out.println("the end!");
    }
}
