/*
 * Tests ALTER TABLE ADD COLUMN, both appending a column and placing one before an existing column.
 * Table Test is recreated with four columns and ten rows. Two columns are added and every row is
 * printed by column position before the table is dropped. The statement, result set and connection
 * are closed on every path.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T14_AddColumn
{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	
	private static String dbURL="jdbc:mydb://localhost/gm366";

	private Connection conn;
	
	public static void main(String[] args)
	{
		T14_AddColumn tt=new T14_AddColumn();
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
			
			try
			{st.execute("Drop Table Test");}catch(Exception e){}

			k=0;
			// Name is the primary key, so the ten inserted names must all differ or an insert
			// throws and skips to the outer catch.
			st.execute("CREATE TABLE Test(Name Varchar Not Null Primary Key, DeFen Int, Win Int, Sex Char(1))");
			
			st.executeUpdate("Insert Into Test Values('aaa', 1000, 40, 'M')");
			st.executeUpdate("Insert Into Test Values('system', 560, 50, 'F')");
			st.executeUpdate("Insert Into Test Values('张三', 1111, 60, 'M')");
			st.executeUpdate("Insert Into Test Values('c', 1, 70, 'M')");
			
			st.executeUpdate("Insert Into Test Values('qa', 10, 60, 'M')");
			st.executeUpdate("Insert Into Test Values('qb', 20, 50, 'F')");
			st.executeUpdate("Insert Into Test Values('qc', 30, 60, 'M')");
			st.executeUpdate("Insert Into Test Values('qd', 40, 70, 'F')");
			st.executeUpdate("Insert Into Test Values('qe', 50, 80, 'M')");
			st.executeUpdate("Insert Into Test Values('qf', 60, 90, 'F')");
			
			// Grade goes at the end and Lose is placed before Sex; if Before is honoured, the
			// column order becomes Name, DeFen, Win, Lose, Sex, Grade, which the print below
			// relies on.
			st.execute("Alter Table Test Add Column Grade Varchar(20)");
			st.execute("Alter Table Test Add Column Lose Int Before Sex");
			
			System.out.println("");
			System.out.println("Select From Test, Results Are: ");
			
			try
			{
				// If the select fails, the empty catch below hides it and only the heading is
				// printed.
				rs=st.executeQuery("Select * from Test");
				
				k=0;
				while(rs.next())
				{
					k++;
					// Column 4 is read with getInt; the rows existing before the add have no Lose
					// value, and getInt returns 0 for SQL NULL, so they print 0, while Grade in
					// column 6 prints null.
					System.out.println("n=" + k + ": " + rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getString(3) + ", " + rs.getInt(4) + ", " + rs.getString(5) + ", " + rs.getString(6));
				}
				
				try
				{rs.close();}catch(Exception e){}
			}
			catch(Exception e)
			{
			}
			
			// This drop runs even when the select failed, because the inner catch keeps the error
			// from leaving the block.
			st.execute("Drop Table Test");
			System.out.println("Drop Test!");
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
