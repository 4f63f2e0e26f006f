/*
 * Inserts 1000 rows, each with a unique name and one of five cities chosen at random. It then
 * prints the row count per city twice: once for all cities, and once keeping only cities with more
 * than 200 rows by using HAVING. The table is dropped at the end, and the statement, result set
 * and connection are closed on every path.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Random;

public class T14_Having
{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	
	private static String dbURL="jdbc:mydb://localhost/gm366";

	private Connection conn;
	
	public static void main(String[] args)
	{
		T14_Having tt=new T14_Having();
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
			st.execute("CREATE TABLE Test(Name Varchar PRIMARY KEY, ID Varchar, City Varchar)");
			
			String[] City={ "BeiJing", "ShangHai", "NanJing" , "GuangZou",  "WuHan" };
			
			Random rd=new Random();
			
			for(i=0;i<1000;i++)
			{
				//pick a random city
				k=rd.nextInt();
				// nextInt may be negative, so it is negated before the modulo; 12 % 5 picks index
				// 2.
				if(k<0) k=-k;
				k=k%City.length;
				
				// 'Man' plus i stays unique as Name, the primary key; k is reused for the update
				// count.
				k=st.executeUpdate("INSERT INTO Test VALUES('Man" + i + "', '123" + i + "', '" + City[k] + "')");
				
				if(k==0) System.out.println("ret=0, i=" + i);
			}
			
			System.out.println("All City: ");
			// Cities that received no rows are absent, since only grouped rows are returned.
			rs=st.executeQuery("Select City, Count(Name) from Test Group By City");
			k=0;
			while(rs.next())
			{
				k++;
				// The count is read with getString, so it prints as text.
				System.out.println("n=" + k + ": " + rs.getString(1) + ", " + rs.getString(2));
			}
			
			try
			{rs.close();}catch(Exception e){}
			
			
			System.out.println("");
			System.out.println("Bigger than 200, City:");
			// With 1000 rows over five cities the counts average 200, so which cities pass this
			// filter changes from run to run with the unseeded Random.
			rs=st.executeQuery("Select City, Count(Name) from Test Group By City Having Count(Name)>200");
			k=0;
			while(rs.next())
			{
				k++;
				System.out.println("n=" + k + ": " + rs.getString(1) + ", " + rs.getString(2));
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
