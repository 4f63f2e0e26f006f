/*
 * Creates and then removes a database user named ggmm over one JDBC connection, printing Create!
 * and Drop! after the respective steps. A first Drop User clears any account left by an earlier
 * run and ignores failure. A failed Create is also ignored, so only the final Drop User reports an
 * error, through the outer catch.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class T3_DropUser
{
	private static String dbDriverClassName = "myDB.jdbc.Driver" ;
	private static String dbUserName = "root" ;
	private static String dbPassword = "xxx" ;
	private static String dbURL = "jdbc:mydb://localhost/gm366" ;
	private Connection conn ;

	public static void main( String args[] )
	{
		T3_DropUser obj = new T3_DropUser() ;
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
		try
		{
			conn = DriverManager.getConnection( dbURL , dbUserName , dbPassword ) ;
			state = conn.createStatement() ;

			try { state.execute( "Drop User ggmm" ) ; } catch( Exception e ) {}
			try 
			{
				// Create! prints only when creation succeeds; otherwise the empty catch below
				// swallows the error.
				state.execute( "Create User ggmm Password '981126'" ) ;
				System.out.println( "Create!" ) ;
			}
			catch( Exception e ) {}

			// This drop has no inner try, so its failure skips Drop! and prints a stack trace.
			state.execute( "Drop User ggmm" ) ;
			System.out.println( "Drop!" ) ;
		}
		catch ( Exception e )
		{
			e.printStackTrace() ;
		}
		// A null state or conn left by a failed connection only throws into the empty catch.
		try { state.close() ; } catch( Exception e ) {}
		try { conn.close() ; } catch( Exception e ) {}

		System.out.println( "the end!" ) ;
	}

}
