/*
 * Fills table Test with 20 rows, each with a number, a name, a random salary and one of four
 * departments, and prints them. A GROUP BY query then gives each department's average, highest and
 * lowest salary, sorted by average from high to low. The table is dropped afterwards, and the
 * statement, result set and connection are closed on every path.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Random;

//通过GroupBy，对列计算

public class T13_GroupBy
{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	
	private static String dbURL="jdbc:mydb://localhost/gm366";

	private Connection conn;
	
	public static void main(String[] args)
	{
		T13_GroupBy tt=new T13_GroupBy();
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

		int k, i;
		Statement st=null;
		ResultSet rs=null;
		
		System.out.println("1");
		
		try
		{
			conn=DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			
			st=conn.createStatement();
			
			try
			{st.execute("Drop Table Test");}catch(Exception e){}

			k=0;
			// The DDL text is echoed before it runs, so a failed create can be matched to its
			// statement in the output.
			System.out.println("CREATE TABLE Test(No INT, Name Varchar, Salary INT, Department Varchar)");
			st.execute("CREATE TABLE Test(No INT, Name Varchar, Salary INT, Department Varchar)");
			
			Random rd=new Random();
			
			String[] part={ "物理系", "化学系", "计算机系", "数学系" };

			for(i=0;i<20;i++)
			{
				// nextInt may be negative, so it is negated before the modulo; for example -7
				// becomes 7, and 7 % 4 picks department index 3.
				k=rd.nextInt();
				if(k<0) k=-k;
				k=k%part.length;
				
				int s1=rd.nextInt();
				if(s1<0) s1=-s1;
				// The same folding keeps salaries between 3000 and 5999; s1=4500 gives 4500 % 3000
				// = 1500, so sa = 4500.
				int sa=3000+s1%3000;
				
				// Values are joined straight into the SQL text. k is reused for the update count,
				// and a count of 0 is reported with the row number.
				k=st.executeUpdate("INSERT INTO Test VALUES(" + i + ", '名" + i + "', " + sa + ", '" + part[k] + "')");
				if(k==0) System.out.println("ret=0, i=" + i);
			}
			
			
			rs=st.executeQuery("Select * from Test");
			
			System.out.println("");
			System.out.println("ResultSet Is: ");
			
			k=0;
			while(rs.next())
			{
				k++;
				System.out.println("n=" + k + ": " + rs.getInt(1) + ", " + rs.getString(2) + ", " + rs.getInt(3) + ", " + rs.getString(4));
			}
			
			try
			{rs.close();}catch(Exception e){}
			
			System.out.println("");
			System.out.println("系，平均工资，最高工资，最低工资：");
			// The sort uses the alias avg from the select list; only departments that received at
			// least one row appear, so fewer than four groups are possible.
			rs=st.executeQuery("Select Department, AVG(Salary) AS avg, Max(Salary), Min(Salary) from Test Group By Department Order By avg DESC");
			
			k=0;
			while(rs.next())
			{
				k++;
				// The average is read with getString, so a non-integer average prints as the
				// database formats it.
				System.out.println("n=" + k + ": " + rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getInt(3) + ", " + rs.getInt(4));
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
		
		try
		{rs.close();}catch(Exception e){}
		
		try
		{st.close();}catch(Exception e){}
		
		try
		{conn.close();}catch(Exception e){}
		
		System.out.println("the end!");
	}
}
