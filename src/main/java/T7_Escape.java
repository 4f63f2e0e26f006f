/*
 * Inserts a row into the existing RegUser table using a name full of quotes and a backslash,
 * escaping the name first. It then selects the row back by the same escaped name and prints the
 * elapsed time. run builds the INSERT with a StringBuffer, and the static escape helper is applied
 * in both statements so the stored text and the queried text match.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T7_Escape
{
	private static String dbDriverClassName = "myDB.jdbc.Driver";

	private static String dbUserName = "root";
	private static String dbPassword = "xxx";
	private static String dbURL = "jdbc:mydb://localhost/gm366";


	private Connection conn;
	
	public static void main(String[] args) 
	{ 
		new T7_Escape().run();
   	}
   	
	public void run()
	{
		System.out.println("kkk...");
		
		try
		{
			Class.forName(dbDriverClassName).newInstance();
		}
		catch (Exception ex) 
		{		
			ex.printStackTrace();
		}

		Statement stmt = null;
		ResultSet rs = null;
		
		try
		{
			// Establish a connection
			conn = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			
			stmt = conn.createStatement();

			int ret = 0;
						
			String strQuery;
			StringBuffer sbQuery = new StringBuffer();
			
			long cost1 = System.currentTimeMillis();
			// The Java literal yields a name that starts and ends with a single quote and also
			// holds a backslash, another single quote and a double quote. Only the single quotes
			// and the backslash get escaped.
			String name = "'sf\\z\'123安、\"定s'";

			// construct the insert string			
			sbQuery.setLength(0);
			sbQuery.append("INSERT INTO RegUser");
			sbQuery.append(" VALUES('");
			sbQuery.append(escape(name) + "'");
			sbQuery.append(", 'pass8'");
			sbQuery.append(", 30");
			sbQuery.append(", 'PC'");
			sbQuery.append(", 'user@mail.example'");
			sbQuery.append(", 'M'");
			sbQuery.append(", '13800000000'");
			sbQuery.append(", '某市Lu8Hao楼')");
			
			strQuery = sbQuery.toString();
			ret = stmt.executeUpdate(strQuery);
			System.out.println("ret=" + ret);
			
			String strName;
	 		String strPass;
	 		int iAge;
	 		
	 		// Select the records from the table, if exist
			strQuery = "Select * from RegUser Where name='" + escape(name) + "'";
	 		rs = stmt.executeQuery(strQuery);

	 		while (rs.next())
	 		{
				// Get the data of current row from table
	 			strName= rs.getString(1);
	 			strPass = rs.getString(2);
	 			iAge = rs.getInt(3);
		 		 		
		 		System.out.println("name=" + strName + ", pass=" + strPass + ", age=" + iAge);
	 		}
			long cost2 = System.currentTimeMillis();
			System.out.println("cost=" + (cost2 - cost1));
		}
		catch (Exception ex)
		{
			// Any exception in the block, including a missing RegUser table or a failed
			// connection, prints only this message, with no stack trace.
			System.out.println("Please run T3_CreateTable first!");
		}
		
		// close rs
		try
		{
			rs.close();
		}
		catch (Exception ignore)
		{}
		// close stmt
		try
		{
			stmt.close();
		}
		catch (Exception ignore)
		{}
		// close conn
		try
		{
			conn.close();
		}
		catch (Exception ignore)
		{}

		System.out.println("the end!");
	}
	
	// escape those special characters onto a given String, i.e. ' \
	public static String escape(String source)
	{
		if (source == null)
			return null;
	
		// When the string holds neither a single quote nor a backslash, the same string is
		// returned unchanged and no copy is made.
		int idx = source.indexOf('\'');
		if (idx == -1)
			idx = source.indexOf('\\');
		if (idx == -1)
			return source;
		
		int len = source.length();
		
		char[] achars = new char[len];
		source.getChars(0, len, achars, 0);

		// Each input char adds at most one backslash, so twice the length always fits; for
		// example, a'b\c (5 chars) becomes a\'b\\c (7 chars).
		char[] achars1 = new char[2 * len];

		int size = 0;
		for (int i=0; i<len; i++)
		{
			if (achars[i] == '\'')
				achars1[size++] = '\\';
			if (achars[i] == '\\')
				achars1[size++] = '\\';
			achars1[size++] = achars[i];
		}
		return new String(achars1, 0, size);	
				
	}

}
