/*
 * Builds table Test with ten rows of name, score and sex, prints them all, then runs a query using
 * > ANY over a subquery and prints the matching rows, finally dropping the table. One statement
 * runs every step in order, and each result set is closed before rs is reused.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T2_Any
{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	private static String dbURL="jdbc:mydb://localhost/gm366"; 
	private Connection conn;
	
    public T2_Any()
    {
	}
    
	public static void main(String[] args)
	{
		T2_Any t = new T2_Any();
        t.run();
	}

    public void run()
    {
		System.out.println("kkk...");
        
		try
		{
			Class.forName(dbDriverClassName).newInstance();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		Statement st = null;
		ResultSet rs = null;
		System.out.println("1");
		try
		{
			conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			st = conn.createStatement();
			String sql;
			try
			{
				st.execute("Drop Table Test");
			}
			catch(Exception e1)
			{}
			int i=0;
			
			// DeFen holds the score compared in the ANY query; Sex is a one-character code, 'M' or
			// 'F' in the rows below.
			sql = "CREATE TABLE Test(Name Varchar Not Null, DeFen Int, Sex Char(1))";
			st.execute(sql);
			
			st.executeUpdate("Insert Into Test Values('aaa', 1000, 'M')");
			st.executeUpdate("Insert Into Test Values('system', 560, 'F')");
			st.executeUpdate("Insert Into Test Values('张三', 1111, 'M')");
			st.executeUpdate("Insert Into Test Values('c', 1, 'M')");
            st.executeUpdate("Insert Into Test Values('qa', 10, 'M')");
			st.executeUpdate("Insert Into Test Values('qb', 20, 'F')");
			st.executeUpdate("Insert Into Test Values('qc', 30, 'M')");
			st.executeUpdate("Insert Into Test Values('qd', 40, 'F')");
			st.executeUpdate("Insert Into Test Values('qe', 50, 'M')");
			st.executeUpdate("Insert Into Test Values('qf', 60, 'F')");
			rs = st.executeQuery("Select * from Test");
			
			System.out.println("");
			System.out.println("All Records In Test Are: ");
			int n = 0;
  			while(rs.next())
  			{
				n++;
				// Columns are read by position as strings, including the integer score.
				System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3));
  			}
			try{rs.close();}catch(Exception e){}

      		// > ANY is true when the score beats at least one value from the subquery, which means
      		// beating its smallest value. The F scores are 560, 20, 40 and 60, so the bar is 20.
      		// The M rows above it, with scores 1111, 1000, 50 and 30, print in that order because
      		// of the descending sort. The rows scoring 1 and 10 are left out.
      		rs = st.executeQuery("Select * from Test Where DeFen>ANY (Select DeFen From Test Where Sex='F') AND Sex='M' Order By DeFen DESC");
			System.out.println("");
			System.out.println("得分至少超过一个女同志的男同志是: ");
			n = 0;
  			while(rs.next())
  			{
				n++;
				System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3));
  			}
			try{rs.close();}catch(Exception e){}

			// Test is dropped only when every step above succeeds; otherwise the next run's
			// initial drop removes it.
			st.execute("Drop Table Test");
			System.out.println("Drop!");
		}		
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try{rs.close();}catch(Exception e){}
		try{st.close();}catch(Exception e){}
		try{conn.close();}catch(Exception e){}

		System.out.println("the end!");
    }
}
