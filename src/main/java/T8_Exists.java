/*
 * Checks how a non-correlated EXISTS filter behaves on a throwaway Test table whose five rows all
 * share one Name. run() runs everything on one connection and one Statement. The order is fixed:
 * load driver, connect, drop, create, insert, query, drop, close.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T8_Exists{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	private static String dbURL="jdbc:mydb://localhost/gm366";

	private Connection conn;

	public static void main(String[] args){
		new T8_Exists().run();
	}

	public void run(){
		System.out.println("kkk...");
		try{
			// Loading the class runs the driver's registration with DriverManager; a failure is
			// only printed, so getConnection then fails into the outer catch.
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

			// Own try so a missing table on the first run does not stop the CREATE.
			try{
				state.execute("Drop Table Test");
			}catch(Exception e){}

			String s="";

			s="CREATE TABLE Test(Name Varchar Not Null, DeFen Int, PinWei VarChar)";
			state.execute(s);

			int ret=0;

			s="INSERT INTO Test VALUES('FanBinBin', 70, 'LiYan')";
			ret=state.executeUpdate(s);
			// executeUpdate returns the affected row count, so 0 means this insert added nothing.
			if(ret==0){
				System.out.println("ret=0");
			}

			s="INSERT INTO Test VALUES('FanBinBin', 68, 'ZhangCao')";
			ret=state.executeUpdate(s);
			if(ret==0){
				System.out.println("ret=0");
			}

			s="INSERT INTO Test VALUES('FanBinBin', 75, 'Tang')";
			ret=state.executeUpdate(s);
			if(ret==0){
				System.out.println("ret=0");
			}

			s="INSERT INTO Test VALUES('FanBinBin', 60, 'Shi')";
			ret=state.executeUpdate(s);
			if(ret==0){
				System.out.println("ret=0");
			}

			s="INSERT INTO Test VALUES('FanBinBin', 90, 'Chen')";
			ret=state.executeUpdate(s);
			if(ret==0){
				System.out.println("ret=0");
			}

			s="Select * from Test Where Name='FanBinBin'";
			rs=state.executeQuery(s);
			System.out.println("");
			System.out.println("ResultSet Is: ");
			int cnt=0;
			// All five rows share the filtered Name, so this prints n=1 to n=5.
			while(rs.next()){
				cnt++;
				System.out.println("n="+cnt+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3));
			}
			try{
				rs.close();
			}catch(Exception e){}

			// subquery matches a row, so every row is returned
			s="Select * from Test Where Exists (Select * From Test Where PinWei='Chen')";
			rs=state.executeQuery(s);
			System.out.println("");
			System.out.println("得分是: ");
			cnt=0;
			while(rs.next()){
				cnt++;
				// Only two of the three columns are printed; with one 'Chen' row the subquery is
				// true for every outer row, so cnt ends at 5.
				System.out.println("n="+cnt+": "+rs.getString(1)+", "+rs.getString(2));
			}
			try{
				rs.close();
			}catch(Exception e){}

			// subquery matches nothing, so no rows are returned
			s="Select * from Test Where Exists (Select * From Test Where PinWei='XChen')";
			rs=state.executeQuery(s);
			System.out.println("");
			System.out.println("得分是: ");
			cnt=0;
			while(rs.next()){
				cnt++;
				System.out.println("n="+cnt+": "+rs.getString(1)+", "+rs.getString(2));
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
			// rs stays null if the outer try failed before a query; the empty catch absorbs that
			// so state and conn are still closed.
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
