/*
 * Shows what a SERIALIZABLE connection reads while another connection holds an uncommitted insert.
 * The first connection, with autocommit off, inserts Mr0 to Mr2, commits, lists the table and then
 * inserts Mr4 without committing. The second connection, set to SERIALIZABLE, lists the table
 * before and after the first connection commits, so the counts show whether the pending row was
 * visible. The table is then dropped and all six JDBC objects are closed.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T5_Serializable_1
{
	private static String dbDriverClassName	= "myDB.jdbc.Driver";
	private static String dbUserName		= "root";
	private static String dbPassword		= "xxx";
	private static String dbURL				= "jdbc:mydb://localhost/gm366";
	private Connection conn;
	private Statement state;
	private ResultSet rs;
	private Connection conn2;
	private Statement state2;
	private ResultSet rs2;

	static public void main(String args[])
	{
		new T5_Serializable_1().run();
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
			state.execute("CREATE TABLE Test(Name Varchar PRIMARY KEY, Pass Varchar, Age Int)");
			// Autocommit is off only on conn, so its inserts stay pending until conn.commit().
			conn.setAutoCommit(false);
			conn2 = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			// The isolation is set before conn2 runs any statement, so it applies from conn2's
			// first query.
			conn2.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			
			state2 = conn2.createStatement();
			
			for (int i = 0; i < 3; i++)
			{
				ret = state.executeUpdate(
					"INSERT INTO Test Values('Mr" + i + "', 'ps" + i + "', " + i + ")");
				System.out.println("ret=" + ret + ", i=" + i);
			}
			
			conn.commit();
			
			
			int n;
			
			System.out.println("");
			System.out.println("At first, Test has records:");
			// After the commit this lists the three rows, printing n=3.
			rs = state.executeQuery("Select * from Test");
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
			rs = null;
			
			System.out.println("");
			System.out.println("then, I Insert a new record!, but not commit!");
			// Mr4 is added (there is no Mr3) and stays pending inside conn's transaction until the
			// next commit.
			ret = state.executeUpdate("INSERT INTO Test Values('Mr4', 'ps4', 4)");
			System.out.println("ret=" + ret);
			
			System.out.println("");
			System.out.println("I select, records are: ");
			// If this prints three rows, the uncommitted Mr4 was not visible to conn2.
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
			
			
			// Commits Mr4, which makes it visible to other connections.
			conn.commit();
			
			
			System.out.println("");
			System.out.println("After commit, records are: ");
			// After the commit, the table holds Mr0, Mr1, Mr2 and Mr4.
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
		// catch, so a null field does not skip the rest.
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
