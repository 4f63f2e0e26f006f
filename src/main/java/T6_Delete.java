/*
 * Runs one delete test over JDBC. It loads the driver, connects, recreates table Test, inserts ten
 * rows and prints them, deletes four rows by name, prints what is left and drops the table. All of
 * this happens in run(), in a fixed order, on one Statement, so each step relies on the table the
 * earlier steps built. Any exception in the main block skips the remaining steps and jumps to the
 * shared cleanup, which closes the result set, statement and connection one at a time.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T6_Delete
{
	private static String dbDriverClassName = "myDB.jdbc.Driver";

	private static String dbUserName = "root";
	private static String dbPassword = "xxx";
	private static String dbURL = "jdbc:mydb://localhost/gm366";


	private Connection conn;
	
	public static void main(String[] args) 
	{ 
		new T6_Delete().run();
   	}
   	
	public void run()
	{
		System.out.println("kkk...");
		
		try
		{
			// A failure to load the driver is only printed and the run continues; the connection
			// attempt below then throws into the outer catch.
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
				// Drops any Test table left from an earlier run, and ignores the error raised when
				// none exists, so the CREATE below can run.
				stmt.execute("Drop Table Test");
			}
			catch (Exception ignore)
			{}
			
			int ret = 0;
			// Name is the primary key, so every Name inserted below must be distinct, or that
			// insert throws and aborts the whole run.
			String strQuery = "CREATE TABLE Test(Name Varchar Not Null Primary Key, DeFen Int, Win Int, Sex Char(1))";
			stmt.execute(strQuery);

			// Insert a row into the table
			strQuery = "Insert Into Test Values('aaa', 1000, 40, 'M')";
			ret = stmt.executeUpdate(strQuery);
			strQuery = "Insert Into Test Values('system', 560, 50, 'F')";
			ret = stmt.executeUpdate(strQuery);
			strQuery = "Insert Into Test Values('张三', 1111, 60, 'M')";
			ret = stmt.executeUpdate(strQuery);
			
			// Insert a row into the table, again!
			strQuery = "Insert Into Test Values('c', 1, 70, 'M')";
			ret = stmt.executeUpdate(strQuery);
			strQuery = "Insert Into Test Values('qa', 10, 60, 'M')";
			ret = stmt.executeUpdate(strQuery);
			strQuery = "Insert Into Test Values('qb', 20, 50, 'F')";
			ret = stmt.executeUpdate(strQuery);
			strQuery = "Insert Into Test Values('qc', 30, 60, 'M')";
			ret = stmt.executeUpdate(strQuery);
			strQuery = "Insert Into Test Values('qd', 40, 70, 'F')";
			ret = stmt.executeUpdate(strQuery);
			strQuery = "Insert Into Test Values('qe', 50, 80, 'M')";
			ret = stmt.executeUpdate(strQuery);
			strQuery = "Insert Into Test Values('qf', 60, 90, 'F')";
			ret = stmt.executeUpdate(strQuery);

			// Select rows from the table
			System.out.println("");
			System.out.println("Select From Test, Results Are: ");
			
			String name = "";
			String defen = "";
			String win = "";
			String sex = "";
			
			strQuery = "Select * from Test";
	 		
	 		try
	 		{
				// Errors in this first listing are swallowed silently, so the delete step still
				// runs even if the select fails.
				rs = stmt.executeQuery(strQuery);
				
				int n = 0;
				while (rs.next())
				{
					n++;
				
					name = rs.getString(1);
					defen = rs.getString(2);
					win = rs.getString(3);
					sex = rs.getString(4);
					
					System.out.println("n=" + n + ": " + name + ", " + defen + ", " + win + ", " + sex);
				}
				// close rs
				try
				{
					rs.close();
				}
				catch (Exception ignore)
				{}	
	 		}
	 		catch (Exception ignore){}

			// Delete rows from the table
			strQuery = "Delete from Test Where Name='aaa'";
			ret = stmt.executeUpdate(strQuery);
			// executeUpdate returns the number of rows removed; 0 means no row matched the Name,
			// for example because its insert never happened.
			if (ret == 0)
				System.out.println("ret=0!");
			strQuery = "Delete from Test Where Name='qa'";
			ret = stmt.executeUpdate(strQuery);
			if (ret == 0)
				System.out.println("ret=0!");
			strQuery = "Delete from Test Where Name='qb'";
			ret = stmt.executeUpdate(strQuery);
			if (ret == 0)
				System.out.println("ret=0!");
			strQuery = "Delete from Test Where Name='qf'";
			ret = stmt.executeUpdate(strQuery);
			if (ret == 0)
				System.out.println("ret=0!");

			// Select rows from the table
			System.out.println("");
			// If all ten inserts and all four deletes (aaa, qa, qb, qf) succeeded, this listing
			// shows 10 - 4 = 6 rows.
			System.out.println("After Delete, Select From Test, Results Are: ");
			
			strQuery = "Select * from Test";
	 		
	 		try
	 		{
				rs = stmt.executeQuery(strQuery);
				
				int n = 0;
				while (rs.next())
				{
					n++;
				
					name = rs.getString(1);
					defen = rs.getString(2);
					win = rs.getString(3);
					sex = rs.getString(4);
					
					System.out.println("n=" + n + ": " + name + ", " + defen + ", " + win + ", " + sex);
				}
				// close rs
				try
				{
					rs.close();
				}
				catch (Exception ignore)
				{}	
	 		}
	 		catch (Exception ex)
	 		{
	 			ex.printStackTrace();
	 		}
	 		
			// Drop the table 
			strQuery = "Drop Table Test";
			stmt.execute(strQuery);
			System.out.println("Drop Test!");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		// close rs
		try
		{
			// Closing a result set that is already closed does nothing in JDBC. If rs or stmt is
			// still null because connecting failed, the NullPointerException lands in the empty
			// catch, and each close has its own try so one failure never skips the next.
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
