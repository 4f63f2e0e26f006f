/*
 * Tests whether a foreign-key column accepts null. It builds lesson and teacher, where
 * teacher.lesson_name references lesson.lesson_name, inserts two lessons and three teachers (one
 * with a null lesson), prints teacher and drops both tables. The steps run in order in run() on one
 * Statement, framed by the same connect-then-close-each-resource pattern as the other tests.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T6_FK_Insert_Null
{
	private static String dbDriverClassName = "myDB.jdbc.Driver";

	private static String dbUserName = "root";
	private static String dbPassword = "xxx";
	private static String dbURL = "jdbc:mydb://localhost/gm366";


	private Connection conn;
	
	public static void main(String[] args) 
	{ 
		new T6_FK_Insert_Null().run();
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
				// Each drop has its own try, so a missing lesson table does not stop teacher from
				// being dropped.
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
			
			// The constraint refers to lesson, which is why lesson must be created before teacher.
			strQuery = "create table teacher(name varchar2(20), lesson_name varchar2(20), constraint fk_lessonname foreign key(lesson_name) references lesson(lesson_name))"; 
			stmt.execute(strQuery);

			// Insert a row into the table
			strQuery = "insert into lesson values('english', 'class 1')"; 
			ret = stmt.executeUpdate(strQuery);
			
			strQuery = "insert into lesson values('music', 'class 2')";  
			ret = stmt.executeUpdate(strQuery);
			
			strQuery = "insert into teacher values('wang', 'music')"; 
			ret = stmt.executeUpdate(strQuery);
			
			// insert a row with a null foreign key
			try
			{
				// Only this insert is wrapped. If the database rejects the null reference, the
				// stack trace is printed and the 'Zhao' insert still runs; the listing below then
				// shows whether 'Li' was stored.
				strQuery = "insert into teacher values('Li', null)"; 
				ret = stmt.executeUpdate(strQuery);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			strQuery = "insert into teacher values('Zhao', 'english')"; 
			ret = stmt.executeUpdate(strQuery);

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
			// If this drop throws, control passes to the outer catch and the drop of teacher is
			// skipped.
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
