/*
 * Creates a table of fixed-length character columns, tries two inserts, prints whatever rows were
 * stored, then drops the table. Each insert has its own try, so a rejected row only prints a trace
 * and the select still runs.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T2_Char
{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	private static String dbURL="jdbc:mydb://localhost/gm366"; 
	private Connection conn;
	
    public T2_Char()
    {
	}
    
	public static void main(String[] args)
	{
		T2_Char t = new T2_Char();
        t.run();
	}

    public void run()
    {
		System.out.println("kkk...");
        
		try
		{
			Class.forName(dbDriverClassName).newInstance();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		Statement st = null;
		ResultSet rs = null;
		System.out.println("1");
		try
		{
			conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			st = conn.createStatement();
			String sql;
			try
			{
				st.execute("Drop Table Test");
			}
			catch(Exception e1)
			{}
			int i=0;
			
			// Column widths are 5, 3 and 2 characters. The first insert's values fit them, while
			// the second insert's name 'MeMeMe' is six characters long.
			sql = "CREATE TABLE Test(Name Char(5), Pass NChar(3), City Character(2))";
			st.execute(sql);
			
            try
            {
                // executeUpdate returns the affected-row count, so a message is printed only when
                // the call stores no row without throwing.
                i = st.executeUpdate("Insert Into Test Values('Me', '123', 'dd')");
                if(i==0) System.out.println("ret="+i);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            try
            {
                // The listing below shows whether and how this six-character name was stored; if
                // the server refused it, only the trace appears before the listing.
                i = st.executeUpdate("Insert Into Test Values('MeMeMe', '123', 'dd')");
                if(i==0) System.out.println("ret="+i);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            
			rs = st.executeQuery("Select * from Test");
			
			System.out.println("");
			System.out.println("ResultSet Is: ");
			int n = 0;
  			while(rs.next())
  			{
				n++;
				// n counts printed rows, so the listing ends at n=1 or n=2 depending on the second
				// insert.
				System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3));
  			}
			try{rs.close();}catch(Exception e){}
			
			st.execute("Drop Table Test");
			System.out.println("Drop!");
		}		
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try{rs.close();}catch(Exception e){}
		try{st.close();}catch(Exception e){}
		try{conn.close();}catch(Exception e){}

		System.out.println("the end!");
    }
}
