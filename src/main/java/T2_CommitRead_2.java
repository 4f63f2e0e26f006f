/*
 * Shows whether a READ_COMMITTED reader sees another connection's uncommitted UPDATE. It follows
 * the same steps as the INSERT case but changes one existing row. conn (auto-commit off) seeds Mr0
 * to Mr2 and commits, then adds 10 to Mr0's Age without committing. conn2, a second connection set
 * to READ_COMMITTED, lists the table before and after conn commits. The Test table is recreated at
 * the start and dropped at the end. The JDBC objects are fields so the final cleanup can close
 * whichever exist.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/*
 * <p>UPDATE</p>
 */
public class T2_CommitRead_2 {
//variables
private static String dbDriverClassName = 
                "myDB.jdbc.Driver";
private static String dbUserName = "root";
private static String dbPassword = "xxx";
private static String dbURL =
      "jdbc:mydb://localhost/gm366";

/**
 * conn holds the open update and conn2 is the independent reader; with one connection, its own
 * uncommitted change would always be visible.
 */
private Connection conn, conn2;
private Statement state, state2;
private ResultSet rs, rs2;

//methods...
/**
  * Main program
 */
public static void main(String args[]) {
    new T2_CommitRead_2().run();
}
public void run() {
    System.out.println("kkk...");
    //register the driver class...
    try {
        // If loading the driver fails, only the trace is printed; the following getConnection then
        // throws into the outer catch.
        Class.forName(dbDriverClassName).newInstance();
    }
    catch(Exception e) {
        e.printStackTrace();
    }
    //get the connection..
    int ret = 0;
    try {
        conn = DriverManager.getConnection(dbURL, dbUserName, 
                              dbPassword);
        state = conn.createStatement();
        
        // Ignores the error when no Test table exists yet, so the rows are always created on an
        // empty table.
        try {
            state.execute("Drop Table Test");
        }
        catch(Exception e) {}
        
        //create new table... Int not INTEGER
        state.execute("CREATE TABLE Test(Name Varchar "
                        + "PRIMARY KEY, Pass Varchar, Age Int)");
        /* the key statement, We must close the auto-commit mode!!! 
         * that's any statement is in one transaction!
         * otherwise, every statement is a transaction!
         */
        conn.setAutoCommit(false);
        //we must create a new connection to use TRANSACTION_READ_COMMITTED mode
        conn2 = DriverManager.getConnection(dbURL, dbUserName, 
                        dbPassword);
        // Setting READ_COMMITTED on the reading connection decides whether its selects can see
        // conn's pending update.
        conn2.setTransactionIsolation(
                    Connection.TRANSACTION_READ_COMMITTED);
        state2 = conn2.createStatement();
        
        //insert many records!
        for(int i=0; i<3; i++)
        {
            // Seeds ('Mr0','ps0',0), ('Mr1','ps1',1) and ('Mr2','ps2',2); none is visible to other
            // connections until the commit right after the loop.
            ret = state.executeUpdate("INSERT INTO Test "
                    + "Values('Mr" +i+ "', 'ps" +i+ "', " +i+")");
            System.out.println("ret=" + ret + ", i=" + i);
        }
        //commit these statements!
        conn.commit();  //commit1
        //then, select what datas in Test!
        System.out.println("");
        System.out.println("At first, Test has records:");
        // Read through the writer after the first commit; the expected output is the three seeded
        // rows and n=3.
        rs = state.executeQuery("Select * from Test");
        int n = 0;
        while( rs.next() )
        {
            n++;
            System.out.println("n=" + n + ": " + rs.getString(1) + 
                            ", " + rs.getString(2) + ", " + rs.getInt(3));
        }
        System.out.println("n=" + n);
        
        try {
            rs.close();
        }
        catch(Exception e) {}
        // Nulling rs makes the final rs.close() throw NullPointerException, which its empty catch
        // swallows.
        rs = null;
        //then, we update a record! but not commit!
        System.out.println("");
        // Mr0's Age goes from 0 to 10 in conn's open transaction; ret is the number of rows
        // matched, expected 1.
        System.out.println("then, I update Mr0!, but not commit!");
        //we use state update statement1, we don't commit!
        ret = state.executeUpdate("update Test set Age=Age+10 "
                        + "Where Name='Mr0'");
        System.out.println("ret=" + ret);
        
        //then, we select, REST!
        System.out.println("");
        // conn2 reads while the update is pending; under READ_COMMITTED Mr0 is expected to still
        // show Age 0 here.
        System.out.println("I select, records are: ");
        //we use state2 select statement3
        rs2 = state2.executeQuery("Select * from Test");
        n = 0;
        while( rs2.next() ) {
            n++;
            System.out.println("n=" + n + ": " + rs2.getString(1) + 
                            ", " + rs2.getString(2) + ", " + rs2.getInt(3));
        }
        
        try {
            rs2.close();
        }
        catch(Exception e) {}
        rs2 = null;
        
        //then, we commit!
        conn.commit();  //state4, commit
        
        //then, we select, REST!
        System.out.println("");
        // After conn commits, the same query on conn2 is expected to show Mr0 with Age 10.
        System.out.println("After commit, records are: ");
        rs2 = state2.executeQuery("Select * from Test");
        n = 0;
        while( rs2.next() ) {
            n++;
            System.out.println("n=" + n + ": " + rs2.getString(1) + 
                            ", " + rs2.getString(2) + ", " + rs2.getInt(3));
        }
    
        try {
            rs2.close();
        }
        catch(Exception e) {}
        rs2 = null;
        
        //drop the table
        state.execute("Drop Table Test");
        System.out.println("Drop!");
        }
        catch(Exception e) {
            // A failure anywhere above skips the remaining steps, including the drop; the next
            // run's drop-if-exists removes the leftover table.
            e.printStackTrace();
        }
        //close all!
        try {
            // Separate try blocks let every close run even when a field is null or an earlier
            // close throws.
            rs.close();
        }
        catch(Exception e) {}
        try {
            state.close();
        }
        catch(Exception e) {}
        try {
            conn.close();
        }
        catch(Exception e) {}
        try {
            rs2.close();
        }
        catch(Exception e) {}
        try {
            state2.close();
        }
        catch(Exception e) {}
        try {
            conn2.close();
        }
        catch(Exception e) {}
        
        //exit!
        System.out.println("the end!");
    }
}
