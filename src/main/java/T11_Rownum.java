/*
 * Checks filtering on the rownum pseudo-column. run connects, recreates table Test with name,
 * score, win and sex columns, and inserts ten fixed rows. It then selects rownum, name, DeFen and
 * Win where rownum is below 4, prints the rows, drops the table and closes everything.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T11_Rownum
{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	private static String dbURL="jdbc:mydb://localhost/gm366";
	private Connection conn;
	public static void main(String[] args) {
		new T11_Rownum().run();
	}
	public void run()
	{
		System.out.println("kkk...");
		try{
			// Loading the driver class lets DriverManager find it; a failure is only printed, so
			// the getConnection call below then throws and the outer catch reports it.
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
		i=0;
		stmt.execute("CREATE TABLE Test(Name Varchar Not Null, DeFen Int, Win Int, Sex Char(1))");
				ret=stmt.executeUpdate("Insert Into Test Values('aaa', 1000, 40, 'M')");
				ret=stmt.executeUpdate("Insert Into Test Values('system', 560, 50, 'F')");
				ret=stmt.executeUpdate("Insert Into Test Values('林志远', 1111, 60, 'M')");
				ret=stmt.executeUpdate("Insert Into Test Values('c', 1, 70, 'M')");
				ret=stmt.executeUpdate("Insert Into Test Values('qa', 10, 60, 'M')");
				ret=stmt.executeUpdate("Insert Into Test Values('qb', 20, 50, 'F')");
				ret=stmt.executeUpdate("Insert Into Test Values('qc', 30, 60, 'M')");
				ret=stmt.executeUpdate("Insert Into Test Values('qd', 40, 70, 'F')");
				ret=stmt.executeUpdate("Insert Into Test Values('qe', 50, 80, 'M')");
				ret=stmt.executeUpdate("Insert Into Test Values('qf', 60, 90, 'F')");
		
				// rownum numbers rows in fetch order, so rownum<4 keeps the first three rows
				// fetched. With no Order By, those need not be the first three inserted; n counts
				// them 1 to 3.
				rs=stmt.executeQuery("Select rownum, name, DeFen, Win from Test Where rownum<4");
				System.out.println("");
				System.out.println("Results Are: ");
				int n=0;
				while(rs.next())
				{
					n++;
					System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3)+", "+rs.getString(4));
				}
				try{rs.close();}catch(Exception e){}
			
			
			stmt.execute("Drop Table Test");
			System.out.println("Drop!");
		}
		catch(Exception e)
		{e.printStackTrace();}
		
		// These closes run whether or not the block above failed; if it stopped before rs or stmt
		// was assigned, the call on null throws and the empty catch swallows it.
		try{rs.close();}catch(Exception e){}
		try{stmt.close();}catch(Exception e){}
		try{conn.close();}catch(Exception e){}
		
		System.out.println("the end!");
	}
}
