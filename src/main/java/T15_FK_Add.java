/*
 * Exercises foreign keys with ON DELETE SET NULL. run recreates three tables and links
 * SalesHistory to Customers and Products once all three exist. It then loads 12 customers, 3
 * products and 3 sales, deletes one customer, and prints SalesHistory to show what the constraint
 * did to the referencing row. Every step shares one Statement, and the tables are dropped at the
 * end so the next run starts from the same state.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T15_FK_Add {
  private static String dbDriverClassName = "myDB.jdbc.Driver";
  private static String dbUserName = "root";
  private static String dbPassword = "xxx";
  private static String dbURL = "jdbc:mydb://localhost/gm366";
  private Connection conn;

  public static void main(String[] args){
    T15_FK_Add lt = new T15_FK_Add();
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

      // Each drop has its own try with an empty catch, so a table that is missing or cannot be
      // dropped does not stop the remaining drops or the setup.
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
      // CustomerID is made the primary key so the foreign key added later has a key to reference;
      // Products gets the same treatment on ProductID below.
      String sql = "CREATE TABLE Customers(CustomerID INT, "+
                                         "FirstName Varchar(50), "+
                                         "LastName Varchar(50), "+
                                         "CONSTRAINT pk_CustomerID "+
                                         "PRIMARY KEY (CustomerID))";
      stmt.execute(sql);

      sql = "CREATE TABLE Products(ProductID TINYINT, "+
                                  "ProductDescription VARCHAR(100), "+
                                  "CONSTRAINT pk_ProductID "+
                                  "PRIMARY KEY (ProductID))";
      stmt.execute(sql);

      // SaleID is an IDENTITY column, so the sale inserts below name only the other four columns
      // and leave SaleID to the database.
      sql = "CREATE TABLE SalesHistory(SaleID Int IDENTITY, "+
                                      "ProductID TINYINT, "+
                                      "CustomerID INT, "+
                                      "SaleDate date NULL, "+
                                      "SalePrice Float NULL, "+
                                      "CONSTRAINT pk_SaleID "+
                                      "PRIMARY KEY (SaleID))";
      stmt.execute(sql);

      // The constraints are added with ALTER TABLE only after SalesHistory and both parent tables
      // exist. ON DELETE SET NULL means removing a customer blanks CustomerID in that customer's
      // sales instead of blocking the delete or removing the sale.
      sql = "Alter Table SalesHistory " +
            "Add CONSTRAINT fk_SalesHistoryCustomerID "+
            "FOREIGN KEY (CustomerID) " +
            "REFERENCES Customers(CustomerID) " +
            "ON DELETE Set Null ON UPDATE Set Null";
      stmt.execute(sql);

      sql = "Alter Table SalesHistory " +
            "Add CONSTRAINT fk_SalesHistoryProductID "+
            "FOREIGN KEY (ProductID) " +
            "REFERENCES Products(ProductID) " +
            "ON DELETE Set Null ON UPDATE Set Null";
      stmt.execute(sql);

      // Parent rows go in before any SalesHistory row. Every ProductID and CustomerID the sales
      // use (products 1 to 3, customers 5, 10 and 1) therefore already exists when the foreign
      // keys check them.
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

      // Each listing runs in its own try with an empty catch, so a failing query skips only that
      // listing and the run goes on to the next step.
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

      try{
        // Customer 1 is referenced by the third sale (product 3). Under ON DELETE SET NULL the
        // database keeps that sale and sets its CustomerID to null, which the SalesHistory listing
        // below shows. A failure here is printed and the run continues.
        sql = "Delete from Customers Where CustomerID=1";
        stmt.executeUpdate(sql);
      }
      catch(Exception e1){
        e1.printStackTrace();
      }

      System.out.println("");
      System.out.println("Select From SalesHistory, Results Are: ");

      try{
        sql = "Select * from SalesHistory";
        rs = stmt.executeQuery(sql);

        int n;
        for(n=0; rs.next(); ){
          n++;
          // Columns 1 to 5 are SaleID, ProductID, CustomerID, SaleDate and SalePrice in creation
          // order; a null CustomerID comes back from getString as null and prints as the text
          // null.
          System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3)+", "+rs.getString(4)+", "+rs.getString(5));
        }//for

        try{
          rs.close();
        }
        catch(Exception e){}
      }
      catch(Exception e1){
      }//try

      // These drops are not wrapped individually, so the first one that throws skips the rest and
      // goes straight to the outer catch.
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

    // Closing happens after the outer try so it also runs after an error; each close swallows its
    // own exception so the later ones still execute.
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
}//T15_FK_Add
