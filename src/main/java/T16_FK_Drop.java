/*
 * Shows that once a foreign key is dropped it no longer acts on deletes. run recreates Customers,
 * Products and SalesHistory without primary keys and adds a single ON DELETE SET NULL key from
 * SalesHistory.CustomerID to Customers. It loads 12 customers, 3 products and 3 sales, removes the
 * constraint, then deletes customer 1 and lists all three tables. Everything runs through one
 * Statement on the conn field, and the tables are dropped at the end so each run begins from the
 * same empty state.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T16_FK_Drop {
  private static String dbDriverClassName = "myDB.jdbc.Driver";
  private static String dbUserName = "root";
  private static String dbPassword = "xxx";
  private static String dbURL = "jdbc:mydb://localhost/gm366";
  private Connection conn;

  public static void main(String[] args){
    T16_FK_Drop lt = new T16_FK_Drop();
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

      // The drops are tried one by one with empty catches, so tables left from an earlier run are
      // removed and missing ones are ignored.
      try{
        String sql="Drop Table Customers";
        stmt.execute(sql);
      }
      catch(Exception e1){
      }//try

      try{
        String sql="Drop Table Products";
        stmt.execute(sql);
      }
      catch(Exception e1){
      }//try

      try{
        String sql="Drop Table SalesHistory";
        stmt.execute(sql);
      }
      catch(Exception e1){
      }//try

      int i = 0;
      // These tables declare no primary keys. The only constraint the run adds is the foreign key
      // on CustomerID below, so ProductID in SalesHistory is never checked.
      String sql = "CREATE TABLE Customers(CustomerID INT, FirstName Varchar(50), LastName Varchar(50))";
      stmt.execute(sql);

      sql = "CREATE TABLE Products(ProductID TINYINT, "+
                                  "ProductDescription VARCHAR(100))";
      stmt.execute(sql);

      // SaleID is IDENTITY, which is why the sale inserts list the four other columns and leave
      // SaleID to the database.
      sql = "CREATE TABLE SalesHistory(SaleID Int IDENTITY, "+
                                      "ProductID TINYINT, "+
                                      "CustomerID INT, "+
                                      "SaleDate date NULL, "+
                                      "SalePrice Float NULL)";
      stmt.execute(sql);

      // The foreign key is added after Customers exists and before any sale is inserted, so each
      // sale's CustomerID (5, 10 and 1) is checked against the customers inserted ahead of it.
      sql = "Alter Table SalesHistory " +
            "Add CONSTRAINT fk_SalesHistoryCustomerID "+
            "FOREIGN KEY (CustomerID) " +
            "REFERENCES Customers(CustomerID) " +
            "ON DELETE Set Null ON UPDATE Set Null";
      stmt.execute(sql);

      sql = "Insert Into Products Values(1, 'BigScreen')";
      stmt.executeUpdate(sql);

      sql = "Insert Into Products Values(2, 'Computer')";
      stmt.executeUpdate(sql);

      sql = "Insert Into Products Values(3, 'PoolTable')";
      stmt.executeUpdate(sql);

      sql = "Insert Into Customers Values(1, 'Jason', 'Tomes')";
      stmt.executeUpdate(sql);

      sql = "Insert Into Customers Values(2, 'Chris', 'Robards')";
      stmt.executeUpdate(sql);

      sql = "Insert Into Customers Values(3, 'Megan', 'Hill')";
      stmt.executeUpdate(sql);

      sql = "Insert Into Customers Values(4, 'Wanda', 'Guthrie')";
      stmt.executeUpdate(sql);

      sql = "Insert Into Customers Values(5, 'Lilly', 'Cunningham')";
      stmt.executeUpdate(sql);

      sql = "Insert Into Customers Values(6, 'Amanda', 'Travis')";
      stmt.executeUpdate(sql);

      sql = "Insert Into Customers Values(7, 'Willy', 'Grant')";
      stmt.executeUpdate(sql);

      sql = "Insert Into Customers Values(8, 'Zach', 'Tacoma')";
      stmt.executeUpdate(sql);

      sql = "Insert Into Customers Values(9, 'Marty', 'Smith')";
      stmt.executeUpdate(sql);

      sql = "Insert Into Customers Values(10, 'Wendi', 'Jones')";
      stmt.executeUpdate(sql);

      sql = "Insert Into Customers Values(11, 'Angie' , 'Corolla')";
      stmt.executeUpdate(sql);

      sql = "Insert Into Customers Values(12, 'Shelly', 'Hartson')";
      stmt.executeUpdate(sql);

      sql = "INSERT INTO SalesHistory(ProductID, CustomerID, SaleDate, SalePrice) " +
            "Values(1, 5, '3/11/2007', 1000.50)";
      stmt.executeUpdate(sql);

      sql = "INSERT INTO SalesHistory(ProductID, CustomerID, SaleDate, SalePrice) " +
            "Values(2, 10, '5/6/2007', 600.10)";
      stmt.executeUpdate(sql);

      sql = "INSERT INTO SalesHistory(ProductID, CustomerID, SaleDate, SalePrice) " +
            "Values(3, 1, '7/1/2007', 2000)";
      stmt.executeUpdate(sql);

      System.out.println("");
      System.out.println("Select From Customers, Results Are: ");

      // The listings taken before the constraint is dropped show the starting data: 12 customers
      // and 3 products. Each runs in a try with an empty catch, so a failing query skips only its
      // own listing.
      try{
        sql = "Select * from Customers";
        rs = stmt.executeQuery(sql);

        int n;
        for(n=0; rs.next(); ){
          n++;
          System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3));
        }//for

        try{
          rs.close();
        }
        catch(Exception e){}
      }
      catch(Exception e1){
      }//try

      System.out.println("");
      System.out.println("Select From Products, Results Are: ");

      try{
        sql = "Select * from Products";
        rs = stmt.executeQuery(sql);

        int n;
        for(n=0; rs.next(); ){
          n++;
          System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2));
        }//for

        try{
          rs.close();
        }
        catch(Exception e){}
      }
      catch(Exception e1){
      }//try

      // Dropping fk_SalesHistoryCustomerID before the delete is the point of the run: with no
      // constraint left, deleting customer 1 does nothing to SalesHistory. This call is not
      // wrapped, so if it fails the outer catch skips every later step.
      sql = "Alter Table SalesHistory Drop CONSTRAINT fk_SalesHistoryCustomerID";
      stmt.execute(sql);

      try{
        // Removes one of the 12 customers, so the next Customers listing prints 11 rows; the third
        // sale keeps CustomerID 1 because no constraint reacts to the delete.
        sql = "Delete from Customers Where CustomerID=1";
        stmt.executeUpdate(sql);
      }
      catch(Exception e1){
        e1.printStackTrace();
      }//try

      System.out.println("");
      System.out.println("Select From Customers, Results Are: ");

      try{
        sql = "Select * from Customers";
        rs = stmt.executeQuery(sql);

        int n;
        for(n=0; rs.next(); ){
          n++;
          System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3));
        }//for

        try{
          rs.close();
        }
        catch(Exception e){}
      }
      catch(Exception e1){
      }//try

      System.out.println("");
      System.out.println("Select From Products, Results Are: ");

      try{
        sql = "Select * from Products";
        rs = stmt.executeQuery(sql);

        int n;
        for(n=0; rs.next(); ){
          n++;
          System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2));
        }//for

        try{
          rs.close();
        }
        catch(Exception e){}
      }
      catch(Exception e1){
      }//try

      System.out.println("");
      System.out.println("Select From SalesHistory, Results Are: ");

      try{
        sql = "Select * from SalesHistory";
        rs = stmt.executeQuery(sql);

        int n;
        for(n=0; rs.next(); ){
          n++;
          // Columns 1 to 5 are SaleID, ProductID, CustomerID, SaleDate and SalePrice in creation
          // order, so the third row still shows 1 in the CustomerID position.
          System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3)+", "+rs.getString(4)+", "+rs.getString(5));
        }//for

        try{
          rs.close();
        }
        catch(Exception e){}
      }
      catch(Exception e1){
      }//try

      // The final drops run unguarded in sequence. The first one that throws sends control to the
      // outer catch, and the tables it leaves behind are cleared by the drops at the start of the
      // next run.
      sql = "Drop Table Customers";
      stmt.execute(sql);
      System.out.println("drop Customers!");

      sql = "Drop Table Products";
      stmt.execute(sql);
      System.out.println("drop Products!");

      sql = "Drop Table SalesHistory";
      stmt.execute(sql);
      System.out.println("drop SalesHistory!");
    }//try
    catch (Exception e) {
      e.printStackTrace();
    }

    // Closing runs after the outer try so it happens after errors too; each close swallows its own
    // exception so the later closes still run.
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
}//T16_FK_Drop
