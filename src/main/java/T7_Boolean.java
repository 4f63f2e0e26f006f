/*
 * Checks the boolean column types. It recreates Test with BOOLEAN, BIT and BOOL columns, inserts
 * the literals true, false, true and then the integers 0, 123 and 98, prints what the table holds
 * and drops it. The steps run in order in run(), with the shared cleanup at the end.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T7_Boolean
{
	private static String dbDriverClassName = "myDB.jdbc.Driver";

	private static String dbUserName = "root";
	private static String dbPassword = "xxx";
	private static String dbURL = "jdbc:mydb://localhost/gm366";


	private Connection conn;
	
	public static void main(String[] args) 
	{ 
		new T7_Boolean().run();
   	}
   	
	public void run()
	{
		System.out.println("kkk...");
		
		try
		{
			Class.forName(dbDriverClassName).newInstance();
		}
		catch (Exception ex) 
		{		
			ex.printStackTrace();
		}

		Statement stmt = null;
		ResultSet rs = null;
		
		System.out.println("1");
		try
		{
			// Establish a connection
			conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			
			stmt = conn.createStatement();

			// Create the table
			try
			{
				stmt.execute("Drop Table Test");
			}
			catch (Exception ignore)
			{}
			
			int ret = 0;
			String strQuery = "CREATE TABLE Test(No BOOLEAN, Pass BIT, City BOOL)";
			stmt.execute(strQuery);

			// Insert a row into the table
			strQuery = "Insert Into Test Values(true, false, true)";
			// Each insert has its own try, so a rejected row prints a stack trace without stopping
			// the second insert or the select.
			try
			{
				ret = stmt.executeUpdate(strQuery);
				if (ret == 0)
					System.out.println("ret=" + ret);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			// Insert a row into the table
			strQuery = "Insert Into Test Values(0, 123, 98)";
			try
			{
				ret = stmt.executeUpdate(strQuery);
				if (ret == 0)
					System.out.println("ret=" + ret);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			// Select rows from the table
			rs = stmt.executeQuery("Select * from Test");
			
			System.out.println("");
			System.out.println("ResultSet Is: ");
			
			int n = 0;
			while (rs.next())
			{
				n++;
			
				// Reading with getString leaves the text form of each stored value to the driver.
				String strNo = rs.getString(1);
				String strPass = rs.getString(2);
				String strCity = rs.getString(3);
				
				System.out.println("n=" + n + ": " + strNo + ", " + strPass + ", " + strCity);
			}
			// close rs
			try
			{
				rs.close();
			}
			catch (Exception ignore)
			{}
			
			// Drop the table 
			strQuery = "Drop Table Test";
			stmt.execute(strQuery);
			System.out.println("Drop!");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		// close rs
		try
		{
			rs.close();
		}
		catch (Exception ignore)
		{}
		// close stmt
		try
		{
			stmt.close();
		}
		catch (Exception ignore)
		{}
		// close conn
		try
		{
			conn.close();
		}
		catch (Exception ignore)
		{}

		System.out.println("the end!");
	}
	
}
