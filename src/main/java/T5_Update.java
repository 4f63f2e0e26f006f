/*
 * Reads the Mr5 row of an existing RegUser table, sets its password and adds 10 to its age, then
 * reads it again. It prints both versions and the elapsed milliseconds. The table and row must
 * already exist; if any step throws, the catch prints a request to run T4_Insert instead of the
 * exception.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/*
T5_Update
//the table is created before!
//now, I only want to update it!
*/

public class T5_Update 
{
	//choose some database
	private static String dbDriverClassName = "myDB.jdbc.Driver";
	private static String dbUserName = "root";
	private static String dbPassword = "xxx";
	private static String dbURL = "jdbc:mydb://localhost/gm366";
	
	private Connection conn;
	
	public static void main(String[] args)
	{
		T5_Update demo = new T5_Update();
		demo.run();
	}
	
	public void run()
	{
		System.out.println("kkk...");
		
		// load driver
		try
		{
			Class.forName( dbDriverClassName ).newInstance();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		Statement statement = null;
		ResultSet rs = null;
		
		//connect db
		try
		{
			conn = DriverManager.getConnection( dbURL, dbUserName, dbPassword );
			statement = conn.createStatement();
			
			int i=0;
			String name, password;
			int age;
		
			StringBuffer sb = new StringBuffer();
			
			//convert to "ms"
			long start = System.currentTimeMillis();
			
			//select to see
			String selSql = "Select * from RegUser Where Name='Mr5'";
			rs = statement.executeQuery( selSql );
			// Only the first match is printed; a missing row prints the hint, but the update still
			// runs and then changes 0 rows.
			if( rs.next() )
			{
				name = rs.getString(1);
				password = rs.getString(2);
				age = rs.getInt(3);
				System.out.println("name=" +name+ ", pass=" +password+ ", age=" +age);
			}
			else
			{
				System.out.println("Please run T4_Insert first!");
			}
			try
			{
				rs.close();
			}
			catch(Exception e)
			{}
			rs=null; //IMPORTANT!
			
			//update one
			String updateSql = "update RegUser set Pass='12345', Age=Age+10 Where Name='Mr5'";
			// The database computes Age+10, so an Age of 30 becomes 40. Under default auto-commit
			// the change is committed at once, so every run adds another 10. ret2 is the number of
			// rows changed.
			int ret2 = statement.executeUpdate( updateSql );
			System.out.println("ret=" +ret2);
			
			//select to see
			selSql = "Select * from RegUser Where Name='Mr5'";
			rs = statement.executeQuery( selSql );
			while( rs.next() )
			{
				name = rs.getString(1);
				password = rs.getString(2);
				age = rs.getInt(3);
				System.out.println("name=" +name+ ", pass=" +password+ ", age=" +age);
			}
			try
			{
				rs.close();
			}
			catch(Exception e)
			{}
			rs=null; //IMPORTANT!
			
			long end = System.currentTimeMillis();
			// The timing covers both reads and the update, not the driver load or the connection.
			long cost = end - start;
			System.out.println("cost=" +cost);
		}
		catch(Exception e)
		{	
			// Any exception, including a failed connection, lands here: its trace, then the hint.
			e.printStackTrace();
			System.out.println("PLease run T4_Insert first!");
		}
		
		try
		{
			// statement is still null if the connection failed; the NullPointerException is
			// swallowed.
			statement.close();
		}
		catch(Exception e)
		{}
		
		try
		{
			conn.close();
		}
		catch(Exception e)
		{}
		
		//ok
		System.out.println("the end!");
		return;
	}
}
