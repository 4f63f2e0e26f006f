/*
 * Prints the database server's current date, time and timestamp using two sets of SQL functions.
 * It then makes a scratch Products table, inserts two rows stamped with Now(), lists them and
 * drops the table. One connection and one statement are reused for every query, and each result
 * set is closed before the next query reuses the rs variable. Errors in the table steps are
 * swallowed, while connection and drop errors print a trace. Everything is closed at the end.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/*
 * <p>1 table without index at first!</p>
 */
public class T2_Current {
//variables
private static String dbDriverClassName = 
                "myDB.jdbc.Driver";
private static String dbUserName = "root";
private static String dbPassword = "xxx";
private static String dbURL =
      "jdbc:mydb://localhost/gm366";

/**
 * Held as a field; statement and rs are locals declared before the try so the cleanup at the end
 * can reach them.
 */
private Connection conn;

//methods...
/**
  * Main program
 */
public static void main(String args[]) {
    new T2_Current().run();
}

public void splitMillis()
{
        long mL = System.currentTimeMillis();
        int x1 = (int)(mL >> 32);
        int x11 = (int)(mL >>> 32);
        int x2 = (int)mL;
        System.out.println("mL=" + mL + ", x1=" + x1 + ", x11=" + x11 + ", x2=" + x2);
        System.out.println("mmL=" + (((long)x1<<32)+(x2&0xFFFFFFFFL)));
}


public void run() {
    System.out.println("kkk...");
    //register the driver class...
    try {
        Class.forName(dbDriverClassName).newInstance();
    }
    catch(Exception e) {
        e.printStackTrace();
    }
    //get the connection..
    Statement statement = null;
    ResultSet rs = null;
    
    System.out.println("1");
    try {
        conn = DriverManager.getConnection(dbURL, 
                dbUserName, dbPassword);
        statement = conn.createStatement();
        // Each of these queries returns a single row, so if(rs.next()) reads just that row, and
        // getString shows each value as the server formats it.
        rs = statement.executeQuery(
                    "SELECT CURRENT_DATE(), CURRENT_TIME(), "
                    + "CURRENT_TIMESTAMP()");
        System.out.println("");
        System.out.println("In the server, current date, time, "
                + "timestamp Are: ");
        if( rs.next() )
        {
            System.out.println(rs.getString(1) + ", "
                        + rs.getString(2) + ", "
                        + rs.getString(3));
        }
        // Closing before rs is reassigned keeps only one open result set on the statement.
        try {
            rs.close();
        }
        catch(Exception e) {}
        // The same three values are fetched through the alternative function names.
        rs = statement.executeQuery(
                        "SELECT CURDATE(), CURTIME(), NOW()");
            System.out.println("");
            System.out.println("Another, In the server, current "
                            + "date, time, now Are: ");
            if( rs.next() )
            {
                System.out.println(rs.getString(1) + ", "
                            + rs.getString(2) + ", "
                            + rs.getString(3));
            }
        try {
            rs.close();
        }
        catch(Exception e) {}
        
        //create a table for test
        try {
            // Creating the table, both inserts and the listing share one try with an empty catch.
            // A failure there is silent and execution goes straight to the drop; if the table was
            // never created, that drop throws into the outer catch, which prints the trace.
            statement.execute("CREATE TABLE Products("
                    + "ProductID TINYINT, "
                    + "ProductDescription VARCHAR(100), "
                    + "WhenToInput TimeStamp)");
            //some insert
            statement.executeUpdate("Insert Into Products "
                        + "Values(1, 'Computer', Now())");
            statement.executeUpdate("Insert Into Products "
                        + "Values(2, 'Desk', Now())");

            //test select
            rs = statement.executeQuery("SELECT * from "
                                + "Products");
            System.out.println("");
            System.out.println("All records in products "
                            + "are: ");

            int n = 0;
            // n counts the rows, expected 2, and column 3 shows the timestamp that Now() stored at
            // insert time.
            while( rs.next() )
            {
                n++;
                System.out.println("n=" + n + ": "
                                + rs.getString(1) + ", "
                                + rs.getString(2) + ", "
                                + rs.getString(3));
            }
            try {
                rs.close();
            }
            catch(Exception e) {}
        }
        catch(Exception e) {}
        //drop the table
        statement.execute("Drop Table Products");
        System.out.println("Drop!");
    }
    catch(Exception e) {
        e.printStackTrace();
    }
    //close all!
    try {
        // rs was closed already or is still null; each close has its own empty catch, so the rest
        // of the cleanup still runs.
        rs.close();
    }
    catch(Exception e) {}
    try {
        statement.close();
    }
    catch(Exception e) {}
    try {
        conn.close();
    }
    catch(Exception e) {}
    
    //exit!
    System.out.println("the end!");
}
}
