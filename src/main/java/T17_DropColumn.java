/*
 * Recreates table Test with Name as its primary key, fills it with ten rows, drops the Win column,
 * prints every remaining row and then drops the table. One Connection and one Statement are held
 * across all the steps. The final block closes rs, st and conn whether or not a step failed.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T17_DropColumn
{
  private static String dbDriverClassName = "myDB.jdbc.Driver", dbUserName = "root", dbPassword = "xxx",
      dbURL = "jdbc:mydb://localhost/gm366";
  private Connection conn;
    
  public static void main(String[] args)
  {
    new T17_DropColumn().run();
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
    
      // The empty catch lets the run start when Test does not exist.
      try
      {
        st.execute("Drop Table Test");
      }
      catch(Exception e){}

      int count = 0;
      st.execute("CREATE TABLE Test(Name Varchar Not Null Primary Key, DeFen Int, Win Int, Sex Char(1))");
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

      // Name, DeFen and Sex remain, so each row is read with three getString calls; the row
      // inserted for aaa prints as aaa, 1000, M.
      st.execute("Alter Table Test Drop Column Win");

	  System.out.println("");
	  System.out.println("Select From Test, Results Are: ");
      // The select has its own try so that a failed query or read still lets the Drop Table below
      // run.
      try
      {
	    rs = st.executeQuery("Select * from Test");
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
      }
      catch(Exception e){}

      st.execute("Drop Table Test");
      System.out.println("Drop Test!");
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    // Separate try blocks keep one failing close, including one on a null reference after a failed
    // connect, from skipping the rest.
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
