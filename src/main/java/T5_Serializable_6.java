/*
 * Probes single-row and whole-table reads around a SERIALIZABLE transaction. The first connection,
 * with manual commit, fills a fresh Test table with three committed rows, then reads only Mr1,
 * leaving that read open. The second connection, at its defaults, reads Mr2, Mr1 and the whole
 * table. After the first connection commits, it reads Mr1 and the whole table again, showing which
 * reads get through while the first transaction holds its read. JDBC objects live in fields so
 * run's trailing cleanup can close whatever was opened.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

//T5_Serializable_6
public class T5_Serializable_6 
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
		T5_Serializable_6 demo = new T5_Serializable_6();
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
			// Created in auto-commit mode, so the table is committed before manual commit starts
			// and before conn2 queries it.
			ret = state.execute( create );
			
			conn.setAutoCommit(false);
			// Set with no transaction open, so it governs the inserts and the read of Mr1 below.
			conn.setTransactionIsolation( Connection.TRANSACTION_SERIALIZABLE );
			
			//==============
			//second connection
			conn2 = DriverManager.getConnection( dbURL, dbUserName, dbPassword );
			// conn2 keeps default isolation and auto-commit, so each of its reads is a separate
			// transaction.
			state2 = conn2.createStatement();
			
			//==============
			//first connection insert some records
			for(int i=0; i<3; i++)
			{
				String sql = "INSERT INTO Test Values('Mr" +i+ "', 'ps" +i+ "', " +i+ ")";
				int ret2 = state.executeUpdate( sql );
				System.out.println("ret=" +ret2+ ", i=" +i);
			}
					
			// After this commit, the Mr1 query below opens a new SERIALIZABLE transaction that
			// lasts until the later conn.commit.
			conn.commit();
					
			//==============
			//first connection select
			System.out.println("");
			System.out.println("At first, SERIALIZABLE connection has selected Mr1:");
				
			String query = "Select * from Test Where Name='Mr1'";
			// Reads only the Mr1 row, so the open transaction has read just that row while conn2
			// makes its attempts.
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
			if( true )
			{
				//second connection select
				System.out.println("");
				System.out.println("Then I try to select Mr2: ");
					
				String query2 = "Select * from Test Where Name='Mr2'";
				// Unlike the reads below, this block has no catch of its own; an exception here
				// jumps to the outer catch and skips the commit and all remaining reads.
				rs2 = state2.executeQuery(query2);
					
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
				
			//==============
			//second connection select
			try
			{
				System.out.println("");
				System.out.println("Then I try to select Mr1: ");
				
				String query2 = "Select * from Test Where Name='Mr1'";
				// Reads the very row conn's open transaction has read; any failure is printed and
				// the run continues.
				rs2 = state2.executeQuery(query2);
					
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
			//second connection select
			try
			{
				System.out.println("");
				System.out.println("Then I try to select All records: ");
				
				String query2 = "Select * from Test";
				// Covers every row, Mr1 included; k2 ends at 3 when the read is allowed.
				rs2 = state2.executeQuery(query2);
					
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
			System.out.println("After SERIALIZABLE connection has committed, I try to select Mr1: ");
				
			String query2 = "Select * from Test Where Name='Mr1'";
			// The same Mr1 read after conn has committed, with no transaction of conn open, for
			// comparison with the earlier attempt.
			rs2 = state2.executeQuery(query2);
				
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
			//second connection select
			System.out.println("");
			System.out.println("Then I try to select All records: ");
			
			query2 = "Select * from Test";
			// Whole-table read after the commit; with no data changed, Mr0, Mr1 and Mr2 are
			// expected.
			rs2 = state2.executeQuery(query2);
				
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
			// closes after it.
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
