/*
 * main only prints a notice and does not call run. When run is called, it loads the driver and
 * recreates TestA and TestB with four rows each. It prints both tables, queries a full outer join
 * and a right join on Name, and drops both tables. rs is closed before each reuse, and the final
 * block closes rs, st and conn.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T19_Full_Join
{
  private static String dbDriverClassName = "myDB.jdbc.Driver", dbUserName = "root", dbPassword = "xxx",
      dbURL = "jdbc:mydb://localhost/gm366";
  private Connection conn;
    
  /**
   * Because main returns after the message, running the class opens no connection and touches no
   * table.
   */
  public static void main(String[] args)
  {
    System.out.println("Currently, This function is not supported!");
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
    
      // Each table is dropped in its own try so that a missing TestA still lets TestB be dropped.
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



      // The notice is printed before the query runs. If the server rejects FULL OUTER JOIN,
      // executeQuery throws and control jumps to the catch below. The right join and both drops
      // are then skipped, which leaves TestA and TestB in place.
      System.out.println("!!!!!Currently, this function is NOT supported!!!!");
      // Where this query runs, it keeps all five distinct names. aaa, system and 张三 are matched,
      // '1' has NULL TestB columns, and 'c' has NULL TestA columns, so the 'c' row prints null,
      // null, null.
      rs = st.executeQuery("SELECT * FROM TestA AS a FULL OUTER JOIN TestB AS p ON a.Name=p.Name");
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



      // Keeps the four TestB rows; for 'c', getString returns null in all three printed TestA
      // columns.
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


      st.execute("Drop Table TestA");
      System.out.println("Drop TestA!");
      st.execute("Drop Table TestB");
      System.out.println("Drop TestB!");
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    // Separate tries keep one failing close, such as one on a null st after a failed connect, from
    // skipping the others.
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
