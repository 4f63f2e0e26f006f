/*
 * Tests whether a foreign key declared ON DELETE NO ACTION lets a referenced parent row be
 * deleted. It recreates lesson and teacher and adds teacher rows that point to 'music', to null
 * and to 'english'. It then tries to delete 'english' and prints teacher to show what is left.
 * Both tables are dropped at the end.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T13_FK
{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	
	private static String dbURL="jdbc:mydb://localhost/gm366";

	private Connection conn;
	
	public static void main(String[] args)
	{
		T13_FK tt=new T13_FK();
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
			
			// Both drops ignore errors, so a first run with no tables goes straight on to the
			// creates.
			try
			{st.execute("Drop Table lesson");}catch(Exception e){}
			
			try
			{st.execute("Drop Table teacher");}catch(Exception e){}

			k=0;
			st.execute("create table lesson(lesson_name varchar2(20), classroom varchar2(10))");
			st.execute("create table teacher(name varchar2(20), lesson_name varchar2(20) references lesson(lesson_name) ON DELETE No Action ON UPDATE No Action)");
			st.executeUpdate("insert into lesson values('english', 'class 1')");
			st.executeUpdate("insert into lesson values('music', 'class 2')");
			st.executeUpdate("insert into teacher values('wang', 'music')");
			// A null lesson_name refers to no parent row, which an SQL foreign key accepts.
			st.executeUpdate("insert into teacher values('Li', null)");
			st.executeUpdate("insert into teacher values('Zhao', 'english')");
			
			// 'english' is still named by the row for 'Zhao'; if the constraint refuses the
			// delete, the trace is printed and the run goes on, so the select below shows whether
			// that child row remains.
			try
			{
				st.executeUpdate("Delete from lesson where lesson_name='english'");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			
			System.out.println("");
			System.out.println("Select From teacher, Results Are: ");
			
			// The empty catch means a failed select prints only its heading.
			try
			{
				rs=st.executeQuery("Select * from teacher");
				
				k=0;
				while(rs.next())
				{
					k++;
					System.out.println("n=" + k + ": " + rs.getString(1) + ", " + rs.getString(2));
				}
				
				try
				{rs.close();}catch(Exception e){}
			}
			catch(Exception e)
			{
			}
			
			// lesson is dropped first; if that throws, control jumps to the outer catch and
			// teacher is left for the drops at the start of the next run.
			st.execute("Drop Table lesson");
			System.out.println("drop lesson!");
			st.execute("Drop Table teacher");
			System.out.println("drop teacher!");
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
