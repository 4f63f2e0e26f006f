/*
 * Checks foreign-key enforcement using two tables, lesson and teacher, where teacher.lesson_name
 * references lesson.lesson_name. run inserts two lessons and two teachers that point at them, and
 * also attempts one teacher whose lesson does not exist. That attempt has its own try, so its
 * exception is printed and the next valid insert still runs. The teacher listing then shows which
 * rows were stored, and both tables are dropped.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T5_FK_2
{
	private static String dbDriverClassName	= "myDB.jdbc.Driver";
	private static String dbUserName		= "root";
	private static String dbPassword		= "xxx";
	private static String dbURL				= "jdbc:mydb://localhost/gm366";
	private Connection conn;

	static public void main(String args[])
	{
		new T5_FK_2().run();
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
				// Both drops ignore errors so that a run with no existing tables still proceeds.
				state.execute("Drop Table lesson");
			}
			catch (Exception e)
			{
			}
			try
			{
				state.execute("Drop Table teacher");
			}
			catch (Exception e)
			{
			}
			int ret = 0;
			String sql;
			// Any failure inside this block is printed, and the drops below still run.
			try
			{
				
				//创建一个表 lesson
				sql = "create table lesson(lesson_name varchar2(20), classroom varchar2(10))";
				state.execute(sql);
				
				//创建一个表teacher
				sql = "create table teacher(name varchar2(20), lesson_name varchar2(20), constraint fk_lessonname foreign key(lesson_name) references lesson(lesson_name))";
				state.execute(sql);
				
				//插入记录
				ret = state.executeUpdate("insert into lesson values('english', 'class 1')");
				ret = state.executeUpdate("insert into lesson values('music', 'class 2')");
				ret = state.executeUpdate("insert into teacher values('wang', 'music')");
				
				//failed!
				try
				{
					// 'hello' matches no lesson_name, so the foreign key should reject this row;
					// the exception is printed and the run continues.
					ret = state.executeUpdate("insert into teacher values('Li', 'hello')");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				ret = state.executeUpdate("insert into teacher values('Zhao', 'english')");
				
				System.out.println("");
				System.out.println("Select From teacher, Results Are: ");
				// If the bad row was rejected, the listing holds wang with music and Zhao with
				// english.
				rs = state.executeQuery("Select * from teacher");
				int n = 0;
				while (rs.next())
				{
					n++;
					System.out.println("n=" + n + ": " + rs.getString(1) + ", " + rs.getString(2));
				}
				try
				{
					rs.close();
				}
				catch (Exception e)
				{
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			
			// Errors from these drops go to the outer catch, which skips the messages that follow
			// them.
			state.execute("Drop Table lesson");
			System.out.println("drop lesson!");
			state.execute("Drop Table teacher");
			System.out.println("drop teacher!");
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
