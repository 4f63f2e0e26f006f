/*
 * Loads the JDBC driver, opens a connection and recreates table Test with six differently typed
 * binary columns. It inserts one row through a prepared statement, prints every row with getString
 * and then drops the table. The connection lives in the conn field, while the statement and result
 * set are locals that are closed at the end on every path.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class T13_Binary
{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	
	private static String dbURL="jdbc:mydb://localhost/gm366";

	private Connection conn;
	
	public static void main(String[] args)
	{
		T13_Binary tt=new T13_Binary();
		tt.run();
	}
	
	public void run()
	{
		System.out.println("kkk...");
		
		try
		{
			Class.forName(dbDriverClassName).newInstance();
		}
		catch(Exception ee)
		{
			ee.printStackTrace();
		}

		int k;
		Statement st=null;
		ResultSet rs=null;
		
		System.out.println("1");
		
		try
		{
			conn=DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			
			st=conn.createStatement();
			
			// Dropping first lets a rerun start from a fresh table; the error when Test does not
			// exist yet is ignored.
			try
			{st.execute("Drop Table Test");}catch(Exception e){}

			k=0;
			st.execute("CREATE TABLE Test(No BINARY, Pass RAW, City BYTEA, Adress LONG RAW, X1 LONGVARBINARY, X2 VARBINARY)");
			
			try
			{
			PreparedStatement ps1=conn.prepareStatement("INSERT INTO TEST VALUES(?, ?, ?, ?, ?, ?)");
			
			byte[] bs="Me".getBytes();
			
			ps1.setBytes(1, bs);
			ps1.setBytes(2, bs);
			// Column 3 gets SQL NULL, so the printed row shows null third, while the other five
			// show whatever getString returns for the bytes of "Me".
			ps1.setBytes(3, null);
			ps1.setBytes(4, bs);
			ps1.setBytes(5, bs);
			ps1.setBytes(6, bs);
			
			// A failure in the insert is only printed, so the select below still runs and may
			// print no rows.
			ps1.execute();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			
			rs=st.executeQuery("Select * from Test");
			
			System.out.println("");
			System.out.println("ResultSet Is: ");
			
			k=0;
			while(rs.next())
			{
				k++;
				System.out.println("n=" + k + ": " + rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getString(3) + ", " + rs.getString(4) + ", " + rs.getString(5) + ", " + rs.getString(6));
			}
			
			try
			{rs.close();}catch(Exception e){}
			
			st.execute("Drop Table Test");
			System.out.println("Drop!");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// These closes run whether or not the main block failed; each has its own try so that a
		// null or already closed object does not stop the later closes.
		try
		{rs.close();}catch(Exception e){}
		
		try
		{st.close();}catch(Exception e){}
		
		try
		{conn.close();}catch(Exception e){}
		
		System.out.println("the end!");
	}
}
