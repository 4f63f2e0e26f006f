/*
 * Round-trips three floating-point column types through the database: main calls run, which loads
 * the driver and connects. It then recreates table Test with FLOAT, REAL and FLOAT4 columns,
 * inserts one row, prints every row as strings, drops the table and closes the resources.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T11_Real
{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	private static String dbURL="jdbc:mydb://localhost/gm366";
	private Connection conn;
	public static void main(String[] args) {
		new T11_Real().run();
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
			// Removes a Test table left by an earlier run; the error raised when none exists is
			// ignored so the create below can proceed.
			stmt.execute("Drop Table Test");
		}
		catch(Exception e){}
		i=0;
			stmt.execute("CREATE TABLE Test(No FLOAT, Pass REAL, City FLOAT4)");
			try{
				ret=stmt.executeUpdate("Insert Into Test Values("
						+"0.0, 123.6, 98.1)");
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
					// getString returns each value as the driver formats it, so the printout shows
					// how each float type held 123.6 and 98.1.
					System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3));
				}
				try{rs.close();}catch(Exception e){}
			
			stmt.execute("Drop Table Test");
			System.out.println("Drop!");
		}
		catch(Exception e)
		{e.printStackTrace();}
		
		try{rs.close();}catch(Exception e){}
		try{stmt.close();}catch(Exception e){}
		try{conn.close();}catch(Exception e){}
		
		System.out.println("the end!");
	}
}
