/*
 * Checks how a delete from a second, default connection meets an open SERIALIZABLE transaction.
 * The first connection, with manual commit, inserts and commits three rows into a fresh Test
 * table, then reads them all, leaving that read in an open transaction. The second connection
 * tries to delete Mr1 before and after the first commits, and lists the table after each step.
 * Every JDBC object is held in a field so run's trailing cleanup can close whatever was opened
 * even if a step threw.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

//"T5_Serializable_4.java": first connection is SERIALIZABLE without "AutoCommit", second connection is default
public class T5_Serializable_4 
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
		T5_Serializable_4 demo = new T5_Serializable_4();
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
			// Created before auto-commit is turned off, so the table is committed and conn2 can
			// see it.
			ret = state.execute( create );
			
			conn.setAutoCommit(false);
			// Set after auto-commit is off but before any statement of a new transaction, so it
			// governs the inserts and every later transaction of conn.
			conn.setTransactionIsolation( Connection.TRANSACTION_SERIALIZABLE );
			
			//==============
			//second connection
			conn2 = DriverManager.getConnection( dbURL, dbUserName, dbPassword );
			// conn2 keeps the default isolation and auto-commit, so each statement it runs commits
			// at once.
			state2 = conn2.createStatement();
			
			//==============
			//first connection insert some records
			for(int i=0; i<3; i++)
			{
				String sql = "INSERT INTO Test Values('Mr" +i+ "', 'ps" +i+ "', " +i+ ")";
				int ret2 = state.executeUpdate( sql );
				System.out.println("ret=" +ret2+ ", i=" +i);
			}
					
			// After this commit, the next query on state starts a new SERIALIZABLE transaction
			// that stays open until the commit further down.
			conn.commit();
					
			//==============
			//first connection select
			System.out.println("");
			System.out.println("At first, SERIALIZABLE connection has selected:");
				
			String query = "Select * from Test";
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
			//second connection delete
			try
			{
				System.out.println("");
				System.out.println("then, I try to delete Mr1!");
				
				String delSql = "Delete from Test Where Name='Mr1'";
				// This delete targets a row that conn's open transaction has read; if the database
				// blocks or rejects it, the exception is printed and the run still reaches the
				// commit.
				int ret5 = state2.executeUpdate( delSql );
				System.out.println("ret2=" +ret5);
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
			System.out.println("After SERIALIZABLE connection has committed, Test records are: ");
				
			query = "Select * from Test";
			// After conn commits, conn2 lists the table; Mr1 is missing only if the first delete
			// went through.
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
			
			//==============
			//second connection delete
			try
			{
				System.out.println("");
				System.out.println("then, I try to delete Mr1!");
				
				String delSql = "Delete from Test Where Name='Mr1'";
				// Repeats the delete while no transaction of conn is open; ret2 prints 1 if Mr1
				// was still there and 0 if the first attempt had already removed it.
				int ret5 = state2.executeUpdate( delSql );
				System.out.println("ret2=" +ret5);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			//==============
			//second connection select
			System.out.println("");
			System.out.println("After I has deleted Mr1, Test records are: ");
			
			query = "Select * from Test";
			rs2 = state2.executeQuery(query);
				
			k2=0;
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
			// Dropped on conn, whose manual-commit mode is still on.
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
			// Each close has its own try, so a closed or null field (rs is null here after a
			// normal run) does not stop the closes that follow.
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
