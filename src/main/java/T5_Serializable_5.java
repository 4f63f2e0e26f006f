/*
 * Checks whether a plain read from a second, default connection runs while a SERIALIZABLE
 * transaction on the first connection is open. The first connection, with manual commit, inserts
 * and commits three rows into a fresh Test table and reads them. The second connection then lists
 * the table before and after the first commits. JDBC objects are kept in fields so run's trailing
 * cleanup can close whatever was opened.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

//T5_Serializable_5
//first connection is SERIALIZABLE without "AutoCommit", second connection only selects
public class T5_Serializable_5 
{
	//choose some database
	private static String dbDriverClassName = "myDB.jdbc.Driver";
	private static String dbUserName = "root";
	private static String dbPassword = "xxx";
	private static String dbURL = "jdbc:mydb://localhost/gm366";
	
	private Connection conn;
	private Statement state;
	private ResultSet rs;
	
	private Connection conn2;
	private Statement state2;
	private ResultSet rs2;
	
	public static void main(String[] args)
	{
		T5_Serializable_5 demo = new T5_Serializable_5();
		demo.run();
	}
	
	public void run()
	{
		System.out.println("kkk...");
		
		// load driver
		try
		{
			Class.forName( dbDriverClassName ).newInstance();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		//connect db
		try
		{
			//==============
			//first connection
			conn = DriverManager.getConnection( dbURL, dbUserName, dbPassword );
			state = conn.createStatement();
			
			//Drop Table
			try
			{
				String dropTableSql = "Drop Table Test";
				boolean ret1 = state.execute( dropTableSql );
			}
			catch(Exception e)
			{}
			
			//Create Table
			boolean ret =false;
			final String create = "CREATE TABLE Test" +
			"(" +
				"Name Varchar PRIMARY KEY," +
				"Pass Varchar," +
				"Age Int" +
			")";
			// Created while conn is still in auto-commit mode, so the table is committed before
			// conn2 uses it.
			ret = state.execute( create );
			
			conn.setAutoCommit(false);
			// Set with no transaction open, so it applies from the inserts onward.
			conn.setTransactionIsolation( Connection.TRANSACTION_SERIALIZABLE );
			
			//==============
			//second connection
			conn2 = DriverManager.getConnection( dbURL, dbUserName, dbPassword );
			// conn2 keeps default isolation and auto-commit.
			state2 = conn2.createStatement();
			
			//==============
			//first connection insert some records
			for(int i=0; i<3; i++)
			{
				String sql = "INSERT INTO Test Values('Mr" +i+ "', 'ps" +i+ "', " +i+ ")";
				int ret2 = state.executeUpdate( sql );
				System.out.println("ret=" +ret2+ ", i=" +i);
			}
					
			// After this commit, the next query on state opens a new SERIALIZABLE transaction.
			conn.commit();
					
			//==============
			//first connection select
			System.out.println("");
			System.out.println("At first, SERIALIZABLE connection has selected:");
				
			String query = "Select * from Test";
			// This read starts the transaction that stays open until the next conn.commit, so the
			// following read on conn2 runs alongside it.
			rs = state.executeQuery(query);
				
			int k=0;
			while(rs.next())
			{
				k++;
						
				String rName = rs.getString(1);
				String rPassword = rs.getString(2);
				int rAge = rs.getInt(3);						
				System.out.println("n=" +k+ ": " +rName+ ", " +rPassword+ ", " +rAge);
			}
			System.out.println("n=" +k);
				
			try
			{
				rs.close();
			}
			catch(Exception e)
			{}
			rs = null;
				
			//==============
			//second connection select
			try
			{
				System.out.println("");
				System.out.println("Then I try to select, Test records are: ");
				
				query = "Select * from Test";
				// Wrapped in its own try so that a failure or timeout while conn's transaction is
				// open is only printed, and the commit below still runs.
				rs2 = state2.executeQuery(query);
					
				int k2=0;
				while(rs2.next())
				{
					k2++;
							
					String rName = rs2.getString(1);
					String rPassword = rs2.getString(2);
					int rAge = rs2.getInt(3);						
					System.out.println("n=" +k2+ ": " +rName+ ", " +rPassword+ ", " +rAge);
				}
					
				try
				{
					rs2.close();
				}
				catch(Exception e)
				{}
				rs2 = null;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
					
			//==============
			//first connection commit
			conn.commit();
			
			//==============
			//second connection select
			System.out.println("");
			System.out.println("After SERIALIZABLE connection has committed, I try to select records: ");
				
			query = "Select * from Test";
			// Nothing in this run changes data after the inserts, so Mr0, Mr1 and Mr2 are expected
			// here.
			rs2 = state2.executeQuery(query);
				
			int k2=0;
			while(rs2.next())
			{
				k2++;
						
				String rName = rs2.getString(1);
				String rPassword = rs2.getString(2);
				int rAge = rs2.getInt(3);						
				System.out.println("n=" +k2+ ": " +rName+ ", " +rPassword+ ", " +rAge);
			}
				
			try
			{
				rs2.close();
			}
			catch(Exception e)
			{}
			rs2 = null;
			
			//Drop Table
			String dropTableSql = "Drop Table Test";
			// The drop runs on conn, still in manual-commit mode.
			ret = state.execute( dropTableSql );
			System.out.println("Drop!");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		//clean and close
		try
		{
			// Each close has its own try, so a null or already closed field does not stop the
			// remaining closes.
			rs.close();
		}
		catch(Exception e)
		{}
		
		try
		{
			state.close();
		}
		catch(Exception e)
		{}
		
		try
		{
			conn.close();
		}
		catch(Exception e)
		{}
		
		//clean and close
		try
		{
			rs2.close();
		}
		catch(Exception e)
		{}
		
		try
		{
			state2.close();
		}
		catch(Exception e)
		{}
		
		try
		{
			conn2.close();
		}
		catch(Exception e)
		{}
		
		System.out.println("the end!");
		return;
	}
}
