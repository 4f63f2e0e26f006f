/*
 * Checks how the SMALLINT, YEAR and INT2 types store values. It recreates Test with one column of
 * each type, inserts 12345, 4567 and 6789, prints what comes back and drops the table. The steps
 * run in order in run() on one Statement, with the shared cleanup at the end.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T6_SmallInt
{
	private static String dbDriverClassName = "myDB.jdbc.Driver";

	private static String dbUserName = "root";
	private static String dbPassword = "xxx";
	private static String dbURL = "jdbc:mydb://localhost/gm366";


	private Connection conn;
	
	public static void main(String[] args) 
	{ 
		new T6_SmallInt().run();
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
			String strQuery = "CREATE TABLE Test(No SMALLINT, Pass YEAR, City INT2)";
			stmt.execute(strQuery);

			// Insert a row into the table
			strQuery = "Insert Into Test Values(12345, 4567, 6789)";
			// The insert is wrapped so that if any value is rejected for its column type, the
			// stack trace is printed and the select still runs, showing an empty table.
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
			
				// Each column is read as a string, so the printed text shows how the stored value
				// came back, for example whatever the YEAR column made of 4567.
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
