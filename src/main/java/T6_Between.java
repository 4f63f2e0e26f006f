/*
 * Fills a fresh Test table with ten random rows plus two fixed ones, lists every row, lists only
 * the rows whose Age is between 20 and 80, then drops the table. One connection and one Statement
 * with default settings do all the work. run closes them at the end even if a step threw.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Random;

//T6_Between, here, both "AutoCommit" and "isolation level" are default
//just select to see
public class T6_Between
{
	//choose some database
	private static String dbDriverClassName = "myDB.jdbc.Driver";
	private static String dbUserName = "root";
	private static String dbPassword = "xxx";
	private static String dbURL = "jdbc:mydb://localhost/gm366";
	
	private Connection conn;
	
	public static void main(String[] args)
	{
		T6_Between demo = new T6_Between();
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
		
		System.out.println("1");
		//connect db
		try
		{
			conn = DriverManager.getConnection( dbURL, dbUserName, dbPassword );
			statement = conn.createStatement();
			
			//Drop Table
			try
			{
				// Clears a Test left by an earlier run; the error when none exists is ignored.
				String dropTableSql = "Drop Table Test";
				boolean ret = statement.execute( dropTableSql );
			}
			catch(Exception e)
			{}
			
			//Create Table
			int i=0;
			// Name is NOT NULL but has no key, so random names that repeat (only 100 pairs are
			// possible) still insert.
			final String create = "CREATE TABLE Test" +
			"(" +
				"Name Varchar NOT NULL," +
				"Pass Varchar," +
				"Age INT" +
			")";
			statement.execute( create );
			
			//Insert Some Records 1st
			Random rand = new Random();
			String []str = {"a", "b", "c", "d", "e", "1", "2", "3", "4", "5"};
			for(i=0; i<10; i++)
			{
				int j = rand.nextInt();
				// Negating a negative draw before the remainder keeps the index non-negative. For
				// example, j = -37 becomes 37, and 37 % 10 = 7 picks str[7], which is "3".
				if( j < 0 )
				{
					j = -j;
				}
				int k1 = j % 10;
				
				j = rand.nextInt();
				if( j < 0 )
				{
					j = -j;
				}
				int k2 = j % 10;
				
				j = rand.nextInt();
				if( j < 0 )
				{
					j = -j;
				}
				int k3 = j % 10;
				
				j = rand.nextInt();
				if( j < 0 )
				{
					j = -j;
				}
				int k4 = j % 10;
				
				j = rand.nextInt();
				if( j < 0 )
				{
					j = -j;
				}
				// The remainder is taken by 100, so ages run from 0 to 99 and some rows fall
				// outside the 20 to 80 range.
				int k5 = j % 100;
				
				String sql = "INSERT INTO Test VALUES('"+
				str[k1]+str[k2]+ "', '" +str[k3]+str[k4]+ "', " +k5+ ")";
				int ret2 = statement.executeUpdate( sql );
				// executeUpdate returns the number of inserted rows, 1 per insert, so only an
				// insert that added nothing is reported.
				if( ret2 == 0 )
				{
					System.out.println("ret=" +ret2+ ", i=" +i);
				}
			}
			
			//Insert Some Records 2nd
			String sql = "INSERT INTO Test VALUES('x1x2', 'x3x4', 20)";
			// The two fixed rows sit exactly on the bounds 20 and 80, so both show in the BETWEEN
			// listing, which includes its end points.
			int ret2 = statement.executeUpdate( sql );
			if( ret2 == 0 )
			{
				System.out.println("ret=" +ret2);
			}
			
			sql = "INSERT INTO Test VALUES('x2x1', 'x4x3', 80)";
			ret2 = statement.executeUpdate( sql );
			if( ret2 == 0 )
			{
				System.out.println("ret=" +ret2);
			}
			
			//select to see
			String query = "Select * from Test";
			rs = statement.executeQuery(query);
			
			System.out.println("");
			System.out.println("ResultSet Is: ");
			i=0;
			while(rs.next())
			{
				i++;
				
				String name = rs.getString(1);
				String password = rs.getString(2);
				int age = rs.getInt(3);				
				System.out.println("n=" +i+ ": " +name+ ", " +password+ ", " +age);
			}
			
			try
			{
				rs.close();
			}
			catch(Exception e)
			{}
			
			//select to see between...
			query = "Select * from Test Where Age Between 20 And 80";
			// BETWEEN 20 AND 80 keeps ages from 20 to 80 inclusive, so an age of 19 or 81 is left
			// out.
			rs = statement.executeQuery(query);
			
			System.out.println("");
			System.out.println("Age between 20 and 80: ");
			i=0;
			while(rs.next())
			{
				i++;
				
				String name = rs.getString(1);
				String password = rs.getString(2);
				int age = rs.getInt(3);				
				System.out.println("n=" +i+ ": " +name+ ", " +password+ ", " +age);
			}
			
			try
			{
				rs.close();
			}
			catch(Exception e)
			{}
			
			//Drop Table
			String dropTableSql = "Drop Table Test";
			statement.execute( dropTableSql );
			System.out.println("Drop!");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			// rs was already closed after the second listing, and closing it again has no effect;
			// a null rs after an early failure raises an exception that is swallowed.
			rs.close();
		}
		catch(Exception e)
		{}
		
		try
		{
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
