/*
 * Serves login traffic on MyDB.port. In plain mode one thread runs an NIO selector loop. Accepted
 * channels are set non-blocking and registered for reads, each with its own PackageBuffer
 * attachment. Each read lands in a shared buffer, is appended to that connection's PackageBuffer,
 * and every complete package is handed to a ClientConnection. That connection is found or created
 * through the server's key map. Failures on one key remove and close only that connection. In SSL
 * mode the constructor builds an SSLServerSocket instead, which close() shuts. Other code sets
 * stop or shutdowning as flags.
 */
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.security.KeyStore;
import java.util.Iterator;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

public class LoginThread extends Thread
{
	private ServerSocket serverSocket = null;
	private MyDB server = null;

	public boolean stop = false;
	public boolean shutdowning = false;
	private Selector selector;
	private ServerSocketChannel serverChannel;
	private ServerSocket plainSocket;
	private InetSocketAddress address;
	/**
	 * rbuffer takes each read; its 5 KB matches the receive buffer set on accepted sockets.
	 * wbuffer is a single 50 KB buffer handed to every ClientConnection. byteArray only supplies
	 * the length of each connection's own array.
	 */
	private ByteBuffer rbuffer = ByteBuffer.allocate(5 * 1024);
	private ByteBuffer wbuffer = ByteBuffer.allocate(50 * 1024);
	private byte[] byteArray = new byte[50 * 1024];

	public LoginThread(MyDB server)
	{
		this.server = server;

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
				// The channel must be non-blocking before register(), or NIO refuses the
				// registration. It then waits only for accept events.
				this.serverChannel = ServerSocketChannel.open();
				this.plainSocket = this.serverChannel.socket();
				this.address = new InetSocketAddress(MyDB.port);
				this.plainSocket.bind(this.address);

				this.selector = Selector.open();
				this.serverChannel.configureBlocking(false);
				// 在Selector中注册 连接事件
				this.serverChannel.register(this.selector, SelectionKey.OP_ACCEPT);

			}
			catch (Exception e)
			{
				e.printStackTrace();
				System.exit(-1);
			}
		}
	}

	public void run()
	{
		System.out.println("LoginThread is running...");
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

				// Each pass pauses 1 ms before selecting.
				if (true)
				{
					try
					{
						Thread.sleep(1);
					}
					catch (Exception e2)
					{
					}
				}
				try
				{
					// select() blocks until at least one registered key is ready.
					selector.select();
					Iterator<SelectionKey> iterator = this.selector.selectedKeys().iterator();

					while (iterator.hasNext())
					{
						SelectionKey key = iterator.next();
						// The selector never clears its selected set itself. Without this removal
						// the same key would be handled again on the next pass.
						iterator.remove();

						try
						{
							if (key.isAcceptable())
							{
								ServerSocketChannel serverSocketChannel = (ServerSocketChannel) key.channel();
								SocketChannel clientSocket = serverSocketChannel.accept();
								clientSocket.socket().setReceiveBufferSize(5 * 1024);
								// Turning off Nagle's algorithm sends small replies at once
								// instead of waiting to batch them.
								clientSocket.socket().setTcpNoDelay(true);
								clientSocket.configureBlocking(false);
								PackageBuffer pkgBuf = new PackageBuffer(256);
								// The attached PackageBuffer keeps partial package bytes across
								// reads.
								clientSocket.register(this.selector, SelectionKey.OP_READ, pkgBuf);
							}

							if (key.isReadable())
							{

								SocketChannel clientSocketChannel = (SocketChannel) key.channel();
								rbuffer.clear();
								int rd = clientSocketChannel.read(rbuffer);
								// flip() sets the limit to the bytes just read, so append sees
								// only this read.
								rbuffer.flip();

								PackageBuffer pkgBuf = (PackageBuffer) key.attachment();
								pkgBuf.append(rbuffer, rd);
								// One read may hold several complete packages plus an incomplete
								// tail. Complete ones are handled in order, and the tail stays
								// buffered for the next read.
								while (pkgBuf.hasPackage())
								{
									// The ClientConnection is created on the first complete
									// package and then kept by key, so later packages reuse it.
									ClientConnection client = server.getKeyClient(key);
									if (client == null)
									{
										client = new ClientConnection(server, key, wbuffer, new byte[byteArray.length]); // its own: a pooled thread may write its reply meanwhile
										server.putKeyClient(key, client);
									}
									byte[] packageData = pkgBuf.extractPackage();
									if (packageData != null)
									{
										client.handle(new PackageReader(packageData));
									}
									if (!key.isValid() || client.toRunMsgid != null)
									{
										break; // closed, or a pooled thread writes the reply: the rest waits for the next read
									}
								}
							}
						}
						catch (Exception e)
						{
							// If a connection is registered for this key, its own close() cleans
							// up. Otherwise the key is cancelled and the socket and channel are
							// closed, each in its own guard so one failure does not skip the rest.
							// The loop then continues with the next key.
							ClientConnection toremove = null;
							try
							{
								toremove = server.removeKeyClient(key);
							}
							catch (Exception e2)
							{
							}
							if (toremove != null) toremove.close();
							else
							{
								try { key.cancel(); } catch(Exception ee2) { }
								try { ((SocketChannel) key.channel()).socket().close(); } catch(Exception eee) { }
								try { ((SocketChannel) key.channel()).close(); } catch(Exception eee) { }
							}
							continue;
						}
					}
				}
				catch (Exception e)
				{
					// Selector failures are printed and the loop goes on.
					e.printStackTrace();
				}
			}
			catch (Exception e)
			{
				// Only errors outside the selector block reach here, and they end the process.
				System.out.println("caught exception=" + e.toString());
				System.exit(1);
			}
		}
		close();
	}

	public void close()
	{
		// Only the socket made in SSL mode is closed here, and nulling it makes a repeat call do
		// nothing.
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
