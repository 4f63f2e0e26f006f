/*
 * Holds a sequence that recreates Test and a log table, adds before-insert and after-insert
 * triggers on Test, then drops Test. main only builds the object and prints a notice, so run is
 * never reached from here. The statements run in order on one statement object. After the initial
 * drop, the first failure jumps to the stack-trace handler and then to cleanup.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T25_Trigger
{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	private static String dbURL="jdbc:mydb://localhost/gm366"; 
	private Connection conn;
	
    public T25_Trigger()
    {
	}
    
	public static void main(String[] args)
	{
		T25_Trigger t = new T25_Trigger();
        System.out.println("Currently, This function is not supported!");
	}
        
    public void run()
    {
		System.out.println("kkk...");
        
		try
		{
			Class.forName(dbDriverClassName).newInstance();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		Statement st = null;
		ResultSet rs = null;
		
		try
		{
			conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
            st = conn.createStatement();
			String sql;
            
			try
			{
                st.execute("Drop Table Test");
			}
			catch(Exception e1)
			{}
            
			int i=0;
            st.execute("CREATE TABLE Test(Name Varchar Not Null, Pass Varchar, Age INT)");
			// This method never drops Test_Log, so the table outlives the run.
			st.execute("CREATE TABLE Test_Log(Name Varchar Not Null, Pass Varchar, Age INT, insertDate Date, state Int)");

            // 在插入前跟踪
            sql = "Create Trigger If Not Exists I_Before Before Insert On Test For EACH ROW NOWAIT Insert Into Test_Log Values()";
			// "If Not Exists" lets the trigger creation pass when a trigger with that name is
			// already present.
			st.execute(sql);

            // 在插入后跟踪
            sql = "Create Trigger If Not Exists I_After After Insert On Test For EACH ROW NOWAIT ";
			st.execute(sql);

			st.execute("Drop Table Test");
			System.out.println("Drop!");
		}		
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// rs is never assigned in this method, so each close sits in its own try and an error on
		// one does not skip the others.
		try{rs.close();}catch(Exception e){}
		try{st.close();}catch(Exception e){}
		try{conn.close();}catch(Exception e){}

		System.out.println("the end!");
    }
}
