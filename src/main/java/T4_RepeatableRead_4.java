/*
 * Checks whether a REPEATABLE_READ reader holds back another connection's delete. conn runs at
 * that level with auto-commit off; it commits three seed rows and then reads them, which leaves a
 * read transaction open. conn2, in default auto-commit, tries to delete Mr1 while that read is
 * open and again after conn commits, listing the table in between. Each delete attempt has its own
 * try, so a refusal from the database is printed and the run continues to the next step.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/*
RepeatableRead:
create two connections. Insert three rows, commit; One set RepeatableRead and selects;
the other tries to delete a row before and after the first commits, and selects.
 */

public class T4_RepeatableRead_4 {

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
        T4_RepeatableRead_4 aa = new T4_RepeatableRead_4();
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

            // The table is created before auto-commit is turned off and the isolation level is
            // set, so it is committed at once. conn's manual transactions therefore cover only the
            // inserts and reads that come after it.
            state.execute("CREATE TABLE Test(Name Varchar PRIMARY KEY, Pass Varchar, "
                    +"Age Int)");

            //***set auto commit false:
            conn.setAutoCommit(false);
            //set transaction:
            conn.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);

            // conn2 gets no isolation call and keeps the default auto-commit, so each of its
            // deletes and selects commits on its own.
            conn2 = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
            state2 = conn2.createStatement();

            // Seeds Mr0, Mr1 and Mr2 with Ages 0, 1 and 2. ret prints 1 per row, and the commit
            // below makes the rows visible to conn2.
            for(int i=0; i<3; i++){
                ret = state.executeUpdate("INSERT INTO Test Values('Mr"+i+"', 'ps"+i+"', "+i+")");
                System.out.println("ret="+ret+", i="+i);
            }

            conn.commit();

            System.out.println("");
            System.out.println("At first, REPEATABLE_READ connection has selected:");
            // With auto-commit off, this read starts a new transaction on conn right after the
            // commit above. That transaction stays open until the next conn.commit(), and it is
            // the window in which the first delete runs.
            rs = state.executeQuery("Select * from Test");
            int n = 0;
            while(rs.next()){
                n++;
                System.out.println("n="+n+": "+rs.getString(1)+", "+rs.getString(2)+", "+rs.getInt(3));
            }
            System.out.println("n="+n);
            try{ rs.close(); }catch(Exception ee){}
            rs = null;

            try{
                System.out.println("");
                System.out.println("then, I try to delete Mr1!");
                // How this delete behaves while conn's read is open depends on the database's
                // locking. It may remove the row, wait or throw. ret2 prints 1 if Mr1 was removed.
                ret = state2.executeUpdate("Delete from Test Where Name='Mr1'");
                System.out.println("ret2="+ret);
            }catch(Exception ee){ ee.printStackTrace(); }

            // Ends conn's read transaction, so the following steps run with no reader holding
            // Test.
            conn.commit();

            System.out.println("");
            System.out.println("After REPEATABLE_READ connection has committed, Test records are: ");
            rs2 = state2.executeQuery("Select * from Test");
            n = 0;
            while(rs2.next()){
                n++;
                System.out.println("n="+n+": "+rs2.getString(1)+", "+rs2.getString(2)+", "+rs2.getInt(3));
            }
            try{ rs2.close(); }catch(Exception ee){}
            rs2 = null;

            try{
                System.out.println("");
                System.out.println("then, I try to delete Mr1!");
                // If the first attempt already removed Mr1, this one matches nothing and ret2
                // prints 0. Otherwise it removes the row now and prints 1.
                ret = state2.executeUpdate("Delete from Test Where Name='Mr1'");
                System.out.println("ret2="+ret);
            }catch(Exception ee){ ee.printStackTrace(); }

            System.out.println("");
            System.out.println("After I has deleted Mr1, Test records are: ");
            // If either attempt succeeded, this listing shows only Mr0 and Mr2.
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
        // Each close runs in its own try, conn's objects first, so one failure or a result set
        // already set to null cannot stop the remaining closes.
        try{ rs.close(); }catch(Exception ee){}
        try{ state.close(); }catch(Exception ee){}
        try{ conn.close(); }catch(Exception ee){}
        try{ rs2.close(); }catch(Exception ee){}
        try{ state2.close(); }catch(Exception ee){}
        try{ conn2.close(); }catch(Exception ee){}
        System.out.println("the end!");
    }//end of run()


}//end of T4_RepeatableRead_4
