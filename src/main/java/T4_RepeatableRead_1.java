/*
 * Checks what a second connection sees of another connection's uncommitted insert. conn runs with
 * auto-commit off and carries every write; conn2 is set to REPEATABLE_READ and only reads. After
 * three seed rows are committed through conn, conn inserts Mr4 and conn2 lists Test before and
 * after conn.commit(). All connections, statements and result sets are fields so the closing steps
 * after the main try can reach both sets. The order of the calls is the test itself: moving the
 * first conn2 query past the second commit would hide the uncommitted state.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/*
RepeatableRead:
create two connections. Insert three rows, commit. Then I insert a record[Mr4], but not commit, check other connection selecting;
after commit, check again.
 */

public class T4_RepeatableRead_1 {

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
        T4_RepeatableRead_1 aa = new T4_RepeatableRead_1();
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

            // The table is created while conn is still in JDBC's default auto-commit mode, so it
            // is committed and visible to conn2 before any manual transaction begins.
            state.execute("CREATE TABLE Test(Name Varchar PRIMARY KEY, Pass Varchar, "
                    +"Age Int)");

            //***set auto commit false:
            conn.setAutoCommit(false);

            // conn2 keeps the default auto-commit, so each of its queries runs as its own
            // transaction and the REPEATABLE_READ setting spans only a single statement.
            conn2 = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
            conn2.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
            state2 = conn2.createStatement();

            // For i from 0 to 2 this inserts ('Mr0','ps0',0), ('Mr1','ps1',1) and ('Mr2','ps2',2).
            // ret is the affected-row count, which is 1 for each insert.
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
            System.out.println("then, I Insert a new record!, but not commit!");
            // Mr4 stays inside conn's open transaction until the next commit. The primary key on
            // Name would reject this insert only if a Mr4 row already existed, and the table was
            // just recreated.
            ret = state.executeUpdate("INSERT INTO Test Values('Mr4', 'ps4', 4)");
            System.out.println("ret="+ret);

            System.out.println("");
            System.out.println("I select, records are: ");
            // This query comes from conn2 while Mr4 is still uncommitted, so its listing shows
            // whether that row is visible to another connection at this point.
            rs2 = state2.executeQuery("Select * from Test");
            n = 0;
            while(rs2.next()){
                n++;
                System.out.println("n="+n+": "+rs2.getString(1)+", "+rs2.getString(2)+", "+rs2.getInt(3));
            }
            try{ rs2.close(); }catch(Exception ee){}
            rs2 = null;

            // After this commit the stored table holds four rows, Mr0, Mr1, Mr2 and Mr4. The next
            // conn2 query runs against that state.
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
        // conn's objects are closed first, then conn2's, each in its own try. rs and rs2 were set
        // to null after use, and any null here simply lands in the empty catch.
        try{ rs.close(); }catch(Exception ee){}
        try{ state.close(); }catch(Exception ee){}
        try{ conn.close(); }catch(Exception ee){}
        try{ rs2.close(); }catch(Exception ee){}
        try{ state2.close(); }catch(Exception ee){}
        try{ conn2.close(); }catch(Exception ee){}
        System.out.println("the end!");
    }//end of run()


}//end of T4_RepeatableRead_1
