/*
 * Checks what a second connection sees of another connection's uncommitted update. conn runs with
 * auto-commit off and performs all writes; conn2 is set to REPEATABLE_READ and only selects. After
 * three seed rows are committed, conn adds 10 to Mr0's Age, and conn2 lists Test once while that
 * change is pending and once after conn.commit(). Keeping the objects in fields lets the closing
 * steps after the main try release both connections. The comparison depends on the first conn2
 * select running between the update and the commit.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/*
RepeatableRead:
create two connections. Insert three rows, commit. Then I update a record[Mr0], but not commit, check other connection selecting;
after commit, check again.
 */

public class T4_RepeatableRead_2 {

    private static String dbDriverClassName = "myDB.jdbc.Driver";
    private static String dbUserName = "root";
    private static String dbPassword = "xxx";
    private static String dbURL = "jdbc:mydb://localhost/gm366";
    /**
     * conn is the writing connection whose transaction is committed by hand; the paired conn2
     * fields belong to the reader.
     */
    private Connection conn;
    private Statement state;
    private ResultSet rs;
    private Connection conn2;
    private Statement state2;
    private ResultSet rs2;

    public static void main(String[] args){
        T4_RepeatableRead_2 aa = new T4_RepeatableRead_2();
        aa.run();
    }

    public void run(){
        System.out.println("kkk...");

        int ret;
        try {
            Class.forName(dbDriverClassName).newInstance();
        }catch(Exception ee){ ee.printStackTrace(); }

        try{
            conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
            state = conn.createStatement();

            try{
                state.execute("Drop Table Test");
            }catch(Exception ee6){}

            // The table is created before auto-commit is turned off, so it is committed at once
            // and conn2 can see it from the start.
            state.execute("CREATE TABLE Test(Name Varchar PRIMARY KEY, Pass Varchar, "
                    +"Age Int)");

            //***set auto commit false:
            conn.setAutoCommit(false);

            // conn2 stays in auto-commit mode, so REPEATABLE_READ here governs one statement at a
            // time rather than a span of several reads.
            conn2 = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
            conn2.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
            state2 = conn2.createStatement();

            // This seeds Mr0 with Age 0, Mr1 with 1 and Mr2 with 2, and prints ret 1 per row. The
            // commit that follows makes all three rows visible to conn2.
            for(int i=0; i<3; i++){
                ret = state.executeUpdate("INSERT INTO Test Values('Mr"+i+"', 'ps"+i+"', "+i+")");
                System.out.println("ret="+ret+", i="+i);
            }

            conn.commit();

            System.out.println("");
            System.out.println("At first, Test has records:");
            rs = state.executeQuery("Select * from Test");
            int n = 0;
            while(rs.next()){
                n++;
                System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getInt(3));
            }
            System.out.println("n="+n);
            try{ rs.close(); }catch(Exception ee){}
            rs = null;

            System.out.println("");
            System.out.println("then, I update Mr0!, but not commit!");
            // Raises Mr0's Age from 0 to 10 inside conn's open transaction. ret is 1 because Name
            // is the primary key, so exactly one row matches.
            ret = state.executeUpdate("update Test set Age=Age+10 Where Name='Mr0'");
            System.out.println("ret="+ret);

            System.out.println("");
            System.out.println("I select, records are: ");
            // Runs while the update is still pending, so Mr0's printed Age, 0 or 10, shows whether
            // conn2 sees the uncommitted change.
            rs2 = state2.executeQuery("Select * from Test");
            n = 0;
            while(rs2.next()){
                n++;
                System.out.println("n="+n+": "+rs2.getString(1)+", "+rs2.getString(2)+", "+rs2.getInt(3));
            }
            try{ rs2.close(); }catch(Exception ee){}
            rs2 = null;

            // Once this commit is made, the stored rows are Mr0 with Age 10, Mr1 with 1 and Mr2
            // with 2, which is the state the next conn2 select reads.
            conn.commit();

            System.out.println("");
            System.out.println("After commit, records are: ");
            rs2 = state2.executeQuery("Select * from Test");
            n = 0;
            while(rs2.next()){
                n++;
                System.out.println("n="+n+": "+rs2.getString(1)+", "+rs2.getString(2)+", "+rs2.getInt(3));
            }
            try{ rs2.close(); }catch(Exception ee){}
            rs2 = null;

            state.execute("Drop Table Test");
            System.out.println("Drop!");

        }catch(Exception ee){ ee.printStackTrace(); }
        // Every close sits in its own try so that a failure, or a result set already set to null
        // above, cannot stop the remaining closes.
        try{ rs.close(); }catch(Exception ee){}
        try{ state.close(); }catch(Exception ee){}
        try{ conn.close(); }catch(Exception ee){}
        try{ rs2.close(); }catch(Exception ee){}
        try{ state2.close(); }catch(Exception ee){}
        try{ conn2.close(); }catch(Exception ee){}
        System.out.println("the end!");
    }//end of run()


}//end of T4_RepeatableRead_2
