/*
 * Stores one row of small numbers in three TINYINT columns of a throwaway Test table and reads it
 * back as text. The printed values show how the database kept them. Setup, insert, select and drop
 * run in that order on one Statement.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T8_TinyInt{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	private static String dbURL="jdbc:mydb://localhost/gm366";

	private Connection conn;

	public static void main(String[] args){
		new T8_TinyInt().run();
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
				state.execute("Drop Table Test");
			}catch(Exception e){}

			String s="";

			s="CREATE TABLE Test(No TINYINT, Pass TINYINT, City TINYINT)";
			state.execute(s);

			int ret=0;

			// The insert has its own catch so that if the values are refused, the select still
			// runs and simply prints no rows.
			try{
				s="Insert Into Test Values(0, 123, 98)";
				ret=state.executeUpdate(s);
				if(ret==0){
					System.out.println("ret="+ret);
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			s="Select * from Test";
			rs=state.executeQuery(s);
			System.out.println("");
			System.out.println("ResultSet Is: ");
			int cnt=0;
			while(rs.next()){
				cnt++;
				// getString returns each column's text form, here 0, 123 and 98 if stored
				// unchanged.
				System.out.println("n="+cnt+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3));
			}
			try{
				rs.close();
			}catch(Exception e){}

			state.execute("Drop Table Test");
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
