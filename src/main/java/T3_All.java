/*
 * Demonstrates the ALL subquery comparison. run recreates Test with ten scored rows, prints every
 * row, then prints only the male rows whose DeFen beats every female row, and finally drops the
 * table. One Statement, created once from conn, is reused for every query. A failure anywhere in
 * the main try jumps to the stack trace and the quiet closes.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T3_All
{
	private static String dbDriverClassName = "myDB.jdbc.Driver" ;
	private static String dbUserName = "root" ;
	private static String dbPassword = "xxx" ;
	private static String dbURL = "jdbc:mydb://localhost/gm366" ;
	private Connection conn ;

	public static void main( String args[] )
	{
		T3_All obj = new T3_All() ;
		obj.run() ;
	}

	public void run()
	{
		System.out.println( "kkk..." ) ;
		try
		{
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

			// Dropping first lets the demo run repeatedly; the error on a missing table is
			// ignored.
			try { state.execute( "Drop Table Test" ) ; } catch( Exception e ) {}
			int ret = 0 ;
			state.execute( "CREATE TABLE Test(Name Varchar Not Null, DeFen Int, Sex Char(1))" ) ;
			ret = state.executeUpdate( "Insert Into Test Values('aaa', 1000, 'M')" ) ;
			ret = state.executeUpdate( "Insert Into Test Values('system', 560, 'F')" ) ;
			ret = state.executeUpdate( "Insert Into Test Values('郑半堂', 1111, 'M')" ) ;
			ret = state.executeUpdate( "Insert Into Test Values('c', 1, 'M')" ) ;
			ret = state.executeUpdate( "Insert Into Test Values('qa', 10, 'M')" ) ;
			ret = state.executeUpdate( "Insert Into Test Values('qb', 20, 'F')" ) ;
			ret = state.executeUpdate( "Insert Into Test Values('qc', 30, 'M')" ) ;
			ret = state.executeUpdate( "Insert Into Test Values('qd', 40, 'F')" ) ;
			ret = state.executeUpdate( "Insert Into Test Values('qe', 50, 'M')" ) ;
			ret = state.executeUpdate( "Insert Into Test Values('qf', 60, 'F')" ) ;

			rs = state.executeQuery( "Select * from Test" ) ;
			System.out.println( "" ) ;
			System.out.println( "All Records In Test Are: " ) ;
			int n = 0 ;
			while( rs.next() )
			{
				n++ ;
				System.out.println( "n=" + n + ": " + rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getString(3) ) ;
			}
			try { rs.close() ; } catch( Exception e ) {}

			// The subquery yields the female scores 560, 20, 40 and 60, so a male row must exceed
			// all of them, which means above 560. Only the rows with 1111 and 1000 qualify, and
			// they print in that order.
			rs = state.executeQuery( "Select * from Test Where DeFen>ALL (Select DeFen From Test Where Sex='F') AND Sex='M' Order By DeFen DESC" ) ;
			System.out.println( "" ) ;
			System.out.println( "得分超过所有女同志的男同志是: " ) ;
			n = 0 ;
			while( rs.next() )
			{
				n++ ;
				System.out.println( "n=" + n + ": " + rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getString(3) ) ;
			}
			try { rs.close() ; } catch( Exception e ) {}

			state.execute( "Drop Table Test" ) ;
			System.out.println( "Drop!" ) ;
		}
		catch ( Exception e )
		{
			e.printStackTrace() ;
		}
		// These closes always run. A null or already-closed handle just throws into its empty
		// catch.
		try { rs.close() ; } catch( Exception e ) {}
		try { state.close() ; } catch( Exception e ) {}
		try { conn.close() ; } catch( Exception e ) {}

		System.out.println( "the end!" ) ;
	}
}
