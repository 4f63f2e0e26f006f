/*
 * Logs in as ggmm, the user Test creates, and reads every row of D21User, which must already
 * exist. It prints the time in milliseconds from before the query until the result set is closed.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class Test5{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	private static String dbUserName="ggmm";
	private static String dbPassword="<password>";
	private static String dbURL="jdbc:mydb://localhost:666/gm365";

	private Connection conn;

	public static void main(String[] args){
		new Test5().run();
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
		try{
			conn=DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			state=conn.createStatement();

			StringBuffer sb=new StringBuffer();

			String s="";
			int cnt=0;
			long t0=System.currentTimeMillis();
			long t1=System.currentTimeMillis();
			s="Select * from D21User";
			rs=state.executeQuery(s);
			while(rs.next()){
				t1=System.currentTimeMillis();
				cnt++;
				// Columns are read by position, so D21User must have at least three; getInt turns
				// a SQL NULL into 0.
				System.out.println(rs.getString(1)+", "+rs.getString(2)+", "+rs.getInt(3));
			}
			try{
				rs.close();
			}catch(Exception e){}
			// cost covers executing the query, fetching rows and printing them, since all happen
			// between t0 and t2.
			long t2=System.currentTimeMillis();
			System.out.println("cost="+(t2-t0));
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
