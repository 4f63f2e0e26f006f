/*
 * Stores six files as BLOB values in one row of table Test and writes them back out. Each file in
 * iFile fills one parameter of a prepared insert, wrapped in the driver's Blob class. The row is
 * then read back and each column's bytes are written to a new file named with the prefix rs_.
 * iFile sets both the parameter positions and the columns read back, so its length must match the
 * table's six columns.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import myDB.jdbc.Blob;

public class T14_Blob
{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	
	private static String dbURL="jdbc:mydb://localhost/gm366";

	private Connection conn;
	
	public static void main(String[] args)
	{
		T14_Blob tt=new T14_Blob();
		tt.run();
	}
	
	public void run()
	{
		System.out.println("kkk...");
		
		try
		{
			Class.forName(dbDriverClassName).newInstance();
		}
		catch(Exception ee)
		{
			ee.printStackTrace();
		}

		int k, i;
		Statement st=null;
		ResultSet rs=null;
		
		System.out.println("1");
		
		try
		{
			conn=DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			
			st=conn.createStatement();
			
			try
			{st.execute("Drop Table Test");}catch(Exception e){}

			k=0;
			st.execute("CREATE TABLE Test(No BLOB, Pass TINYBLOB, City MEDIUMBLOB, Adress LONGBLOB, X1 IMAGE, X2 OID)");
			
			// The paths are relative, so the files are looked up in the working directory.
			String[] iFile={ "Blob_1.txt", "Blob_2.jpg", "Blob_3.jpg" , "Blob_4.jpg",  "Blob_5.png", "Blob_6.jpg" };
			
			PreparedStatement ps1=null;
			try
			{
				ps1=conn.prepareStatement("INSERT INTO TEST VALUES(?, ?, ?, ?, ?, ?)");
				
				for(i=0;i<iFile.length;i++)
				{
					File f1;
					FileInputStream ff;
					
					f1=new File(iFile[i]);
					ff=new FileInputStream(f1);
					
					byte[] bb;
					
					// The buffer is sized to the whole file and filled by one read; k2 is printed
					// as the number of bytes read but is not compared with the length.
					bb=new byte[(int)f1.length()];
					
					int k2=ff.read(bb);
					System.out.println("i=" + i + ", k2=" + k2);
					
					// JDBC parameters start at 1, so file i goes into column i+1.
					ps1.setBlob(i+1, new Blob(bb));
					
					try
					{ff.close();}catch(Exception e1){}
				}
				// The insert runs once, after all six parameters are set; if any file fails to
				// open, the catch prints the trace, no row is inserted, and rs.next below finds
				// nothing, so no output files are written.
				ps1.execute();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			try{ps1.close();}catch(Exception e){}

			rs=st.executeQuery("Select * from Test");
			
			System.out.println("");
			System.out.println("ResultSet Is: ");
			
			k=0;
			// Only the first row is read, since only one row is inserted.
			if(rs.next())
			{
				k++;
				for(int j=0;j<iFile.length;j++)
				{
					java.sql.Blob bbj;
					bbj=rs.getBlob(j+1);
					System.out.println("j=" + j + ", bbj=" + bbj);

					FileOutputStream ff;
					
					File f1;
					
					
					f1=new File("rs_" + iFile[j]);
					// An old output file is removed first, and FileOutputStream would also
					// truncate an existing one.
					if(f1.exists())
					{
						try
						{f1.delete();}catch(Exception e1){}
					}

					ff=new FileOutputStream(f1);
					
					// Blob positions start at 1, so getBytes(1, length) returns the whole value.
					ff.write(bbj.getBytes(1, (int)(bbj.length())));
					
					try
					{ff.close();}catch(Exception e1){}
					ff=null;
				}
			}
			
			try
			{rs.close();}catch(Exception e){}
			
			st.execute("Drop Table Test");
			System.out.println("Drop!");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{rs.close();}catch(Exception e){}
		
		try
		{st.close();}catch(Exception e){}
		
		try
		{conn.close();}catch(Exception e){}
		
		System.out.println("the end!");
	}
}
