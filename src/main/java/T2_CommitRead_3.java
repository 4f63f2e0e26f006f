/*
 * Shows whether a READ_COMMITTED reader sees another connection's uncommitted DELETE. conn runs
 * with auto-commit off; it seeds Mr0 to Mr2 in a fresh Test table and commits, then deletes Mr1
 * without committing. conn2, opened separately with READ_COMMITTED isolation, lists the rows while
 * the delete is pending and again after conn commits. The table is dropped at the end. Every JDBC
 * object is a field, and each is closed in its own guarded step after the main try.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/*
 * <p>1 record will be deleted!</p>
 */
public class T2_CommitRead_3 {
//variables
private static String dbDriverClassName = 
                "myDB.jdbc.Driver";
private static String dbUserName = "root";
private static String dbPassword = "xxx";
private static String dbURL =
      "jdbc:mydb://localhost/gm366";

/**
 * Two connections are needed because the delete must stay pending in conn while conn2 reads from
 * outside that transaction.
 */
private Connection conn, conn2;
private Statement state, state2;
private ResultSet rs, rs2;

//methods...
/**
  * Main program
 */
public static void main(String args[]) {
    new T2_CommitRead_3().run();
}
public void run() {
    System.out.println("kkk...");
    //register the driver class...
    try {
        // A driver load failure is only printed; connecting afterwards fails and is handled by the
        // outer catch.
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
        
        // The drop fails harmlessly when Test does not exist, so every run starts from an empty
        // table.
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
        // The isolation level is set on the reader, because it governs what conn2 sees of conn's
        // uncommitted delete.
        conn2.setTransactionIsolation(
                    Connection.TRANSACTION_READ_COMMITTED);
        state2 = conn2.createStatement();
        
        //insert many records!
        for(int i=0; i<3; i++)
        {
            // The loop creates Mr0, Mr1 and Mr2 with Ages 0 to 2 inside conn's transaction; each
            // ret is expected to be 1.
            ret = state.executeUpdate("INSERT INTO Test "
                    + "Values('Mr" +i+ "', 'ps" +i+ "', " +i+")");
            System.out.println("ret=" + ret + ", i=" + i);
        }
        //commit these statements!
        conn.commit();  //commit1
        //then, select what datas in Test!
        System.out.println("");
        System.out.println("At first, Test has records:");
        // After the first commit the writer lists its own table; the expected output is three rows
        // and n=3.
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
        // Because rs is nulled here, its close in the final cleanup throws NullPointerException
        // into an empty catch.
        rs = null;
        //then, we delete a record! but not commit!
        System.out.println("");
        // The delete of Mr1 stays uncommitted in conn; ret reports rows removed, expected 1.
        System.out.println("then, I delete Mr1!, but not commit!");
        //we use state delete statement1, we don't commit!
        ret = state.executeUpdate("Delete from Test "
                        + "Where Name='Mr1'");
        System.out.println("ret=" + ret);
        
        //then, we select, REST!
        System.out.println("");
        // conn2 reads during the pending delete; READ_COMMITTED excludes uncommitted changes, so
        // Mr1 is expected to still appear, giving three rows.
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
        // After conn commits, conn2 is expected to list two rows, Mr0 and Mr2.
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
            // A failure skips the later steps and the drop; the drop-if-exists at the next start
            // clears the table.
            e.printStackTrace();
        }
        //close all!
        try {
            // Each resource is closed in its own try, so nulls and close errors don't stop the
            // remaining closes.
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
