/*
 * Fills table Test with 20 rows, prints them all, then prints the distinct salaries using SELECT
 * DISTINCT, and drops the table. Each row's number and name come from the loop counter i, while
 * its department and salary come from two separate random draws. Because salaries are limited to
 * four steps, the distinct query returns at most four values however the draws fall.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Random;

public class T5_Distinct
{
	private static String dbDriverClassName	= "myDB.jdbc.Driver";
	private static String dbUserName		= "root";
	private static String dbPassword		= "xxx";
	private static String dbURL				= "jdbc:mydb://localhost/gm366";
	private Connection conn;

	static public void main(String args[])
	{
		new T5_Distinct().run();
	}

	public void run()
	{
		System.out.println("kkk...");
		
		try
		{
			Class.forName(dbDriverClassName).newInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		Statement state = null;
		ResultSet rs = null;
		
		System.out.println("1");
		try
		{
			conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			state = conn.createStatement();
			try
			{
				state.execute("Drop Table Test");
			}
			catch (Exception e)
			{
			}
			
			int ret = 0;
			
			state.execute("CREATE TABLE Test(No INT, Name Varchar, Salary INT, Department Varchar)");
			Random random = new Random();
			String department[] = new String[]
			{
				"物理系", "化学系", "计算机系", "数学系"
			};
			int d;
			int x;
			for (int i = 0; i < 20; i++)
			{
				// A negative draw is negated before taking the remainder, which keeps the index in
				// 0..3; for example, -7 becomes 7, and 7 % 4 = 3 selects the fourth department.
				x = random.nextInt();
				if (x < 0)
				{
					x = -x;
				}
				d = x % 4;
				x = random.nextInt();
				if (x < 0)
				{
					x = -x;
				}
				// The remainder 0..3 maps to 3000, 3500, 4000 or 4500; for example, x = 10 gives
				// 10 % 4 = 2, which yields 4000.
				x = 3000 + (x % 4) * 500;
				// The values are concatenated into the SQL, with the name and department quoted as
				// literals and the numbers left unquoted.
				ret = state.executeUpdate("INSERT INTO Test VALUES(" + i + ", '名" + i + "', " + x + ", '" + department[d] + "')");
				if (ret == 0)
				{
					System.out.println("ret=" + ret + ", i=" + i);
				}
			}
			rs = state.executeQuery("Select * from Test");
			
			
			System.out.println("");
			System.out.println("ResultSet Is: ");
			int n = 0;
			while (rs.next())
			{
				n++;
				System.out.println("n=" + n + ": " + rs.getInt(1) + ", " + rs.getString(2) + ", " + rs.getInt(3) + ", " + rs.getString(4));
				
			}
			try
			{
				rs.close();
			}
			catch (Exception e)
			{
			}
			
			System.out.println("");
			System.out.println("不同的工资档次：");
			// Each salary prints once no matter how many of the 20 rows share it.
			rs = state.executeQuery("Select Distinct Salary from Test");
			n = 0;
			while (rs.next())
			{
				n++;
				System.out.println("n=" + n + ": " + rs.getString(1));
			}
			try
			{
				rs.close();
			}
			catch (Exception e)
			{
			}
			
			state.execute("Drop Table Test");
			System.out.println("Drop!");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			rs.close();
		}
		catch (Exception e)
		{
		}
		
		try
		{
			state.close();
		}
		catch (Exception e)
		{
		}
		try
		{
			conn.close();
		}
		catch (Exception e)
		{
		}
		
		System.out.println("the end!");
	}
}
