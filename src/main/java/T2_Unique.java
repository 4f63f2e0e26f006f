/*
 * Shows a Unique constraint on DeFen. run rebuilds the Test table, inserts four rows (the third
 * repeats the first row's DeFen), prints what was stored and drops the table. The duplicate insert
 * sits in its own try, so its failure is printed and the remaining inserts still run. The
 * connection, statement and result set are shared across one outer try and closed quietly at the
 * end.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T2_Unique
{
	private static String dbDriverClassName = "myDB.jdbc.Driver" ;
	private static String dbUserName = "root" ;
	private static String dbPassword = "xxx" ;
	private static String dbURL = "jdbc:mydb://localhost/gm366" ;
	private Connection conn ;

	public static void main( String args[] )
	{
		T2_Unique obj = new T2_Unique() ;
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

			try { state.execute( "Drop Table Test" ) ; } catch( Exception e ) {}
			int ret = 0 ;
			// DeFen is declared Unique, so the server is expected to refuse a second row with the
			// same score.
			state.execute( "CREATE TABLE Test(Name Varchar, DeFen Int Unique, Sex Char(1))" ) ;
			ret = state.executeUpdate( "Insert Into Test Values('aaa', 300, 'M')" ) ;
			ret = state.executeUpdate( "Insert Into Test Values('bbb', 400, 'M')" ) ;
			try
			{
				// Repeats DeFen 300 from 'aaa'. When the constraint is enforced this throws and
				// its trace is printed, leaving 'aaa', 'bbb' and 'ddd' for the select.
				ret = state.executeUpdate( "Insert Into Test Values('ccc', 300, 'F')" ) ;
			} catch( Exception e1 ) { e1.printStackTrace() ; }
			ret = state.executeUpdate( "Insert Into Test Values('ddd', 500, 'M')" ) ;

			System.out.println( "" ) ;
			System.out.println( "Select From Test, Results Are: " ) ;
			// A failing select is swallowed here so that the Drop Table below still runs.
			try
			{
				rs = state.executeQuery( "Select * from Test" ) ;
				int n = 0 ;
				while( rs.next() )
				{
					n++ ;
					System.out.println( "n=" + n + ": " + rs.getString(1) + ", " + rs.getInt(2) + ", " + rs.getString(3) ) ;
				}
				try { rs.close() ; } catch( Exception e ) {}
			} catch( Exception e ) {}

			state.execute( "Drop Table Test" ) ;
			System.out.println( "Drop Test!" ) ;
		}
		catch ( Exception e )
		{
			e.printStackTrace() ;
		}
		try { rs.close() ; } catch( Exception e ) {}
		try { state.close() ; } catch( Exception e ) {}
		try { conn.close() ; } catch( Exception e ) {}

		System.out.println( "the end!" ) ;
	}
}
