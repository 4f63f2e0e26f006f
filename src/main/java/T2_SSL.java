/*
 * Runs a one-shot JDBC demo that connects with a fixed URL and credentials, rebuilds a Test table
 * with ten rows, prints two paged queries and drops the table again. main prints start-up
 * instructions for the server and then calls run, which does all the database work inside one try
 * block. A failure anywhere in that block prints a stack trace and skips the rest of the block.
 * The quiet close calls at the end release the result set, statement and connection whether or not
 * the work finished.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T2_SSL
{
	private static String dbDriverClassName = "myDB.jdbc.Driver" ;
	private static String dbUserName = "root" ;
	private static String dbPassword = "xxx" ;
	/**
	 * Unlike the other demos, this URL names a port and adds an Encro=false parameter, and both
	 * reach DriverManager as part of the URL string.
	 */
	private static String dbURL = "jdbc:mydb://localhost:666/gm366?Encro=false" ;
	private Connection conn ;

	public static void main( String args[] )
	{
		System.out.println( "Before you run this demo, you must start the DB server with:" ) ;
		System.out.println( "java MyDB -SSL true" ) ;
		System.out.println( "!!!!!!!!!!!!!!!!!!!" ) ;
		System.out.println( "about help, please input:" ) ;
		System.out.println( "java MyDB ?" ) ;

		T2_SSL obj = new T2_SSL() ;
		obj.run() ;
	}

	public void run()
	{
		System.out.println( "kkk..." ) ;
		try
		{
			// Loading the class lets the driver register with DriverManager. A failure here is
			// only printed, so getConnection below then fails and its own exception is printed
			// instead.
			Class.forName( dbDriverClassName ).newInstance() ;
		}
		catch ( Exception e )
		{
			e.printStackTrace() ;
		}

		Statement state = null ;
		ResultSet rs = null ;
		System.out.println( "1" ) ;
		try
		{
			conn = DriverManager.getConnection( dbURL , dbUserName , dbPassword ) ;
			state = conn.createStatement() ;

			// Drops a Test table left by an earlier run. The error raised when no such table
			// exists is ignored so the CREATE below can still run.
			try { state.execute( "Drop Table Test" ) ; } catch( Exception e ) {}
			int ret = 0 ;
			state.execute( "CREATE TABLE Test(Name Varchar Not Null, DeFen Int, Win Int, Sex Char(1))" ) ;
			ret = state.executeUpdate( "Insert Into Test Values('aaa', 1000, 40, 'M')" ) ;
			ret = state.executeUpdate( "Insert Into Test Values('system', 560, 50, 'F')" ) ;
			ret = state.executeUpdate( "Insert Into Test Values('郑半堂', 1111, 60, 'M')" ) ;
			ret = state.executeUpdate( "Insert Into Test Values('c', 1, 70, 'M')" ) ;
			ret = state.executeUpdate( "Insert Into Test Values('qa', 10, 60, 'M')" ) ;
			ret = state.executeUpdate( "Insert Into Test Values('qb', 20, 50, 'F')" ) ;
			ret = state.executeUpdate( "Insert Into Test Values('qc', 30, 60, 'M')" ) ;
			ret = state.executeUpdate( "Insert Into Test Values('qd', 40, 70, 'F')" ) ;
			ret = state.executeUpdate( "Insert Into Test Values('qe', 50, 80, 'M')" ) ;
			ret = state.executeUpdate( "Insert Into Test Values('qf', 60, 90, 'F')" ) ;

			// Sorting DeFen descending over the ten rows gives 1111, 1000, 560, 60, 50, and Limit
			// 5 keeps exactly those five.
			rs = state.executeQuery( "Select * from Test Order By DeFen DESC Limit 5" ) ;
			System.out.println( "" ) ;
			System.out.println( "Results Are: " ) ;
			int n = 0 ;
			while( rs.next() )
			{
				n++ ;
				System.out.println( "n=" + n + ": " + rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getString(3) + ", " + rs.getString(4) ) ;
			}
			try { rs.close() ; } catch( Exception e ) {}

			// Offset 3 skips the three highest scores, so the printed rows have DeFen 60, 50, 40,
			// 30 and 20.
			rs = state.executeQuery( "Select * from Test Order By DeFen DESC Limit 5 Offset 3" ) ;
			System.out.println( "" ) ;
			System.out.println( "Results Are: " ) ;
			n = 0 ;
			while( rs.next() )
			{
				n++ ;
				System.out.println( "n=" + n + ": " + rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getString(3) + ", " + rs.getString(4) ) ;
			}
			try { rs.close() ; } catch( Exception e ) {}

			state.execute( "Drop Table Test" ) ;
			System.out.println( "Drop!" ) ;
		}
		catch ( Exception e )
		{
			e.printStackTrace() ;
		}
		// These closes run after success or failure. On the normal path rs is already closed, and
		// a repeated close or a null handle only throws into the empty catch.
		try { rs.close() ; } catch( Exception e ) {}
		try { state.close() ; } catch( Exception e ) {}
		try { conn.close() ; } catch( Exception e ) {}

		System.out.println( "the end!" ) ;
	}
}
