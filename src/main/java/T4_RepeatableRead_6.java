/*
 * Demonstrates what a second connection can read while the first connection holds an open
 * REPEATABLE_READ transaction in which it has already read one row. run recreates table Test and
 * inserts Mr0, Mr1 and Mr2 through the first connection, which has autocommit off, then commits.
 * It then reads Mr1 on that connection, leaving its transaction open. The second connection, which
 * keeps default settings, queries Mr2, then Mr1, then Mr1 again after the first connection
 * commits, and finally all rows. Results are printed throughout, then the table is dropped and all
 * six JDBC objects are closed.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T4_RepeatableRead_6
{
	private static String dbDriverClassName	= "myDB.jdbc.Driver";
	private static String dbUserName		= "root";
	private static String dbPassword		= "xxx";
	private static String dbURL				= "jdbc:mydb://localhost/gm366";
	/**
	 * conn, state and rs belong to the REPEATABLE_READ connection, and conn2, state2 and rs2 to
	 * the second one; they are fields so the cleanup after the main try can reach them.
	 */
	private Connection conn;
	private Statement state;
	private ResultSet rs;
	private Connection conn2;
	private Statement state2;
	private ResultSet rs2;

	static public void main(String args[])
	{
		new T4_RepeatableRead_6().run();
	}

	public void run()
	{
		System.out.println("kkk...");
		
		try
		{
			// A load failure is only printed, so the getConnection call below is where the run
			// actually stops.
			Class.forName(dbDriverClassName).newInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			state = conn.createStatement();
			try
			{
				// Errors are ignored so that a run with no existing Test table still proceeds.
				state.execute("Drop Table Test");
			}
			catch (Exception e)
			{
			}
			
			int ret = 0;
			state.execute("CREATE TABLE Test(Name Varchar PRIMARY KEY, Pass Varchar, Age Int)");
			// Autocommit is turned off before the inserts so that all three stay in one
			// transaction until conn.commit().
			conn.setAutoCommit(false);
			conn.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
			
			// conn2 gets no isolation or autocommit call, so it runs with the driver's defaults.
			conn2 = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			state2 = conn2.createStatement();
			
			for (int i = 0; i < 3; i++)
			{
				// Builds the rows ('Mr0','ps0',0), ('Mr1','ps1',1) and ('Mr2','ps2',2); ret holds
				// the update count.
				ret = state.executeUpdate(
					"INSERT INTO Test Values('Mr" + i + "', 'ps" + i + "', " + i + ")");
				System.out.println("ret=" + ret + ", i=" + i);
			}
			
			conn.commit();
			
			int n;
			System.out.println("");
			System.out.println("At first, REPEATABLE_READ connection has selected Mr1:");
			// This read starts a new transaction on conn, and that transaction stays open until
			// the second conn.commit().
			rs = state.executeQuery("Select * from Test Where Name='Mr1'");
			n = 0;
			while (rs.next())
			{
				n++;
				System.out.println("n=" + n + ": " + rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getInt(3));
			}
			System.out.println("n=" + n);
			try
			{
				rs.close();
			}
			catch (Exception e)
			{
			}
			// Setting rs to null keeps the final cleanup from closing it again.
			rs = null;
			
			System.out.println("");
			System.out.println("Then I try to select Mr2: ");
			// conn never read Mr2, so this query contrasts with the Mr1 query that follows.
			rs2 = state2.executeQuery("Select * from Test Where Name='Mr2'");
			n = 0;
			while (rs2.next())
			{
				n++;
				System.out.println("n=" + n + ": " + rs2.getString(1) + ", " + rs2.getString(2) + ", " + rs2.getInt(3));
			}
			try
			{
				rs2.close();
			}
			catch (Exception e)
			{
			}
			rs2 = null;
			
			System.out.println("");
			System.out.println("Then I try to select Mr1: ");
			// This is the same row that conn read inside its still-open transaction.
			rs2 = state2.executeQuery("Select * from Test Where Name='Mr1'");
			n = 0;
			while (rs2.next())
			{
				n++;
				System.out.println("n=" + n + ": " + rs2.getString(1) + ", " + rs2.getString(2) + ", " + rs2.getInt(3));
			}
			try
			{
				rs2.close();
			}
			catch (Exception e)
			{
			}
			rs2 = null;
			
			// Ends the transaction on conn that covered the read of Mr1.
			conn.commit();
			
			System.out.println("");
			System.out.println("After REPEATABLE_READ connection has committed, I try to select Mr1: ");
			rs2 = state2.executeQuery("Select * from Test Where Name='Mr1'");
			n = 0;
			while (rs2.next())
			{
				n++;
				System.out.println("n=" + n + ": " + rs2.getString(1) + ", " + rs2.getString(2) + ", " + rs2.getInt(3));
			}
			try
			{
				rs2.close();
			}
			catch (Exception e)
			{
			}
			rs2 = null;
			
			System.out.println("");
			System.out.println("Then I try to select All records: ");
			rs2 = state2.executeQuery("Select * from Test");
			n = 0;
			while (rs2.next())
			{
				n++;
				System.out.println("n=" + n + ": " + rs2.getString(1) + ", " + rs2.getString(2) + ", " + rs2.getInt(3));
			}
			try
			{
				rs2.close();
			}
			catch (Exception e)
			{
			}
			rs2 = null;
			
			state.execute("Drop Table Test");
			System.out.println("Drop!");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// The cleanup runs whether or not the main block threw, and each close has its own empty
		// catch, so a null field or a failed close does not skip the rest.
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
		
		try
		{
			rs2.close();
		}
		catch (Exception e)
		{
		}
		try
		{
			state2.close();
		}
		catch (Exception e)
		{
		}
		try
		{
			conn2.close();
		}
		catch (Exception e)
		{
		}
		
		System.out.println("the end!");
	}
}
