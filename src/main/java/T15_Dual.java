/*
 * Runs SELECT * against the Dual table, prints the first column of every returned row numbered
 * from 1, then closes the result set, statement and connection.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T15_Dual {
  private static String dbDriverClassName = "myDB.jdbc.Driver";
  private static String dbUserName = "root";
  private static String dbPassword = "xxx";
  private static String dbURL = "jdbc:mydb://localhost/gm366";
  private Connection conn;

  public static void main(String[] args){
    T15_Dual lt = new T15_Dual();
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

      String statement = "SELECT * From Dual";
      rs = stmt.executeQuery(statement);

      System.out.println("");
      System.out.println("Results Are: ");

      int n = 0;

      // n is incremented before printing, so the first row shows as n=1; an empty result prints
      // only the header lines.
      for(;rs.next();){
        n++;
        System.out.println("n="+n+": "+rs.getString(1));
      }//for

      try{
        rs.close();
      }
      catch(Exception e){}
    }//try
    catch (Exception e) {
      e.printStackTrace();
    }

    // These closes sit outside the main try so they also run after a failure; each swallows its
    // own exception, for example from a result set already closed above or never opened, so the
    // next close still runs.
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
}//T15_Dual
