/*
 * Compares unsorted and sorted reads of the same rows. run recreates table Test and inserts five
 * rows of random two-character strings and ages. It then prints the table as stored, by Age
 * ascending, by Age descending and by Name ascending, before dropping it.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Random;

public class T12_OrderBy
{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	private static String dbURL="jdbc:mydb://localhost/gm366";
	private Connection conn;
	public static void main(String[] args) {
		new T12_OrderBy().run();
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
		
		System.out.println("1");
		try{
			conn=DriverManager.getConnection(dbURL,dbUserName,dbPassword);
			stmt=conn.createStatement();
			try{
			stmt.execute("Drop Table Test");
		}
		catch(Exception e){}
		i=0;
		stmt.execute("CREATE TABLE Test(Name Varchar Not Null, Pass Varchar, Age INT)");
		
		// ss holds both letters and digits, so the generated names give Order By Name both kinds
		// of character to order.
		Random r=new Random();
		String[] ss={"a", "b", "c", "d", "e",
				"1", "2", "3", "4", "5",
				};
		int n,a,b,c,d,e;
		for(i=0;i<5;i++)
		{
			// Each draw is made non-negative and reduced modulo 10 to pick an index 0..9 into ss;
			// for example 1234567 gives 7, and ss[7] is "3".
			n=r.nextInt();
			if(n<0) n=-n;
			a=n%10;
			n=r.nextInt();
			if(n<0) n=-n;
			b=n%10;
			
			n=r.nextInt();
			if(n<0) n=-n;
			c=n%10;
			n=r.nextInt();
			if(n<0) n=-n;
			d=n%10;
			
			n=r.nextInt();
			if(n<0) n=-n;
			// Age uses modulo 100, giving 0 to 99, so ages can repeat, and rows with equal ages
			// have no fixed order under Order By Age.
			e=n%100;
			// With a=0, b=5, c=9, d=2 and e=42 this builds INSERT INTO Test VALUES('a1', '5c',
			// 42); the strings are quoted and the age is not.
			String sql="INSERT INTO Test VALUES('"+ss[a]+ss[b]+"', '"+ss[c]+ss[d]+"', "+e+")";
				ret=stmt.executeUpdate(sql);
				if(ret==0)
					System.out.println("ret="+ret+", i="+i);
			
		}
				rs=stmt.executeQuery("Select * from Test");
				System.out.println("");
				System.out.println("ResultSet Is: ");
				int n1=0;
				while(rs.next())
				{
					n1++;
					// Age is read with getInt because the column is INT, while Name and Pass come
					// back as strings.
					System.out.println("n="+n1+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getInt(3));
				}
				try{rs.close();}catch(Exception e1){}
			
				rs=stmt.executeQuery("Select * from Test Order By Age");
				System.out.println("");
				System.out.println("Order By Age Is: ");
				n1=0;
				while(rs.next())
				{
					n1++;
					System.out.println("n="+n1+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getInt(3));
				}
				try{rs.close();}catch(Exception e1){}
			
				rs=stmt.executeQuery("Select * from Test Order By Age DESC");
				System.out.println("");
				System.out.println("Order By Age DESC Is: ");
				n1=0;
				while(rs.next())
				{
					n1++;
					System.out.println("n="+n1+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getInt(3));
				}
				try{rs.close();}catch(Exception e1){}
				rs=stmt.executeQuery("Select * from Test Order By Name ASC");
				System.out.println("");
				System.out.println("Order By Name ASC Is: ");
				n1=0;
				while(rs.next())
				{
					n1++;
					System.out.println("n="+n1+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getInt(3));
				}
				try{rs.close();}catch(Exception e1){}
		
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
