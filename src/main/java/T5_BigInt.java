/*
 * Creates table Test with an IDENTITY column and three large-integer columns. It inserts one row
 * whose third value, 13341999787, is above the int maximum of 2147483647, then reads the row back
 * and prints it before dropping the table. An insert failure is printed but the query still runs,
 * so an empty listing means the row was not stored.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T5_BigInt
{
	private static String dbDriverClassName	= "myDB.jdbc.Driver";
	private static String dbUserName		= "root";
	private static String dbPassword		= "xxx";
	private static String dbURL				= "jdbc:mydb://localhost/gm366";
	private Connection conn;

	static public void main(String args[])
	{
		new T5_BigInt().run();
	}

	public void run()
	{
		System.out.println("kkk...");
		
		try
		{
			Class.forName(dbDriverClassName).newInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		Statement state = null;
		ResultSet rs = null;
		
		System.out.println("1");
		try
		{
			conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			state = conn.createStatement();
			try
			{
				state.execute("Drop Table Test");
			}
			catch (Exception e)
			{
			}
			
			int ret = 0;
			
			// BIGINT and INT8 are the column types here, so City is meant to hold 13341999787, a
			// value that does not fit in an int.
			state.execute("CREATE TABLE Test(No IDENTITY, Pass BIGINT, City INT8, Mail INT8)");
			try
			{
				ret = state.executeUpdate(
					"Insert Into Test Values(12345, 4567, 13341999787, 9999)");
				// Only a zero update count is printed, so a successful one-row insert prints
				// nothing here.
				if (ret==0)
				{
					System.out.println("ret=" + ret);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			rs = state.executeQuery("Select * from Test");
			
			
			System.out.println("");
			System.out.println("ResultSet Is: ");
			int n = 0;
			while (rs.next())
			{
				n++;
				// Reading each column with getString avoids narrowing the large value to int.
				System.out.println("n=" + n + ": " + rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getString(3) + ", " + rs.getString(4));
				
			}
			try
			{
				rs.close();
			}
			catch (Exception e)
			{
			}
			
			state.execute("Drop Table Test");
			System.out.println("Drop!");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// rs is still non-null after the earlier close, so it is closed again here and any
		// exception is ignored.
		try
		{
			rs.close();
		}
		catch (Exception e)
		{
		}
		
		try
		{
			state.close();
		}
		catch (Exception e)
		{
		}
		try
		{
			conn.close();
		}
		catch (Exception e)
		{
		}
		
		System.out.println("the end!");
	}
}
