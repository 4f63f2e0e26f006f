/*
 * Runs one pass against a database reached by JDBC: it loads the driver, opens a connection,
 * recreates table Test with ten rows, shows the top five rows by DeFen, truncates the table, then
 * shows its rows and its row count. It then inserts seven rows again, shows the top five once more
 * and drops the table. Every statement goes through one Statement. Each ResultSet is closed before
 * the next query reuses the variable rs, and the final block closes rs, st and conn in that order.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T16_Truncate
{
  private static String dbDriverClassName = "myDB.jdbc.Driver", dbUserName = "root", dbPassword = "xxx",
      dbURL = "jdbc:mydb://localhost/gm366";
  private Connection conn;
    
  public static void main(String[] args)
  {
    new T16_Truncate().run();
  }
    
  public void run()
  {
    System.out.println("kkk...");
    try
    {
      // Loading the class registers the driver with DriverManager. A failure here is only printed,
      // so the run goes on and getConnection below reports the missing driver instead.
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
    
      // The drop has an empty catch so that a first run, where Test does not exist yet, still
      // reaches the CREATE.
      try
      {
        st.execute("Drop Table Test");
      }
      catch(Exception e){}

      int count = 0;
      st.execute("CREATE TABLE Test(Name Varchar Not Null, DeFen Int, Win Int, Sex Char(1))");
      count = st.executeUpdate("Insert Into Test Values('aaa', 1000, 40, 'M')");
      count = st.executeUpdate("Insert Into Test Values('system', 560, 50, 'F')");
      count = st.executeUpdate("Insert Into Test Values('张三', 1111, 60, 'M')");
      count = st.executeUpdate("Insert Into Test Values('c', 1, 70, 'M')");
      count = st.executeUpdate("Insert Into Test Values('qa', 10, 60, 'M')");
      count = st.executeUpdate("Insert Into Test Values('qb', 20, 50, 'F')");
      count = st.executeUpdate("Insert Into Test Values('qc', 30, 60, 'M')");
      count = st.executeUpdate("Insert Into Test Values('qd', 40, 70, 'F')");
      count = st.executeUpdate("Insert Into Test Values('qe', 50, 80, 'M')");
      count = st.executeUpdate("Insert Into Test Values('qf', 60, 90, 'F')");

	  // With DeFen values 1000, 560, 1111, 1, 10, 20, 30, 40, 50 and 60, the five rows printed are
	  // 张三 1111, aaa 1000, system 560, qf 60 and qe 50.
	  rs = st.executeQuery("Select * from Test Order By DeFen DESC Limit 5");
	  System.out.println("");
	  System.out.println("Results Are: ");
	  int i = 0;
	  while(rs.next())
	  {
    	   i++;
           System.out.println("n=" + i + ": " + rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getString(3) + ", " + rs.getString(4));
	  }
	  try
	  {
	    rs.close();
	  }
	  catch(Exception e){}
      
      // After this the plain select below returns no rows, so its loop prints nothing. Count(*)
      // returns a single row holding 0.
      st.execute("Truncate Table Test");
      System.out.println("Truncate!");
      
      System.out.println("");
      System.out.println("After truncate, ResultSet Are:");
      rs = st.executeQuery("Select * from Test");
	  i = 0;
	  while(rs.next())
	  {
    	   i++;
           System.out.println("n=" + i + ": " + rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getString(3) + ", " + rs.getString(4));
	  }
	  try
	  {
	    rs.close();
	  }
	  catch(Exception e){}
	  
	  System.out.println("");
      System.out.println("After truncate, Count Is:");
      rs = st.executeQuery("Select Count(*) from Test");
	  i = 0;
	  while(rs.next())
	  {
    	   i++;
           System.out.println("" + rs.getInt(1));
	  }
	  try
	  {
	    rs.close();
	  }
	  catch(Exception e){}

      // Truncate removes rows but keeps the column definitions, so the same Values lists still
      // fit. Only seven rows go back in.
      count = st.executeUpdate("Insert Into Test Values('c', 1, 70, 'M')");
      count = st.executeUpdate("Insert Into Test Values('qa', 10, 60, 'M')");
      count = st.executeUpdate("Insert Into Test Values('qb', 20, 50, 'F')");
      count = st.executeUpdate("Insert Into Test Values('qc', 30, 60, 'M')");
      count = st.executeUpdate("Insert Into Test Values('qd', 40, 70, 'F')");
      count = st.executeUpdate("Insert Into Test Values('qe', 50, 80, 'M')");
      count = st.executeUpdate("Insert Into Test Values('qf', 60, 90, 'F')");

	  // From DeFen 1, 10, 20, 30, 40, 50 and 60, the top five printed are qf 60, qe 50, qd 40, qc
	  // 30 and qb 20.
	  rs = st.executeQuery("Select * from Test Order By DeFen DESC Limit 5");
	  System.out.println("");
	  System.out.println("After insert again, Results Are: ");
	  i = 0;
	  while(rs.next())
	  {
    	   i++;
           System.out.println("n=" + i + ": " + rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getString(3) + ", " + rs.getString(4));
	  }
	  try
	  {
	    rs.close();
	  }
	  catch(Exception e){}

      st.execute("Drop Table Test");
      System.out.println("Drop!");
    }
    catch(Exception e)
    {
      // Any SQL failure lands here and skips the remaining steps, including the final Drop. Test
      // then stays until the next run drops it at the start.
      e.printStackTrace();
    }
    
    // Each close has its own empty catch so one failing call does not stop the later ones; for
    // example, st.close() throws NullPointerException when no connection was opened. Closing the
    // already closed rs again is allowed by JDBC.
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
