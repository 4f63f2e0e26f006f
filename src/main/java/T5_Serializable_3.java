/*
 * Runs a two-connection experiment on a scratch table Test. The first connection switches to
 * manual commit, inserts and commits three rows, then deletes one without committing. A second
 * connection set to TRANSACTION_SERIALIZABLE reads the table before and after that commit. The
 * table is rebuilt at the start and dropped at the end. All JDBC objects live in fields, so the
 * cleanup at the end of run can close whatever was opened even after a failure.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

//T5_Serializable_3 default connection
public class T5_Serializable_3 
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
		T5_Serializable_3 demo = new T5_Serializable_3();
		demo.run();
	}
	
	public void run()
	{
		System.out.println("kkk...");
		
		// load driver
		try
		{
			// Loading the class lets the driver register itself with DriverManager; a failure is
			// only printed, so getConnection below then throws and the outer catch reports it.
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
				// Dropping first clears a Test left by an earlier run; the error raised when no
				// such table exists is deliberately ignored.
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
			// The table is created while conn is still in auto-commit mode, so it is committed and
			// visible to conn2 before manual commit begins.
			ret = state.execute( create );
			
			conn.setAutoCommit(false); 
			
			//==============
			//second connection
			conn2 = DriverManager.getConnection( dbURL, dbUserName, dbPassword );
			// Isolation is set on the fresh conn2 before any statement runs, so no transaction is
			// open when it changes; conn2 keeps JDBC's default auto-commit, so each of its queries
			// is its own transaction.
			conn2.setTransactionIsolation( Connection.TRANSACTION_SERIALIZABLE );
			state2 = conn2.createStatement();
			
			//==============
			//first connection insert some records
			for(int i=0; i<3; i++)
			{
				// Builds the rows Mr0/ps0/0, Mr1/ps1/1 and Mr2/ps2/2; they cannot clash with the
				// Name primary key because the table was just recreated.
				String sql = "INSERT INTO Test Values('Mr" +i+ "', 'ps" +i+ "', " +i+ ")";
				int ret2 = state.executeUpdate( sql );
				System.out.println("ret=" +ret2+ ", i=" +i);
			}
					
			conn.commit();
					
			//==============
			//first connection select
			System.out.println("");
			System.out.println("At first, Test has records:");
				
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
			//first connection delete
			System.out.println("");
			System.out.println("then, I delete Mr1!, but not commit!");
				
			String delSql = "Delete from Test Where Name='Mr1'";
			// With auto-commit off this delete stays inside conn's open transaction, so ret3
			// reports 1 deleted row while Mr1 is still committed in the database.
			int ret3 = state.executeUpdate( delSql );
			System.out.println("ret=" +ret3);
				
			//==============
			//second connection select
			System.out.println("");
			System.out.println("I select, records are: ");
				
			String query2 = "Select * from Test";
			// conn2 reads while conn's delete is uncommitted, so under SERIALIZABLE it must not
			// see that delete; what it prints here is compared with the listing after the commit.
			rs2 = state2.executeQuery( query2 );
				
			int k2=0;
			while( rs2.next() )
			{
				k2++;
				String rName = rs2.getString(1);
				String rPass = rs2.getString(2);
				int rAge2 = rs2.getInt(3);
						
				System.out.println("n=" +k2+ ": " +rName+ ", " +rPass+ ", " +rAge2);
			}
			
			try
			{
				rs2.close();
			}
			catch(Exception e)
			{}
			rs2=null;
					
			//==============
			//first connection commit
			conn.commit();
			
			//==============
			//second connection select
			System.out.println("");
			System.out.println("After commit, records are: ");
				
			query2 = "Select * from Test";
			// Same query after conn has committed, where Mr0 and Mr2 are the rows expected.
			rs2 = state2.executeQuery(query2);
						
			k2=0;
			while( rs2.next() )
			{
				k2++;
				String rName = rs2.getString(1);
				String rPass = rs2.getString(2);
				int rAge2 = rs2.getInt(3);
						
				System.out.println("n=" +k2+ ": " +rName+ ", " +rPass+ ", " +rAge2);
			}	
				
			try
			{
				rs2.close();
			}
			catch(Exception e)
			{}
			rs2=null;
				
			//Drop Table
			String dropTableSql = "Drop Table Test";
			// The drop runs on conn, which is still in manual-commit mode.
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
			// Each close has its own try, so one failure, or a NullPointerException from a field
			// never set, does not stop the rest; result sets and statements close before their
			// connection.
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
