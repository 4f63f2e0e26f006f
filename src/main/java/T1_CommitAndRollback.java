/*
 * Shows what five separate reader connections see while conn inserts rows inside a manual
 * transaction, rolls them back, then inserts and commits them again. conns[0] keeps the driver's
 * default isolation, and conns[1] to conns[4] are set to read uncommitted, read committed,
 * repeatable read and serializable. After each phase every reader runs the same select and prints
 * its rows and a total, so the counts can be compared across levels. conns[i], states[i] and
 * rss[i] always belong to the same reader.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T1_CommitAndRollback {
	
	 //初始化数据库连接对象
 private static String dbDriverClassName = "myDB.jdbc.Driver" ;
 private static String dbUserName = "root";
 private static String dbPassword = "xxx";
 private static String dbURL = "jdbc:mydb://localhost/gm366";
  	
	private Connection conn;//创建一个数据库连接对象
	private Statement state;//创建一个Statement对象来执行SQL语句
	private ResultSet rs;//这是一个结果集对象
	
	//建立五个连接,以此来测试四种事务隔离级别
	private Connection[] conns = new Connection[5];
	private Statement[] states = new Statement[5];
	private ResultSet[] rss = new ResultSet[5];

	//主程序
	public static void main(String[] args) {
		T1_CommitAndRollback t = new T1_CommitAndRollback();
    	t.run();
	}
	
	//测试回滚和提交后各隔离级别连接所读到的数据
	public void run(){
		System.out.println("kkk...");
    	//加载一个驱动
        try    {
        	Class.forName(dbDriverClassName).newInstance();
        }    catch(Exception ee)    {
            ee.printStackTrace();
        }

        //其次准备数据库连接、Statement对象，执行数据库查询
        try    {
        	conn = DriverManager.getConnection(dbURL,dbUserName,dbPassword);
            state = conn.createStatement();
			try{state.execute("Drop Table Test");}catch(Exception i){}
			//建表
			int t=0;
			// Name is the primary key, so the second batch at 325 can repeat the same names only
			// because the rollback removed the first batch.
			state.execute("CREATE TABLE Test(Name Varchar PRIMARY KEY, Pass Varchar, Age Int)");

		    //阻止自动提交事务方式
			conn.setAutoCommit(false);

			//初始化
			for(int i=0; i<5; i++) {
				// Each reader is its own session with the same URL and user as conn, so conn's
				// uncommitted rows are visible to a reader only if its isolation level lets it
				// read them.
				conns[i] = DriverManager.getConnection(dbURL,dbUserName,dbPassword);
				states[i] = conns[i].createStatement();
			}
			conns[1].setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			conns[2].setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			conns[3].setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
			conns[4].setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			
			//插入测试内容
			for(int i=0; i<3; i++) {
				// Builds the rows ('Mr0','ps0',0), ('Mr1','ps1',1) and ('Mr2','ps2',2); ret is the
				// count from executeUpdate, 1 for each single-row insert.
				t=state.executeUpdate("INSERT INTO Test Values('Mr"+i+"', 'ps"+i+"', "+i+")");
				System.out.println("ret=" + t + ", i="+i);
			}
			//查看每个连接插入后的数据情况
			for(int i=0; i<5; i++) {
				// This first round runs while the three rows are still uncommitted, which is where
				// the isolation levels can differ in the totals they print.
				rss[i] = states[i].executeQuery("Select * from Test");
				System.out.println("conn[" + i + "] Select Result Is: ");
				int j = 0;
		         while(rss[i].next()){
		        	 j++;
		         	System.out.println("n="+j+": "
		                  + rss[i].getString(1) + ", "
		                  + rss[i].getString(2) + ", "
		                  + rss[i].getInt(3));
		         }
		         System.out.println("total: " + j);
		         System.out.println("");
		         // Closing and nulling the set after each reader leaves the cleanup loop at 359 to
		         // deal only with a set left open by an exception.
		         try {rss[i].close();} catch (Exception e){}
		         rss[i] = null;
		         
			}
			
			//回滚
			conn.rollback();
			System.out.println("after Rollback...");
			for(int i=0; i<5; i++) {
				rss[i] = states[i].executeQuery("Select * from Test");
				System.out.println("conn[" + i + "] Select Result Is: ");
				int j = 0;
		         while(rss[i].next()){
		        	 j++;
		         	System.out.println("n="+j+": "
		         		+ rss[i].getString(1) + ", "
		                  + rss[i].getString(2) + ", "
		                  + rss[i].getInt(3));
		         }
		         System.out.println("total: " + j);
		         System.out.println("");
		         try {rss[i].close();} catch (Exception e){}
		         rss[i] = null;
			}
			
			//再次插入相同数据并提交
			for(int i=0; i<3; i++) {
				t=state.executeUpdate("INSERT INTO Test Values('Mr"+i+"', 'ps"+i+"', "+i+")");
				System.out.println("ret=" + t + ", i="+i);
			}		
			// Commit ends conn's transaction and makes the second batch permanent, so the next
			// round shows the rows as committed data.
			conn.commit();
			System.out.println("after Commit...");
			//查看每个连接提交后的数据情况
			for(int i=0; i<5; i++) {
				rss[i] = states[i].executeQuery("Select * from Test");
				System.out.println("conn[" + i + "] Select Result Is: ");
				int j = 0;
				while(rss[i].next()){
		        	 j++;
		         	System.out.println("n="+j+": "
		         		+ rss[i].getString(1) + ", "
		                  + rss[i].getString(2) + ", "
		                  + rss[i].getInt(3));
		         }
		         System.out.println("total: " + j);
		         System.out.println("");
		         try {rss[i].close();} catch (Exception e){}
		         rss[i] = null;
			}
			
		    state.execute("Drop Table Test");
		    System.out.println("Drop!");		

        }catch(Exception eq)    {
            eq.printStackTrace();
        }
        
        //依次关闭数据库    
        try {state.close();} catch (Exception e){}
        try {conn.close();} catch (Exception e){}
        
		// Runs for all five slots even when an exception left some of them empty; a null entry
		// throws inside its own try and is ignored.
		for(int i=0; i<5; i++) {
			try {rss[i].close();} catch (Exception e){}
			rss[i] = null;
			try {states[i].close();} catch (Exception e){}
			states[i] = null;	
			try {conns[i].close();} catch (Exception e){}
			conns[i] = null; 
		}
		
		System.out.println("the end!");		
	}

}
