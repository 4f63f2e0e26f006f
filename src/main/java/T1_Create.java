/*
 * Creates tables on the database at dbURL as user dbuser: RegUser, keyed by Name, and one table
 * for each entry of ns with grade, rating, game and fee columns, also keyed by Name. Nothing is
 * dropped first, so on a second run the first CREATE fails and the outer catch skips everything
 * after it.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

//建立数据库表
public class T1_Create {
    //初始化数据库连接对象
 private static String dbDriverClassName = "myDB.jdbc.Driver" ;
 private static String dbUserName = "dbuser";
 private static String dbPassword = "xxx";
 private static String dbURL = "jdbc:mydb://localhost/gm365";
  	
	private Connection conn;
	private Statement state = null;
	private ResultSet rs = null;
	
	public static void main(String[] args) {
    	
		System.out.println("These programs show how to move data from another Database to MyDB Database.");
				
    	T1_Create t = new T1_Create();
		
    	t.run();
		
	}//end of main
	
	public void run(){
		System.out.println("kkk...");
    	//加载一个驱动
        try    {
        	Class.forName(dbDriverClassName).newInstance();
        }    catch(Exception ee)    {
            ee.printStackTrace();
        }
        //其次准备数据库连接、SQL语句，执行建表
        try    {
        	conn = DriverManager.getConnection(dbURL,dbUserName,dbPassword);
            state = conn.createStatement();
          
            int t;
            
            // Under JDBC, executeUpdate returns 0 for a statement such as CREATE TABLE that
            // returns nothing, so the next line prints ret=0.
            t=state.executeUpdate("CREATE TABLE RegUser(Name Varchar PRIMARY KEY, Pass Varchar, Type VARCHAR, "
					+ "Email Varchar, Sex VarChar, Phone Varchar, Address Varchar)");
System.out.println("ret=" + t);

String[] ns = {"WaLeiUser"};
// ns holds one name, so this builds one table called WaLeiUser; each name added to ns gets a table
// with the same columns.
for(int i=0; i<ns.length; i++) {
	state.executeUpdate("CREATE TABLE "+ns[i]+"(Name Varchar PRIMARY KEY, Grade Varchar, Rating Int, "
						+ "gamesWinned Int, gamesLosed Int, gamesDrawed int, "
						+ "leftRate Int, winRate Int, feeRate Varchar, "
						+ "feeWinned Int, feeLosed Int, feeDrawed Int)");
}

        }    catch(Exception eq)    {
            eq.printStackTrace();
        }
        //依次关闭数据库    
        try {rs.close();} catch (Exception e){}
        try {state.close();} catch (Exception e){}
        // Unlike the two closes before it, a failure to close conn is printed rather than ignored.
        try {conn.close();}	catch (Exception e){e.printStackTrace();}
        
		System.out.println("the end!");
		
	}//end of run

}
