/*
 * Client end of a binary request/reply protocol with the database server. The constructor opens a
 * plain TCP or TLS socket, logs in, then starts a low-priority daemon thread that runs run() as a
 * keep-alive. Each request is a frame made of a 4-byte big-endian length, which does not count
 * itself, then a 12-byte header of session id, rsid and id, then length-prefixed strings and any
 * extra ints or bytes. Request methods hold this object's monitor from the first write to the last
 * read, so each reply is matched to its own request. An I/O failure sets stop, closes the socket
 * and rethrows; a status of -1 in a reply becomes an SQLException.
 */
package myDB.jdbc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.Properties;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The constructor wraps this object in a new Thread (kicker) instead of starting it directly, so
 * run() executes on that thread.
 */
public class MySocket extends Thread {

	/**
	 * Supplies the user, password, database, encryption key, encrypt() and the sessionID that
	 * every request header carries; login overwrites that sessionID.
	 */
	private Connection connection;

	/**
	 * Socket and both streams are set to null by close(), so any request made after closing fails
	 * on its first write.
	 */
	private Socket sock = null;

	private DataInputStream din = null;

	private DataOutputStream dou = null;

	private String host = null;

	private int port = MyDriver.DEFAULT_PORT;

	/**
	 * Replaced by the version string from the login reply.
	 */
	private String serverVersion = "1.0.0";

	/**
	 * Client version sent as the last login parameter.
	 */
	private String myVersion = "1.0.0";

	private String seed;

	/**
	 * Guards lastActiveTime, which request threads write and the kicker thread reads.
	 */
	private Object lock = new Object();

	public Thread kicker = null;

	/**
	 * Set by close() and by every failure path; run() leaves its loop once it sees true.
	 */
	public boolean stop = false;

	/**
	 * Time in milliseconds of the last successful exchange; run() compares it against the 250000
	 * ms idle limit.
	 */
	public long lastActiveTime = System.currentTimeMillis();

	public byte[] buff = new byte[128];

	/**
	 * Reused by writeL/readL on every call, so its contents are valid only until the next call.
	 */
	public byte[] Lbuff = new byte[8];

	/**
	 * Reused by writeI/readI in the same way.
	 */
	public byte[] Ibuff = new byte[4];

	protected MySocket(Connection conn, String host, int port, Properties prop,
			int timeout) throws Exception {
		// USESSL is matched without regard to case, so "true" and "True" both select TLS; any
		// other value or an absent property gives a plain socket.
		boolean use_ssl = false;
		String s = prop.getProperty("USESSL");
		if (s != null && s.toUpperCase().equals("TRUE"))
			use_ssl = true;
		try {
			this.connection = conn;
			this.host = host;
			this.port = port;

			if (this.host == null)
				throw new SocketException("Unable to create socket, host=null!");

			// 60000 ms is used when connectTimeout is absent or unparsable, for example "abc".
			int connect_timeout = 60000;
			boolean connect_with_timeout = false;
			Method connect_socket = null;

			// Looks up Socket.connect(SocketAddress, int) by reflection; if the lookup fails, the
			// code falls back to the blocking Socket(InetAddress, int) constructor, which has no
			// connect timeout.
			try {
				Class<?> cl = Class.forName("java.net.SocketAddress");
				connect_socket = Socket.class.getMethod("connect",
						new Class[] { cl, int.class });
				connect_with_timeout = true;
			} catch (Exception e) {
			}
			;

			String connectTimeoutProperty = prop
					.getProperty("connectTimeout");
			if (connectTimeoutProperty != null) {
				try {
					connect_timeout = Integer
							.parseInt(connectTimeoutProperty);
				} catch (Exception e) {
					connect_timeout = 60000;
				}
			}

			if (!use_ssl) {

				if (connect_with_timeout) { // Socket.connect with timeout, called via reflection
					try {
						Class<?> cl = Class
								.forName("java.net.InetSocketAddress");
						Constructor<?> cons = cl.getConstructor(new Class[] {
								String.class, int.class });
						// Every resolved address is tried in order; the first one that connects
						// ends the loop, and exc keeps only the most recent failure for the error
						// message.
						InetAddress[] addr = InetAddress.getAllByName(this.host);
						Exception exc = null;
						int i = 0;
						while (i < addr.length) {
							try {
								Object address = cons.newInstance(new Object[] {
										addr[i].getHostAddress(), new Integer(port) });
								this.sock = new Socket();
								connect_socket.invoke(sock,
										new Object[] { address,
												new Integer(connect_timeout) });
								break;
							} catch (Exception e) {
								// Clears the failed socket so the null check after the loop can
								// tell that no address succeeded.
								sock = null;
								exc = e;
							}
							i++;
						}
						if (sock == null)
							throw new SocketException(exc.getMessage());
					} catch (Exception e) {
						// A SocketException passes through unchanged, while anything else, such as
						// a reflection wrapper, is reduced to its message.
						if (e instanceof SocketException)
							throw (SocketException) e;
						throw new SocketException(e.getMessage());
					}
				} else { // plain connect without timeout
					InetAddress[] addr = InetAddress.getAllByName(host);
					Exception exc = null;
					int i = 0;
					while (i < addr.length) {
						try {
							this.sock = new Socket(addr[i], port);
							break;
						} catch (Exception e) {
							exc = e;
						}
						i++;
					}
					if (sock == null)
						throw new SocketException(exc.getMessage());
				}
			} else {
				try {

					// Uses the JVM's default TLS settings and trust store.
					SSLSocketFactory ssf = (SSLSocketFactory) SSLSocketFactory
							.getDefault();

					SSLSocket ssl_sock = null;
					InetAddress[] addr = InetAddress.getAllByName(host);
					Exception exc = null;
					int i = 0;
					while (i < addr.length) {
						try {
							ssl_sock = (SSLSocket) ssf.createSocket(addr[i], port);
							break;
						} catch (Exception e) {
							exc = e;
						}
						i++;
					}
					if (ssl_sock == null)
						throw new SocketException(exc.getMessage());

					SSLParameters sslParams = ssl_sock.getSSLParameters();
					// Setting the endpoint identification algorithm to HTTPS makes the handshake
					// check the server certificate against the host name, not only its chain.
					sslParams.setEndpointIdentificationAlgorithm("HTTPS");
					ssl_sock.setSSLParameters(sslParams);
					// Runs the handshake now, so certificate or protocol failures surface here as
					// a SocketException rather than on the first request.
					ssl_sock.startHandshake();
					this.sock = ssl_sock;
				} catch (Exception e) {
					throw new SocketException(e.getMessage());
				}
			}

			try {
				// Turns off Nagle's algorithm so that small request frames go out at once; a
				// failure is ignored.
				sock.setTcpNoDelay(true);
			} catch (Exception e) {
			}
			// A timeout of 0 leaves the socket's default read behaviour in place.
			if (timeout != 0) {
				try {
					sock.setSoTimeout(timeout);
				} catch (Exception e) {
				}
			}

			din = new DataInputStream(sock.getInputStream());
			dou = new DataOutputStream(sock.getOutputStream());
			// Login needs both streams and must finish before the kicker starts, so that the
			// keep-alive never writes during the handshake.
			this.login();
			synchronized (lock) {
				this.lastActiveTime = System.currentTimeMillis();
			}
			// Daemon status lets the JVM exit while this thread is still sleeping.
			kicker = new Thread(this);
			kicker.setPriority(MIN_PRIORITY);
			kicker.setDaemon(true);
			stop = false;
			kicker.start();
		} catch (Exception e) {
			// Any failure releases whatever was opened so far and rethrows the original exception,
			// including a refused login from login().
			this.close();
			throw e;
		}
	}

	/**
	 * Reads a 4-byte big-endian character count, then decodes that many characters of 1 to 3 bytes
	 * each. For example, the bytes C3 A9 take the two-byte branch: (0x03 << 6) + 0x29 = 0xE9, 'é'.
	 * A negative count makes the array allocation throw.
	 */
	private String readString() throws Exception {
		byte[] b = new byte[4];
		din.readFully(b);
		int len = (((b[0] & 0xff) << 24) + ((b[1] & 0xff) << 16)
				+ ((b[2] & 0xff) << 8) + (b[3] & 0xff));
		char[] out = new char[len];
		int p;
		byte[] b1 = new byte[1];
		for (int i = 0; i < len; i++) {
			din.readFully(b1);
			p = (b1[0] & 0xff);
			// A lead byte from 128 to 223 goes to the two-byte branch.
			if (p < 128)
				out[i] = (char) p;
			else if (p >= 224) {
				p = ((p & 0x0f) << 12);
				din.readFully(b1);
				p = p + ((b1[0] & 0x3f) << 6);
				din.readFully(b1);
				p = p + ((b1[0] & 0x3f) << 0);
				out[i] = (char) p;
			} else {
				p = ((p & 0x1f) << 6);
				din.readFully(b1);
				p = p + ((b1[0] & 0x3f) << 0);
				out[i] = (char) p;
			}
		}
		return new String(out);
	}

	/**
	 * A null string writes nothing, not even a length; this matches countUTFLength returning 0 for
	 * null, so frame lengths stay correct.
	 */
	private void writeString(String in) throws Exception {
		if (in == null)
			return;
		int i, l;
		char ch;
		l = in.length();
		// Sized for the worst case: 3 bytes per char plus the 4-byte count.
		byte b[] = new byte[l * 3 + 4];
		int len = 0;
		b[len++] = (byte) (l >> 24);
		b[len++] = (byte) (l >> 16);
		b[len++] = (byte) (l >> 8);
		b[len++] = (byte) l;
		for (i = 0; i < l; i++) {
			ch = in.charAt(i);
			// Char 0 fails this test and is written as the two bytes C0 80, so the encoded form
			// never contains a zero byte.
			if ((ch > 0) && (ch < 0x80)) {
				b[len++] = (byte) ch;
			} else if (ch >= 0x800) {
				// For example, '€' (0x20AC) becomes E2 82 AC; each half of a surrogate pair is
				// encoded on its own as 3 bytes.
				b[len++] = (byte) (0xE0 | (ch >> 12));
				b[len++] = (byte) (0x80 | ((ch >> 6) & 0x3F));
				b[len++] = (byte) (0x80 | (ch & 0x3F));
			} else {
				b[len++] = (byte) (0xC0 | (ch >> 6));
				b[len++] = (byte) (0x80 | (ch & 0x3F));
			}
		}
		dou.write(b, 0, len);
	}

	/**
	 * Must return exactly the number of bytes writeString emits, because request lengths are built
	 * from it. That is 4, plus 1 per char, plus 1 for char 0 or any char at or above 0x80, plus 1
	 * more at or above 0x800. For example, "aé€" gives 4 + 3 + 1 + 2 = 10.
	 */
	private int countUTFLength(String in) throws Exception {
		if (in == null)
			return 0;
		int i, l;
		char ch;
		l = in.length();
		int len = 0;
		len += l;
		len += 4;
		for (i = 0; i < l; i++) {
			ch = in.charAt(i);
			if ((ch <= 0) || (ch >= 0x80)) {
				if (ch >= 0x800)
					len++;
				len++;
			}
		}
		return len;
	}

	public void writeL(long num) throws Exception {
		// Writes the high 32 bits first, giving big-endian order.
		int a0 = (int) (num >>> 32);
		int a1 = (int) num;

		Lbuff[0] = (byte) (a0 >> 24);
		Lbuff[1] = (byte) (a0 >> 16);
		Lbuff[2] = (byte) (a0 >> 8);
		Lbuff[3] = (byte) a0;

		Lbuff[4] = (byte) (a1 >> 24);
		Lbuff[5] = (byte) (a1 >> 16);
		Lbuff[6] = (byte) (a1 >> 8);
		Lbuff[7] = (byte) a1;

		dou.write(Lbuff, 0, 8);

	}

	public void writeI(int num) throws Exception {
		Ibuff[0] = (byte) (num >> 24);
		Ibuff[1] = (byte) (num >> 16);
		Ibuff[2] = (byte) (num >> 8);
		Ibuff[3] = (byte) num;

		dou.write(Ibuff, 0, 4);
	}

	public int readI() throws Exception {

		din.readFully(Ibuff);

		// The first byte is not masked; its sign extension is shifted out except for the sign bit,
		// so FF FF FF FE still decodes to -2.
		return (Ibuff[0] << 24) + ((Ibuff[1] & 0xff) << 16)
				+ ((Ibuff[2] & 0xff) << 8) + (Ibuff[3] & 0xff);

	}

	public long readL() throws Exception {

		din.readFully(Lbuff, 0, 8);

		// Both halves are computed as ints; a1 is masked to 32 bits before it is added. For
		// example, 00 00 00 01 80 00 00 00 gives 0x100000000 + 0x80000000 = 0x180000000.
		long a0 = (Lbuff[0] << 24) + (((Lbuff[1] & 0xff) << 16))
				+ ((Lbuff[2] & 0xff) << 8) + (Lbuff[3] & 0xff);
		long a1 = (Lbuff[4] << 24) + ((Lbuff[5] & 0xff) << 16)
				+ ((Lbuff[6] & 0xff) << 8) + (Lbuff[7] & 0xff);

		return (a0 << 32) + (a1 & 0xffffffffL);
	}

	/**
	 * remote login
	 * 
	 * @throws Exception
	 */
	public synchronized void login() throws Exception {
		// Sends the user, the encrypted password, the database and the client version, then the
		// encryption key.
		Object[] parms = { "Login", this.connection.user,
				this.connection.encrypt(this.connection.password),
				this.connection.database, this.myVersion };

		// 12 covers the three header ints; the key's length is added separately because the key is
		// written after the parameter loop.
		int n = 12;
		for (int i = 0; i < parms.length; i++)
			n += this.countUTFLength((String) parms[i]);
		this.writeI(n + this.countUTFLength(this.connection.encryptionKey));

		int ret;
		String msg;
		try {
			// Sends the session id currently held by the connection, followed by two zero ints.
			int[] header = { connection.sessionID, 0, 0 };
			for (int i = 0; i < header.length; i++) {
				this.writeI(header[i]);
			}
			for (int i = 0; i < parms.length; i++) {
				this.writeString((String) parms[i]);
			}
			this.writeString(this.connection.encryptionKey);
			dou.flush();

			// Discards the reply type tag.
			this.readString();

			// Reply layout: status, session id, two ignored ints, server version, message.
			ret = this.readI();
			int sid = this.readI();
			this.readI();
			this.readI();
			// the server assigns the session id on a successful login
			if (ret == 0)
				this.connection.sessionID = sid;
			this.serverVersion = this.readString();
			msg = this.readString();
		} catch (Exception e) {
			this.stop = true;
			this.close();
			throw e;
		}
		// A nonzero status leaves the socket open here; the constructor's catch block closes it.
		if (ret != 0)
			throw new Exception(msg);
	}

	/**
	 * Keep-alive loop. It wakes every 120 s and pings only after more than 250000 ms of idleness.
	 * With the last activity at 0, checks happen at 120 s and 240 s (still under the limit) and
	 * the ping is sent at about 360 s. Exceptions are swallowed so that the loop keeps running.
	 */
	public void run() {
		long now = 0;
		while (!stop) {
			try {
				try {
					// close() interrupts this sleep, so the loop can notice stop without waiting
					// the full interval.
					Thread.sleep(120000);
				} catch (Exception e) {
				}
				;
				now = System.currentTimeMillis();
				long lastActive = 0;
				synchronized (lock) {
					lastActive = lastActiveTime;
				}
				if (now - lastActive > 250000) {
					if (!ping()) {
						stop = true;
						this.close();
					}
					// Resets the idle clock whether or not the ping succeeded.
					synchronized (lock) {
						lastActiveTime = System.currentTimeMillis();
					}
				}
			} catch (Exception e) {
			}
		}
		// Makes sure the socket is released however the loop ends.
		stop = true;
		this.close();
	}

	/**
	 * Sends a "Pool" frame and accepts only the reply tag "Pooled". It then reads an int and a
	 * string to consume the rest of the reply. Any exception counts as failure.
	 */
	public synchronized boolean ping() {
		try {
			Object[] parms = { "Pool" };
			int[] header = { connection.sessionID, 0, 0 };
			this.writeI(12 + this.countUTFLength((String) parms[0]));
			for (int i = 0; i < header.length; i++) {
				this.writeI(header[i]);
			}
			this.writeString((String) parms[0]);
			dou.flush();

			String s = this.readString();
			this.readI();
			this.readString();
			if (!s.equals("Pooled"))
				return false;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sets stop first so that the kicker exits. It sends "Close" without reading any reply, then
	 * closes the socket, swallowing every error.
	 */
	public synchronized void connClose() throws SQLException {
		try {
			this.stop = true;
			int[] header = { connection.sessionID, 0, 0 };
			int n = 12;
			Object[] parms = { "Close" };
			for (int i = 0; i < parms.length; i++)
				n += this.countUTFLength((String) parms[i]);
			this.writeI(n);
			for (int i = 0; i < header.length; i++) {
				this.writeI(header[i]);
			}
			this.writeString((String) parms[0]);
			dou.flush();
			this.close();
		} catch (Exception e) {
		}
	}

	/**
	 * remote executeUpdate
	 * 
	 * @param sql
	 * @param sessionID
	 * @return
	 * @throws Exception
	 */
	public long executeUpdate(String sql, int sessionID, int rsid, int id,
			String batchID) throws Exception {
		// The frame length depends only on the arguments, so it is computed before the monitor is
		// taken. Reply layout: type tag, 8-byte count, message.
		long ret = 0;
		String msg = null;

		try {
			int n = 12;
			Object[] parms = { "ExecuteUpdate", sql };
			for (int i = 0; i < parms.length; i++)
				n += this.countUTFLength((String) parms[i]);
			int[] header = { connection.sessionID, rsid, id };
			synchronized (this) {

				this.writeI(n);
				for (int i = 0; i < header.length; i++) {
					this.writeI(header[i]);
				}
				this.writeString((String) parms[0]);
				this.writeString((String) parms[1]);
				dou.flush();

				String stype = this.readString();

				ret = this.readL();
				msg = this.readString();
			}
			// Records activity so that the keep-alive thread does not ping a busy connection.
			synchronized (lock) {
				this.lastActiveTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			this.stop = true;
			this.close();
			throw e;
		}
		// A -1 count is a server-side error; the socket stays open, because only I/O failures
		// reach the close in the catch block.
		if (ret == -1)
			throw new SQLException(msg);
		return ret;
	}

	/**
	 * remote preparing prepare
	 * 
	 * @param sql
	 * @throws Exception
	 */
	public String createPrepare(String sql, int rsid, int id) throws Exception {
		// Reply layout: type tag, int status, the string that is returned, message.
		int ret = 0;
		String msg = null;
		String s = "";

		try {
			int n = 12;
			Object[] parms = { "Prepare", sql };
			for (int i = 0; i < parms.length; i++)
				n += this.countUTFLength((String) parms[i]);
			synchronized (this) {

				this.writeI(n);
				int[] header = { connection.sessionID, rsid, id };
				for (int i = 0; i < header.length; i++) {
					this.writeI(header[i]);
				}
				this.writeString((String) parms[0]);
				this.writeString((String) parms[1]);
				dou.flush();

				String stype = this.readString();

				ret = this.readI();
				s = this.readString();
				msg = this.readString();
			}
			synchronized (lock) {
				this.lastActiveTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			this.stop = true;
			this.close();
			throw e;
		}
		if (ret == -1)
			throw new SQLException(msg);
		return s;
	}

	/**
	 * remote executeprepare prepare
	 * 
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	public int execPrepare(String sql, int rsid, int id, byte[][] paramData,
			InputStream[] paramStream, boolean[] isStreamParam,
			int[] stream_length, byte[] type) throws Exception {
		// The arrays are read in parallel and indexed up to isStreamParam.length. Non-stream
		// entries of paramData are sent as raw bytes and must already be encoded.
		int ret = -1;
		String msg = null;

		try {
			synchronized (this) {
				int n = 12;
				Object[] parms = { "ExecPrepare", sql };
				for (int i = 0; i < parms.length; i++)
					n += this.countUTFLength((String) parms[i]);
				n += 4;// number: used for saying how many parameter

				// 4 more bytes for the byte_count int written after the parameter count.
				n += 4;

				for (int i = 0; i < isStreamParam.length; i++) {
					if (isStreamParam[i])
						n += 5 + stream_length[i];
					else
						n += paramData[i].length;
				}

				this.writeI(n);
				int[] header = { connection.sessionID, rsid, id };
				for (int i = 0; i < header.length; i++) {
					this.writeI(header[i]);
				}
				this.writeString((String) parms[0]);
				this.writeString((String) parms[1]);

				int paramCount = isStreamParam.length;
				this.writeI(paramCount);

				int byte_count = 0;
				// For example, one 8-byte array and one 100-byte stream give 8 + (5 + 100) = 113.
				for (int i = 0; i < paramCount; i++) {// total size of the parameter data
					if (isStreamParam[i])
						byte_count += 5 + stream_length[i];// type:1 ,length:4, data.length:stream_length,
					else
						byte_count += paramData[i].length;// length of the byte array
				}
				this.writeI(byte_count);
				for (int i = 0; i < paramCount; i++) {
					if (isStreamParam[i]) {// if stream,first send stream's type
												// ,then send stream_length,then
												// send stream.

						// send type
						byte[] data = new byte[5];
						data[0] = type[i];
						data[1] = (byte) (stream_length[i] >> 24);
						data[2] = (byte) (stream_length[i] >> 16);
						data[3] = (byte) (stream_length[i] >> 8);
						data[4] = (byte) (stream_length[i]);
						dou.write(data, 0, 5);
						// Buffers the whole stream in memory; a stream shorter than stream_length
						// makes readFully throw, which closes the connection.
						data = new byte[stream_length[i]];
						new DataInputStream(paramStream[i]).readFully(data, 0, data.length);
						dou.write(data, 0, data.length);
					} else {
						dou.write(paramData[i], 0, paramData[i].length);
					}
				}

				dou.flush();

				String stype = this.readString();

				ret = this.readI();
				msg = this.readString();
			}

			synchronized (lock) {
				this.lastActiveTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			this.stop = true;
			this.close();
			throw e;
		}
		if (ret == -1)
			throw new SQLException(msg);
		return ret;
	}

	/**
	 * remote executeQuery
	 * 
	 * @param sql
	 * @param sessionID
	 * @return
	 * @throws Exception
	 */
	public ResultSet executeQuery(String sql, int sessionID, int rsid, int id,
			String batchID) throws Exception {
		// Reply layout: type tag, status, message. When status is positive, a "Fields" tag
		// follows, then a field block with its length, a "Rows" tag, a long tid, start and end
		// ids, and end - start + 1 length-prefixed rows. A status of 0 or less yields an empty
		// ResultSet. If a tag differs or the field length is 0, r stays null and null is returned.
		ResultSet r = null;
		String msg = null;
		int ret = 0;
		try {
			int[] header = { connection.sessionID, rsid, id };
			Object[] parms = { "ExecuteQuery", sql };
			int n = 12;
			for (int i = 0; i < parms.length; i++)
				n += this.countUTFLength((String) parms[i]);
			synchronized (this) {
				this.writeI(n);
				for (int i = 0; i < header.length; i++) {
					this.writeI(header[i]);
				}
				this.writeString((String) parms[0]);
				this.writeString((String) parms[1]);
				dou.flush();

				String stype = this.readString();
				ret = this.readI();
				msg = this.readString();
				if (ret <= 0)
					r = new ResultSet();
				else {
					stype = this.readString();
					if (stype.equals("Fields")) {
						// receive fields and rows
						int len = this.readI();
						if (len > 0) {
							byte[] fields = new byte[len];
							din.readFully(fields);
							stype = this.readString();

							if (stype.equals("Rows")) {
								long tid = this.readL();
								int start_id = this.readI();
								int end_id = this.readI();
								// For example, start_id 1 and end_id 3 give 3 rows stored at
								// indexes 0 to 2.
								byte[][] rows = new byte[end_id - start_id + 1][];
								byte[] lengthBytes = new byte[4];
								for (int i = start_id; i <= end_id; i++) {
									din.readFully(lengthBytes);
									// Decodes each row length in the same way as readI.
									rows[i - start_id] = new byte[(lengthBytes[0] << 24)
											+ ((lengthBytes[1] & 0xff) << 16)
											+ ((lengthBytes[2] & 0xff) << 8)
											+ (lengthBytes[3] & 0xff)];
									din.readFully(rows[i - start_id]);
								}
								r = new ResultSet(fields, tid, start_id, end_id, rows, rsid, id, connection);
							}

						}
					}
				}
			}
			synchronized (lock) {
				this.lastActiveTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			this.stop = true;
			this.close();
			throw e;
		}
		if (ret == -1)
			throw new SQLException(msg);
		return r;
	}

	/**
	 * remote getting records from certain indented position.
	 * @param start_id
	 * @return
	 * @throws Exception
	 */
	public byte[][] getResultFrom(int rsid, int id, int start_id) throws Exception {
		// Sends the command name followed by start_id, which is why 4 is added to the length. A
		// status of 0 or less returns null.
		int ret = 0;
		String msg = null;
		byte[][] rows = null;

		try {
			int[] header = { connection.sessionID, rsid, id };
			Object[] parms = { "GetResultFrom" };
			int n = 12;
			for (int i = 0; i < parms.length; i++)
				n += this.countUTFLength((String) parms[i]);

			n += 4;
			synchronized (this) {
				this.writeI(n);
				for (int i = 0; i < header.length; i++) {
					this.writeI(header[i]);
				}
				this.writeString((String) parms[0]);

				this.writeI(start_id);

				dou.flush();

				String stype = this.readString();

				ret = this.readI();
				msg = this.readString();

				if (ret <= 0)
					rows = null;
				else {
					int suc_start = this.readI();

					int suc_end = this.readI();

					// For example, suc_start 51 and suc_end 100 give 50 rows, filled through j
					// from 0 to 49.
					byte[][] succ_rows = new byte[suc_end - suc_start + 1][];

					byte[] lengthBytes = new byte[4];
					for (int i = suc_start, j = 0; i <= suc_end; i++, j++) {

						din.readFully(lengthBytes);
						succ_rows[j] = new byte[(lengthBytes[0] << 24)
								+ ((lengthBytes[1] & 0xff) << 16) + ((lengthBytes[2] & 0xff) << 8)
								+ (lengthBytes[3] & 0xff)];
						din.readFully(succ_rows[j]);
					}

					rows = succ_rows;
				}
			}
			synchronized (lock) {
				this.lastActiveTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			this.stop = true;
			this.close();
			throw e;
		}
		if (ret == -1)
			throw new SQLException(msg);
		return rows;
	}

	/**
	 * send an option with a flag to the server.
	 * @param option
	 * @param flag
	 * @throws Exception
	 */
	public void set(String option, int flag, int rsid, int id)
			throws Exception {
		// The option string itself serves as the command name, and the flag int follows it.
		int ret = 0;
		String msg = null;

		try {
			synchronized (this) {
				Object[] parms = { option };
				int[] header = { connection.sessionID, rsid, id };
				int n = 12;
				for (int i = 0; i < parms.length; i++)
					n += this.countUTFLength((String) parms[i]);
				n += 4;
				this.writeI(n);
				for (int i = 0; i < header.length; i++) {
					this.writeI(header[i]);
				}
				this.writeString((String) parms[0]);
				this.writeI(flag);
				dou.flush();

				String stype = this.readString();

				ret = this.readI();
				msg = this.readString();
			}
			synchronized (lock) {
				this.lastActiveTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			this.stop = true;
			this.close();
			throw e;
		}
		if (ret == -1)
			throw new SQLException(msg);
	}

	/**
	 * 
	 * @param passwd
	 * @return
	 * @throws Exception
	 */
	public int setPassword(String passwd, int rsid, int id)
			throws Exception {
		int ret = 0;
		String msg = null;

		try {
			// The password is encrypted before its length is counted, so the frame length matches
			// the bytes actually sent.
			passwd = this.connection.encrypt(passwd);
			// Tells the server how many password strings follow; this overload sends one.
			int count = 1;
			int[] header = { connection.sessionID, rsid, id };
			Object[] parms = { "SetPassword" };

			int n = 12;

			for (int i = 0; i < parms.length; i++)
				n += this.countUTFLength((String) parms[i]);

			n += 4;
			n += this.countUTFLength(passwd);
			synchronized (this) {

				this.writeI(n);
				for (int i = 0; i < header.length; i++) {
					this.writeI(header[i]);
				}
				this.writeString((String) parms[0]);
				this.writeI(count);
				this.writeString(passwd);
				dou.flush();

				String stype = this.readString();

				ret = this.readI();
				msg = this.readString();
			}
			synchronized (lock) {
				this.lastActiveTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			this.stop = true;
			this.close();
			throw e;
		}
		if (ret == -1)
			throw new SQLException(msg);
		return ret;
	}

	/**
	 * 
	 * @param oldPassw
	 * @param passwd
	 * @return
	 * @throws Exception
	 */
	public int setPassword(String oldPassw, String passwd, int rsid,
			int id) throws Exception {
		int ret = 0;
		String msg = null;

		try {
			// Both values are encrypted before their lengths are counted; count 2 tells the server
			// that the old password precedes the new one.
			oldPassw = this.connection.encrypt(oldPassw);
			passwd = this.connection.encrypt(passwd);
			int count = 2;
			Object[] parms = { "SetPassword" };

			int n = 12;
			for (int i = 0; i < parms.length; i++)
				n += this.countUTFLength((String) parms[i]);
			n += 4;
			n += this.countUTFLength(oldPassw);
			n += this.countUTFLength(passwd);
			synchronized (this) {

				this.writeI(n);
				int[] header = { connection.sessionID, rsid, id };
				for (int i = 0; i < header.length; i++) {
					this.writeI(header[i]);
				}
				this.writeString((String) parms[0]);
				this.writeI(count);
				this.writeString(oldPassw);
				this.writeString(passwd);
				dou.flush();

				String stype = this.readString();

				ret = this.readI();
				msg = this.readString();
			}
			synchronized (lock) {
				this.lastActiveTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			this.stop = true;
			this.close();
			throw e;
		}
		if (ret == -1)
			throw new SQLException(msg);
		return ret;
	}

	/**
	 * remote something else.
	 * @param cmd
	 * @throws Exception
	 */
	public void send(String cmd, int rsid, int id) throws Exception {
		// Sends a bare command with no arguments and checks only the status.
		int ret = 0;
		String msg = null;

		try {
			int n = 12;

			Object[] parms = { cmd };
			for (int i = 0; i < parms.length; i++)
				n += this.countUTFLength((String) parms[i]);
			synchronized (this) {

				this.writeI(n);
				int[] header = { connection.sessionID, rsid, id };
				for (int i = 0; i < header.length; i++) {
					this.writeI(header[i]);
				}
				this.writeString((String) parms[0]);
				dou.flush();

				String stype = this.readString();

				ret = this.readI();
				msg = this.readString();

			}
			synchronized (lock) {
				this.lastActiveTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			this.stop = true;
			this.close();
			throw e;
		}
		if (ret == -1)
			throw new SQLException(msg);
	}

	/**
	 * set savepoint
	 * @param name
	 * @return
	 * @throws Exception
	 */
	public Savepoint setSavepoint(String name, String batchID, int rsid, int id)
			throws Exception {
		int ret = 0;
		MySavepoint savepoint = null;
		String msg = null;

		try {
			// The savepoint name fills the command-name slot and batchID follows it; a null in
			// either is counted as 0 and written as nothing, so the length stays consistent.
			Object[] parms = { name, batchID };
			int n = 12;
			for (int i = 0; i < parms.length; i++)
				n += this.countUTFLength((String) parms[i]);

			synchronized (this) {
				this.writeI(n);
				int[] header = { connection.sessionID, rsid, id };
				for (int i = 0; i < header.length; i++) {
					this.writeI(header[i]);
				}
				this.writeString((String) parms[0]);
				this.writeString((String) parms[1]);
				dou.flush();

				String stype = this.readString();

				ret = this.readI();
				msg = this.readString();

				// The reply carries a further string after the message, and it is always read;
				// that string becomes the savepoint's name, with id 0.
				savepoint = new MySavepoint(0, this.readString());
			}
			synchronized (lock) {
				this.lastActiveTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			this.stop = true;
			this.close();
			throw e;
		}
		if (ret == -1) {
			throw new SQLException(msg);
		}
		return savepoint;
	}

	/**
	 * May be called more than once, because each resource is nulled after it is closed. It
	 * interrupts the kicker unless it is running on that thread, and any error while closing is
	 * ignored.
	 */
	public void close() {
		stop = true;
		if (kicker != null && kicker != Thread.currentThread()) {
			kicker.interrupt();
		}
		if (din != null) {
			try {
				din.close();
			} catch (Exception e) {
			}
			din = null;
		}
		if (dou != null) {
			try {
				dou.close();
			} catch (Exception e) {
			}
			dou = null;
		}
		if (sock != null) {
			try {
				sock.close();
			} catch (Exception e) {
			}
			sock = null;
		}
	}

	/**
	 * Returns the version received at login, or "1.0.0" if login never completed.
	 */
	public String getServerVersion() {
		return serverVersion;
	}

}
