/**
 * Waits out delay milliseconds, then calls server.shutdown(true) and prints any error it raises.
 */
public class ServerCloser extends Thread
{
	private int delay = 0;
	private MyDB server = null;

	ServerCloser(MyDB server, int delay)
	{
		this.server = server;
		this.delay = delay;
	}

	public void run()
	{
		System.out.println("ServerCloser is running...");
		try
		{
			// The delay is counted down in 100 ms steps, so 250 waits 300 ms. An interrupted sleep
			// subtracts nothing, and a delay of 0 or less shuts down at once.
			while (delay > 0)
			{
				try
				{
					int c = 100;
					Thread.sleep(c);
					delay = delay - c;
				}
				catch (Exception e)
				{
				}
			}
			System.out.println("server=" + server);
			server.shutdown(true);
		}
		catch (Exception e)
		{
			System.out.println("ex=" + e.toString());
			e.printStackTrace();
		}
	}

}
