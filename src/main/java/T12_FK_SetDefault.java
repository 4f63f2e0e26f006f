/*
 * Exercises foreign keys declared with SET DEFAULT for both delete and update. run connects, drops
 * and recreates Customers, Products and SalesHistory, fills both parent tables, and adds three
 * sales that point at them. It prints both parents, then changes product 1's key to 15 and deletes
 * customer 1. Printing SalesHistory afterwards shows whether the referencing columns were reset to
 * their defaults. All three tables are then dropped, and the statement and connection are closed.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T12_FK_SetDefault
{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	private static String dbURL="jdbc:mydb://localhost/gm366";
	private Connection conn;
	public static void main(String[] args) {
		new T12_FK_SetDefault().run();
	}
	public void run()
	{
		System.out.println("kkk...");
		try{
			Class.forName(dbDriverClassName).newInstance();
		}catch(Exception e)
		{e.printStackTrace();}
		Statement stmt=null;
		ResultSet rs=null;
		int i,ret;
		
		System.out.println("1");
		try{
			conn=DriverManager.getConnection(dbURL,dbUserName,dbPassword);
			stmt=conn.createStatement();
			try{
				// Each drop has its own try, so a table that does not exist does not stop the
				// others from being removed.
				stmt.execute("Drop Table Customers");
			}catch(Exception e){}
			try{
				stmt.execute("Drop Table Products");
			}catch(Exception e){}
			try{
				stmt.execute("Drop Table SalesHistory");
			}catch(Exception e){}
		i=0;
			stmt.execute("CREATE TABLE Customers("
           +"CustomerID INT, "
           +"FirstName Varchar(50), "
           +"LastName Varchar(50), "
    		   +"CONSTRAINT pk_CustomerID PRIMARY KEY (CustomerID)"
                   	+ ")");
			stmt.execute("CREATE TABLE Products("
           +"ProductID TINYINT, "
           +"ProductDescription VARCHAR(100), "
    		   +"CONSTRAINT pk_ProductID PRIMARY KEY (ProductID)"
                   	+ ")");
			//ProductID具有缺省值100, CustomerID具有缺省值300, 外键删除或更新时设为缺省值
			stmt.execute("CREATE TABLE SalesHistory(" 
           +"SaleID int IDENTITY, " 
           +"ProductID TINYINT Default 100, " 
           +"CustomerID INT Default 300, " 
           +"SaleDate date NULL, " 
           +"SalePrice Float NULL" 
		+", CONSTRAINT pk_SaleID PRIMARY KEY (SaleID)" 
        	+ ", CONSTRAINT fk_SalesHistoryCustomerID" 
    	+" FOREIGN KEY (CustomerID)" 
    	+" REFERENCES Customers(CustomerID) ON DELETE Set DEFAULT ON UPDATE Set DEFAULT" 
        	+ ", CONSTRAINT fk_SalesHistoryProductID" 
    	+" FOREIGN KEY (ProductID)" 
    	+" REFERENCES Products(ProductID) ON DELETE Set DEFAULT ON UPDATE Set DEFAULT" 
		+ ")");
			
				// Parents go in before SalesHistory because each sale's ProductID and CustomerID
				// must match an existing key when the foreign keys are checked.
				ret=stmt.executeUpdate("Insert Into Products Values(1, 'BigScreen')");
				ret=stmt.executeUpdate("Insert Into Products Values(2, 'Computer')");
				ret=stmt.executeUpdate("Insert Into Products Values(3, 'PoolTable')");
				
				ret=stmt.executeUpdate("Insert Into Customers Values(1, 'Jason', 'Tomes')");
				ret=stmt.executeUpdate("Insert Into Customers Values(2, 'Chris', 'Robards')");
				ret=stmt.executeUpdate("Insert Into Customers Values(3, 'Megan', 'Hill')");
				ret=stmt.executeUpdate("Insert Into Customers Values(4, 'Wanda', 'Guthrie')");
				ret=stmt.executeUpdate("Insert Into Customers Values(5, 'Lilly', 'Cunningham')");
				ret=stmt.executeUpdate("Insert Into Customers Values(6, 'Amanda', 'Travis')");
				ret=stmt.executeUpdate("Insert Into Customers Values(7, 'Willy', 'Grant')");
				ret=stmt.executeUpdate("Insert Into Customers Values(8, 'Zach', 'Tacoma')");
				ret=stmt.executeUpdate("Insert Into Customers Values(9, 'Marty', 'Smith')");
				ret=stmt.executeUpdate("Insert Into Customers Values(10, 'Wendi', 'Jones')");
				ret=stmt.executeUpdate("Insert Into Customers Values(11, 'Angie' , 'Corolla')");
				ret=stmt.executeUpdate("Insert Into Customers Values(12, 'Shelly', 'Hartson')");

				// The sales link product 1 to customer 5, product 2 to customer 10 and product 3
				// to customer 1; the update and delete below each touch exactly one of these rows.
				ret=stmt.executeUpdate("INSERT INTO SalesHistory(ProductID, CustomerID, SaleDate, SalePrice)" 
                  +" Values(1, 5, '3/11/2007', 1000.50)");
				ret=stmt.executeUpdate("INSERT INTO SalesHistory(ProductID, CustomerID, SaleDate, SalePrice)" 
                +" Values(2, 10, '5/6/2007', 600.10)");
				ret=stmt.executeUpdate("INSERT INTO SalesHistory(ProductID, CustomerID, SaleDate, SalePrice)" 
                  +" Values(3, 1, '7/1/2007', 2000)");
			
		
				System.out.println("");
				System.out.println("Select From Customers, Results Are: ");
				// The select runs in its own try, so a failure here is skipped silently and the
				// run goes on to the next query.
				try{
				rs=stmt.executeQuery("Select * from Customers");
				int n=0;
				while(rs.next())
				{
					n++;
					System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3));
				}
				try{rs.close();}catch(Exception e){}
				}catch(Exception e){}
				
				
				System.out.println("");
				System.out.println("Select From Products, Results Are: ");
				try{
				rs=stmt.executeQuery("Select * from Products");
				int n=0;
				while(rs.next())
				{
					n++;
					System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2));
				}
				try{rs.close();}catch(Exception e){}
				}catch(Exception e){}
				
				//update
				try{
				// Changing a referenced key fires the ON UPDATE action, so the sale of product 1
				// should then hold ProductID 100; any error is printed and the run continues.
				ret=stmt.executeUpdate("Update Products set ProductID=15 Where ProductID=1");
				}catch(Exception e){e.printStackTrace();}
				//delete
				try{
				// Deleting customer 1 fires the ON DELETE action on the sale of product 3, whose
				// CustomerID becomes 300. The customer list printed above was read before this
				// delete.
				ret=stmt.executeUpdate("Delete from Customers Where CustomerID=1");
				}catch(Exception e){e.printStackTrace();}
				
				
				System.out.println("");
				System.out.println("Select From SalesHistory, Results Are: ");
				try{
				rs=stmt.executeQuery("Select * from SalesHistory");
				int n=0;
				while(rs.next())
				{
					n++;
					// Columns print in table order (SaleID, ProductID, CustomerID, SaleDate,
					// SalePrice), so the second and third values show the effect of the update and
					// the delete.
					System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3)+", "+rs.getString(4)+", "+rs.getString(5));
				}
				try{rs.close();}catch(Exception e){}
				}catch(Exception e){}
				
				
			// The drops sit outside any inner try, so the first drop that fails skips the rest and
			// jumps to the outer catch.
			stmt.execute("Drop Table Customers");
			System.out.println("drop Customers!");
			stmt.execute("Drop Table Products");
			System.out.println("drop Products!");
			stmt.execute("Drop Table SalesHistory");
			System.out.println("drop SalesHistory!");
		}
		catch(Exception e)
		{e.printStackTrace();}
		
		try{rs.close();}catch(Exception e){}
		try{stmt.close();}catch(Exception e){}
		try{conn.close();}catch(Exception e){}
		
		System.out.println("the end!");
	}
}
