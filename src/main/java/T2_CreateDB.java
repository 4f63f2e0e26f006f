/*
 * Creates the database gm366 on the server with one CREATE DATABASE statement, which needs a
 * connection URL that names no database.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class T2_CreateDB {
    //variables
    private static String dbDriverClassName = 
                    "myDB.jdbc.Driver";
    private static String dbUserName = "root";
    private static String dbPassword = "xxx";
    private static String dbURL = "jdbc:mydb://localhost/";

    private Connection conn;
    
    //methods...
    /**
      * Main program
     */
    public static void main(String args[]) {
        new T2_CreateDB().run();
    }
    
    public void run() {
        // The numbered prints mark how far the run got before a failure.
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
        
        System.out.println("1");
        try {
            conn = DriverManager.getConnection(dbURL, 
                    dbUserName, dbPassword);
            System.out.println("2");
            statement = conn.createStatement();
            System.out.println("3");
            statement.execute("Create Database gm366");
            System.out.println("Create!");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        
        
        //close all!
        try {
            // statement is still null if connecting failed, so this close throws
            // NullPointerException into the empty catch, and conn is closed next.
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
