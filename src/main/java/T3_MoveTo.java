/*
 * Copies rows from eighteen same-shaped user tables in a source database, reached through the
 * MySQL driver, into same-named tables in the target database. run loads both drivers, exiting if
 * either is missing, and opens one connection and statement on each side. For every table it reads
 * all rows and writes each one as a literal INSERT built in a StringBuffer, with literal keeping
 * string values escaped inside their quotes, or NULL. Errors are contained per row and per table, so a bad row or
 * table only prints a trace and the copy moves on.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T3_MoveTo
{
	// 另外的数据库（必须支持JDBC）======================================================================
	private static String dbDriverClassName1 = "org.gjt.mm.mysql.Driver" ;
	private static String dbUserName1 = "YOUR_USER" ;
	private static String dbPassword1 = "YOUR_PASSWORD" ;
	private static String dbURL1 = "jdbc:mysql://203.0.113.10/gm365?user=YOUR_SOURCE_USER&password=YOUR_PASSWORD&useUnicode=true&characterEncoding=gb2312" ;
	/**
	 * Connection, statement and result set are kept as fields so the closes at the end of run can
	 * reach them after any exception.
	 */
	private Connection conn1 ;
	private Statement state1 ;
	private ResultSet rs1 ;
	// ===================================================================================================

	// MyDB 数据库
	private static String dbDriverClassName2 = "myDB.jdbc.Driver" ;
	private static String dbUserName2 = "YOUR_USER" ;
	private static String dbPassword2 = "YOUR_PASSWORD" ;
	private static String dbURL2 = "jdbc:mydb://localhost/gm365" ;
	private Connection conn2 ;
	private Statement state2 ;

	public static void main( String args[] )
	{
		System.out.println( "This programs show how to move data from another Database to MyDB Database." ) ;

		T3_MoveTo obj = new T3_MoveTo() ;
		obj.run() ;
	}

	// Backslash-escapes single quotes and backslashes
	public static String escape( String str )
	{
		// Null passes through unchanged.
		if( str == null )
			return null ;

		// Finding either character decides whether a copy is needed. A string with neither
		// character is returned as the same object.
		int p1 = str.indexOf( '\'' ) ;
		if( p1 == -1 )
			p1 = str.indexOf( '\\' ) ;

		if( p1 != -1 )
		{
			int len = str.length() ;
			char c[] = new char[len] ;
			for( int i = 0 ; i < len ; i++ )
			{
				c[i] = str.charAt(i) ;
			}
			// Each input character adds at most one backslash, so 2*len always fits the output;
			// for example, the 4 chars a'b\ become the 6 chars a\'b\\.
			char k[] = new char[2*len] ;
			int n = 0 ;
			for( int i = 0 ; i < len ; i++ )
			{
				if( c[i] == '\'' )
				{
					k[n++] = '\\' ;
				}
				if( c[i] == '\\' )
				{
					k[n++] = '\\' ;
				}
				k[n++] = c[i] ;
			}

			str = new String( k , 0 , n ) ;
		}
		return str ;
	}

	// The value as an SQL literal: NULL for null, else the escaped text inside '...'
	public static String literal( String str )
	{
		return str == null ? "NULL" : "'" + escape( str ) + "'" ;
	}

	public void run()
	{
		System.out.println( "kkk..." ) ;

		// 准备对方的数据库
		try
		{
			Class.forName( dbDriverClassName1 ).newInstance() ;
		}
		catch ( Exception e )
		{
			e.printStackTrace() ;
			// Exiting here stops the copy before any connection is opened when the source driver
			// cannot be loaded.
			System.exit(0) ;
		}

		// 准备MyDB数据库
		try
		{
			Class.forName( dbDriverClassName2 ).newInstance() ;
		}
		catch ( Exception e )
		{
			e.printStackTrace() ;
			System.exit(0) ;
		}

		try
		{
			conn1 = DriverManager.getConnection( "jdbc:mysql://" + System.getProperty( "source.host" , "203.0.113.10" ) + "/gm365?useUnicode=true&characterEncoding=gb2312" ,
					System.getProperty( "source.user" , "YOUR_SOURCE_USER" ) , System.getProperty( "source.password" , "YOUR_SOURCE_PASSWORD" ) ) ;
			conn2 = DriverManager.getConnection( dbURL2 , dbUserName2 , dbPassword2 ) ;

			state1 = conn1.createStatement() ;
			state2 = conn2.createStatement() ;

			String tableNames[] = 
				{ 
					"D21User" , "CDDUser" , "CChessUser" , "ChessUser" , "DouDZUser" , "GoUser" ,
					"HBQUser" , "MJUser" , "PDKUser" , "PigUser" , "SDYUser" , "SGUser" , 
					"SHUser" , "SKUser" , "TiaoQUser" , "TLJUser" , "WZQUser" , "WaLeiUser" 
				} ;
			for( int z = 0 ; z < tableNames.length ; z++ )
			{
				// This per-table try lets a missing or unreadable source table print its trace
				// while the loop continues with the next name.
				try
				{
					System.out.println( "tableNames[" + z + "]=" + tableNames[z] ) ;
					String sql = "select * from " + tableNames[z] ;
					rs1 = state1.executeQuery( sql ) ;
					System.out.println( "rs1=" + rs1 ) ;

					int ret = 0 ;
					StringBuffer sb = new StringBuffer() ;
					int n = 0 ;
					while( rs1.next() )
					{
						// This per-row try lets a failed read or insert print its trace while the
						// loop continues with the next source row.
						try
						{
							n++ ;
							// Column positions are fixed: 1, 2 and 9 are read as strings and the
							// rest as ints. Every source table must therefore have these twelve
							// columns in this order, and the target table must accept the same
							// twelve values.
							String uname = rs1.getString(1) ;
							String pass = rs1.getString(2) ;
							int type = rs1.getInt(3) ;
							int forbitLogin = rs1.getInt(4) ;
							int forbitSpeak = rs1.getInt(5) ;
							int point = rs1.getInt(6) ;
							int online = rs1.getInt(7) ;
							int dl = rs1.getInt(8) ;
							String listGws = rs1.getString(9) ;
							int medal = rs1.getInt(10) ;
							int nOwnGw = rs1.getInt(11) ;
							int forbitCharge = rs1.getInt(12) ;

							// The buffer is reused for every row and table, so it is cleared
							// before each INSERT is built.
							sb.setLength( 0 ) ;
							sb.append( "INSERT INTO " ) ;
							sb.append( tableNames[z] ) ;
							sb.append( " VALUES(" ) ;
							sb.append( literal(uname) + "," ) ;
							sb.append( literal(pass) + "," ) ;
							sb.append( type + "," ) ;
							sb.append( forbitLogin + "," ) ;
							sb.append( forbitSpeak + "," ) ;
							sb.append( point + "," ) ;
							sb.append( online + "," ) ;
							sb.append( dl + "," ) ;
							sb.append( literal(listGws) + "," ) ;
							sb.append( medal + "," ) ;
							sb.append( nOwnGw + "," ) ;
							sb.append( forbitCharge + ")" ) ;

							ret = state2.executeUpdate( sb.toString() ) ;
							// Progress prints every 100 rows (n=100, 200, …) and for any row whose
							// update count is below 1.
							if( (n%100)==0 || ret<1 )
								System.out.println( "n=" + n + ", ret=" + ret ) ;
						}
						catch( Exception e )
						{
							e.printStackTrace() ;
						}
					}
					System.out.println( "finished!, n=" + n ) ;

					try { rs1.close() ; } catch( Exception e ) {}
				}
				catch( Exception ex )
				{
					ex.printStackTrace() ;
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace() ;
		}

		// These final closes run after any outcome; null or already-closed handles only throw into
		// the empty catches.
		try { rs1.close() ; } catch( Exception e ) {}
		try { state1.close() ; } catch( Exception e ) {}
		try { state2.close() ; } catch( Exception e ) {}
		try { conn1.close() ; } catch( Exception e ) {}
		try { conn2.close() ; } catch( Exception e ) {}
	}

}
