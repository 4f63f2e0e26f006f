/*
 * Creates Test with one column of each decimal spelling: DECIMAL, DEC, NUMERIC and NUMBER. It
 * inserts one row and prints it back. The output shows whether each type accepts the values and
 * how it returns them.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T9_BigDecimal{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	private static String dbURL="jdbc:mydb://localhost/gm366";

	private Connection conn;

	public static void main(String[] args){
		new T9_BigDecimal().run();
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

			s="CREATE TABLE Test(No DECIMAL, Pass DEC, City NUMERIC, Address NUMBER)";
			state.execute(s);

			int ret=0;

			// numeric columns are given quoted string literals
			try{
				// Each quoted value must be converted by the database to its column's numeric
				// type; a refused conversion is printed by the catch and the select then finds no
				// rows.
				s="Insert Into Test Values('0', '123456789', '98', '98769999')";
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
				// Reading every column with getString prints the digits as the database returns
				// them, with no conversion through a Java numeric type.
				System.out.println("n="+cnt+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3)+", "+rs.getString(4));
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
