/*
 * Checks whether a plain select from another connection proceeds while a REPEATABLE_READ reader is
 * active. conn runs at that level with auto-commit off; it commits three seed rows and then reads
 * them, which leaves a read transaction open. conn2, in default auto-commit, selects the table
 * once during that read and once after conn commits. Nothing changes the data after the seed
 * commit, so any difference between the two conn2 listings comes only from the open reader. All
 * JDBC objects are fields so the closing steps after the main try can release both connections.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/*
RepeatableRead:
create two connections. Insert three rows, commit; One set RepeatableRead and selects;
the other selects before and after the first commits.
 */

public class T4_RepeatableRead_5 {

    private static String dbDriverClassName = "myDB.jdbc.Driver";
    private static String dbUserName = "root";
    private static String dbPassword = "xxx";
    private static String dbURL = "jdbc:mydb://localhost/gm366";
    private Connection conn;
    private Statement state;
    private ResultSet rs;
    private Connection conn2;
    private Statement state2;
    private ResultSet rs2;

    public static void main(String[] args){
        T4_RepeatableRead_5 aa = new T4_RepeatableRead_5();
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

            // The table is created while auto-commit is still on, so it is committed before conn
            // switches to manual transactions and REPEATABLE_READ.
            state.execute("CREATE TABLE Test(Name Varchar PRIMARY KEY, Pass Varchar, "
                    +"Age Int)");

            //***set auto commit false:
            conn.setAutoCommit(false);
            //set transaction:
            conn.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);

            // conn2 keeps the default isolation and auto-commit, so each of its selects is a
            // separate, immediately committed transaction.
            conn2 = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
            state2 = conn2.createStatement();

            // Seeds Mr0, Mr1 and Mr2 with Ages 0, 1 and 2. ret is 1 for each row.
            for(int i=0; i<3; i++){
                ret = state.executeUpdate("INSERT INTO Test Values('Mr"+i+"', 'ps"+i+"', "+i+")");
                System.out.println("ret="+ret+", i="+i);
            }

            conn.commit();

            System.out.println("");
            System.out.println("At first, REPEATABLE_READ connection has selected:");
            // This read begins a new transaction on conn that stays open until the next commit, so
            // conn2's first select below runs alongside an active reader.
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
            System.out.println("Then I try to select, Test records are: ");
            // The committed rows are Mr0, Mr1 and Mr2 and nothing has changed them since. This
            // listing shows whether conn2 can read them while conn's transaction is open.
            rs2 = state2.executeQuery("Select * from Test");
            n = 0;
            while(rs2.next()){
                n++;
                System.out.println("n="+n+": "+rs2.getString(1)+", "+rs2.getString(2)+", "+rs2.getInt(3));
            }
            try{ rs2.close(); }catch(Exception ee){}
            rs2 = null;

            // Closes conn's read transaction. The next conn2 query repeats the same select with no
            // reader active, which gives the before-and-after comparison.
            conn.commit();

            System.out.println("");
            System.out.println("After REPEATABLE_READ connection has committed, I try to select records: ");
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
        // Every close has its own try so that a failure, or a result set already set to null
        // above, cannot skip the closes after it.
        try{ rs.close(); }catch(Exception ee){}
        try{ state.close(); }catch(Exception ee){}
        try{ conn.close(); }catch(Exception ee){}
        try{ rs2.close(); }catch(Exception ee){}
        try{ state2.close(); }catch(Exception ee){}
        try{ conn2.close(); }catch(Exception ee){}
        System.out.println("the end!");
    }//end of run()


}//end of T4_RepeatableRead_5
