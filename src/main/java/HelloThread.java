/*
 * Accepts TCP client connections on MyDB.port, one connection per pooled thread. The constructor
 * opens a blocking server socket. It uses TLS with a JKS keystore when MyDB.isSSL is set, and a
 * plain socket otherwise; any failure ends the process. run() loops on accept() and passes each
 * socket to dispatch(). dispatch() wraps the socket in a ClientHandler, registers it with the
 * server for an id, and starts it on a thread from the static pool. Other code sets stop to end
 * the loop and close the socket, or sets shutdowning to pause accepting.
 */
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import h.FileLogger;

import java.io.FileInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

public class HelloThread extends Thread
{
	private ServerSocket serverSocket = null;
	private MyDB server = null;
	public static int maxConnections = 100;
	private static short minOpen = 1;
	/**
	 * These are the bounds given to the pool, 1 to 5000 threads. The pool is static, so every
	 * instance shares it and each new constructor replaces it.
	 */
	private static short maxOpen = 5000; // a pooled thread per connection, for thousands of clients
	private static ThreadPool pool = null;

	/**
	 * The loop reads both flags once per pass. stop ends the loop and closes the socket.
	 * shutdowning keeps the thread alive without accepting and polls every 30 ms.
	 */
	public boolean stop = false;
	public boolean shutdowning = false;

	public void wipeAll()
	{
		// The pool is static and stays null until a HelloThread has been constructed.
		if (pool != null)
		{
			pool.wipeAll();
		}
	}

	public void log(FileLogger logger)
	{
		pool.log(logger);
	}

	public HelloThread(MyDB server)
	{
		this.server = server;
		pool = new ThreadPool(minOpen, maxOpen);

		if (MyDB.isSSL)
		{
			try
			{

				String password = "KEYSTORE_PASSWORD";
				String keystore = ".keystore";

				char[] passphrase = password.toCharArray();

				SSLContext ctx = SSLContext.getInstance("TLS");
				KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
				KeyStore ks = KeyStore.getInstance("JKS");
				try
				{
					// The relative path ".keystore" resolves against the process working
					// directory.
					ks.load(new FileInputStream(keystore), passphrase);
				}
				catch (Exception e)
				{
					System.err.println("could not load keystore from " + keystore);
				}
				kmf.init(ks, passphrase);
				ctx.init(kmf.getKeyManagers(), null, null);
				SSLServerSocketFactory ssf = ctx.getServerSocketFactory();
				SSLServerSocket ss = (SSLServerSocket) ssf.createServerSocket(MyDB.port);
				// Clients are not asked for certificates, so any TLS client can connect.
				ss.setNeedClientAuth(false);
				System.out.println("ss=" + ss);
				this.serverSocket = ss;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				System.exit(1);
			}
		}
		else
		{
			try
			{
				serverSocket = new ServerSocket(MyDB.port);
				System.out.println("Hello thread is listening on port " + MyDB.port);
			}
			catch (Exception e)
			{
				System.out.println(
						"HelloThread caught an IOException. " + "so, exit. e=" + e.toString());
				System.exit(1);
			}
		}
	}

	public void run()
	{
		System.out.println("HelloThread is running...");
		Runtime rt = Runtime.getRuntime();
		System.out.println("f/t=" + rt.freeMemory() + "/" + rt.totalMemory());

		while (!stop)
		{
			try
			{
				if (shutdowning)
				{
					try
					{
						Thread.sleep(30);
					}
					catch (Exception e)
					{
					}
					continue;
				}

				// accept() blocks, so a change to stop or shutdowning is seen only after the next
				// connection arrives or the socket is closed.
				Socket clientSocket = serverSocket.accept();
				if (clientSocket == null)
				{
					System.out.println("clientSocket=" + clientSocket);
					continue;
				}

				try
				{
					// Errors from dispatch are dropped so that one bad client cannot end the loop.
					// An error from accept instead reaches the outer catch and exits the JVM.
					dispatch(clientSocket);
				}
				catch (Exception e)
				{
				}
			}
			catch (Exception e)
			{
				System.out.println("caught exception=" + e.toString());
				System.exit(1);
			}
		}
		close();
	}

	public void dispatch(Socket socket)
	{
		PooledThread thread = pool.getPooledThread();

		ClientHandler client = new ClientHandler(socket, server);
		// The id is assigned before go(), so the handler already carries it when its thread
		// starts.
		client.id = server.put(client);
		thread.loadRunnable(client);

		thread.go();
	}

	public void close()
	{
		if (serverSocket != null)
		{
			try
			{
				serverSocket.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Nulling the field makes a second close() or a later finalize() do nothing.
			serverSocket = null;
		}
	}

	protected void finalize()
	{
		if (serverSocket != null)
		{
			try
			{
				serverSocket.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			serverSocket = null;
		}
	}
}
