/*
 * Tests ALTER TABLE ... RENAME TO. It recreates Test with a primary key on Name and inserts ten
 * rows. It then renames the table to TestXY and queries and drops it under both the old and the
 * new name. Each step that uses the old name has its own try, so its outcome is printed or ignored
 * without ending the run. The final drop of TestXY runs in the outer block, so an error there goes
 * to the outer catch.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T13_RenameTable
{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	
	private static String dbURL="jdbc:mydb://localhost/gm366";

	private Connection conn;
	
	public static void main(String[] args)
	{
		T13_RenameTable tt=new T13_RenameTable();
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
			// Name is Not Null Primary Key, so every inserted name must be distinct; a repeated
			// name would make executeUpdate throw and jump to the outer catch before the rename.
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
			
			// Once this succeeds, the rows are reached only through TestXY; the queries below try
			// both names to show it.
			st.execute("Alter Table Test Rename To TestXY");
			
			System.out.println("");
			System.out.println("Select From Test, Results Are: ");
			
			// The empty catch means a failing select on the old name prints only its heading, with
			// no rows and no trace.
			try
			{
				rs=st.executeQuery("Select * from Test");
				
				k=0;
				while(rs.next())
				{
					k++;
					System.out.println("n=" + k + ": " + rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getString(3) + ", " + rs.getString(4));
				}
				
				try
				{rs.close();}catch(Exception e){}
			}
			catch(Exception e)
			{
			}
			
			System.out.println("");
			System.out.println("Select From TestXY, Results Are: ");
			
			try
			{
				// Every column, the Int ones included, is read with getString, and rows print in
				// the order the database returns them.
				rs=st.executeQuery("Select * from TestXY");
				
				k=0;
				while(rs.next())
				{
					k++;
					System.out.println("n=" + k + ": " + rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getString(3) + ", " + rs.getString(4));
				}
				
				try
				{rs.close();}catch(Exception e){}
			}
			catch(Exception e)
			{
			}

			System.out.println("Then, try to drop Test...");
			// Unlike the select, a failed drop here prints a stack trace, so the output shows
			// whether the old name still exists.
			try
			{
				st.execute("Drop Table Test");
				System.out.println("Drop!");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			System.out.println("Then, try to drop TestXY...");
			// This drop has no inner try; if it throws, the outer catch prints the trace and
			// "Drop!" is skipped.
			st.execute("Drop Table TestXY");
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
