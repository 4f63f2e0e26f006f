/*
 * Times a full scan of the RegUser table. run connects, runs SELECT * over it and walks every row
 * while printing a sample, then prints the row count and the elapsed milliseconds.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T15_Select {
  private static String dbDriverClassName = "myDB.jdbc.Driver";
  private static String dbUserName = "root";
  private static String dbPassword = "xxx";
  private static String dbURL = "jdbc:mydb://localhost/gm366";
  private Connection conn;

  public static void main(String[] args){
    T15_Select lt = new T15_Select();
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

    try {
      conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
      stmt = conn.createStatement();

      int i = 0;
      StringBuffer sql = new StringBuffer();
      long t1, t2;

      // t1 is taken before the query, so cost covers both executing it and fetching every row.
      t1 = System.currentTimeMillis();

      rs = stmt.executeQuery("Select * from RegUser");

      // print every 1000th row
      int n=0;
      // n advances in the for update, after the check, so it is the zero-based index of the
      // current row and rows 0, 1000, 2000 and so on are printed. After the loop n equals the row
      // count: 2500 rows print three samples, then n=2500.
      for(; rs.next(); n++){
        if(n%1000==0){
          System.out.println("n="+n+
                             ", name="+rs.getString(1)+
                             ", pass="+rs.getString(2)+
                             ", age="+rs.getString(3));
        }
      }//for

      System.out.println("n="+n);

      t2 = System.currentTimeMillis();
      System.out.println("cost="+(t2-t1));
    }
    catch (Exception e) {
      e.printStackTrace();
      System.out.println("Please run T4_Insert first!");
    }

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
}//T15_Select
