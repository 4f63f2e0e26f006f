/*
 * Checks what a second connection sees of another connection's uncommitted delete. conn has
 * auto-commit off and makes every change; conn2 is set to REPEATABLE_READ and only reads. Three
 * rows are committed, conn deletes Mr1 without committing, and conn2 lists the table. conn then
 * commits and conn2 lists the table again. All JDBC objects are fields so the closing steps after
 * the main try can release both connections, and the first conn2 listing must stay between the
 * delete and the commit for the comparison to mean anything.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/*
RepeatableRead:
create two connections. Insert three rows, commit. Then I delete a record[Mr1], but not commit, check other connection selecting;
after commit, check again.
 */

public class T4_RepeatableRead_3 {

    private static String dbDriverClassName = "myDB.jdbc.Driver";
    private static String dbUserName = "root";
    private static String dbPassword = "xxx";
    private static String dbURL = "jdbc:mydb://localhost/gm366";
    /**
     * conn owns the manual transaction that seeds, deletes and commits; the conn2 fields serve
     * only the reader.
     */
    private Connection conn;
    private Statement state;
    private ResultSet rs;
    private Connection conn2;
    private Statement state2;
    private ResultSet rs2;

    public static void main(String[] args){
        T4_RepeatableRead_3 aa = new T4_RepeatableRead_3();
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

            // Created while conn still auto-commits, so the table exists for conn2 before the
            // first manual transaction starts.
            state.execute("CREATE TABLE Test(Name Varchar PRIMARY KEY, Pass Varchar, "
                    +"Age Int)");

            //***set auto commit false:
            conn.setAutoCommit(false);

            // Because conn2 auto-commits by default, each of its selects is its own transaction,
            // and the isolation level applies per statement.
            conn2 = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
            conn2.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
            state2 = conn2.createStatement();

            // Seeds Mr0, Mr1 and Mr2 with Ages 0, 1 and 2, and prints ret 1 for each row before
            // the commit makes them visible to conn2.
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
            System.out.println("then, I delete Mr1!, but not commit!");
            // Deleting by primary key removes at most one row, so ret is 1 here. The row stays in
            // the stored table until conn commits.
            ret = state.executeUpdate("Delete from Test Where Name='Mr1'");
            System.out.println("ret="+ret);

            System.out.println("");
            System.out.println("I select, records are: ");
            // Runs while the delete is still pending, so whether Mr1 appears in this listing shows
            // if conn2 sees the uncommitted removal.
            rs2 = state2.executeQuery("Select * from Test");
            n = 0;
            while(rs2.next()){
                n++;
                System.out.println("n="+n+": "+rs2.getString(1)+", "+rs2.getString(2)+", "+rs2.getInt(3));
            }
            try{ rs2.close(); }catch(Exception ee){}
            rs2 = null;

            // After this commit the stored table holds only Mr0 and Mr2, which is the state the
            // following conn2 query reads.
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
        // Closes run one per try, conn's objects first, so a failure or a result set already set
        // to null above does not stop the rest.
        try{ rs.close(); }catch(Exception ee){}
        try{ state.close(); }catch(Exception ee){}
        try{ conn.close(); }catch(Exception ee){}
        try{ rs2.close(); }catch(Exception ee){}
        try{ state2.close(); }catch(Exception ee){}
        try{ conn2.close(); }catch(Exception ee){}
        System.out.println("the end!");
    }//end of run()


}//end of T4_RepeatableRead_3
