/*
 * Tests whether a foreign key declared ON DELETE RESTRICT refuses the deletion of a parent row
 * that a child still references. It recreates lesson and teacher and links teacher rows to
 * 'music', to null and to 'english'. It then tries to delete 'english' and prints teacher to show
 * the outcome. Both tables are dropped at the end.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T14_FK
{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	
	private static String dbURL="jdbc:mydb://localhost/gm366";

	private Connection conn;
	
	public static void main(String[] args)
	{
		T14_FK tt=new T14_FK();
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
			
			// Each drop ignores its error, so missing tables on a first run do not stop the
			// creates.
			try
			{st.execute("Drop Table lesson");}catch(Exception e){}
			
			try
			{st.execute("Drop Table teacher");}catch(Exception e){}

			k=0;
			st.execute("create table lesson(lesson_name varchar2(20), classroom varchar2(10))");
			// The constraint is named fk_lessonname; RESTRICT refuses a delete or update of a
			// lesson that any teacher row still names.
			st.execute("create table teacher(name varchar2(20), lesson_name varchar2(20) constraint fk_lessonname references lesson(lesson_name) ON DELETE RESTRICT ON UPDATE RESTRICT)");
			st.executeUpdate("insert into lesson values('english', 'class 1')");
			st.executeUpdate("insert into lesson values('music', 'class 2')");
			st.executeUpdate("insert into teacher values('wang', 'music')");
			// A null lesson_name needs no matching lesson row, so this insert passes the
			// constraint.
			st.executeUpdate("insert into teacher values('Li', null)");
			st.executeUpdate("insert into teacher values('Zhao', 'english')");
			
			try
			{
				// 'english' is still referenced by 'Zhao', so this delete should be refused; the
				// trace is printed and the run continues.
				st.executeUpdate("Delete from lesson where lesson_name='english'");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			
			System.out.println("");
			System.out.println("Select From teacher, Results Are: ");
			
			try
			{
				// A failure here is swallowed by the empty catch, leaving only the heading in the
				// output.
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
			
			// lesson is dropped before teacher; if that throws, the outer catch skips the teacher
			// drop.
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
