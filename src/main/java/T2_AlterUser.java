/*
 * Recreates user ggmm, then changes its password and admin flag, printing progress after the
 * create and after the alters.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class T2_AlterUser
{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	private static String dbURL="jdbc:mydb://localhost/gm366"; 
	private Connection conn;
	
    public T2_AlterUser()
    {
	}
    
	public static void main(String[] args)
	{
		T2_AlterUser t = new T2_AlterUser();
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
			
			try
			{
				// Removes a user left from an earlier run; a failure, such as no such user, is
				// ignored.
				st.execute("Drop User ggmm");
			}
			catch(Exception e1)
			{}

			// With its own try, a failed create is ignored and the alters below still run against
			// whatever user exists.
			try
			{
				st.execute("Create User ggmm Password '981126'");
				System.out.println("Create!");
			}
			catch(Exception e1)
			{}

			// These run outside the inner tries, so a failure here skips the second print and goes
			// to the stack-trace handler.
			st.execute("Alter User ggmm Set Password '112358'");
			st.execute("Alter User ggmm Admin true");
			System.out.println("Alter!");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try{st.close();}catch(Exception e){}
		try{conn.close();}catch(Exception e){}

		System.out.println("the end!");
    }
}
