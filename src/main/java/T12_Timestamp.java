/*
 * Round-trips three date-time column types. run recreates table Test with TIMESTAMP, DATETIME and
 * SMALLDATETIME columns, inserts one row from string literals, prints it with getString and drops
 * the table.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T12_Timestamp
{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	private static String dbURL="jdbc:mydb://localhost/gm366";
	private Connection conn;
	public static void main(String[] args) {
		new T12_Timestamp().run();
	}
	public void run()
	{
		System.out.println("kkk...");
		try{
			Class.forName(dbDriverClassName).newInstance();
		}catch(Exception e)
		{e.printStackTrace();}
		Statement stmt=null;
		ResultSet rs=null;
		int i,ret;
		
		System.out.println("1");
		try{
			conn=DriverManager.getConnection(dbURL,dbUserName,dbPassword);
			stmt=conn.createStatement();
			try{
			stmt.execute("Drop Table Test");
		}
		catch(Exception e){}
		i=0;
			stmt.execute("CREATE TABLE Test(No TIMESTAMP, Pass DATETIME, City SMALLDATETIME)");
			try{
				// The values are given as text for the database to convert, and the middle one
				// omits leading zeros. The printout therefore shows how each type normalises its
				// value and what precision it keeps. A failed insert is printed and the select
				// still runs.
				ret=stmt.executeUpdate("Insert Into Test Values("
						+"'2008-11-30 22:22:22', '1986-9-1 0:0:0', '1968-04-15 10:09:59')");
				if(ret==0)
					System.out.println("ret="+ret+"");
			}
			catch(Exception e){e.printStackTrace();}
			
		
				rs=stmt.executeQuery("Select * from Test");
				System.out.println("");
				System.out.println("ResultSet Is: ");
				int n=0;
				while(rs.next())
				{
					n++;
					System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3));
				}
				try{rs.close();}catch(Exception e){}
			
			stmt.execute("Drop Table Test");
			System.out.println("Drop!");
		}
		catch(Exception e)
		{e.printStackTrace();}
		
		// Closing rs a second time is a no-op under JDBC; after an early failure, a null rs or
		// stmt throws into the empty catch.
		try{rs.close();}catch(Exception e){}
		try{stmt.close();}catch(Exception e){}
		try{conn.close();}catch(Exception e){}
		
		System.out.println("the end!");
	}
}
