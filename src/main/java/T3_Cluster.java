/**
 * Prints a notice that cluster behaviour cannot be shown from a client, then exits with status 1
 * without opening any connection.
 */
public class T3_Cluster
{
	public static void main( String args[] )
	{
		System.out.println( "Cluster is very important for real-time backuping." ) ;
		System.out.println( "However, I can NOT show Cluster here. For client programs, there is no any difference between cluster and non-cluster." ) ;
		System.out.println( "All things happen in the server. About how to handle cluster, please see the doc." ) ;

		System.exit( 1 ) ;
	}
}
