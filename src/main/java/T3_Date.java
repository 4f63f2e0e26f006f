/*
 * Fills a Children table with 40 rows of random birth and school-start timestamps, then runs six
 * queries that filter on date parts of BirthTime or on its year gap to GoShoolTime, printing each
 * match, and drops the table. setCal writes a random birth moment into the shared cal field. run
 * reads that as the birth time, then overwrites fields of the same cal to get the school time, so
 * setCal must run again before each row. Both methods draw from the shared Random rd.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

public class T3_Date
{
	private static String dbDriverClassName = "myDB.jdbc.Driver" ;
	private static String dbUserName = "root" ;
	private static String dbPassword = "xxx" ;
	private static String dbURL = "jdbc:mydb://localhost/gm366" ;
	private Connection conn ;
	/**
	 * Shared mutable calendar: setCal sets it, and run reads it and then changes it within one
	 * loop pass.
	 */
	private Calendar cal = Calendar.getInstance() ;
	private Random rd = new Random() ;

	public static void main( String args[] )
	{
		T3_Date obj = new T3_Date() ;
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
		try
		{
			conn = DriverManager.getConnection( dbURL , dbUserName , dbPassword ) ;
			state = conn.createStatement() ;

			int ret = 0 ;
			state.execute( "CREATE TABLE Children(ID INT, Name VARCHAR, BirthTime TimeStamp, GoShoolTime TimeStamp)" ) ;

			for( int i = 0 ; i < 40 ; i++ )
			{
				setCal() ;
				long time1 = cal.getTimeInMillis() ;

				// Making x non-negative keeps each modulo below inside its intended range.
				int x = rd.nextInt() ;
				if( x < 0 )
					x = - x ;

				// school start: 5 to 9 years after birth
				int gradYear = cal.get( GregorianCalendar.YEAR ) + 5 + (x%5) ;
				// With x=7, the school year is birth year plus 7, and the lines below set MONTH to
				// 7 (August, since Calendar months count from 0), DAY_OF_MONTH to 7, HOUR_OF_DAY to 7,
				// and MINUTE and SECOND to 7.
				cal.set( GregorianCalendar.YEAR , gradYear ) ;
				cal.set( GregorianCalendar.MONTH , x%12 ) ;
				// x%28 can be 0. The default lenient calendar then rolls the date to the last day
				// of the previous month.
				cal.set( GregorianCalendar.DAY_OF_MONTH , x%28 ) ;
				cal.set( GregorianCalendar.HOUR_OF_DAY , x%24 ) ;
				cal.set( GregorianCalendar.MINUTE , x%60 ) ;
				cal.set( GregorianCalendar.SECOND , x%60 ) ;
				long time2 = cal.getTimeInMillis() ;

				// Timestamp.toString yields yyyy-mm-dd hh:mm:ss.fffffffff text, which is quoted
				// directly into the INSERT.
				java.sql.Timestamp d1 = new java.sql.Timestamp( time1 ) ;
				java.sql.Timestamp d2 = new java.sql.Timestamp( time2 ) ;
				// Row i gets ID i and the name Child plus i; for example, i=3 gives 3 and
				// 'Child3'.
				ret = state.executeUpdate( "Insert Into Children Values(" + i + ", 'Child" + i + "', '" + d1.toString() + "', '" + d2.toString() + "')" ) ;
			}

			{
				System.out.println( "" ) ;
				System.out.println( "星期天出身的人是: " ) ;
				rs = state.executeQuery( "SELECT * from Children Where DAYOFWEEK(BirthTime)=1" ) ;
				int n = 0 ;
				while( rs.next() )
				{
					n++ ;
					System.out.println( "n=" + n + ": " + rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getString(3) + ", " + rs.getString(4) ) ;
				}
				try { rs.close() ; } catch( Exception e ) {}
			}

			{
				System.out.println( "" ) ;
				System.out.println( "春天出身的人是: " ) ;
				// QUARTER 1 covers births from January to March.
				rs = state.executeQuery( "SELECT * from Children Where QUARTER(BirthTime)=1" ) ;
				int n = 0 ;
				while( rs.next() )
				{
					n++ ;
					System.out.println( "n=" + n + ": " + rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getString(3) + ", " + rs.getString(4) ) ;
				}
				try { rs.close() ; } catch( Exception e ) {}
			}

			{
				System.out.println( "" ) ;
				System.out.println( "12月份出身的人是: " ) ;
				rs = state.executeQuery( "SELECT * from Children Where MONTH(BirthTime)=12" ) ;
				int n = 0 ;
				while( rs.next() )
				{
					n++ ;
					System.out.println( "n=" + n + ": " + rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getString(3) + ", " + rs.getString(4) ) ;
				}
				try { rs.close() ; } catch( Exception e ) {}
			}

			{
				System.out.println( "" ) ;
				System.out.println( "15日出身的人是: " ) ;
				rs = state.executeQuery( "SELECT * from Children Where DAYOFMONTH(BirthTime)=15" ) ;
				int n = 0 ;
				while( rs.next() )
				{
					n++ ;
					System.out.println( "n=" + n + ": " + rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getString(3) + ", " + rs.getString(4) ) ;
				}
				try { rs.close() ; } catch( Exception e ) {}
			}

			{
				System.out.println( "" ) ;
				System.out.println( "0点0分0秒出身的人是: " ) ;
				// A row matches only if setCal drew hour, minute and second all zero, about one
				// chance in 86,400 per row, so this list is usually empty with 40 rows.
				rs = state.executeQuery( "SELECT * from Children Where HOUR(BirthTime)=0 And MINUTE(BirthTime)=0 And SECOND(BirthTime)=0" ) ;
				int n = 0 ;
				while( rs.next() )
				{
					n++ ;
					System.out.println( "n=" + n + ": " + rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getString(3) + ", " + rs.getString(4) ) ;
				}
				try { rs.close() ; } catch( Exception e ) {}
			}

			{
				System.out.println( "" ) ;
				System.out.println( "6岁前入学的人是: " ) ;
				// The school year is 5 to 9 years after the birth year, so only rows built with
				// the smallest offsets can fall under 6 here.
				rs = state.executeQuery( "SELECT * from Children Where DATEDIFF('Year', BirthTime, GoShoolTime)<6" ) ;
				int n = 0 ;
				while( rs.next() )
				{
					n++ ;
					System.out.println( "n=" + n + ": " + rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getString(3) + ", " + rs.getString(4) ) ;
				}
				try { rs.close() ; } catch( Exception e ) {}
			}

			state.execute( "Drop Table Children" ) ;
			System.out.println( "Drop!" ) ;
		}
		catch ( Exception e )
		{
			e.printStackTrace() ;
		}
		// These closes run after success or failure, ignoring null or already-closed handles.
		try { rs.close() ; } catch( Exception e ) {}
		try { state.close() ; } catch( Exception e ) {}
		try { conn.close() ; } catch( Exception e ) {}

		System.out.println( "the end!" ) ;
	}

	// random birth time between 1970 and 2006
	private void setCal()
	{
		int x = rd.nextInt() ;
		if( x < 0 )
			x = - x ;
		// x%37 lies in 0..36; for example, x=40 gives 1970+3=1973.
		int yyyy = 1970 + x%37 ;

		x = rd.nextInt() ;
		if( x < 0 )
			x = - x ;
		// dd is the zero-based month that Calendar expects, 0 to 11.
		int dd = x%12 ;

		x = rd.nextInt() ;
		if( x < 0 )
			x = - x ;
		// ddd ranges over 0 to 27, and day 0 rolls back to the previous month's last day.
		int ddd = x%28 ;

		x = rd.nextInt() ;
		if( x < 0 )
			x = - x ;
		int h = x%24 ;

		x = rd.nextInt() ;
		if( x < 0 )
			x = - x ;
		int m = x%60 ;

		x = rd.nextInt() ;
		if( x < 0 )
			x = - x ;
		int s = x%60 ;

		// The six-argument set replaces the date and time-of-day fields but leaves MILLISECOND as
		// it was, so every birth time keeps the millisecond part from the calendar's creation.
		cal.set( yyyy , dd , ddd , h , m , s ) ;
	}

}
