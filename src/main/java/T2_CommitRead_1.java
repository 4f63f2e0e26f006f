/*
 * Shows whether a READ_COMMITTED reader sees another connection's uncommitted INSERT, using a
 * scratch table Test that is rebuilt at the start and dropped at the end. conn writes with
 * auto-commit off and conn2 only reads, with its isolation set to READ_COMMITTED. The run goes:
 * seed three rows and commit, read them back, insert one more row without committing, read through
 * conn2, commit, then read through conn2 again. The order of these steps is the whole test. Every
 * JDBC object is a field, so the cleanup after the main try can close whatever was opened.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/*
1)transaction1's statement1 is select;
2)transaction1's statement2 is insert;
3)transaction2's statement3 is select;
4)transaction1's statement4 is commit...
 */
public class T2_CommitRead_1 {
//variables
private static String dbDriverClassName = 
                "myDB.jdbc.Driver";
private static String dbUserName = "root";
private static String dbPassword = "xxx";
private static String dbURL =
      "jdbc:mydb://localhost/gm366";

/**
 * conn carries the writing transaction and conn2 is the separate reader; they must be two
 * connections, because one connection always sees its own uncommitted work.
 */
private Connection conn, conn2;
private Statement state, state2;
private ResultSet rs, rs2;

//methods...
/**
  * Main program
 */
public static void main(String args[]) {
    new T2_CommitRead_1().run();
}
public void run() {
    System.out.println("kkk...");
    //register the driver class...
    try {
        // Loading the driver class lets it register with DriverManager; if this fails only the
        // trace is printed, so the getConnection below then fails into the outer catch.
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
        
        // Drops a Test table left by an earlier run and ignores the error when there is none, so
        // the Name primary key cannot clash with old rows.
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
        // Only the reader's isolation level matters here, because it decides what conn2's selects
        // may see of conn's open transaction.
        conn2.setTransactionIsolation(
                    Connection.TRANSACTION_READ_COMMITTED);
        state2 = conn2.createStatement();
        
        //insert many records!
        for(int i=0; i<3; i++)
        {
            // With i = 0 this inserts ('Mr0', 'ps0', 0), so the loop yields Mr0, Mr1 and Mr2, each
            // expected to print ret=1; all three stay in conn's transaction until the commit
            // below.
            ret = state.executeUpdate("INSERT INTO Test "
                    + "Values('Mr" +i+ "', 'ps" +i+ "', " +i+")");
            System.out.println("ret=" + ret + ", i=" + i);
        }
        //commit these statements!
        conn.commit();  //commit1
        //then, select what datas in Test!
        System.out.println("");
        System.out.println("At first, Test has records:");
        // This read goes through conn itself after the commit, so it lists the three seeded rows,
        // and n counts them (expected n=3).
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
        // rs is nulled after closing, so the rs.close() in the final cleanup throws
        // NullPointerException, which its empty catch absorbs.
        rs = null;
        //then, we Insert a new record! but not commit!
        System.out.println("");
        // The Mr4 row opens a new transaction on conn that stays open until the second commit.
        System.out.println("then, I Insert a new record!, but not commit!");
        //we use state insert statement1, we don't commit!
        ret = state.executeUpdate("INSERT INTO Test "
                    + "Values('Mr4', 'ps4', 4)");
        System.out.println("ret=" + ret);
        
        //then, we select, REST!
        System.out.println("");
        // conn2 reads while the Mr4 insert is still uncommitted, and JDBC's READ_COMMITTED rules
        // out dirty reads, so only Mr0 to Mr2 are expected here.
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
        // Once conn has committed, the same query on conn2 is expected to return four rows
        // including Mr4, because READ_COMMITTED sees data as soon as it is committed.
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
            // Any SQL failure skips all the remaining steps, including the drop; the
            // drop-if-exists at the start of the next run then clears the leftover table.
            e.printStackTrace();
        }
        //close all!
        try {
            // Each close has its own try, so a null field or a failed close never stops the rest;
            // each statement is closed before its connection.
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
