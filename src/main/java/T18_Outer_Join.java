/*
 * Creates TestA (Name, Password, Sex) and TestB (Name, DeFen, Win, Lose, Draw) and loads four rows
 * into each. It prints both tables, then runs a left join and a right join on Name and prints
 * three columns of each result before dropping the tables. One Statement serves every query. rs is
 * closed before it is reassigned, and the final block closes rs, st and conn.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T18_Outer_Join
{
  private static String dbDriverClassName = "myDB.jdbc.Driver", dbUserName = "root", dbPassword = "xxx",
      dbURL = "jdbc:mydb://localhost/gm366";
  private Connection conn;
    
  public static void main(String[] args)
  {
    new T18_Outer_Join().run();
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
      this.conn = DriverManager.getConnection(this.dbURL, this.dbUserName, this.dbPassword);
      st = this.conn.createStatement();
    
      // Each drop has its own try so that a missing TestA still lets TestB be dropped.
      try
      {
        st.execute("Drop Table TestA");
      }
      catch(Exception e){}
      try
      {
        st.execute("Drop Table TestB");
      }
      catch(Exception e){}

      int count = 0;
      st.execute("CREATE TABLE TestA(Name Varchar Not Null, Password Varchar, Sex Char(1))");
      st.execute("CREATE TABLE TestB(Name Varchar Not Null, DeFen Int, Win Int, Lose Int, Draw Int)");
      count = st.executeUpdate("Insert Into TestA Values('aaa', 'aaaaaa', 'F')");
      count = st.executeUpdate("Insert Into TestA Values('system', 'system', 'M')");
      count = st.executeUpdate("Insert Into TestA Values('张三', '111111', 'M')");
      // '1' has no match in TestB and 'c' has none in TestA; these two rows are what make the two
      // joins below differ.
      count = st.executeUpdate("Insert Into TestA Values('1', '11', 'F')");
      
      count = st.executeUpdate("Insert Into TestB Values('aaa', 1000, 100, 100, 10)");
      count = st.executeUpdate("Insert Into TestB Values('system', 560, 1000, 0, 0)");
      count = st.executeUpdate("Insert Into TestB Values('张三', 1111, 114, 22, 0)");
      count = st.executeUpdate("Insert Into TestB Values('c', 1, 1, 1, 1)");

	  rs = st.executeQuery("Select * from TestA");
	  System.out.println("");
	  System.out.println("All Records In TestA Are: ");
	  int i = 0;
	  while(rs.next())
	  {
    	   i++;
           System.out.println("n=" + i + ": " + rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getString(3));
	  }
	  try
	  {
	    rs.close();
	  }
	  catch(Exception e){}
	  
      rs = st.executeQuery("Select * from TestB");
	  System.out.println("");
	  System.out.println("All Records In TestB Are: ");
      i = 0;
	  while(rs.next())
	  {
    	   i++;
           System.out.println("n=" + i + ": " + rs.getString(1) + ", " + rs.getInt(2) + ", " + rs.getInt(3) + ", " + rs.getInt(4) + ", " + rs.getInt(5));
	  }
	  try
	  {
	    rs.close();
	  }
	  catch(Exception e){}

      // Every TestA row is kept, giving four rows: aaa, system and 张三 get their TestB values, and
      // '1' gets NULLs on the TestB side. Only columns 1 to 3 are read, which are TestA's Name,
      // Password and Sex.
      rs = st.executeQuery("SELECT * FROM TestA AS a LEFT JOIN TestB AS p ON a.Name=p.Name");
	  System.out.println("");
	  System.out.println("All Records Are: ");
      i = 0;
	  while(rs.next())
	  {
    	   i++;
           System.out.println("n=" + i + ": " + rs.getString(1) + ", " + rs.getString(2)
             + ", " + rs.getString(3)
           );
	  }
	  try
	  {
	    rs.close();
	  }
	  catch(Exception e){}

      // Every TestB row is kept. For 'c' the TestA columns are NULL, and getString returns null
      // for SQL NULL, so that row prints as null, null, null.
      rs = st.executeQuery("SELECT * FROM TestA AS a RIGHT JOIN TestB AS p ON a.Name=p.Name");
	  System.out.println("");
	  System.out.println("All Records Are: ");
      i = 0;
	  while(rs.next())
	  {
    	   i++;
           System.out.println("n=" + i + ": " + rs.getString(1) + ", " + rs.getString(2)
             + ", " + rs.getString(3)
           );
	  }
	  try
	  {
	    rs.close();
	  }
	  catch(Exception e){}


      // If either drop fails, the catch below skips the rest and the tables remain until the next
      // run.
      st.execute("Drop Table TestA");
      System.out.println("Drop TestA!");
      st.execute("Drop Table TestB");
      System.out.println("Drop TestB!");
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    // Separate tries keep one failing close from skipping the rest.
    try
    {
      rs.close();
    }
    catch(Exception e){}
    try
    {
      st.close();
    }
    catch(Exception e){}
    try
    {
      this.conn.close();
    }
    catch(Exception e){}
    System.out.println("the end!");
  }
}
