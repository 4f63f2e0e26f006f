/*
 * Compares plain selects, an equi-join and a cross join over two small tables. run recreates TestA
 * (name, password, sex) and TestB (name and four counters) and inserts four rows into each. It
 * prints each table, then prints three multi-table queries before dropping both tables. One
 * Statement serves every query, and each result set is closed before rs is reused for the next
 * one.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T16_Select2 {
  private static String dbDriverClassName = "myDB.jdbc.Driver";
  private static String dbUserName = "root";
  private static String dbPassword = "xxx";
  private static String dbURL = "jdbc:mydb://localhost/gm366";
  private Connection conn;

  public static void main(String[] args){
    T16_Select2 lt = new T16_Select2();
    lt.run();
  }

  public void run(){
    System.out.println("kkk...");

    try{
      Class.forName(dbDriverClassName).newInstance();
    }
    catch(Exception e){
      e.printStackTrace();
    }//try

    Statement stmt = null;
    ResultSet rs = null;

    System.out.println("1");

    try {
      conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
      stmt = conn.createStatement();

      // The drops swallow their errors through empty catches, so a first run, where the tables
      // don't exist yet, still goes on to CREATE.
      try{
        String sql="Drop Table TestA";
        stmt.execute(sql);
      }
      catch(Exception e1){
      }//try

      try{
        String sql="Drop Table TestB";
        stmt.execute(sql);
      }
      catch(Exception e1){
      }//try

      int i = 0;
      String sql = "CREATE TABLE TestA(Name Varchar Not Null, "+
                                     "Password Varchar, "+
                                     "Sex Char(1))";
      stmt.execute(sql);

      sql = "CREATE TABLE TestB(Name Varchar Not Null, "+
                               "DeFen Int, "+
                               "Win Int, "+
                               "Lose Int, "+
                               "Draw Int)";
      stmt.execute(sql);

      // Three names are inserted into both tables; TestA's '1' and TestB's 'c' have no partner,
      // which is what lets the joins below show rows dropping out.
      sql = "Insert Into TestA Values('aaa', 'aaaaaa', 'F')";
      stmt.executeUpdate(sql);

      sql = "Insert Into TestA Values('system', 'system', 'M')";
      stmt.executeUpdate(sql);

      sql = "Insert Into TestA Values('张三', '111111', 'M')";
      stmt.executeUpdate(sql);

      sql = "Insert Into TestA Values('1', '11', 'F')";
      stmt.executeUpdate(sql);

      sql = "Insert Into TestB Values('aaa', 1000, 100, 100, 10)";
      stmt.executeUpdate(sql);

      sql = "Insert Into TestB Values('system', 560, 1000, 0, 0)";
      stmt.executeUpdate(sql);

      sql = "Insert Into TestB Values('张三', 1111, 114, 22, 0)";
      stmt.executeUpdate(sql);

      sql = "Insert Into TestB Values('c', 1, 1, 1, 1)";
      stmt.executeUpdate(sql);

      sql = "Select * from TestA";
      rs = stmt.executeQuery(sql);

      System.out.println("");
      System.out.println("All Records In TestA Are: ");

      // n is declared once and reset to 0 at the start of each loop, so every listing numbers its
      // rows from 1.
      int n;
      for(n=0;rs.next();){
        n++;
        System.out.println("n="+n+
                           ": "+rs.getString(1)+
                           ", "+rs.getString(2)+
                           ", "+rs.getString(3));
      }//for

      try{
        rs.close();
      }
      catch(Exception e){}

      sql = "Select * from TestB";
      rs = stmt.executeQuery(sql);

      System.out.println("");
      System.out.println("All Records In TestB Are: ");

      for(n=0;rs.next();){
        n++;
        // Columns 2 to 5 of TestB are Int, so they are read with getInt; a SQL NULL there would
        // print as 0.
        System.out.println("n="+n+
                           ": "+rs.getString(1)+
                           ", "+rs.getInt(2)+
                           ", "+rs.getInt(3)+
                           ", "+rs.getInt(4)+
                           ", "+rs.getInt(5));
      }//for

      try{
        rs.close();
      }
      catch(Exception e){}

      // Joining on Name keeps only the three names present in both tables, so this prints 3 rows.
      // The select list reorders columns, which is why column 6 is TestA.Sex and is read as a
      // string.
      sql = "Select TestA.Name, TestB.DeFen, TestB.Win, TestB.Lose, TestB.Draw, TestA.Sex from TestA, TestB Where TestA.Name=TestB.Name";
      rs = stmt.executeQuery(sql);

      System.out.println("");
      System.out.println("All Records Are: ");

      for(n=0;rs.next();){
        n++;
        System.out.println("n="+n+
                           ": "+rs.getString(1)+
                           ", "+rs.getInt(2)+
                           ", "+rs.getInt(3)+
                           ", "+rs.getInt(4)+
                           ", "+rs.getInt(5)+
                           ", "+rs.getString(6));
      }//for

      try{
        rs.close();
      }
      catch(Exception e){}

      // SELECT * over both tables yields TestA's 3 columns followed by TestB's 5, hence getString
      // on columns 1 to 8. Still 3 rows, and Name appears twice, at columns 1 and 4.
      sql = "Select * from TestA, TestB Where TestA.Name=TestB.Name";
      rs = stmt.executeQuery(sql);

      System.out.println("");
      System.out.println("All Records Are: ");

      for(n=0;rs.next();){
        n++;
        System.out.println("n="+n+
                           ": "+rs.getString(1)+
                           ", "+rs.getString(2)+
                           ", "+rs.getString(3)+
                           ", "+rs.getString(4)+
                           ", "+rs.getString(5)+
                           ", "+rs.getString(6)+
                           ", "+rs.getString(7)+
                           ", "+rs.getString(8));
      }//for

      try{
        rs.close();
      }
      catch(Exception e){}

      // Without a WHERE clause this is a cross join: every TestA row pairs with every TestB row,
      // so 4 times 4 = 16 rows are printed, including pairs whose names differ.
      sql = "Select * from TestA, TestB";
      rs = stmt.executeQuery(sql);

      System.out.println("");
      System.out.println("All Records Are: ");

      for(n=0;rs.next();){
        n++;
        System.out.println("n="+n+
                           ": "+rs.getString(1)+
                           ", "+rs.getString(2)+
                           ", "+rs.getString(3)+
                           ", "+rs.getString(4)+
                           ", "+rs.getString(5)+
                           ", "+rs.getString(6)+
                           ", "+rs.getString(7)+
                           ", "+rs.getString(8));
      }//for

      try{
        rs.close();
      }
      catch(Exception e){}

      // Both drops run after the listings, so the next run's setup finds no tables; a failure here
      // goes to the outer catch and skips the remaining drop.
      sql = "Drop Table TestA";
      stmt.execute(sql);
      System.out.println("Drop TestA!");

      sql = "Drop Table TestB";
      stmt.execute(sql);
      System.out.println("Drop TestB!");
    }//try
    catch (Exception e) {
      e.printStackTrace();
    }

    // These closes run even after an error in the main block, and each catches its own exception
    // so the next close still happens.
    try{
      rs.close();
    }
    catch(Exception e){}

    try{
      stmt.close();
    }
    catch(Exception e){}

    try{
      conn.close();
    }
    catch(Exception e){}

    System.out.println("the end!");
  }//run
}//T16_Select2
