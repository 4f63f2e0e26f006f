/*
 * Serves one client connection of a database server over a binary socket protocol, one request
 * after another. run opens data streams on the socket, then loops: it reads a header of four
 * big-endian ints (an ignored length and three ids), a command string read by readString, and that
 * command's arguments, and writes a reply that starts with the command name plus "ed". Login fills
 * isRoot, db and session (through createSession), and the later commands work on those fields. A
 * query's first 1000 rows go out at once and any rest is parked in the session for GetResultFrom.
 * close releases the streams and socket and, when called at the end of run, removes the client
 * from the server.
 */
import a.Parser;

import b.User;
import b.Session;


import h.ObjectList;

import i.Value;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

public class ClientHandler implements Runnable {

	public Socket sock = null;
	public MyDB server = null;

	private InputStream inStream = null;
	private OutputStream outStream = null;
	private DataInputStream din = null;
	private DataOutputStream dou = null;

	/**
	 * Checked at the top of the request loop; set by close, by a failed login and by malformed
	 * headers, after which no further request is read.
	 */
	public boolean stop = false;

	public String userName = null;
	public String userPassword = null;
	/**
	 * sessionID, statementID and requestID are echoed back in every Login reply, so a failed login
	 * replies with whatever values they already hold (initially 0).
	 */
	public int sessionID = 0;
	public int statementID = 0;
	public int requestID = 0;
	public String dbName = "";
	public b.Database db = null;
	public Session session = null;
	/**
	 * Scratch buffer for big-endian ints and encoded values; the row writers grow it to fit the
	 * largest value of a row and never shrink it.
	 */
	public byte[] buff = new byte[128];
	/**
	 * Passed to server.removeClient when close(true) runs; this class never assigns it.
	 */
	public long id = 0;
	/**
	 * Taken from the Login request, used to decrypt the password and copied into the session by
	 * createSession.
	 */
	public String encryptionKey = "";

	/**
	 * Set only by a successful root login; root sessions skip per-session work such as
	 * SetAutoCommit and run their own small ALTER/CREATE parser in ExecuteUpdate.
	 */
	public boolean isRoot = false;

	// constructor
	public ClientHandler(Socket sock, MyDB parent) {
		this.sock = sock;
		this.server = parent;

	}

	/**
	 * Reads a 4-byte big-endian character count, then that many characters, each in 1, 2 or 3
	 * bytes chosen by the high nibble of its first byte. The count is in chars, not bytes: 00 00
	 * 00 02 41 C3 A9 gives two chars, 'A' and 0xE9, because C3 has nibble 12 and yields (0x03 <<
	 * 6) + (0xA9 & 0x3F) = 0xE9.
	 */
	private String readString() throws Exception {
		final byte[] lenBs = new byte[4];
		din.readFully(lenBs);
		int len = ((lenBs[0] & 0xff) << 24) + ((lenBs[1] & 0xff) << 16)
				+ ((lenBs[2] & 0xff) << 8) + (lenBs[3] & 0xff);
		// A negative or oversized count throws before the char array is allocated; in run this
		// ends the connection through the outer handler.
		if (len < 0 || len > 640000) {
			throw new Exception("Exception: readString, len=" + len);
		}
		final char[] v = new char[len];
		byte[] c = new byte[1];
		for (int i = 0; i < len; i++) {
			din.readFully(c);
			int c1 = c[0] & 0xff;
			switch (c1 >> 4) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				// 0xxxxxxx
				v[i] = (char) c1;
				break;
			case 14:
			case 15:
				// 1110 xxxx 10xx xxxx 10xx xxxx
				c1 = (c1 & 0x0F) << 12;
				din.readFully(c);
				c1 += (c[0] & 0x3F) << 6;
				din.readFully(c);
				c1 += (c[0] & 0x3F);
				v[i] = (char) c1;
				break;
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
				// 110x xxxx 10xx xxxx
				c1 = (c1 & 0x1F) << 6;
				din.readFully(c);
				c1 += (c[0] & 0x3F);
				v[i] = (char) c1;
				break;
			}
		}
		return new String(v);
	}

	/**
	 * Writes the form readString reads: a 4-byte big-endian char count, then 1 to 3 bytes per
	 * char, all in one write. A null string goes out as an empty one, that is, four zero bytes.
	 */
	private void writeString(String v) throws Exception {
		if (v == null) {
			v = "";
		}
		int len = v.length();

		// 3 bytes per char is the largest encoding used below, plus 4 for the count, so index
		// never runs past the array.
		final byte[] a = new byte[3 * len + 4];
		int index = 0;

		a[index++] = (byte) (len >> 24);
		a[index++] = (byte) (len >> 16);
		a[index++] = (byte) (len >> 8);
		a[index++] = (byte) (len);

		for (int i = 0; i < len; i++) {
			char c = v.charAt(i);
			// Char 0 fails the c > 0 test and takes the two-byte branch as C0 80, which readString
			// decodes back to 0 ((0xC0 & 0x1F) << 6 + 0).
			if (c > 0 && (c < 0x80)) {
				a[index++] = (byte) (c);
			} else if (c >= 0x800) {
				a[index++] = (byte) (0xE0 | c >> 12);
				a[index++] = (byte) (0x80 | ((c >> 6) & 0x3F));
				a[index++] = (byte) (0x80 | (c & 0x3F));
			} else {
				a[index++] = (byte) (0xC0 | ((c >> 6)));
				a[index++] = (byte) (0x80 | (c & 0x3F));
			}
		}
		dou.write(a, 0, index);

	}

	/**
	 * id1 is the session id the client sends, with 0 asking for a new one. A non-root user with
	 * id1 0 gets a new session. A known id1 owned by the same user name resumes that session with
	 * the client's statement and request ids. An unknown id1, or one owned by another name, gets a
	 * new session and zeroed counters. Root never touches db here, so db may be null for root.
	 */
	private void createSession(User user, int id1, int id2, int id3) {

		if (id1 == 0) {
			// isRoot must already be set by the caller; for root the session field is left as it
			// was, which after a fresh connect is null.
			if (!isRoot) {
				session = db.createSession(user);
				sessionID = session.id;
			}
			statementID = 0;
			requestID = 0;
		} else {

			if (isRoot) {
				statementID = 0;
				requestID = 0;
			} else {
				// Sessions are looked up by the decimal string of the id, e.g. id1 42 looks up
				// "42".
				session = db.getSession(id1 + "");
				if (session == null) {
					session = db.createSession(user);
					sessionID = session.id;
					statementID = 0;
					requestID = 0;
					session.setLastActiveTime(System.currentTimeMillis());
				} else if (!user.name.equals(session.user.name)) {
					session = db.createSession(user);
					sessionID = session.id;
					statementID = 0;
					requestID = 0;
					session.setLastActiveTime(System.currentTimeMillis());
				} else {
					sessionID = id1;
					statementID = id2;
					requestID = id3;
					session.setLastActiveTime(System.currentTimeMillis());
				}
			}
		}

		// The key is copied onto whichever session is current, new or resumed.
		if (session != null) {
			session.encryptionKey = encryptionKey;
		}
	}

	int debug = 0;

	@Override
	public void run() {

		try {

			// Disables Nagle's algorithm so the many small flushed replies are sent at once
			// instead of being held back.
			sock.setTcpNoDelay(true);
			inStream = sock.getInputStream();
			din = new DataInputStream(inStream);
			outStream = sock.getOutputStream();
			dou = new DataOutputStream(outStream);

			while (!stop) {
				// A session closed from elsewhere ends this connection at the next request.
				if (session != null && session.isClose) {
					System.out.println("break!!!");
					break;
				}

				if (debug < 0xffff) {
					debug++;
				} else {
					debug = 0;
				}
				// request length, not used
				din.readInt();
				int id1 = din.readInt();
				// A negative id in any of the three header slots ends the connection without a
				// reply.
				if (id1 < 0) {
					System.out.println("id1==-1, break!");
					stop = true;
					break;
				}
				int id2 = din.readInt();
				if (id2 < 0) {
					System.out.println("id2==-1, break!");
					stop = true;
					break;
				}
				int id3 = din.readInt();
				if (id3 < 0) {
					System.out.println("id3==-1, break!");
					stop = true;
					break;
				}

				String command = readString();
				if (command == null) {
					stop = true;
					break;
				}
				if (command.equals("Login")) {
					// Login carries five strings: user name, password, database name, one
					// discarded field, and the encryption key.
					String userName = readString();
					System.out.println("userName=" + userName);
					String password = readString();
					String dbName = readString();
					// Read only to keep the stream aligned with the next field.
					readString();
					encryptionKey = readString();
					// the decrypted password only selects the root login path;
					// comparisons use the password as sent
					String decrypted = MyDB.decrypt(encryptionKey, password);
					int status = -1;
					String message = "";
					boolean tryRoot = false;
					// Root takes the root path when the decrypted password is empty or null, or
					// when no database name was given. For example root with a non-empty decrypted
					// password and database "SALES" goes to the per-database path below instead.
					if (userName.equals("root")) {
						if (decrypted == null || decrypted.equals("")) {
							tryRoot = true;
						} else {
							if (dbName == null || dbName.equals("")) {
								tryRoot = true;
							}
						}
					}

					if (tryRoot) {
						// With no root password configured, only an empty decrypted password is
						// accepted, and root logs in with no database.
						if (server.rootPassword == null) {
							if (decrypted == null || decrypted.equals("")) {
								System.out.println("OK!");
								isRoot = true;
								status = 0; // 登录成功
								message = "登录成功！";
								User user = new User(null, 0, "root", true);
								user.setAdmin(true);
								createSession(user, id1, id2, id3);
							} else {
								status = 2; // 密码不正确
								message = "密码不正确！请以空的密码登录！";
							}
						} else {
							if (password == null || password.equals("")) {
								status = 2; // 密码不正确
								message = "密码不正确！";
							} else {
								// The sent password, not the decrypted one, is compared with the
								// stored root password.
								if (password.equals(server.rootPassword)) {
									isRoot = true;
									status = 0; // 登录成功
									message = "登录成功！";
									User user = new User(null, 0, "root", true);
									user.setAdmin(true);
									user.setPassword(password);
									createSession(user, id1, id2, id3);
								} else {
									status = 2; // 密码不正确
									message = "密码不正确！";
								}
							}
						}
						// Login reply: "Logined", status (0 success, 1 database or user missing, 2
						// wrong password, 4 database not found on the second lookup), the three
						// ids, the server version and a message.
						writeString(command + "ed");
						dou.writeInt(status);
						dou.writeInt(sessionID);
						dou.writeInt(statementID);
						dou.writeInt(requestID);
						writeString(server.serverVersion);
						writeString(message);
						dou.flush();

						// A failed login ends the connection once its reply is flushed.
						if (status != 0) {
							stop = true;
							break;
						}
					} else {

						if (dbName == null) {
							status = 1; // 数据库不存在
							message = "数据库不存在！";
						} else {
							// An empty database name is not rejected here; it goes on to the
							// lookup below, which gives status 4 if no database has that name.
							if (!dbName.equals("")) {
								dbName = dbName.toUpperCase();
								b.Database database = server.getDatabase(dbName);
								if (database == null) {
									status = 1; // 数据库不存在
									message = "名为" + dbName + "的数据库不存在！";
								}
							}
						}

						if (status == -1) {
							// Database names are matched upper-cased, so "sales" and "SALES" reach
							// the same database.
							dbName = dbName.toUpperCase();
							b.Database database = server.getDatabase(dbName);
							if (database == null) {
								status = 4;
								message = "原因待定！";
							} else {
								User user = database.findUser(userName);
								// A root without a user record in this database is let in when the
								// root password is unset, empty, or equal to the sent password;
								// checkPassword below still runs on that user.
								if (user == null && userName.equals("root")) {
									if (server.rootPassword == null
											|| server.rootPassword.equals("")
											|| password.equals(server.rootPassword)) {
										user = new User(null, 0, "root", true);
										user.setAdmin(true);
										user.setPassword(password);
									}
								}
								if (user == null) {
									status = 1; // 用户不存在
									message = "用户名不存在！";
								} else {
									if (user.checkPassword(password)) {
										status = 0; // 登录成功
										message = "登录成功！";
										// db must be set before createSession, which calls
										// db.createSession for non-root users.
										db = database;
										createSession(user, id1, id2, id3);
									} else {

										status = 2; // 密码不正确
										message = "密码不正确！";
									}
								}
							}
						}
						writeString(command + "ed");
						dou.writeInt(status);
						dou.writeInt(sessionID);
						dou.writeInt(statementID);
						dou.writeInt(requestID);
						writeString(server.serverVersion);
						writeString(message);
						dou.flush();

						if (status != 0) {
							stop = true;
							break;
						}
					}
				} else if (command.equals("ExecuteQuery")
						|| command.equals("executeQuery")) {
					if (session != null) {
						session.setLastActiveTime(System.currentTimeMillis());
					}
					String sql = readString();
					if (session != null) {
						// Closes any result still parked for this statement id before the new
						// query runs.
						session.closeSuspendResultSet(id2);
					}
					e.Result result = null;
					int rowCount = 0;
					int colCount = 0;
					int[] fLen = null;
					String[] schemas = null;
					String[] tables = null;
					String[] names = null;
					String[] labels = null;
					int tmp = 0;
					int bodyLen = 0;
					boolean error = false;
					try {
						Parser parser = new Parser(session);
						a.Command cmd = parser.prepareCommand(sql,
								false);
						result = cmd.executeQueryLocal(Integer.MAX_VALUE);
						colCount = result.getVisibleColumnCount();
						fLen = new int[colCount];

						schemas = new String[colCount];
						tables = new String[colCount];
						names = new String[colCount];
						labels = new String[colCount];
						for (int i = 0; i < colCount; i++) {
							schemas[i] = result.getSchemaName(i);
							tables[i] = result.getTableName(i);
							names[i] = result.getColumnName(i);
							labels[i] = result.getAlias(i);
						}

						{
							// Precomputes the byte length of the Fields block: per column 4 bytes
							// for its length plus fLen, where 25 covers the fixed fields written
							// below (type 4, scale 4, display size 4, precision 8, nullable 4,
							// auto-increment 1), plus 4 for the column count. One column whose
							// four names take 10 bytes gives fLen 35 and bodyLen 4 + 35 + 4 = 43.
							// Value.strByteCount must match the length of Value.getStrBytes, or
							// the sent length disagrees with the bytes written.
							tmp = 0;
							for (int i = 0; i < colCount; i++) {
								tmp += 4; // len bytes
								fLen[i] = 25;
								fLen[i] += Value.strByteCount(schemas[i]);
								fLen[i] += Value.strByteCount(tables[i]);
								fLen[i] += Value.strByteCount(names[i]);
								fLen[i] += Value.strByteCount(labels[i]);
								tmp += fLen[i];
							}
							tmp += 4; // colCount bytes

							bodyLen += tmp;
						}
					} catch (Exception ex) {
						error = true;
						writeString(command + "ed");
						dou.writeInt(-1);
						writeString(ex.getMessage());
						dou.flush();

					}
					if (!error) {
						try {
							{
								// Success reply header: status 1, "OK", "Fields", the body length
								// computed above, then the column count and one record per column.
								writeString(command + "ed");
								dou.writeInt(1);
								writeString("OK");
								writeString("Fields");

								dou.writeInt(bodyLen);

								buff[0] = (byte) (colCount >> 24);
								buff[1] = (byte) (colCount >> 16);
								buff[2] = (byte) (colCount >> 8);
								buff[3] = (byte) colCount;
								dou.write(buff, 0, 4);

								int p = 0;
								for (int i = 0; i < colCount; i++) {
									buff[0] = (byte) (fLen[i] >> 24);
									buff[1] = (byte) (fLen[i] >> 16);
									buff[2] = (byte) (fLen[i] >> 8);
									buff[3] = (byte) fLen[i];
									dou.write(buff, 0, 4);

									// Key flags are folded into the type code: 200 added for a
									// primary key, otherwise 100 for a unique column, so type 4 on
									// a primary key is sent as 204.
									tmp = result.getColumnType(i);
									if (result.isPrimaryKey(i)) {
										tmp += 200;
									} else if (result.isUnique(i)) {
										tmp += 100;
									}
									buff[0] = (byte) (tmp >> 24);
									buff[1] = (byte) (tmp >> 16);
									buff[2] = (byte) (tmp >> 8);
									buff[3] = (byte) tmp;
									dou.write(buff, 0, 4);

									byte[] bs = Value.getStrBytes(schemas[i]);
									dou.write(bs, 0, bs.length);

									bs = Value.getStrBytes(tables[i]);
									dou.write(bs, 0, bs.length);

									bs = Value.getStrBytes(names[i]);
									dou.write(bs, 0, bs.length);

									bs = Value.getStrBytes(labels[i]);
									dou.write(bs, 0, bs.length);

									p = result.getColumnScale(i);
									buff[0] = (byte) (p >> 24);
									buff[1] = (byte) (p >> 16);
									buff[2] = (byte) (p >> 8);
									buff[3] = (byte) p;
									dou.write(buff, 0, 4);

									p = result.getDisplaySize(i);
									buff[0] = (byte) (p >> 24);
									buff[1] = (byte) (p >> 16);
									buff[2] = (byte) (p >> 8);
									buff[3] = (byte) p;
									dou.write(buff, 0, 4);

									// The long precision goes out as two ints, high 32 bits first.
									long precision = result.getColumnPrecision(i);
									tmp = (int) (precision >>> 32);
									buff[0] = (byte) (tmp >> 24);
									buff[1] = (byte) (tmp >> 16);
									buff[2] = (byte) (tmp >> 8);
									buff[3] = (byte) tmp;
									dou.write(buff, 0, 4);

									tmp = (int) precision;
									buff[0] = (byte) (tmp >> 24);
									buff[1] = (byte) (tmp >> 16);
									buff[2] = (byte) (tmp >> 8);
									buff[3] = (byte) tmp;
									dou.write(buff, 0, 4);

									tmp = result.getNullable(i);
									buff[0] = (byte) (tmp >> 24);
									buff[1] = (byte) (tmp >> 16);
									buff[2] = (byte) (tmp >> 8);
									buff[3] = (byte) tmp;
									dou.write(buff, 0, 4);

									{
										byte[] bb = new byte[1];
										if (result.isAutoIncrement(i)) {
											bb[0] = 1;
										} else {
											bb[0] = 0;
										}
										dou.write(bb, 0, 1);
									}

								}
								writeString("Rows");
							}



							e.Row currentRow = null;
							// The first batch covers rows 0 to min(rowCount - 1, 999). With 2500
							// rows, rows 0..999 are sent and the rest are parked; with zero rows
							// toIndex is -1 and no row is written. rowCount goes out as a long,
							// then fromIndex and toIndex as ints.
							rowCount = result.getRowCount();
							int fromIndex = 0;
							int toIndex = rowCount-1;

							if (toIndex > 999) {
								toIndex = 999;
							}

							dou.writeLong(rowCount);
							dou.writeInt(fromIndex);

							int currentIndex = 0;
							int rowLen = 0;
							int j = fromIndex;
							dou.writeInt(toIndex);
							while (j <= toIndex) {
								if (!result.next()) {
									System.out.println("error, how to do?");
									this.close(false);
									break;
								}
								currentRow = result.currentRow();
								boolean err = false;
								boolean binaryData = (currentRow.rawBs != null);
								rowLen = 0;
								// First pass over the row sums the byte length of every column and
								// finds the largest Value encoding, so buff can be grown before
								// the second pass writes into it. rawBs entries are sent as they
								// are and skip that buffer.
								int maxLen = buff.length;
								for (currentIndex = 0; currentIndex < colCount; currentIndex++) {
									if (binaryData && currentRow.rawBs[currentIndex] != null) {
										rowLen += currentRow.rawBs[currentIndex].length;
									} else if (currentRow.data == null || currentRow.data[currentIndex] == null) {
										// In this path a missing value ends the connection, while
										// GetResultFrom sends four zero bytes for one instead.
										err = true;
										break;
									} else {
										fLen[currentIndex] = currentRow.data[currentIndex].getByteCount();
										rowLen += fLen[currentIndex];
										if (maxLen < fLen[currentIndex]) {
											maxLen = fLen[currentIndex];
										}
									}
								}
								if (err) {
									System.out.println("error, how to do?");
									this.close(false);
									break;
								}

								if (maxLen > buff.length) {
									buff = new byte[maxLen];
								}
								// Each row is sent as its 4-byte total length followed by its
								// columns' bytes in order.
								buff[0] = (byte) (rowLen >> 24);
								buff[1] = (byte) (rowLen >> 16);
								buff[2] = (byte) (rowLen >> 8);
								buff[3] = (byte) rowLen;
								dou.write(buff, 0, 4);

								for (currentIndex = 0; currentIndex < colCount; currentIndex++) {
									if (binaryData && currentRow.rawBs[currentIndex] != null) {
										dou.write(currentRow.rawBs[currentIndex],
												0, currentRow.rawBs[currentIndex].length);
									} else if (currentRow.data == null || currentRow.data[currentIndex] == null) {
										err = true;
										break;
									} else {
										int len = currentRow.data[currentIndex].writeBytes(buff, 0);
										dou.write(buff, 0, len);
									}
								}
								if (err) {
									System.out.println("error, how to do?");
									this.close(false);
									break;
								}
								j++;
							}
							// after close(false) the stream is gone and flush fails into the catch below
							dou.flush();
							// If fewer than rowCount rows were sent, the open result is kept in
							// the session under "id2+id3", for example "5+9", for GetResultFrom;
							// otherwise it is closed here.
							if (j < rowCount) {
								String key = id2+"+"+id3;
								if (session != null) {
									session.suspendResults.put(key, result);
								}
							} else {
								try {
									result.close();
								} catch (Exception ex) {
								}
								result = null;
							}
						} catch (Exception ex) {
							if (result != null) {
								try {
									result.close();
								} catch (Exception e) {
								}
								result = null;
							}

							this.close(false);
							break;
						}
					}
				} else if (command.equals("GetResultFrom") || command.equals("getResultFrom")) {
					if (session != null) {
						session.setLastActiveTime(System.currentTimeMillis());
					}
					int fromIndex = din.readInt();
					// Uses the same "id2+id3" key that ExecuteQuery parked the result under, so
					// the client must repeat those header ids.
					String key = id2+"+"+id3;

					// If no result is parked under the key, the first call on it below throws
					// inside the try and the connection is closed.
					e.Result result = session.getSuspendResult(key);
					int rowCount;
					int colCount;
					boolean error = false;
					try {
						colCount = result.getVisibleColumnCount();

						int[] fLen = new int[colCount];

						// Reply: "GetResultFromed", 1, "OK", fromIndex, toIndex, then the rows;
						// unlike ExecuteQuery no row count or field block is sent.
						writeString(command + "ed");
						dou.writeInt(1);
						writeString("OK");

						rowCount = result.getRowCount();
						long lastRow = rowCount - 1;
						int toIndex = rowCount - 1;

						// At most 1000 rows per call. With 2500 rows and fromIndex 1000, rows
						// 1000..1999 are sent. The next call with 2000 stops at 2499, the last
						// row, and the result is then released.
						if (toIndex > 999 + fromIndex) {
							toIndex = 999 + fromIndex;
						}

						int currentIndex = 0;
						int rowLen = 0;

						dou.writeInt(fromIndex);
						dou.writeInt(toIndex);

						// Rows come from the result's cursor with next(); fromIndex only labels
						// the range and does not move the cursor, so calls must follow one another
						// in order.
						for (int j = fromIndex; j <= toIndex; j++) {
							e.Row row = null;
							if (result.next()) {
								row = result.currentRow();
							}
							// When the cursor is exhausted a Row of colCount columns built here is
							// sent in its place, so the reply still holds toIndex - fromIndex + 1
							// rows.
							if (row == null) {
								row = new e.Row(colCount);
								System.out.println("Null row! rowID=" + j);
							}
							boolean err = false;
							boolean binaryData = (row.rawBs != null);
							rowLen = 0;
							int maxLen = buff.length;
							for (currentIndex = 0; currentIndex < colCount; currentIndex++) {
								if (binaryData && row.rawBs[currentIndex] != null) {
									rowLen += row.rawBs[currentIndex].length;
								} else if (row.data == null || row.data[currentIndex] == null) {
									System.out.println(
											"???Null value, i=" + currentIndex);
									// A missing value counts as 4 bytes here and is written as
									// four zero bytes below, so rowLen matches the bytes sent.
									fLen[currentIndex] = 4;
									rowLen += fLen[currentIndex];
									if (maxLen < fLen[currentIndex]) {
										maxLen = fLen[currentIndex];
									}
								} else {
									fLen[currentIndex] = row.data[currentIndex].getByteCount();
									rowLen += fLen[currentIndex];
									if (maxLen < fLen[currentIndex]) {
										maxLen = fLen[currentIndex];
									}
								}
							}
							if (err) {
								System.out.println("error, how to do?");
								this.close(false);
								break;
							}

							if (maxLen > buff.length) {
								buff = new byte[maxLen];
							}
							buff[0] = (byte) (rowLen >> 24);
							buff[1] = (byte) (rowLen >> 16);
							buff[2] = (byte) (rowLen >> 8);
							buff[3] = (byte) rowLen;
							dou.write(buff, 0, 4);

							for (currentIndex = 0; currentIndex < colCount; currentIndex++) {
								if (binaryData && row.rawBs[currentIndex] != null) {
									dou.write(row.rawBs[currentIndex],
											0, row.rawBs[currentIndex].length);
								} else if (row.data == null || row.data[currentIndex] == null) {
									System.out.println(
											"???Null value, i=" + currentIndex);
									buff[0] = 0;
									buff[1] = 0;
									buff[2] = 0;
									buff[3] = 0;
									dou.write(buff, 0, 4);
								} else {
									int len = row.data[currentIndex].writeBytes(buff, 0);
									dou.write(buff, 0, len);
								}
							}
							if (err) {
								System.out.println("error, how to do?");
								this.close(false);
								break;
							}
						}
						dou.flush();

						// Once the last row has gone out, the result is removed from the session
						// and closed; failures there are ignored.
						if (toIndex >= lastRow) {
							try {
								session.removeSuspendResult(key);
							} catch (Exception ex) {
							}
							try {
								result.close();
							} catch (Exception ex) {
							}
							result = null;
						}
					} catch (Exception ex) {
						if (result != null) {
							try {
								result.close();
							} catch (Exception e) {
							}
							result = null;
						}
						error = true;
					}
					if (error) {
						this.close(false);
						break;
					}
				} else if (command.equals("ExecuteUpdate") || (command.equals("executeUpdate"))) {
					if (session != null) {
						session.setLastActiveTime(System.currentTimeMillis());
					}
					String sql = readString();
					// Non-root updates go through the parser on the session; root gets only the
					// small hand parser further down.
					if (!isRoot) {
						if (db != null && session != null) {
							int count = 0;
							boolean error = false;
							a.Command cmd = null;
							try {
								Parser parser = new Parser(session);
								cmd = parser.prepareCommand(sql,
										false);
								count = cmd.executeUpdate();
							} catch (Exception ex) {
								error = true;
								writeString(command + "ed");
								// The update reply carries its count as a long: -1 on error,
								// otherwise the command's count, followed by a message.
								dou.writeLong(-1);
								writeString(ex.getMessage());
								dou.flush();
							}
							if (!error) {
								writeString(command + "ed");
								dou.writeLong(count);
								writeString("OK");
								dou.flush();
								// Exiting only after the reply is flushed lets the client see the
								// result of its shutdown statement.
								if (cmd instanceof a.Shutdown) {
									System.exit(0); // the shutdown hook closes every database
								}
							}
						} else {
							String result;
							if (db == null) {
								result = "找不到数据库，";
							} else {
								result = "数据库错误，";
							}
							result += "请重新创建连接！";
							writeString(command + "ed");
							// Without a database or session the reply has count 0 and a message
							// asking the client to connect again.
							dou.writeLong(0);
							writeString(result);
							dou.flush();
						}
					} else {
						// Root accepts two forms split on single spaces: ALTER USER root SET
						// PASSWORD value, and CREATE DATABASE name. Anything else gets count 0 and
						// "No update!".
						String result = "No update!";
						int count = 0;
						int p = 0;
						// A statement with no space makes indexOf return -1 and substring throw,
						// and the outer handler then ends the connection.
						p = sql.indexOf(' ');
						String tmp1 = sql.substring(0, p).trim().toUpperCase();
						String tmp2 = sql.substring(p + 1);
						if (tmp1.equals("ALTER")) {
							p = tmp2.indexOf(' ');
							tmp1 = tmp2.substring(0, p).trim().toUpperCase();
							tmp2 = tmp2.substring(p + 1);

							if (tmp1.equals("USER")) {
								p = tmp2.indexOf(' ');
								String name = tmp2.substring(0, p).trim();
								tmp1 = tmp2.substring(p + 1);
								System.out.println("name=" + name);
								if (name.equals("root")) {
									p = tmp1.indexOf(' ');
									String doing = tmp1.substring(0, p).trim()
											.toUpperCase();
									String sql2 = tmp1.substring(p + 1);
									System.out.println("doing=" + doing);
									System.out.println("sql=" + sql2);
									if (doing.equals("SET")) {
										// The search starts at offset 7 so the space after
										// "PASSWORD" is found: for "PASSWORD 'abc'" tmp2 becomes
										// "PASSWORD" and v becomes "'abc'", then "abc" once the
										// quotes are stripped.
										p = sql2.indexOf(' ', 7);
										tmp2 = sql2.substring(0, p);
										String v = sql2.substring(p + 1);
										tmp2 = tmp2.trim().toUpperCase();
										System.out.println("which=" + tmp2);

										if (tmp2.equals("PASSWORD")) {
											if (v.startsWith("'")) {
												v = v.substring(1);
											}
											if (v.endsWith("'")) {
												v = v.substring(0,
														v.length() - 1);
											}
											// The new root password is also saved through
											// writeRootPass; root logins after this compare
											// against it.
											server.rootPassword = v;
											System.out
													.println("then, server.rootPassword changed");
											server.writeRootPass();

											count = 1;
											result = "OK";
											System.out.println("set!");
										}
									}
								}
							}
						} else if (tmp1.equals("CREATE")) {
							p = tmp2.indexOf(' ');
							tmp1 = tmp2.substring(0, p).trim().toUpperCase();
							String dbName = tmp2.substring(p + 1);
							if (tmp1.equals("DATABASE")) {
								System.out.println("db name=" + dbName);
								try {
									// The name is resolved against the canonical "dbs" directory;
									// a name that leaves it, such as "../x", or that resolves to
									// "dbs" itself, is refused with "Invalid database name".
									String sep = System.getProperty("file.separator");
									File base = new File("dbs").getCanonicalFile();
									File target = new File(base, dbName).getCanonicalFile();
									if (!target.toPath().startsWith(base.toPath()) || target.equals(base)) {
										result = "Invalid database name: " + dbName;
									} else if (h.FileUtils.exists("dbs" + sep + dbName)) {
										count = 1;
										result = "Database " + dbName + " already exists!";
									} else {
										// Creates dbs/name/test, re-initialises the server, then
										// looks the database up under its upper-cased name, as
										// Login does, to create its two tables. Exceptions here
										// are swallowed, so the reply keeps whatever count and
										// message were set before the failure.
										h.FileUtils.createDirs("dbs" + sep + dbName + sep + "test");
										count = 1;
										result = "OK";
										server.init(true);
										b.Database db3 = server.getDatabase(dbName.toUpperCase());
										if (db3 != null) {
											db3.createSeqTable();
											db3.createConTable();
										}
									}
								} catch (Exception ex) {
								}
							}
						} // end of create
						writeString(command + "ed");
						dou.writeLong(count);
						writeString(result);
						dou.flush();
					}
				} else if (command.equals("Prepare") || command.equals("prepare")) {
					if (session != null) {
						session.setLastActiveTime(System.currentTimeMillis());
					}
					String sql = readString();
					String result = "";
					if (db != null && session != null) {
						boolean error = false;
						String key = null;
						try {
							Parser parser = new Parser(session);
							a.Command cmd = parser.prepareCommand(sql,
									false);
							// The session field is replaced by the one the database holds for
							// sessionID; if none exists, the call on it throws and the error reply
							// is sent.
							session = db.getSession(sessionID + "");
							int prepareID = session.getNextPrepareID();
							// Prepared commands are keyed "id1+prepareID", for example "7+3"; the
							// client receives this key and sends it back with ExecPrepare.
							key = id1 + "+" + prepareID;
							session.putPrepare(key, cmd);

						} catch (Exception ex) {
							error = true;
							writeString(command + "ed");
							// Prepare replies carry status, key and message: -1, "0" and the error
							// on failure; 0, "0" and a message when there is no database or
							// session; 1, the key and "OK" on success.
							dou.writeInt(-1);
							writeString("0");
							writeString(ex.getMessage());
							dou.flush();
						}
						if (!error) {
							writeString(command + "ed");
							dou.writeInt(1);
							writeString(key);
							writeString("OK");
							dou.flush();
						}

					} else {

						if (db == null) {
							result = "找不到数据库，";
						} else {
							result = "数据库错误，";
						}
						result += "请重新创建连接！";
						writeString(command + "ed");
						dou.writeInt(0);
						writeString("0");
						writeString(result);
						dou.flush();
					}
				} else if (command.equals("ExecPrepare") || command.equals("execPrepare")) {
					if (session != null) {
						session.setLastActiveTime(System.currentTimeMillis());
					}
					int count = 0;
					boolean error = false;
					try {
						// ExecPrepare reads the key, the parameter count, the byte size, then
						// exactly size bytes holding the parameters back to back.
						String key = readString();
						int paraCount = din.readInt();
						int size = din.readInt();
						if (session == null || size < 0) {
							// not logged in, or a size after which the stream cannot be read on: close
							stop = true;
							throw new Exception("Exception: ExecPrepare, size=" + size);
						}
						Value[] paras = new Value[paraCount];
						byte[] buff2 = new byte[size];
						// All parameter bytes are consumed before decoding, so the stream stays at
						// the start of the next request even when decoding or execution fails.
						din.readFully(buff2);
						int p2 = 0;
						for (int i = 0; i < paraCount; i++) {
							paras[i] = Value.read(buff2, p2);
							// Each Value reports its own encoded length, which moves the offset to
							// the next parameter.
							p2 += paras[i].byteLength;
						}
						a.Command cmd = session.getPrepare(key);

						ObjectList parameters = cmd.getParameters();
						// Parameters are bound by position, the i-th decoded value to the
						// command's i-th parameter.
						for (int i = 0; i < paraCount; i++) {
							((c.Parameter) parameters.get(i)).setValue(paras[i]);
						}

						count = cmd.executeUpdate();
					} catch (Exception ex) {
						error = true;
						writeString(command + "ed");
						dou.writeInt(-1);
						writeString(ex.getMessage());
						dou.flush();
					}
					if (!error) {
						writeString(command + "ed");
						dou.writeInt(count);
						writeString("OK");
						dou.flush();
					}
				} else if (command.startsWith("C")) {
					if (session != null) {
						session.setLastActiveTime(System.currentTimeMillis());
					}
					if (command.equals("Commit")) {
						boolean error = false;
						try {
							session.commit();
						} catch (Exception ex) {
							error = true;
							writeString(command + "ed");
							dou.writeInt(-1);
							writeString(ex.getMessage());
							dou.flush();
						}
						if (!error) {
							writeString(command + "ed");
							dou.writeInt(1);
							writeString("OK");
							dou.flush();
						}
					} else if (command.equals("Close")) {
						if (session != null) {
							session.close();
						}
						// Close sends no reply; leaving the loop leads to close(true) at the end
						// of run.
						break;
					}
				} else if (command.startsWith("R")) {
					if (session != null) {
						session.setLastActiveTime(System.currentTimeMillis());
					}
					if (command.equals("RollBack")) {
						boolean error = false;
						try {
							session.rollback();
						} catch (Exception ex) {
							error = true;
							writeString(command + "ed");
							dou.writeInt(-1);
							writeString(ex.getMessage());
							dou.flush();
						}
						if (!error) {
							writeString(command + "ed");
							dou.writeInt(1);
							writeString("OK");
							dou.flush();
						}
					}

				} else if (command.startsWith("S")) {
					if (session != null) {
						session.setLastActiveTime(System.currentTimeMillis());
					}
					if (command.equals("SetAutoCommit")) {
						boolean error = false;
						try {
							int autoCommit = din.readInt();
							// Root has no session to configure, yet still gets the OK reply.
							if (!isRoot) {
								session.setAutoCommit(autoCommit);
							}
						} catch (Exception ex) {
							error = true;
							writeString(command + "ed");
							dou.writeInt(-1);
							writeString(ex.getMessage());
							dou.flush();
						}
						if (!error) {
							writeString(command + "ed");
							dou.writeInt(1);
							writeString("OK");
							dou.flush();
						}

					} else if (command.equals("SetTransactionIsolationLevel")) {
						boolean error = false;
						try {
							int level = din.readInt();
							if (!isRoot) {
								session.setTransactionIsolationLevel(level);
							}
						} catch (Exception ex) {
							error = true;
							writeString(command + "ed");
							dou.writeInt(-1);
							writeString(ex.getMessage());
							dou.flush();
						}
						if (!error) {
							writeString(command + "ed");
							dou.writeInt(1);
							writeString("OK");
							dou.flush();
						}

					} else if (command.equals("SetSavepoint")) {
						// Savepoint replies carry a status, a message and a savepoint string, "x"
						// when none was made.
						if (session.getAutoCommit()) {
							try {
								readString(); // the name, unused, so that the next request is read from its start
								writeString(command + "ed");
								dou.writeInt(0);
								writeString("autocommit=true!");
								writeString("x");
								dou.flush();
							} catch (Exception ex) {
							}

						} else {
							String sp = null;
							boolean error = false;
							try {
								String name = readString();
								sp = session.addSavepoint(name);

							} catch (Exception ex) {
								error = true;
								writeString(command + "ed");
								dou.writeInt(-1);
								writeString(ex.getMessage());
								writeString("x");
								dou.flush();
							}
							if (!error) {
								writeString(command + "ed");
								dou.writeInt(1);
								writeString("OK");
								writeString(sp);
								dou.flush();
							}
						}
					}else if(command.equals("SHUTDOWN")){
						// only accepted from the local host
						if(id1==0 && id2==0 &&id3==0){
							String s = sock.toString().toUpperCase();
							if(s.startsWith("SOCKET[ADDR=/127.0.0.1,")){
								System.exit(0);
							}
						}
					}
				} else if (command.equals("Pool")) {
					if (session != null) {
						session.setLastActiveTime(System.currentTimeMillis());
					}
					writeString(command + "ed");
					dou.writeInt(1);
					writeString("OK");
					dou.flush();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// On a socket failure the session is closed too; other exceptions leave it open.
			if (e instanceof SocketException && session != null) {
				try {
					session.close();
				} catch (Exception e2) {
				}
			}
		}
		System.out.println("the end!");
		close(true);
		setNulls();
	}

	/**
	 * Closes each stream and the socket, ignoring errors, and nulls each field so a second call
	 * skips what is already released. Inside run, write failures call close(false), which keeps
	 * the server registration; run then calls close(true), which finds the streams gone and only
	 * removes the client.
	 */
	public void close(boolean isRun) {
		this.stop = true;
		if (inStream != null) {
			try {
				inStream.close();
			} catch (Exception e) {
			}
			inStream = null;
		}
		if (din != null) {
			try {
				din.close();
			} catch (Exception e) {
			}
			din = null;
		}
		if (outStream != null) {
			try {
				outStream.close();
			} catch (Exception e) {
			}
			outStream = null;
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

		if (isRun) {
			if (server != null) {
				try {
					server.removeClient(id);
				} catch (Exception e) {
				}
				server = null;
			}
		}
	}

	/**
	 * Only drops references; the session is not closed here.
	 */
	public void setNulls() {
		server = null;
		userName = null;
		userPassword = null;
		dbName = null;
		db = null;
		session = null;
	}
}
