/*
 * Creates the RegUser table, with Name as primary key and seven more columns. It prints markers 1
 * to 3 so a failure can be placed between driver load, connection and statement creation. Unlike
 * the other demos, it neither drops an existing table first nor removes the table afterwards.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class T3_CreateTable
{
	private static String dbDriverClassName = "myDB.jdbc.Driver" ;
	private static String dbUserName = "root" ;
	private static String dbPassword = "xxx" ;
	private static String dbURL = "jdbc:mydb://localhost/gm366" ;
	private Connection conn ;

	public static void main( String args[] )
	{
		T3_CreateTable obj = new T3_CreateTable() ;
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
		System.out.println( "1" ) ;
		try
		{
			// If the connection fails, state stays null and the close below throws into its empty
			// catch.
			conn = DriverManager.getConnection( dbURL , dbUserName , dbPassword ) ;
			System.out.println( "2" ) ;
			state = conn.createStatement() ;
			System.out.println( "3" ) ;
			state.execute( "CREATE TABLE RegUser(Name Varchar PRIMARY KEY, Pass Varchar, Age Int, Type VARCHAR, Email Varchar, Sex VarChar, Phone Varchar, Address Varchar)" ) ;
			System.out.println( "Create!" ) ;
		}
		catch ( Exception e )
		{
			e.printStackTrace() ;
		}
		try { state.close() ; } catch( Exception e ) {}
		try { conn.close() ; } catch( Exception e ) {}

		System.out.println( "the end!" ) ;
	}
}
