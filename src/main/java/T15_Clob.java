/*
 * Round-trips character large objects through a throwaway Test table. run connects and recreates
 * the table with seven text-like column types. It binds every column through setClob in one
 * prepared insert, then reads only the first row back and prints each value before dropping the
 * table. The connection is kept in the conn field, and the result set, statement and connection
 * are closed at the end whatever happened before.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class T15_Clob {
  private static String dbDriverClassName = "myDB.jdbc.Driver";
  private static String dbUserName = "root";
  private static String dbPassword = "xxx";
  private static String dbURL = "jdbc:mydb://localhost/gm366";
  private Connection conn;

  public static void main(String[] args){
    T15_Clob lt = new T15_Clob();
    lt.run();
  }

  public void run(){
    System.out.println("kkk...");

    try{
      // Loading the driver class lets it register with DriverManager; a failure here is only
      // printed, so the run continues and getConnection is where it then fails.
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

      // The drop sits in its own try with an empty catch, so a first run, where Test does not
      // exist yet, still reaches CREATE TABLE.
      try{
        String sql="Drop Table Test";
        stmt.execute(sql);
      }
      catch(Exception e1){
      }//try

      int i = 0;
      String sql = "CREATE TABLE Test(No CLOB, "+
                                     "Pass TINYTEXT, "+
                                     "City TEXT, "+
                                     "Adress MEDIUMTEXT, "+
                                     "X1 LONGTEXT, "+
                                     "X2 NTEXT, "+
                                     "X3 NCLOB)";
      stmt.execute(sql);

      String str = "INSERT INTO TEST VALUES(?, ?, ?, ?, ?, ?, ?)";
      try{
        PreparedStatement prepareStmt = conn.prepareStatement(str);

        prepareStmt.setClob(1, new myDB.jdbc.Clob("abcdefghijklmnop"));
        prepareStmt.setClob(2, new myDB.jdbc.Clob("1234567890"));
        prepareStmt.setClob(3, new myDB.jdbc.Clob("~!@#$%^&*()_+|"));
        prepareStmt.setClob(4, new myDB.jdbc.Clob("中国万岁万万万岁!"));
        // Columns 5 to 7 are bound as SQL null through a null Clob; the read loop below meets them
        // as null, prints the null reference and skips the substring call.
        prepareStmt.setClob(5, (java.sql.Clob)null);
        prepareStmt.setClob(6, (java.sql.Clob)null);
        prepareStmt.setClob(7, (java.sql.Clob)null);

        prepareStmt.execute();
      }
      catch(Exception e1){
        e1.printStackTrace();
      }//try

      sql = "Select * from Test";

      rs = stmt.executeQuery(sql);
      System.out.println("");
      System.out.println("ResultSet Is: ");

      // only the first row is printed
      int n = 0;
      if(rs.next()){
        n++;

        for(int j = 1; j<=7; j++){
          java.sql.Clob cbj = rs.getClob(j);
          System.out.println("j="+j+", cbj="+cbj);
          if(cbj == null)
            continue;

          // Clob positions start at 1, so getSubString(1, length) returns the whole value: for
          // column 2 the length is 10 and all ten characters come back. The long length is
          // narrowed to int for the call.
          System.out.println("cbj's str="+cbj.getSubString(1, (int)cbj.length()));
        }//for
      }//if

      try{
        rs.close();
      }
      catch(Exception e){}

      String sql2="Drop Table Test";
      stmt.execute(sql2);

      System.out.println("Drop!");
    }
    catch (Exception e) {
      e.printStackTrace();
    }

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
  }
}
