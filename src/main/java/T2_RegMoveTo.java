/*
 * Copies every row of RegUser from a source MySQL database into a RegUser table in the destination
 * database, one INSERT per row. Both driver classes are loaded first, and the program exits if
 * either is missing. Rows are read through state1, each is turned into SQL text in a reused
 * StringBuffer with every value written by literal (escaped inside quotes, or NULL), and the text
 * is run on state2. A row that fails is printed and skipped, and the copy goes on. The destination
 * table is not created here, so it must already exist with matching column order.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/*
 * <p>
 * This programs move data from  Database to Database!
 * </p>
 */
public class T2_RegMoveTo {
    //variables
    //source database variables.
    private static String dbDriverClassName1 = 
                    "org.gjt.mm.mysql.Driver";
    private static String dbUserName1 = "appuser";
    private static String dbPassword1 = "<PASSWORD>";
    private static String dbURL1 =
        "jdbc:mysql://203.0.113.98/gm365?user=dbuser&password=<PASSWORD>&useUnicode=true&characterEncoding=gb2312";

    private Connection conn1;
    private Statement state1;
    private ResultSet rs1;
    //destination database variables.
    private static String dbDriverClassName2 = 
                    "myDB.jdbc.Driver";
    private static String dbUserName2 = "appuser";
    private static String dbPassword2 = "<PASSWORD>";
    private static String dbURL2 =
        "jdbc:mydb://localhost/gm365";

    private Connection conn2;
    private Statement state2;
    

    //methods...
    /**
      * Main program
     */
    public static void main(String args[]) {
        System.out.println("This programs show how to move data "
                + "from another Database to MyDB Database.");
        new T2_RegMoveTo().run();
    }
    

    /**
     * Puts a backslash before each single quote and each backslash, so the value can sit inside
     * '...' in the built SQL. Example: it's becomes it\'s, and a\b becomes a\\b. A string with
     * neither character is returned as it is, and null returns null.
     */
    public static String escape(String s) {
        int i = 0;
        int j = 0;
        if (s == null)
            return null;
        // The loop below runs only when a quote or, failing that, a backslash is found; a string
        // with neither keeps its original object.
        i = s.indexOf('\'');
        if (i == -1)
            i = s.indexOf('\\');
        if (i != -1) {
            int len = s.length();
            char[] oldStr = new char[len];
            for (i = 0; i < len; i++)
                oldStr[i] = s.charAt(i);
    
            // Each input character adds at most two output characters, so 2*len is always large
            // enough; j ends as the used length, for example 5 for it's → it\'s.
            char[] newStr = new char[2 * len];
            i = j = 0;
            for (int k = 0; k < len; k++) {
                if (oldStr[k] == '\'') {
                    newStr[j++] = '\\';
                }
                if (oldStr[k] == '\\') {
                    newStr[j++] = '\\';
                }
                newStr[j++] = oldStr[k];
            }
            s = new String(newStr, 0, j);
        }
        return s;
    }

    /**
     * The value as an SQL literal: NULL for null, else the escaped text inside '...'.
     */
    public static String literal(String s) {
        return s == null ? "NULL" : "'" + escape(s) + "'";
    }
    
    public void run() {
         System.out.println("kkk...");
         //register the driver class...
         try {
             // If either driver cannot be loaded the program stops at once with status 0, before
             // any connection is attempted.
             Class.forName(dbDriverClassName1).newInstance();
         }
         catch(Exception e) {
             e.printStackTrace();
             System.exit(0);
         }
         //register the destination driver class...
         try {
             Class.forName(dbDriverClassName2).newInstance();
         }
         catch(Exception e) {
             e.printStackTrace();
             System.exit(0);
         }
         //get the connection..
         try {
             // The character-set settings for the source travel as URL parameters; its account
             // comes from -Dsource.user and -Dsource.password.
             conn1 = DriverManager.getConnection("jdbc:mysql://" + System.getProperty("source.host", "203.0.113.98") + "/gm365?useUnicode=true&characterEncoding=gb2312",
                 System.getProperty("source.user", "dbuser"), System.getProperty("source.password", "<PASSWORD2>"));
             
             conn2 = DriverManager.getConnection(dbURL2, 
                 dbUserName2, dbPassword2);
             
             state1 = conn1.createStatement();
             state2 = conn2.createStatement();
             
             
             
             // Columns are taken by position 1 to 7 with getString, so the source and destination
             // column orders must line up.
             rs1 = state1.executeQuery("select * from RegUser");
             System.out.println("rs1=" + rs1);
             
             // One buffer is reused for every row; setLength(0) clears the previous statement
             // before the next row is built.
             StringBuffer sb = new StringBuffer();
             int n = 0;
             while( rs1.next() ) {
                 // The per-row try means a bad row or a failed insert is printed and skipped,
                 // while n still counts it.
                 try {
                    n++;
                    String strAccount = rs1.getString(1);
                    String strPassword = rs1.getString(2);
                    String strUserName = rs1.getString(3);
                    String strDataPath = rs1.getString(4);
                    String strUserType = rs1.getString(5);
                    String strTime = rs1.getString(6);
                    String strOther = rs1.getString(7);
                    //生成SQL语句
                    sb.setLength(0);
                    sb.append("INSERT INTO RegUser VALUES(");
                    sb.append(literal(strAccount)).append(", ");
                    sb.append(literal(strPassword)).append(", ");
                    sb.append(literal(strUserName)).append(", ");
                    sb.append(literal(strDataPath)).append(", ");
                    sb.append(literal(strUserType)).append(", ");
                    sb.append(literal(strTime)).append(", ");
                    sb.append(literal(strOther) + ")");

                    //向目标库执行
                    int ret = state2.executeUpdate(sb.toString());
                    // Progress is printed every 100 rows, and also whenever an insert reports that
                    // it changed no row.
                    if( (n%100) == 0 || ret<1 ) {
                        System.out.println("n=" + n + ", ret=" + ret);
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
             }
            
            
        }
        catch(Exception e) {
            // Failures in connecting, creating statements or reading the source land here, after
            // which everything is closed.
            e.printStackTrace();
        }
        
        //close all!
        try {
            // Each close has its own try, so a null field (for example when the connection failed)
            // doesn't stop the rest.
            rs1.close();
        }
        catch(Exception e) {}
        try {
            state1.close();
        }
        catch(Exception e) {}
        try {
            state2.close();
        }
        catch(Exception e) {}
        try {
            conn1.close();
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
