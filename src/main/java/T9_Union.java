/*
 * Builds three tables sharing a Name, Salary and extra-column shape and fills them with eight
 * rows. A UNION query then lists everyone from all three earning over 3000, sorted by salary. run
 * drops the three tables, and cleanup closes the result set, Statement and connection whatever
 * happened.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class T9_Union{
	private static String dbDriverClassName="myDB.jdbc.Driver";
	private static String dbUserName="root";
	private static String dbPassword="xxx";
	private static String dbURL="jdbc:mydb://localhost/gm366";

	private Connection conn;

	public static void main(String[] args){
		new T9_Union().run();
	}

	public void run(){
		try{
			Class.forName(dbDriverClassName).newInstance();
		}catch(Exception e){
			e.printStackTrace();
		}
		Statement state=null;
		ResultSet rs=null;
		try{
			conn=DriverManager.getConnection(dbURL, dbUserName, dbPassword);
			state=conn.createStatement();

			// Each drop is guarded on its own so that whichever tables are missing, the others are
			// still dropped before the CREATE statements.
			try{
				state.execute("Drop Table Moto");
			}catch(Exception e){}
			try{
				state.execute("Drop Table gm365");
			}catch(Exception e){}
			try{
				state.execute("Drop Table Others");
			}catch(Exception e){}

			String s="";

			s="CREATE TABLE Moto(Name Varchar Primary Key, Salary INT, Department Varchar)";
			state.execute(s);

			int ret=0;

			s="Insert Into Moto Values('周子健', 8000, 'BeiJing')";
			ret=state.executeUpdate(s);
			if(ret==0){
				System.out.println("ret="+ret);
			}

			s="Insert Into Moto Values('吴立新', 2500, 'ShangHai')";
			ret=state.executeUpdate(s);
			if(ret==0){
				System.out.println("ret="+ret);
			}

			s="Insert Into Moto Values('Bill', 2800, 'ShangHai')";
			ret=state.executeUpdate(s);
			if(ret==0){
				System.out.println("ret="+ret);
			}

			s="CREATE TABLE gm365(Name Varchar Primary Key, Salary INT, Title Varchar)";
			// executeUpdate also accepts DDL; it returns 0 for it, and the value is ignored here.
			state.executeUpdate(s);

			s="Insert Into gm365 Values('赵明远', 50000, 'G.M.')";
			ret=state.executeUpdate(s);
			if(ret==0){
				System.out.println("ret="+ret);
			}

			s="Insert Into gm365 Values('孙浩然', 2600, 'MeiGong')";
			ret=state.executeUpdate(s);
			if(ret==0){
				System.out.println("ret="+ret);
			}

			s="CREATE TABLE Others(Name Varchar Primary Key, Salary INT, Company Varchar)";
			state.executeUpdate(s);

			s="Insert Into Others Values('张朝阳', 3500, 'sohu')";
			ret=state.executeUpdate(s);
			if(ret==0){
				System.out.println("ret="+ret);
			}

			s="Insert Into Others Values('丁磊', 4500, '网易')";
			ret=state.executeUpdate(s);
			if(ret==0){
				System.out.println("ret="+ret);
			}

			s="Insert Into Others Values('陈天桥', 4500, '盛大')";
			ret=state.executeUpdate(s);
			if(ret==0){
				System.out.println("ret="+ret);
			}

			System.out.println("");
			System.out.println("工资3000以上的人有：");
			int cnt=0;

			// union of the three tables, highest salary first
			StringBuffer sb=new StringBuffer();
			// Each branch selects the same two columns, which UNION needs to line rows up; only
			// five of the eight rows pass Salary>3000: 8000 here, 50000 from gm365, and 3500,
			// 4500, 4500 from Others.
			sb.append("Select Name, Salary from Moto Where Salary>3000");
			sb.append(" Union Select Name, Salary from gm365 Where Salary>3000");
			// UNION drops duplicate rows, but the two 4500 rows have different Names, so both
			// survive.
			sb.append(" Union Select Name, Salary from Others Where Salary>3000");
			// ORDER BY applies to the whole union, giving 50000, 8000, 4500, 4500, 3500.
			sb.append(" Order By Salary DESC");
			s=sb.toString();
			rs=state.executeQuery(s);
			cnt=0;
			while(rs.next()){
				cnt++;
				// Salary is read with getInt, matching its INT column.
				System.out.println("n="+cnt+": "+rs.getString(1)+", "+rs.getInt(2));
			}
			try{
				rs.close();
			}catch(Exception e){}

			state.execute("Drop Table Moto");
			System.out.println("Drop Moto!");
			state.execute("Drop Table gm365");
			System.out.println("Drop gm365!");
			state.execute("Drop Table Others");
			System.out.println("Drop Others!");
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			rs.close();
		}catch(Exception e){}
		try{
			state.close();
		}catch(Exception e){}
		try{
			conn.close();
		}catch(Exception e){}
		System.out.println("the end!");
	}

}
