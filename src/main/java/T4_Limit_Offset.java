/*
 * Runs a self-contained JDBC check of LIMIT and OFFSET. main builds an instance and calls run,
 * which loads the driver, opens one connection, recreates table Test and inserts ten rows. It then
 * prints two queries sorted by DeFen and paged before dropping the table. The connection is a
 * field, while the statement and result set are locals declared outside the main try so the
 * closing steps after it can reach them. Any failure inside the main try jumps straight to those
 * closing steps, so the final drop does not run in that case.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/*
Limit Offset
 */

public class T4_Limit_Offset {

    private static String dbDriverClassName = "myDB.jdbc.Driver";
    private static String dbUserName = "root";
    private static String dbPassword = "xxx";
    private static String dbURL = "jdbc:mydb://localhost/gm366";
    private Connection conn;

    public static void main(String[] args){
        T4_Limit_Offset aa = new T4_Limit_Offset();
        aa.run();
    }

    public void run(){
        System.out.println("kkk...");

        int ret;
        try {
            // Loading the driver class lets it register itself with DriverManager. A failure here
            // is only printed, so a missing driver first shows up at the getConnection call below.
            Class.forName(dbDriverClassName).newInstance();
        }catch(Exception ee){ ee.printStackTrace(); }

        Statement state = null;
        ResultSet rs = null;
        System.out.println("1");
        try{
            conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
            state = conn.createStatement();

            // Dropping first and ignoring the error lets a rerun start from a fresh table, whether
            // or not an earlier run left one behind.
            try{
                state.execute("Drop Table Test");
            }catch(Exception ee6){}

            state.execute("CREATE TABLE Test(Name Varchar Not Null, DeFen Int, Win Int, "
                    + "Sex Char(1))");

            ret = state.executeUpdate("Insert Into Test Values('aaa', 1000, 40, 'M')");
            ret = state.executeUpdate("Insert Into Test Values('system', 560, 50, 'F')");
            ret = state.executeUpdate("Insert Into Test Values('王小明', 1111, 60, 'M')");
            ret = state.executeUpdate("Insert Into Test Values('c', 1, 70, 'M')");

            ret = state.executeUpdate("Insert Into Test Values('qa', 10, 60, 'M')");
            ret = state.executeUpdate("Insert Into Test Values('qb', 20, 50, 'F')");
            ret = state.executeUpdate("Insert Into Test Values('qc', 30, 60, 'M')");
            ret = state.executeUpdate("Insert Into Test Values('qd', 40, 70, 'F')");
            ret = state.executeUpdate("Insert Into Test Values('qe', 50, 80, 'M')");
            ret = state.executeUpdate("Insert Into Test Values('qf', 60, 90, 'F')");

            // With the usual LIMIT meaning, sorting DeFen from 1111 downward keeps the first five
            // rows: 1111, 1000, 560, 60 and 50.
            rs = state.executeQuery("Select * from Test Order By DeFen DESC Limit 5");
            System.out.println("");
            System.out.println("Results Are: ");
            int n = 0;
            while(rs.next()){
                n++;
                System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3)+", "+rs.getString(4));
            }
            try{ rs.close(); }catch(Exception ee){}

            //Offset: skip the first 3 rows
            rs = state.executeQuery("Select * from Test Order By DeFen DESC Limit 5 Offset 3");
            System.out.println("");
            System.out.println("Results Are: ");
            // n restarts at zero so the second listing also counts from 1. Skipping three of the
            // sorted rows and then keeping five yields DeFen 60, 50, 40, 30 and 20.
            n = 0;
            while(rs.next()){
                n++;
                System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getString(3)+", "+rs.getString(4));
            }
            try{ rs.close(); }catch(Exception ee6){}

            state.execute("Drop Table Test");
            System.out.println("Drop!");

        }catch(Exception ee){ ee.printStackTrace(); }
        // Each close has its own try so one failure cannot skip the others. On the normal path rs
        // is already closed, and if an earlier step failed, a null object simply lands in the
        // empty catch.
        try{ rs.close(); }catch(Exception ee){}
        try{ state.close(); }catch(Exception ee){}
        try{ conn.close(); }catch(Exception ee){}
        System.out.println("the end!");
    }//end of run()


}//end of T4_Limit_Offset
