/*
 * Runs a JDBC check of numeric SQL functions. run loads the driver, opens a connection and
 * recreates table Test with three float-type columns and one double. It inserts two rows, prints
 * one query applying Ceiling, Greatest, Least, Sign and Sin to each row, and then drops the table.
 * The closing steps after the main try release the result set, the statement and the connection,
 * each in its own try.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/*
Math. 
 */

public class T4_Math {

    private static String dbDriverClassName = "myDB.jdbc.Driver";
    private static String dbUserName = "root";
    private static String dbPassword = "xxx";
    private static String dbURL = "jdbc:mydb://localhost/gm366";
    private Connection conn;

    public static void main(String[] args){
        T4_Math aa = new T4_Math();
        aa.run();
    }

    public void run(){
        System.out.println("kkk...");

        int ret;
        try {
            Class.forName(dbDriverClassName).newInstance();
        }catch(Exception ee){ ee.printStackTrace(); }

        Statement state = null;
        ResultSet rs = null;
        try{
            conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
            state = conn.createStatement();

            try{
                // The ignored failure covers the case where no Test table exists yet, so every run
                // starts from a fresh table.
                state.execute("Drop Table Test");
            }catch(Exception ee6){}

            state.execute("CREATE TABLE Test(F1 Float, F2 Real, "
                + "F3 Float4, D1 DOUBLE)");

            ret = state.executeUpdate("Insert Into Test Values(1.0, 2.4, 3.6, 12.4534)");
            ret = state.executeUpdate("Insert Into Test Values(234.4576, 6.96, 4.346, 3245.34536)");

            // Under the usual definitions, row one gives Ceiling 1, Greatest 3.6, Least 1.0 and
            // Sign 1, since 2.4-1.0 is positive. Row two gives 235, 234.4576, 4.346 and -1, since
            // 6.96-234.4576 is negative. Least in row two ignores D1 because 3245.34536 is the
            // largest value.
            rs = state.executeQuery("Select Ceiling(F1), Greatest(F1, F2, F3), Least(F1, F2, F3, D1), "
                +"Sign(F2-F1), Sin(D1) From Test");
            System.out.println("");
            System.out.println("Result is: ");
            int n = 0;
            while(rs.next()){
                n++;
                // getString reads every column as text, so the printed form of each number,
                // including any float rounding, is left to the driver.
                System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3)
                    +", "+rs.getString(4)+", "+rs.getString(5));
            }
            try{ rs.close(); }catch(Exception ee){}

            state.execute("Drop Table Test");
            System.out.println("Drop!");

        }catch(Exception ee){ ee.printStackTrace(); }
        try{ rs.close(); }catch(Exception ee){}
        try{ state.close(); }catch(Exception ee){}
        try{ conn.close(); }catch(Exception ee){}
        System.out.println("the end!");
    }//end of run()


}//end of T4_Math
