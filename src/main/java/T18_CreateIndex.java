/*
 * Recreates table Test and adds an index on its Win column before loading ten rows. It then prints
 * the rows and drops the table. The connection, one Statement and the result variable live across
 * these steps and are closed at the end even after a failure.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T18_CreateIndex
{
  private static String dbDriverClassName = "myDB.jdbc.Driver", dbUserName = "root", dbPassword = "xxx",
      dbURL = "jdbc:mydb://localhost/gm366";
  private Connection conn;
    
  public static void main(String[] args)
  {
    new T18_CreateIndex().run();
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
    
      // The empty catch keeps a missing Test from stopping the run.
      try
      {
        st.execute("Drop Table Test");
      }
      catch(Exception e){}

      int count = 0;
      st.execute("CREATE TABLE Test(Name Varchar Not Null, DeFen Int, Win Int, Sex Char(1))");
      
      // The index is created while the table is empty, so every insert below also maintains it. If
      // creation fails, control jumps to the outer catch and no rows are inserted.
      st.execute("CREATE INDEX IDX_Nm ON TEST(Win)");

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

	  System.out.println("");
	  System.out.println("Select From Test, Results Are: ");
      // The select has its own try so that a failed query still reaches the Drop Table.
      try
      {
	    rs = st.executeQuery("Select * from Test");
	    int i = 0;
	    while(rs.next())
	    {
    	     i++;
             // Only the first three of the four columns are printed and Sex is never read; the aaa
             // row prints as aaa, 1000, 40.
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
    
    // Separate tries keep one failing close from skipping the others.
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
