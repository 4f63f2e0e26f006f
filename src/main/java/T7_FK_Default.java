/*
 * Checks what happens when rows referenced by a foreign key are deleted or renamed. It builds
 * lesson and teacher as in the null-key test and inserts two lessons and three teachers. It then
 * tries to delete 'english' and to rename the lesson in 'class 2', prints teacher and drops both
 * tables. run() runs these steps in order on one Statement and ends with the shared cleanup that
 * closes everything.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T7_FK_Default
{
	private static String dbDriverClassName = "myDB.jdbc.Driver";

	private static String dbUserName = "root";
	private static String dbPassword = "xxx";
	private static String dbURL = "jdbc:mydb://localhost/gm366";


	private Connection conn;
	
	public static void main(String[] args) 
	{ 
		new T7_FK_Default().run();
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
				// The lesson and teacher drops are guarded separately, so if one table is absent
				// the other is still removed.
				stmt.execute("Drop Table lesson");
			}
			catch (Exception ignore)
			{}
			try
			{
				stmt.execute("Drop Table teacher");
			}
			catch (Exception ignore)
			{}
			
			int ret = 0;
			String strQuery = "create table lesson(lesson_name varchar2(20), classroom varchar2(10))"; 
			stmt.execute(strQuery);
			
			strQuery = "create table teacher(name varchar2(20), lesson_name varchar2(20), constraint fk_lessonname foreign key(lesson_name) references lesson(lesson_name))"; 
			stmt.execute(strQuery);

			// Insert a row into the table
			strQuery = "insert into lesson values('english', 'class 1')"; 
			ret = stmt.executeUpdate(strQuery);
			
			strQuery = "insert into lesson values('music', 'class 2')";  
			ret = stmt.executeUpdate(strQuery);
			
			strQuery = "insert into teacher values('wang', 'music')"; 
			ret = stmt.executeUpdate(strQuery);

			// This null insert is not wrapped, so a rejection sends the run to the outer catch
			// before the delete and the update are tried.
			strQuery = "insert into teacher values('Li', null)"; 
			ret = stmt.executeUpdate(strQuery);

			strQuery = "insert into teacher values('Zhao', 'english')"; 
			ret = stmt.executeUpdate(strQuery);
			
			// delete the outer-table with some row that inner-table is refering
			try
			{
				// 'english' is referenced by the 'Zhao' teacher row, so a database that enforces
				// the key rejects this delete; the catch prints the error and lets the update run.
				strQuery = "Delete from lesson where lesson_name='english'"; 
				ret = stmt.executeUpdate(strQuery);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			// delete (update) the outer-table with some row that inner-table is refering
			try
			{
				// classroom 'class 2' selects the 'music' row, which 'wang' references; a
				// rejection is printed and the listing below still runs.
				strQuery = "Update lesson set lesson_name='xxx' where classroom='class 2'"; 
				ret = stmt.executeUpdate(strQuery);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			// Select rows from the table
			System.out.println("");
			System.out.println("Select From teacher, Results Are: ");
			
			String name = "";
			String lesson_name = "";
			
			strQuery = "Select * from teacher";
	 		
	 		try
	 		{
				rs = stmt.executeQuery(strQuery);
				
				int n = 0;
				while (rs.next())
				{
					n++;
				
					name = rs.getString(1);
					lesson_name = rs.getString(2);
					
					System.out.println("n=" + n + ": " + name + ", " + lesson_name);
				}
				// close rs
				try
				{
					rs.close();
				}
				catch (Exception ignore)
				{}	
	 		}
	 		catch (Exception ignore){}
	 		
			// Drop the table 
			strQuery = "Drop Table lesson";
			// If this drop throws, the outer catch takes over and teacher is not dropped.
			stmt.execute(strQuery);
			System.out.println("drop lesson!");
			
			strQuery = "Drop Table teacher";
			stmt.execute(strQuery);
			System.out.println("drop teacher!");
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
