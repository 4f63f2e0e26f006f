/*
 * Fills table Test with five random rows and then checks aggregate functions. It lists the rows,
 * then runs one query with COUNT, MAX, MIN, SUM and AVG over age plus MAX(Name) and MIN(Pass). It
 * prints that query's single result row and drops the table. The steps run in run() on one Statement
 * in that order, with the same cleanup as the other tests.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Random;

public class T7_Aggregate
{
	private static String dbDriverClassName = "myDB.jdbc.Driver";

	private static String dbUserName = "root";
	private static String dbPassword = "xxx";
	private static String dbURL = "jdbc:mydb://localhost/gm366";


	private Connection conn;
	
	public static void main(String[] args) 
	{ 
		new T7_Aggregate().run();
   	}
   	
	public void run()
	{
		System.out.println("kkk...");
		
		try
		{
			Class.forName(dbDriverClassName).newInstance();
		}
		catch (Exception ex) 
		{		
			ex.printStackTrace();
		}

		Statement stmt = null;
		ResultSet rs = null;
		
		System.out.println("1");
		try
		{
			// Establish a connection
			conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			
			stmt = conn.createStatement();

			// Create the table
			try
			{
				stmt.execute("Drop Table Test");
			}
			catch (Exception ignore)
			{}
			
			int ret = 0;
			// Name has no primary key, so if two random rows get the same name, both are stored.
			String strQuery = "CREATE TABLE Test(Name Varchar Not Null, Pass Varchar, Age INT)";
			stmt.execute(strQuery);

			Random ran = new Random();
			
			// Each name and each pass is two entries from this array, picked by random indexes;
			// for example, i1 = 0 and i2 = 7 give "a3".
			String str[] = {"a", "b", "c", "d", "e", "1", "2", "3", "4", "5"};
			
			// Insert some rows into the table
			for (int i=0; i<5; i++)
			{
				// A negative draw is negated before the remainder is taken; for example, -1234567
				// becomes 1234567, and % 10 gives index 7, which picks "3".
				int index = ran.nextInt();
				if (index < 0)
					index = -index;
				int i1 = index % 10;
				
				index = ran.nextInt();
				if (index < 0)
					index = -index;
				int i2 = index % 10;
				
				index = ran.nextInt();
				if (index < 0)
					index = -index;
				int i3 = index % 10;
				
				index = ran.nextInt();
				if (index < 0)
					index = -index;
				int i4 = index % 10;
				
				index = ran.nextInt();
				if (index < 0)
					index = -index;
				// Taking the remainder by 100 keeps the last two digits; for example, index
				// 1234567 gives age 67.
				int age = index % 100;
				
				strQuery = "INSERT INTO Test VALUES('" + str[i1] + str[i2] + "', '" + str[i3] + str[i4] + "', " + age + ")";
				ret = stmt.executeUpdate(strQuery);
				if (ret == 0)
					System.out.println("ret=" + ret + ", i=" + i);
			}
			
			// Select rows from the table
			rs = stmt.executeQuery("Select * from Test");
			
			System.out.println("");
			System.out.println("ResultSet Is: ");
			
			int n = 0;
			while (rs.next())
			{
				n++;
			
				String strName = rs.getString(1);
				String strPass = rs.getString(2);
				int iAge = rs.getInt(3);
				
				System.out.println("n=" + n + ": " + strName + ", " + strPass + ", " + iAge);
			}
			// close rs
			try
			{
				rs.close();
			}
			catch (Exception ignore)
			{}
						
			// Select aggregates from the table
			rs = stmt.executeQuery("Select Count(*), Max(age), Min(age), Sum(age), AVG(age), Max(Name), Min(Pass) from Test");
			
			int k = 0;
			while (rs.next())
			{
				k++;
			
				// The seven columns are count, max age, min age, sum, average, max Name and min
				// Pass, all read as strings. The variable names are reused from the listing above
				// and do not describe these values.
				String strName = rs.getString(1);
				String strPass = rs.getString(2);
				String strCity = rs.getString(3);
				String sii4 = rs.getString(4);
				String siii5 = rs.getString(5);
				String siiii6 = rs.getString(6);
				String iiii7 = rs.getString(7);				
				System.out.println("n=" + k + ": " + strName + ", " + strPass + ", " + strCity + ", " + sii4 + ", " + siii5  + ", " + siiii6  + ", " + iiii7);
			}
			// close rs
			try
			{
				rs.close();
			}
			catch (Exception ignore)
			{}
			
			// Drop the table 
			strQuery = "Drop Table Test";
			stmt.execute(strQuery);
			System.out.println("Drop!");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		// close rs
		try
		{
			rs.close();
		}
		catch (Exception ignore)
		{}
		// close stmt
		try
		{
			stmt.close();
		}
		catch (Exception ignore)
		{}
		// close conn
		try
		{
			conn.close();
		}
		catch (Exception ignore)
		{}

		System.out.println("the end!");
	}
	
}
