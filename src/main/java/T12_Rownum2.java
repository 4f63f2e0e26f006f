/*
 * Probes how rownum behaves in filters, in subqueries and with ordering. run recreates table Test,
 * inserts five rows with IDs ID0 to ID4 and names from ss, and runs seven queries, printing each
 * result with a running count n. It then drops the table. The last two queries filter rownum=2 and
 * rownum>3, and each catches its own query error.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T12_Rownum2
{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	private static String dbURL="jdbc:mydb://localhost/gm366";
	private Connection conn;
	public static void main(String[] args) {
		new T12_Rownum2().run();
	}
	public void run()
	{
		System.out.println("kkk...");
		try{
			Class.forName(dbDriverClassName).newInstance();
		}catch(Exception e)
		{e.printStackTrace();}
		Statement stmt=null;
		ResultSet rs=null;
		int i,ret;
		
		
		try{
			conn=DriverManager.getConnection(dbURL,dbUserName,dbPassword);
			stmt=conn.createStatement();
			try{
			stmt.execute("Drop Table Test");
		}
		catch(Exception e){}
		
		stmt.execute("CREATE TABLE TEST(ID char(6), name VARCHAR2(100))");
				String ss[]={"张一", "李二", "王三", "赵四", "徐五"};
				
				for(i=0;i<ss.length;i++)
					ret=stmt.executeUpdate("Insert Into Test Values('ID"+i+"', '"+ss[i]+"')");
			
				System.out.println("rownum=1, the guy is: ");
				rs=stmt.executeQuery("select rownum, id, name from Test where rownum=1");
				int n=0;
				while(rs.next())
				{
					n++;
					System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3));
				}
				try{rs.close();}catch(Exception e){}
				System.out.println("");
				System.out.println("rownum>2, those guys are: ");
				// Wrapping the query lets the outer Where test the aliased column no after
				// numbering is complete, so no>2 keeps the rows numbered 3, 4 and 5.
				rs=stmt.executeQuery("select * from (select rownum no, id, name from Test) where no>2");
				n=0;
				while(rs.next())
				{
					n++;
					System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3));
				}
				try{rs.close();}catch(Exception e){}
				System.out.println("");
				System.out.println("Order by to rownum, those guys are: ");
				// rownum is assigned before Order By sorts, so the printed numbers follow fetch
				// order and can appear out of sequence once the rows are sorted by name.
				rs=stmt.executeQuery("select rownum, id, name from Test order by name");
				n=0;
				while(rs.next())
				{
					n++;
					System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3));
				}
				try{rs.close();}catch(Exception e){}
				System.out.println("");
				System.out.println("Right order by to rownum, those guys are: ");
				// Sorting inside the subquery first means rownum numbers the rows in name order, 1
				// to 5.
				rs=stmt.executeQuery("select rownum, id, name from (select * from Test order by name)");
				n=0;
				while(rs.next())
				{
					n++;
					System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3));
				}
				try{rs.close();}catch(Exception e){}
				System.out.println("");
				System.out.println("Between select, In Oracle this will work, But that is no sense! those guys are: ");
				// The inner query keeps at most four rows numbered 1 to 4, and the outer filter
				// keeps no 2 to 4, which gives three rows.
				rs=stmt.executeQuery("select * from (select rownum as no, id, name from Test where rownum<=4) Where no>=2");
				n=0;
				while(rs.next())
				{
					n++;
					System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3));
				}
				try{rs.close();}catch(Exception e){}
				
 				System.out.println("error: rownum=2, the guy is: ");
 				try{
				// Under rownum semantics a row is numbered only once it passes the filter, so the
				// first candidate is always 1 and fails rownum=2, and no row can qualify; rownum>3
				// below fails the same way.
				rs=stmt.executeQuery("select rownum, id, name from Test where rownum=2");
 				}catch(Exception e){e.printStackTrace();}
				n=0;
				while(rs.next())
				{
					n++;
					System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3));
				}
				try{rs.close();}catch(Exception e){}
				System.out.println("error: rownum>3, the guy is: ");
				try{
				rs=stmt.executeQuery("select rownum, id, name from Test where rownum>3");
				}catch(Exception e){e.printStackTrace();}
				n=0;
				while(rs.next())
				{
					n++;
					System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3));
				}
				try{rs.close();}catch(Exception e){}			
			
			stmt.execute("Drop Table Test");
			System.out.println("Drop!");
		}
		catch(Exception e)
		{e.printStackTrace();}
		
		try{rs.close();}catch(Exception e){}
		try{stmt.close();}catch(Exception e){}
		try{conn.close();}catch(Exception e){}
		
		System.out.println("the end!");
	}
}
