/*
 * Runs the same lesson and teacher scenario as T8_FK_Restrict but with ON DELETE NO ACTION and ON
 * UPDATE NO ACTION, so the two outputs can be compared. run builds both tables, links three
 * teachers and attempts a delete and a rename of referenced lessons. It then lists teacher and
 * drops both tables.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T9_FK_NoAction{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	private static String dbURL="jdbc:mydb://localhost/gm366";

	private Connection conn;

	public static void main(String[] args){
		new T9_FK_NoAction().run();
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

			// Each drop is guarded separately so a missing table does not skip the other drop or
			// the CREATE statements.
			try{
				state.execute("Drop Table lesson");
			}catch(Exception e){}
			try{
				state.execute("Drop Table teacher");
			}catch(Exception e){}

			String s="";

			s="create table lesson(lesson_name varchar2(20), classroom varchar2(10))";
			state.execute(s);
			// The foreign key is declared on teacher, so lesson has to be created first.
			s="create table teacher(name varchar2(20), lesson_name varchar2(20), constraint fk_lessonname foreign key(lesson_name) references lesson(lesson_name) ON DELETE No Action ON UPDATE No Action)";
			state.execute(s);


			int n;

			s="insert into lesson values('english', 'class 1')";
			n=state.executeUpdate(s);

			s="insert into lesson values('music', 'class 2')";
			n=state.executeUpdate(s);

			s="insert into teacher values('wang', 'music')";
			n=state.executeUpdate(s);

			// With a null lesson_name no lesson row is needed, so this row passes the constraint
			// check.
			s="insert into teacher values('Li', null)";
			n=state.executeUpdate(s);

			s="insert into teacher values('Zhao', 'english')";
			n=state.executeUpdate(s);

			// both statements touch referenced keys and are expected to be rejected
			s="Delete from lesson where lesson_name='english'";
			// The removed 'english' row is still referenced by the last teacher row, so under NO
			// ACTION the delete fails too and its trace is printed.
			try{
				n=state.executeUpdate(s);
			}catch(Exception e){
				e.printStackTrace();
			}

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
				// With both changes refused, teacher still holds its three rows, printed as n=1 to
				// n=3.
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
