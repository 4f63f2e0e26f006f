/*
 * Creates TestA (Name, Password, Sex) and TestB (Name, DeFen, Win, Lose, Draw), loads four rows
 * into each, prints both tables, prints their inner join on Name, and then drops both tables. All
 * work shares one Statement. rs is closed before each new query reuses it, and the final block
 * closes rs, st and conn.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T17_Inner_Join
{
  private static String dbDriverClassName = "myDB.jdbc.Driver", dbUserName = "root", dbPassword = "xxx",
      dbURL = "jdbc:mydb://localhost/gm366";
  private Connection conn;
    
  public static void main(String[] args)
  {
    new T17_Inner_Join().run();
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
    
      // Each table is dropped in its own try, so a missing TestA does not keep TestB from being
      // dropped.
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
      // Of these names, aaa, system and 张三 also appear in TestB. '1' appears only here and 'c'
      // only in TestB, which the join below shows.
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
           // getInt returns 0 for a SQL NULL, but every TestB row inserted above has all four
           // numbers.
           System.out.println("n=" + i + ": " + rs.getString(1) + ", " + rs.getInt(2) + ", " + rs.getInt(3) + ", " + rs.getInt(4) + ", " + rs.getInt(5));
	  }
	  try
	  {
	    rs.close();
	  }
	  catch(Exception e){}

      // Only the three shared names match, so three rows come back. Each row has TestA's three
      // columns followed by TestB's five, which is why eight columns are read; for aaa they are
      // aaa, aaaaaa, F, aaa, 1000, 100, 100, 10.
      rs = st.executeQuery("SELECT * FROM TestA AS a INNER JOIN TestB AS p ON a.Name=p.Name");
	  System.out.println("");
	  System.out.println("All Records Are: ");
      i = 0;
	  while(rs.next())
	  {
    	   i++;
           System.out.println("n=" + i + ": " + rs.getString(1) + ", " + rs.getString(2)
             + ", " + rs.getString(3) + ", " + rs.getString(4) + ", " + rs.getString(5)
             + ", " + rs.getString(6) + ", " + rs.getString(7) + ", " + rs.getString(8)
           );
	  }
	  try
	  {
	    rs.close();
	  }
	  catch(Exception e){}

      // A failure on either drop goes to the catch below, so a table may remain until the opening
      // drops of the next run.
      st.execute("Drop Table TestA");
      System.out.println("Drop TestA!");
      st.execute("Drop Table TestB");
      System.out.println("Drop TestB!");
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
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
