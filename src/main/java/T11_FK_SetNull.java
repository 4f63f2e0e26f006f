/*
 * Same flow as the cascade example: two parent tables, a SalesHistory child with foreign keys to
 * both, rows inserted parents first, one parent key updated and one parent row deleted, then the
 * child printed and all tables dropped. The difference is that both foreign keys are declared ON
 * DELETE SET NULL and ON UPDATE SET NULL, so parent changes blank the child's key instead of
 * rewriting or removing the row. All of it runs in run() on one connection and one Statement, with
 * failures printed and followed by the shared close steps.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/*
 * 11、连表查询：外键约束
 * 
 * 代码基本与T10_FK_Cascade.java相同，只是外键约束改为 ON DELETE Set Null ON UPDATE Set Null
 * 注意：setNull时一定要使子表的fk值默认可为空哦
 */
/*
 * 本例是2个外键约束：
 * 第一个是customer主表，
 * 第二个是products主表，
 * 子表中具有2个非主键的整型外键字段，分别属于这两表，子表中的主键是 自加整形字段
 */
public class T11_FK_SetNull {
	private static String dbDriverClassName = "myDB.jdbc.Driver";
	private static String dbUserName = "root";
	private static String dbPassword = "xxx";
	private static String dbURL = "jdbc:mydb://localhost/gm366";
	private Connection conn;

	public static void main(String[] args) {
		new T11_FK_SetNull().run();
	}

	public void run() {
		System.out.println("kkk...");
		try {
			// If loading the driver fails, only a stack trace is printed, and the getConnection
			// call that follows throws into the outer catch.
			Class.forName(dbDriverClassName).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Statement statement = null;
		ResultSet resultSet = null;
System.out.println("1");
		try { 
			conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			// you can change 3 paras to connect your own data base
			statement = conn.createStatement();  // create a statement

			// The drops are wrapped individually so that a table that does not yet exist does not
			// stop the run.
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

			// ProductID and CustomerID are declared without NOT NULL, which SET NULL relies on:
			// the database must be able to store null in them when a parent key changes or
			// disappears.
			sql = "CREATE TABLE SalesHistory(SaleID int IDENTITY, " +
					"ProductID TINYINT, CustomerID INT, " +
					"SaleDate date NULL, SalePrice Float NULL, " +
					"CONSTRAINT pk_SaleID PRIMARY KEY (SaleID), " +
					"CONSTRAINT fk_SalesHistoryCustomerID FOREIGN KEY " +
					"(CustomerID) REFERENCES Customers(CustomerID) ON " +
					"DELETE Set Null ON UPDATE Set Null, " +
					"CONSTRAINT fk_SalesHistoryProductID FOREIGN " +
					"KEY (ProductID) REFERENCES Products(ProductID)" +
					" ON DELETE Set Null ON UPDATE Set Null)";
				// 创建子表SalesHistory, 第一个Int型的字段SaleID作为id自动增加 PK
				// 			并将CustomerID、ProductID分别作为FK外键,引用Customers和Products表
				// 然后，做外键约束，对于主表Products或Customers的主键变化，将本表的FK置为空值
			statement.execute(sql);
			
			// The parent rows go in first, because the foreign keys reject a sale that names a
			// product or customer not yet present.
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

			// These three sales reference product 1 with customer 5, product 2 with customer 10,
			// and product 3 with customer 1. Sales 1 and 3 are the rows the update and delete
			// affect.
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
				// A query failure is swallowed by the empty catch, so the run moves on to the next
				// listing.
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
				// Under ON UPDATE SET NULL, changing product 1 to 15 leaves sale 1 with a null
				// ProductID rather than 15. The own catch keeps a rejected update from skipping
				// the delete.
				ret = statement.executeUpdate("Update Products set ProductID=15 " +
						"Where ProductID=1");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				// Under ON DELETE SET NULL, deleting customer 1 keeps sale 3 but sets its
				// CustomerID to null. All three sales therefore remain in the listing.
				ret = statement.executeUpdate("Delete from Customers " +
						"Where CustomerID=1");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			System.out.println("");
			System.out.println("Select From SalesHistory, Results Are: ");
			try {
				resultSet = statement.executeQuery("Select * from SalesHistory");
				int n = 0;
				while (resultSet.next()) {
					n++;
					// getString returns null for the cleared keys, and string concatenation prints
					// them as "null". Sale 1 shows null in column 2 and sale 3 shows null in
					// column 3.
					System.out.println("n=" + n + ": " + resultSet.getString(1)
							 + ", "	+ resultSet.getString(2) + ", "
							 + resultSet.getString(3) + ", " + resultSet.getString(4)
							 + ", " + resultSet.getString(5));
				}
				try {
					resultSet.close();
				} catch (Exception ex) {}
			} catch (Exception ex) {}

			// If any drop throws, control goes to the outer catch and the remaining drops are
			// skipped.
			statement.execute("Drop Table Customers");
			System.out.println("drop Customers!");
			statement.execute("Drop Table Products");
			System.out.println("drop Products!");
			statement.execute("Drop Table SalesHistory");
			System.out.println("drop SalesHistory!");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// These closes run after success or failure alike. A still-null resultSet or statement
		// throws into the empty catch.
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
