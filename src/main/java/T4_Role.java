/*
 * Exercises roles and privileges. Connected as root, run removes any earlier user Me, roles RA and
 * RB and table Test, and then creates them again. It revokes insert and update on Test from Me,
 * revokes update from RA, grants RA to Me and inserts three rows. It then reconnects as Me, prints
 * Test, attempts an insert and an update whose failures are printed rather than rethrown, and
 * prints Test again. Finally it drops both roles and the table through Me's session.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T4_Role
{
	private static String dbDriverClassName	= "myDB.jdbc.Driver";
	private static String dbUserName		= "root";
	private static String dbPassword		= "xxx";
	private static String dbURL				= "jdbc:mydb://localhost/gm366";
	private Connection conn;

	static public void main(String args[])
	{
		new T4_Role().run();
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
		Statement state2 = null;
		
		try
		{
			conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			state = conn.createStatement();
			
			// Each drop has its own try, so one missing object does not stop the other drops.
			try
			{
				state.execute("Drop User Me");
			}
			catch (Exception e)
			{
			}
			try
			{
				state.execute("Drop Role RA");
			}
			catch (Exception e)
			{
			}
			try
			{
				state.execute("Drop Role RB");
			}
			catch (Exception e)
			{
			}
			try
			{
				state.execute("Drop Table Test");
			}
			catch (Exception e)
			{
			}
			
			int ret = 0;
			state.execute("CREATE ROLE RA");
			state.execute("CREATE ROLE RB");
			state.execute("CREATE TABLE Test(Name Varchar Not Null Primary Key, DeFen Int, Win Int, Sex Char(1))");
			state.execute("CREATE USER Me PASSWORD 'yyy'");

			// The revokes target Me directly and RA; the GRANT below then gives Me whatever RA
			// still holds.
			state.execute("Revoke Insert, Update On Test From Me");
			state.execute("REVOKE Update ON Test FROM RA");
			
			
			state.execute("GRANT RA TO Me");
			int n;
			// The rows are inserted as root, before the switch to Me, so they exist whatever Me's
			// rights are.
			n = state.executeUpdate("Insert Into Test Values('aaa', 1000, 40, 'M')");
			n = state.executeUpdate("Insert Into Test Values('system', 560, 50, 'F')");
			n = state.executeUpdate("Insert Into Test Values('张三', 1111, 60, 'M')");
			
			// Root's statement and connection are closed before conn is reassigned, so the root
			// session is not left open.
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
			
			// From here on, conn and state belong to Me, and the final cleanup closes this session
			// rather than root's.
			conn = DriverManager.getConnection(dbURL, "Me", "yyy");
			state = conn.createStatement();
			
			System.out.println("Test Records Are: ");
			ResultSet rs = state.executeQuery("Select * from Test");
			int i = 0;
			while (rs.next())
			{
				i++;
				System.out.println("n=" + i + ": " + rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getString(3) + ", " + rs.getString(4));
			}
			try
			{
				rs.close();
			}
			catch (Exception e)
			{
			}
			
			System.out.println("");
			System.out.println("Try to Insert a record...");
			try
			{
				// An exception here is printed and the run continues to the update attempt.
				n = state.executeUpdate("Insert Into Test Values('c', 1, 70, 'M')");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			System.out.println("");
			System.out.println("Try to Update a record...");
			try
			{
				// As with the insert, a refusal is printed and does not end the run.
				n = state.executeUpdate("Update Test Set DeFen=2000 Where Name='system'");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			System.out.println("");
			System.out.println("Then, Test Records Are: ");
			// The second listing shows whether row 'c' was added or whether system's DeFen became
			// 2000.
			rs = state.executeQuery("Select * from Test");
			i = 0;
			while (rs.next())
			{
				i++;
				System.out.println("n=" + i + ": " + rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getString(3) + ", " + rs.getString(4));
			}
			try
			{
				rs.close();
			}
			catch (Exception e)
			{
			}
			
			// These drops run as Me; if one throws, control jumps to the outer catch and "Drop!"
			// is not printed.
			state.execute("Drop Role RA");
			state.execute("Drop Role RB");
			state.execute("Drop Table TEST");
			System.out.println("Drop!");
		}
		catch (Exception e)
		{
			e.printStackTrace();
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
