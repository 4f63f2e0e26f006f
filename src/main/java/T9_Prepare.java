/*
 * Inserts rows into a Test table keyed on Name, the first two through a PreparedStatement. It then
 * times 100000 inserts through that PreparedStatement against 100000 built-SQL inserts through a
 * plain Statement. Both durations print in milliseconds, and state and rs are fields here.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class T9_Prepare{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	private static String dbURL="jdbc:mydb://localhost/gm366";

	private Connection conn;
	private Statement state;
	private ResultSet rs;

	public static void main(String[] args){
		new T9_Prepare().run();
	}

	public void run(){
		System.out.println("kkk...");
		try{
			Class.forName(dbDriverClassName).newInstance();
		}catch(Exception e){
			e.printStackTrace();
		}
		System.out.println("1");
		try{
			conn=DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			System.out.println("2");
			state=conn.createStatement();
			try{
				state.execute("Drop Table Test");
			}catch(Exception e){}
			System.out.println("3");

			String s="";

			s="CREATE TABLE Test(Name Varchar PRIMARY KEY, Pass Varchar, Age Int)";
			state.execute(s);
			// Values are bound by position and replaced on each set call, so one statement serves
			// every insert.
			PreparedStatement ps=conn.prepareStatement("INSERT INTO TEST VALUES(?, ?, ?)");
			ps.setString(1, "赵明远");
			ps.setString(2, "123456");
			ps.setInt(3, 38);
			ps.execute();
			ps.setString(1, "bbb");
			ps.setString(2, "*`/");
			ps.setInt(3, 26);
			ps.execute();

			rs=state.executeQuery("Select * from Test");
			int cnt=0;
			while(rs.next()){
				cnt++;
				System.out.println("n="+cnt+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getInt(3));
			}
			System.out.println("total: "+cnt);
			System.out.println("");
			try{
				rs.close();
			}catch(Exception e){}

			// time inserts through the prepared statement
			long t0=System.currentTimeMillis();
			for(int i=0;i<100000;i++){
				// Appending i keeps every Name distinct from the first row and from each other, so
				// the primary key never rejects a row; Age runs 38 to 100037.
				ps.setString(1, "赵明远"+i);
				ps.setString(2, "123456"+i);
				ps.setInt(3, 38+i);
				ps.execute();
				// Progress prints for i = 0, 5000, ..., 95000, twenty lines per loop.
				if(i%5000==0){
					System.out.println("i="+i);
				}
			}
			long t1=System.currentTimeMillis();
			System.out.println("cost="+(t1-t0));

			// time the same number of inserts through a plain statement
			Statement statement=conn.createStatement();
			long a1=System.currentTimeMillis();
			for(int i=0;i<100000;i++){
				// Here i comes before the name text, so these keys differ from the first loop's:
				// i=5 gives a key starting with 5 here and ending in 5 there.
				statement.executeUpdate("Insert Into Test Values('"+i+"赵明远', '"+i+"123456', "+(38+i)+")");
				if(i%5000==0){
					System.out.println("i="+i);
				}
			}
			long a2=System.currentTimeMillis();
			System.out.println("cost2="+(a2-a1));

			statement.execute("Drop Table Test");
			System.out.println("Drop!");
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
