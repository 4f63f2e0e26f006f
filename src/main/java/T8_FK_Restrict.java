/*
 * Checks ON DELETE RESTRICT and ON UPDATE RESTRICT, where teacher.lesson_name references
 * lesson.lesson_name. run links three teachers, then tries to delete and rename referenced lessons
 * before listing teacher. Each rejected statement is caught on its own, so the listing and drops
 * still run.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T8_FK_Restrict{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	private static String dbURL="jdbc:mydb://localhost/gm366";

	private Connection conn;

	public static void main(String[] args){
		new T8_FK_Restrict().run();
	}

	public void run(){
		System.out.println("kkk...");
		try{
			Class.forName(dbDriverClassName).newInstance();
		}catch(Exception e){
			e.printStackTrace();
		}
		Statement state=null;
		ResultSet rs=null;
		System.out.println("1");
		try{
			conn=DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			state=conn.createStatement();

			try{
				// Failures are swallowed since either table may be missing on a first run.
				state.execute("Drop Table lesson");
			}catch(Exception e){}
			try{
				state.execute("Drop Table teacher");
			}catch(Exception e){}

			String s="";

			s="create table lesson(lesson_name varchar2(20), classroom varchar2(10))";
			state.execute(s);
			// teacher is created after lesson because its foreign key needs lesson to exist.
			s="create table teacher(name varchar2(20), lesson_name varchar2(20), constraint fk_lessonname foreign key(lesson_name) references lesson(lesson_name) ON DELETE RESTRICT ON UPDATE RESTRICT)";
			state.execute(s);


			int n;

			s="insert into lesson values('english', 'class 1')";
			n=state.executeUpdate(s);

			s="insert into lesson values('music', 'class 2')";
			n=state.executeUpdate(s);

			s="insert into teacher values('wang', 'music')";
			n=state.executeUpdate(s);

			// A null foreign key needs no matching lesson row, so this insert is accepted.
			s="insert into teacher values('Li', null)";
			n=state.executeUpdate(s);

			s="insert into teacher values('Zhao', 'english')";
			n=state.executeUpdate(s);

			// both statements touch referenced keys and are expected to be rejected
			s="Delete from lesson where lesson_name='english'";
			try{
				n=state.executeUpdate(s);
			}catch(Exception e){
				e.printStackTrace();
			}

			// The classroom filter selects the 'music' row, which the first teacher row
			// references, so the rename is refused as well.
			s="Update lesson set lesson_name='xxx' where classroom='class 2'";
			try{
				n=state.executeUpdate(s);
			}catch(Exception e){
				e.printStackTrace();
			}

			System.out.println("");
			System.out.println("Select From teacher, Results Are: ");

			try{
				s="Select * from teacher";
				rs=state.executeQuery(s);
				int cnt=0;
				// If both changes were refused, three rows print, the middle one showing null for
				// its lesson.
				while(rs.next()){
					cnt++;
					System.out.println("n="+cnt+": "+rs.getString(1)+", "+rs.getString(2));
				}
				try{
					rs.close();
				}catch(Exception e){}
			}catch(Exception e){
			}

			state.execute("Drop Table lesson");
			System.out.println("drop lesson!");

			state.execute("Drop Table teacher");
			System.out.println("drop teacher!");

		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			rs.close();
		}catch(Exception e){}
		try{
			state.close();
		}catch(Exception e){}
		try{
			conn.close();
		}catch(Exception e){}
		System.out.println("the end!");
	}

}
