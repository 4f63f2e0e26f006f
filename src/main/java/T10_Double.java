/*
 * Runs a manual round-trip test of floating-point column types through the JDBC driver. It
 * connects with fixed credentials, recreates table `Test` with columns declared as `DOUBLE`,
 * `DOUBLE PRECISION` and `FLOAT8`, inserts one row, prints each returned row as strings, and drops
 * the table. Errors are printed and do not stop the final cleanup.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T10_Double {
  private static String dbDriverClassName = "myDB.jdbc.Driver";
  private static String dbUserName = "root";
  private static String dbPassword = "xxx";
  private static String dbURL = "jdbc:mydb://localhost/gm366";
  private Connection conn;

  public static void main(String[] s) {
   T10_Double t3 = new T10_Double();
   t3.run();
  }

  public void run() {
    System.out.println("kkk...");
    try {
    // Loads the driver by class name so `DriverManager` can resolve the `jdbc:mydb:` URL.
    Class.forName(dbDriverClassName).newInstance();
    } catch(Exception e) { e.printStackTrace();}
   Statement st = null;
   ResultSet rs = null;

System.out.println("1");
   try {
     conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
     st = conn.createStatement();
     String sql = "Drop Table Test";
    // The first drop fails when the table does not exist yet, so its error is ignored.
    try {
    st.execute(sql);
   } catch(Exception ee) {}

   sql = "CREATE TABLE Test(No DOUBLE, Pass DOUBLE PRECISION, City FLOAT8)";
   st.execute(sql);
   sql = "Insert Into Test Values(0.0, 123.678123, 98.145)";
  try {
    int ret = st.executeUpdate(sql);
    // Prints only when the insert reports zero affected rows.
    if(ret == 0)
     System.out.println("ret=" + ret);
   } catch(Exception ee) {ee.printStackTrace(); }

    sql = "Select * from Test";
    rs = st.executeQuery(sql);
    System.out.println("");
    System.out.println("ResultSet Is: ");
    int n=0;
    while(rs.next()) {
     n++;
     // `getString` on each column shows how the driver formats each type, e.g. 123.678123 for the
     // second column.
     System.out.println("n="+n+": " +rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3));
    }
    try{rs.close();}catch(Exception eeeee){}
    sql = "Drop Table Test";
    st.execute(sql);
    System.out.println("Drop!");
  } catch(Exception e) { e.printStackTrace();}
   // Each close is tried separately; after an early failure the still-null objects throw, and
   // those errors are ignored.
   try { rs.close(); }catch(Exception ee) {}
   try { st.close(); }catch(Exception ee) {}
   try { conn.close(); }catch(Exception ee) {}
    System.out.println("the end!");
  }
}
