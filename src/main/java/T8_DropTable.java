/*
 * Recreates table Test, inserts five rows and lists them, then drops the table while it still
 * holds those rows. run() runs this in order on one Statement, followed by closing the statement and
 * connection.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T8_DropTable
{
	private static String dbDriverClassName = "myDB.jdbc.Driver";

	private static String dbUserName = "root";
	private static String dbPassword = "xxx";
	private static String dbURL = "jdbc:mydb://localhost/gm366";


	private Connection conn;
	
	public static void main(String[] args) 
	{ 
		new T8_DropTable().run();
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

		ResultSet rs = null;
		Statement stmt = null;
		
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
			String strQuery = "CREATE TABLE Test(Name Varchar PRIMARY KEY, Pass Varchar, Age Int)";
			stmt.execute(strQuery);

			for (int i=0; i<5; i++)
			{
				// Row i gets name Me+i, pass 111 and age 10+i; for example, i = 3 inserts ('Me3',
				// '111', 13). This keeps the names distinct under the primary key.
				strQuery = "Insert Into Test VALUES('Me" + i + "', '111', " + (10+i) + ")";
				ret = stmt.executeUpdate(strQuery);
					
				// ret is the row count the insert reported.
				System.out.println("ret=" + ret);
			}

			rs = stmt.executeQuery("Select * from Test");
			int n = 0;
			while (rs.next())
			{
				n++;
				
				String strName = rs.getString(1);
				String strPass = rs.getString(2);
				int age = rs.getInt(3);
				
				System.out.println("n=" + n + ", " + strName + ", " + strPass + ", " + age);
			}

			// Drop the table 
			strQuery = "Drop Table Test";
			stmt.execute(strQuery);
			System.out.println("Drop!");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		// close stmt
		try
		{
			// If connecting failed, stmt is still null, and the resulting NullPointerException is
			// swallowed here, as it is for conn below.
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
