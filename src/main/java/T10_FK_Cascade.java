/*
 * Builds two parent tables and a child SalesHistory table whose two foreign keys use ON DELETE
 * CASCADE and ON UPDATE CASCADE, fills them, changes one key in each parent, and prints the child
 * table to show the effect. Everything runs in run() on one connection and one reused Statement:
 * leftover tables are dropped, the tables are created, rows are inserted parents first, the
 * parents are printed, the update and delete run, the child is printed, and all three tables are
 * dropped. Any failure after connecting jumps to a stack trace and then to the shared close steps.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/*
 * 10、连表查询：定义PK和FK
 * 
 * 外键约束：
 * 		1)外键约束的写法：
 * 			CONSTRAINT fk_SalesHistoryCustomerID FOREIGN KEY (CustomerID) REFERENCES Customers(CustomerID)
 * 			CONSTRAINT fk_SalesHistoryProductID FOREIGN KEY (ProductID) REFERENCES Products(ProductID)
 * 		2)外键约束的参数:
 * 			NO ACTION		：默认值：在SalesHistory表中已存在相关联的主键时，拒绝对主表（Customers, Products）中被参照列（CustomerID, ProductID）进行更改
 * 			CASCADE			：当主表中相关联的主键改变时，子表中的相应的值的自动变更
 * 			SET NULL		：当主表中相关联的主键改变时，子表中的相应的值被设置为空值
 * 			SET DEFAULT		：当主表中相关联的主键改变时，子表中的相应的被设置为定义的缺省值
 */
public class T10_FK_Cascade {
	private static String dbDriverClassName = "myDB.jdbc.Driver";
	private static String dbUserName = "root";
	private static String dbPassword = "xxx";
	private static String dbURL = "jdbc:mydb://localhost/gm366";
	private Connection conn;

	public static void main(String[] args) {
		new T10_FK_Cascade().run();
	}

	public void run() {
		System.out.println("kkk...");
		try {
			// Loading the driver class by name lets DriverManager find it for the URL. If this
			// fails, only a stack trace is printed, and the later getConnection call throws into
			// the outer catch.
			Class.forName(dbDriverClassName).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// These are declared outside the try so the close steps at the end can reach them. They
		// stay null if connecting fails, and the empty catches at the end absorb the resulting
		// exceptions.
		Statement statement = null;
		ResultSet resultSet = null;
System.out.println("1");
		try { 
			conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			// you can change 3 paras to connect your own data base
			statement = conn.createStatement();  // create a statement

			// Each drop has its own empty catch, so a missing table, as on a first run, does not
			// stop setup.
			try {
				statement.execute("Drop Table Customers");
			} catch (Exception ex) {
			}
			try {
				statement.execute("Drop Table Products");
			} catch (Exception ex) {
			}
			try {
				statement.execute("Drop Table SalesHistory");
			} catch (Exception ex) {
			}

			
			int ret = 0;
			String sql;

			sql = "CREATE TABLE Customers(CustomerID INT, " +
					"FirstName Varchar(50), LastName Varchar(50), " +
					"CONSTRAINT pk_CustomerID PRIMARY KEY (CustomerID))";
				// 创建主表Customers, 第一个Int型的字段CustomerID作为id为主键PK
			statement.execute(sql);
			sql = "CREATE TABLE Products(ProductID TINYINT, " +
					"ProductDescription VARCHAR(100), " +
					"CONSTRAINT pk_ProductID PRIMARY KEY (ProductID))";
				// 创建主表Products, 第一个TINYINT型的字段ProductID作为id为主键PK
			statement.execute(sql);

			// SaleID is IDENTITY, so the inserts below list only the other four columns and the
			// database fills it in. The two FK columns use the same types as the parent keys they
			// reference.
			sql = "CREATE TABLE SalesHistory(SaleID Int IDENTITY, " +
					"ProductID TINYINT, CustomerID INT, " +
					"SaleDate date NULL, SalePrice Float NULL, " +
					"CONSTRAINT pk_SaleID PRIMARY KEY (SaleID), " +
					"CONSTRAINT fk_SalesHistoryCustomerID FOREIGN KEY " +
					"(CustomerID) REFERENCES Customers(CustomerID) ON " +
					"DELETE CASCADE ON UPDATE CASCADE, " +
					"CONSTRAINT fk_SalesHistoryProductID FOREIGN " +
					"KEY (ProductID) REFERENCES Products(ProductID)" +
					" ON DELETE CASCADE ON UPDATE CASCADE)";
				// 创建子表SalesHistory, 第一个Int型的字段SaleID作为id自动增加 PK
				// 			并将CustomerID、ProductID分别作为FK外键,引用Customers和Products表
				// 然后，做外键约束，对于主表Products或Customers的主键变化，自动更改本表的FK
			statement.execute(sql);
			
			// The parents are filled before any SalesHistory row because each sale's ProductID and
			// CustomerID must already exist, or the foreign keys reject the insert.
			ret = statement.executeUpdate("Insert Into Products Values(1, 'BigScreen')");
			ret = statement.executeUpdate("Insert Into Products Values(2, 'Computer')");
			ret = statement.executeUpdate("Insert Into Products Values(3, 'PoolTable')");
			// 主表内的数据自己插入
			// 改Products内的数据：将ProductId=1更改为15，看一下SalesHistory表中的值是否改变？
			// 改Customers内的数据：将CustomerId=1这条记录删除，看一下SalesHistory表中的值是否改变？
			

			ret = statement.executeUpdate("Insert Into Customers Values(1, 'Jason', 'Tomes')");
			ret = statement.executeUpdate("Insert Into Customers Values(2, 'Chris', 'Robards')");
			ret = statement.executeUpdate("Insert Into Customers Values(3, 'Megan', 'Hill')");
			ret = statement.executeUpdate("Insert Into Customers Values(4, 'Wanda', 'Guthrie')");
			ret = statement.executeUpdate("Insert Into Customers Values(5, 'Lilly', 'Cunningham')");
			ret = statement.executeUpdate("Insert Into Customers Values(6, 'Amanda', 'Travis')");
			ret = statement.executeUpdate("Insert Into Customers Values(7, 'Willy', 'Grant')");
			ret = statement.executeUpdate("Insert Into Customers Values(8, 'Zach', 'Tacoma')");
			ret = statement.executeUpdate("Insert Into Customers Values(9, 'Marty', 'Smith')");
			ret = statement.executeUpdate("Insert Into Customers Values(10, 'Wendi', 'Jones')");
			ret = statement.executeUpdate("Insert Into Customers Values(11, 'Angie' , 'Corolla')");
			ret = statement.executeUpdate("Insert Into Customers Values(12, 'Shelly', 'Hartson')");

			// The three sales pair product 1 with customer 5, product 2 with customer 10, and
			// product 3 with customer 1. The first and third rows are the ones the later update
			// and delete reach.
			ret = statement.executeUpdate("INSERT INTO SalesHistory" +
					"(ProductID, CustomerID, SaleDate, SalePrice) " +
					"Values(1, 5, '3/11/2007', 1000.50)");
			ret = statement.executeUpdate("INSERT INTO SalesHistory" +
					"(ProductID, CustomerID, SaleDate, SalePrice) " +
					"Values(2, 10, '5/6/2007', 600.10)");
			ret = statement.executeUpdate("INSERT INTO SalesHistory" +
					"(ProductID, CustomerID, SaleDate, SalePrice) " +
					"Values(3, 1, '7/1/2007', 2000)");
			
			System.out.println("");
			System.out.println("Select From Customers, Results Are: ");
			try {
				// A failing query is swallowed by the empty catch, and the next step still runs.
				resultSet = statement.executeQuery("Select * from Customers");
				int n = 0;
				while (resultSet.next()) {
					n++;
					System.out.println("n=" + n + ": " + resultSet.getString(1)
							 + ", "	+ resultSet.getString(2) + ", "
							 + resultSet.getString(3));
				}
				try {
					resultSet.close();
				} catch (Exception ex) {}
			} catch (Exception ex) {}
			
			System.out.println("");
			System.out.println("Select From Products, Results Are: ");
			try {
				resultSet = statement.executeQuery("Select * from Products");
				int n = 0;
				while (resultSet.next()) {
					n++;
					System.out.println("n=" + n + ": " + resultSet.getString(1)
							 + ", "	+ resultSet.getString(2));
				}
				try {
					resultSet.close();
				} catch (Exception ex) {}
			} catch (Exception ex) {}
			
			
			try {
				// Under ON UPDATE CASCADE, the first sale's ProductID follows the parent key from
				// 1 to 15. The update has its own catch, so a rejected update does not skip the
				// delete or the listing.
				ret = statement.executeUpdate("Update Products set ProductID=15 " +
						"Where ProductID=1");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				// Under ON DELETE CASCADE, removing customer 1 also removes the third sale. The
				// listing below then shows two rows: sale 1 with product 15, and sale 2 unchanged.
				ret = statement.executeUpdate("Delete from Customers " +
						"Where CustomerID=1");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			System.out.println("");
			System.out.println("Select From SalesHistory, Results Are: ");
			try {
				// Select * returns columns in creation order, so indexes 1 to 5 are SaleID,
				// ProductID, CustomerID, SaleDate and SalePrice.
				resultSet = statement.executeQuery("Select * from SalesHistory");
				int n = 0;
				while (resultSet.next()) {
					n++;
					System.out.println("n=" + n + ": " + resultSet.getString(1)
							 + ", "	+ resultSet.getString(2) + ", "
							 + resultSet.getString(3) + ", " + resultSet.getString(4)
							 + ", " + resultSet.getString(5));
				}
				try {
					resultSet.close();
				} catch (Exception ex) {}
			} catch (Exception ex) {}

			// A failure here goes to the outer catch and skips the remaining drops.
			statement.execute("Drop Table Customers");
			System.out.println("drop Customers!");
			statement.execute("Drop Table Products");
			System.out.println("drop Products!");
			statement.execute("Drop Table SalesHistory");
			System.out.println("drop SalesHistory!");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// These closes run whether or not the body failed. A null reference throws into its empty
		// catch.
		try {
			resultSet.close();
		} catch (Exception ex) {
		}
		try {
				statement.close(); // close the statement
		} catch (Exception ex) {
		}
		try {
			conn.close(); // close the connection
		} catch (Exception ex) {
		}
		System.out.println("the end!");
	}
}
