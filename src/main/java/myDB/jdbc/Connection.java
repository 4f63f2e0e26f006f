/*
 * Implements a JDBC connection that holds one socket session to a MyDB server and routes statement
 * creation, queries, updates, prepares and transaction control through it. The constructor records
 * host, user and property settings, then createNewIO opens a socket by trying each entry of
 * hostList in order and replays non-default auto-commit and isolation settings onto the new
 * session. Most server-bound methods first call createNewIO when the socket is missing or marked
 * stopped, then forward to MySocket and re-wrap socket failures as SQLExceptions. Statement ids
 * come from a shared counter with a free list, and open Statement and PreparedStatement objects
 * are kept in two maps so close() can close them all. The nested CallableStatement class forwards
 * index-based setters and statement controls to a wrapped PreparedStatement.
 */
package myDB.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.Executor;

/**
 * A Connection represents a session with a specific database. Within the
 * context of a Connection, SQL statements are executed and results are
 * returned.
 */

public class Connection implements java.sql.Connection {

	/**
	 * Maps the isolation names the server reports to JDBC level constants; getTransactionIsolation
	 * and checkTransactionIsolationLevel look values up here, and a name with no entry counts as
	 * unmappable. Both the READ-UNCOMMITED and READ-UNCOMMITTED spellings map to
	 * TRANSACTION_READ_UNCOMMITTED (1), so either form from the server is accepted.
	 */
	private static MyHashMap mapTransIsolationName2Value = null;

	static {
		try {
			mapTransIsolationName2Value = new MyHashMap();
			mapTransIsolationName2Value.put("READ-UNCOMMITED", new Integer(java.sql.Connection.TRANSACTION_READ_UNCOMMITTED));
			mapTransIsolationName2Value.put("READ-UNCOMMITTED", new Integer(java.sql.Connection.TRANSACTION_READ_UNCOMMITTED));
			mapTransIsolationName2Value.put("READ-COMMITTED", new Integer(java.sql.Connection.TRANSACTION_READ_COMMITTED));
			mapTransIsolationName2Value.put("REPEATABLE-READ", new Integer(java.sql.Connection.TRANSACTION_REPEATABLE_READ));
			mapTransIsolationName2Value.put("SERIALIZABLE", new Integer(java.sql.Connection.TRANSACTION_SERIALIZABLE));
		} catch (Exception e) {
		}
	}

	/**
	 * Metadata object built once the socket is up; setCatalog reads its identifier quote string
	 * and close() closes it. getMetaData builds a fresh object on each call instead of returning
	 * this one.
	 */
	private DatabaseMetaData dbmd = null;

	/** The hosts to try when connecting */
	private List hostList = null;

	/** The driver we're gonna use */
	private MyDriver myDriver;

	/** Comm channel to the server */
	private MySocket mySocket = null;

	/** The host that we're connecting to */
	private String host = null;

	/** The port number we're connecting to */
	private int port = MyDriver.DEFAULT_PORT;

	private String myURL = null;

	/**
	 * Server variable table read by checkTransactionIsolationLevel, configureTimezone and
	 * getServerCharacterEncoding; while it is null those readers fail inside their try blocks, so
	 * the first two throw SQLException and the last returns null.
	 */
	private MyHashMap serverVariables = null;

	/**
	 * Filled by configureTimezone from the server's reported zone or the serverTimezone property
	 * and returned by getServerTimezone; null until that runs.
	 */
	private TimeZone serverTimezone = null;

	private MyHashMap charsetConverterMap = new MyHashMap();

	private MyHashMap typeMap = new MyHashMap();

	private Properties props = null;

	public String database = null;

	private String encoding = null;

	public String user = null;

	public String password = null;

	/**
	 * JVM default zone captured when the connection is built, so a later change of the JVM default
	 * does not alter what getDefaultTimeZone returns.
	 */
	private TimeZone defaultTimeZone;

	/**
	 * Local mirror of the server auto-commit mode; setAutoCommit changes it only after the server
	 * call succeeds, commit and rollback refuse to run while it is true, and createNewIO resends
	 * false to a new session.
	 */
	private boolean autoCommit = true;

	private double initialTimeout = 2.0;

	/**
	 * Local mirror of the isolation level; READ_COMMITTED is taken as the level a fresh session
	 * already has, so createNewIO resends the level only when it differs.
	 */
	private int isolationLevel = java.sql.Connection.TRANSACTION_READ_COMMITTED;

	private int maxRows = -1;

	/**
	 * Socket read timeout from the socketTimeout property, 0 unless set;
	 * initializeDriverProperties fills it before createNewIO passes it to each MySocket it opens.
	 */
	private int socketTimeout = 0;

	/**
	 * Kept only on this object; createNewIO forces it to false when the first of several hosts
	 * connects and otherwise writes back the value it had.
	 */
	public boolean readOnly = false;

	/**
	 * Next never-handed-out statement id; getStatementId keeps it in the range 1 to 0xffff and
	 * wraps it back to 1.
	 */
	private int nextStatementId = 1;

	/**
	 * Ids given back through backStatementId, reused by getStatementId before the counter
	 * advances.
	 */
	private IntArray freeStatementIds = new IntArray();

	/**
	 * Monitor for the id counter and free list, also held by getStatement and putStatement around
	 * the statements map.
	 */
	private Object statementIdLock = new Object();

	/**
	 * Open Statement objects keyed by the decimal string of their statement id, e.g. id 42 under
	 * "42"; close() closes every entry.
	 */
	private MyHashMap statements = new MyHashMap();

	/**
	 * Open PreparedStatement objects keyed by the pid string each one supplies; close() closes
	 * every entry and removePrepareStatement drops one.
	 */
	private MyHashMap prepares = new MyHashMap();

	public int sessionID = 0;

	/** Key for password encryption; its first 16 bytes are used */
	public String encryptionKey = "CHANGE_ME_KEY_16";

	/**
	 * Creates a connection to a MyDB Server.
	 * 
	 * @param host
	 *            the hostname of the database server
	 * @param port
	 *            the port number the server is listening on
	 * @param info
	 *            a list of arguments which specify database user, password,
	 *            and other properties
	 * @param database
	 *            the name of the database
	 * @param url
	 *            the JDBC URL used to connect
	 * @param d
	 *            the Driver instantation of the connection
	 * @exception SQLException
	 *                if a database access error occurs
	 */
	Connection(String host, int port, Properties info, String database, String url, MyDriver d)
			throws SQLException {

		defaultTimeZone = TimeZone.getDefault();

		sessionID = 0;

		// Three host forms: null connects to localhost; a comma-separated value such as "a:4000,b"
		// becomes a list of entries for failover and leaves this.host null; any other value is the
		// single entry. Each entry may carry its own port, parsed later in createNewIO.
		if (host == null) {
			this.host = "localhost";
			hostList = new ArrayList();
			hostList.add(this.host);
		} else if (host.indexOf(",") != -1) {
			hostList = StringUtils.split(host, ",", true);
		} else {
			this.host = host;
			hostList = new ArrayList();
			hostList.add(this.host);
		}

		// Stored as given; createNewIO instead takes the port from each host entry, or
		// MyDriver.DEFAULT_PORT when the entry has none.
		this.port = port;

		// A null database becomes the empty string before it is stored and passed to
		// DatabaseMetaData.
		if (database == null) {
			database = "";
		}

		this.database = database;

		this.myURL = url;
		this.myDriver = d;

		this.user = info.getProperty("user");
		this.password = info.getProperty("password");

		// A missing or empty user is sent as "nobody" and a missing password as the empty string,
		// so neither field is null once connecting starts.
		if (this.user == null || this.user.equals("")) {
			this.user = "nobody";
		}

		if (this.password == null) {
			this.password = "";
		}

		// The caller's Properties object itself is kept; close() later clears it, which empties
		// that same object for the caller.
		this.props = info;

		/* Parse extra driver properties such as socketTimeout */
		initializeDriverProperties(this.props);

		// initializeDriverProperties must run before this block so socketTimeout is set when
		// createNewIO builds the socket. Any failure runs cleanup first; SQLExceptions leave
		// unchanged, and anything else becomes an SQLException with state 08S01 whose message
		// includes the underlying class name and stack trace.
		try {
			this.createNewIO();
			this.dbmd = new DatabaseMetaData(this, this.database);

		} catch (SQLException ex) {
			cleanup(ex);

			// don't clobber SQL exceptions
			throw ex;
		} catch (Exception ex) {
			cleanup(ex);

			StringBuffer mesg = new StringBuffer();

			mesg.append("Cannot connect to MyDB server on ");
			mesg.append(":");

			mesg.append(".\n\n");
			mesg.append("Make sure that there is a MyDB server ");
			mesg
					.append("running on the machine/port you are trying ");
			mesg
					.append("to connect to and that the machine this software is running on ");
			mesg.append("is able to connect to this host/port i.e. not firewalled). ");
			mesg
					.append("Also make sure that the server has not been started with the --skip-networking " + "flag.\n\n");

			mesg.append("Underlying exception: \n\n");
			mesg.append(ex.getClass().getName());
			mesg.append(Util.stackTraceToString(ex));

			throw new SQLException(mesg.toString(), "08S01");
		}
	}

	/**
	 * Hands out the id at the front of the free list when there is one, otherwise the counter
	 * value. The counter runs 1, 2, ... 0xffff (65535); the call that returns 65535 resets it to
	 * 1, so the counter never yields 0. Every step runs under statementIdLock so concurrent
	 * callers do not race on the counter or the list.
	 */
	public int getStatementId() {
		synchronized (statementIdLock) {
			if (freeStatementIds.size() > 0) {
				return freeStatementIds.remove(0);
			}

			int id = nextStatementId;

			if (nextStatementId < 0xffff) {
				nextStatementId++;
			} else {
				nextStatementId = 1;
			}

			return id;
		}
	}

	/**
	 * Puts an id back on the free list through addValueSorted under statementIdLock; any
	 * exception, including the one raised after close() has nulled the list and the lock, is
	 * swallowed.
	 */
	public void backStatementId(int statementId) {
		try {
			synchronized (statementIdLock) {
				freeStatementIds.addValueSorted(statementId);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Looks up a Statement by the same decimal-string key that putStatement and createStatement
	 * store under; returns null when nothing is found or the lookup throws.
	 */
	public Statement getStatement(String sid) {
		try {
			Statement stmt = null;
			synchronized (statementIdLock) {
				stmt = (Statement) statements.get(sid);
			}

			return stmt;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Stores stmt under the decimal-string key getStatement expects, e.g. 7 as "7"; failures are
	 * swallowed.
	 */
	public void putStatement(int statementId, Statement stmt) {
		try {
			synchronized (statementIdLock) {
				statements.put(statementId + "", stmt);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Warnings are never collected, so there is nothing to clear and getWarnings returns null.
	 */
	public void clearWarnings() throws SQLException {
	}

	/**
	 * In some cases, it is desirable to immediately release a Connection's
	 * database and JDBC resources instead of waiting for them to be
	 * automatically released; the close method provides this immediate release.
	 * 
	 * @exception SQLException
	 *                if a database access error occurs
	 */
	public void close() throws SQLException {

		/* Close the connection to the server */
		if (mySocket != null) {
			// The socket is closed first with errors ignored so the rest of the teardown always
			// runs; nulling the field afterwards makes isClosed report true.
			try {
				mySocket.connClose();
			} catch (Exception ex) {
			}

			mySocket = null;
		}

		if (dbmd != null) {
			dbmd.close();
			dbmd = null;
		}

		if (hostList != null) {
			try {
				hostList.clear();
			} catch (Exception ex) {
			}

			hostList = null;
		}

		myDriver = null;

		host = null;
		myURL = null;

		if (serverVariables != null) {
			try {
				serverVariables.clear();
			} catch (Exception ex) {
			}

			serverVariables = null;
		}

		serverTimezone = null;

		if (charsetConverterMap != null) {
			try {
				charsetConverterMap.clear();
			} catch (Exception ex) {
			}

			charsetConverterMap = null;
		}

		if (typeMap != null) {
			try {
				typeMap.clear();
			} catch (Exception ex) {
			}

			typeMap = null;
		}

		if (props != null) {
			try {
				props.clear();
			} catch (Exception ex) {
			}

			props = null;
		}

		database = null;
		encoding = null;
		user = null;
		password = null;
		defaultTimeZone = null;
		freeStatementIds = null;
		statementIdLock = null;

		// Walks every slot of the map's values array, reading each slot under the map's monitor
		// but calling close outside it, so a statement's own close runs without this thread
		// holding the map. Null slots are skipped and each close failure is ignored so one bad
		// statement does not stop the rest; the map is cleared at the end.
		try {
			int len = 0;
			synchronized (statements) {
				len = statements.values.length;
			}
			for (int i = 0; i < len; i++) {
				try {
					Statement tempStmt = null;
					synchronized (statements) {
						if (statements.values[i] != null) {
							tempStmt = (Statement) statements.values[i];
						}
					}

					if (tempStmt != null) {
						tempStmt.close();
					}

				} catch (Exception e) {
				}
			}
			statements.clear();

		} catch (Exception e) {
		}

		// Same pass over the prepared statements, whose keys are pids rather than statement ids.
		try {
			int len = 0;
			synchronized (prepares) {
				len = prepares.values.length;
			}
			for (int i = 0; i < len; i++) {
				try {
					PreparedStatement tempStmt = null;
					synchronized (prepares) {
						if (prepares.values[i] != null) {
							tempStmt = (PreparedStatement) prepares.values[i];
						}
					}

					if (tempStmt != null) {
						tempStmt.close();
					}

				} catch (Exception e) {
				}
			}
			prepares.clear();

		} catch (Exception e) {
		}
	}

	/**
	 * Commits the current transaction.
	 * 
	 * @exception SQLException
	 *                if a database access error occurs or auto-commit is on
	 */
	public void commit() throws SQLException {
		if (mySocket == null || mySocket.stop) {
			createNewIO();
		}

		// Because the auto-commit check sits inside this try, its SQLException is caught and
		// re-wrapped with only its message, so callers see no S1000 state; socket errors from send
		// are re-wrapped the same way.
		try {
			if (this.autoCommit) {
				throw new SQLException("Can't call commit when autocommit=true", "S1000");
			}

			mySocket.send("Commit", 0, 0);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Open means a socket exists and its stop flag is false; anything else throws. Unlike most
	 * methods here it does not try to reconnect.
	 */
	private void checkClosed() throws SQLException {
		if (mySocket != null && !mySocket.stop) {
			return;
		}

		throw new SQLException("connection is closed!");
	}

	/**
	 * SQL statements without parameters are normally executed using Statement
	 * objects. If the same SQL statement is executed many times, it is more
	 * efficient to use a PreparedStatement
	 * 
	 * @return a new Statement object
	 * @exception SQLException
	 *                passed through from the constructor
	 */
	public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {

		// Reconnects first if needed, so no statement is created on a stopped session. The
		// statement then takes an id from the shared pool and is registered in statements so
		// close() can close it; a registration error is ignored and the statement is still
		// returned.
		if (mySocket == null || mySocket.stop) {
			createNewIO();
		}

		Statement stmt = new Statement(this, this.database);
		stmt.setResultSetType(resultSetType);
		stmt.setResultSetConcurrency(resultSetConcurrency);

		int statementId = this.getStatementId();
		stmt.statementID = statementId;

		try {
			synchronized (statements) {
				statements.put(statementId + "", stmt);
			}
		} catch (Exception e) {
		}

		return stmt;
	}

	/**
	 * Drops the entry stored under the decimal-string form of sid; errors are ignored.
	 */
	public void removeStatement(int sid) {
		try {
			statements.remove(sid + "");
		} catch (Exception e) {
		}
	}

	/**
	 * Defaults to forward-only, read-only result sets.
	 */
	public java.sql.Statement createStatement() throws SQLException {
		return createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * Holdability is dropped; getHoldability always reports CLOSE_CURSORS_AT_COMMIT and
	 * setHoldability ignores requests.
	 */
	public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return createStatement(resultSetType, resultSetConcurrency);
	}

	/**
	 * @see Connection#getAutoCommit
	 */
	public boolean getAutoCommit() throws SQLException {
		return this.autoCommit;
	}

	/**
	 * The catalog is the database name given at construction or last passed to setCatalog.
	 */
	public String getCatalog() throws SQLException {
		return this.database;
	}

	public int getHoldability() throws SQLException {
		return java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	/**
	 * @see Connection#getMetaData
	 */
	public java.sql.DatabaseMetaData getMetaData() throws SQLException {
		// Fails on a closed connection instead of reconnecting.
		checkClosed();

		return new DatabaseMetaData(this, this.database);
	}

	/**
	 * Asks the server rather than returning isolationLevel: a temporary statement queries the
	 * transaction_isolation variable and column 2 of the first row is mapped through
	 * mapTransIsolationName2Value. For example REPEATABLE-READ returns TRANSACTION_REPEATABLE_READ
	 * (4). No row, a null value or an unknown name all throw S1000, and the finally block closes
	 * the result set and statement in every case.
	 */
	public int getTransactionIsolation() throws SQLException {
		java.sql.Statement stmt = null;
		java.sql.ResultSet rs = null;

		try {
			stmt = createStatement();

			// Forces no row limit (0) so the variable row comes back whatever limit the statement
			// started with.
			if (stmt.getMaxRows() != 0) {
				stmt.setMaxRows(0);
			}

			rs = stmt.executeQuery("SHOW VARIABLES LIKE 'transaction_isolation'");

			if (rs.next()) {
				String s = rs.getString(2);

				Integer intTI = null;

				try {
					if (s != null) {
						intTI = (Integer) mapTransIsolationName2Value.get(s);

						if (intTI != null) {
							return intTI.intValue();
						}
					}
				} catch (Exception e) {
				}

				throw new SQLException("Could not map transaction isolation '" + s + " to a valid JDBC level.",
						"S1000");
			} else {
				throw new SQLException("Could not retrieve transaction isolation level from server", "S1000");
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}

				rs = null;
			}

			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ex) {
				}

				stmt = null;
			}
		}
	}

	/**
	 * Type maps are not kept, so this is null whatever setTypeMap was given.
	 */
	public Map getTypeMap() throws SQLException {
		return null;
	}

	public SQLWarning getWarnings() throws SQLException {
		return null;
	}

	/**
	 * Closed when no socket exists, as after close(), or when the socket's stop flag is set; this
	 * is the same test that makes other methods call createNewIO.
	 */
	public boolean isClosed() {
		if (mySocket != null) {
			return mySocket.stop;
		} else {
			return true;
		}
	}

	public boolean isReadOnly() throws SQLException {
		return this.readOnly;
	}

	/**
	 * Escape translation is delegated to EscapeProcessor.escapeSQL; nothing is sent to the server.
	 */
	public String nativeSQL(String sql) throws SQLException {
		return EscapeProcessor.escapeSQL(sql, true);
	}

	/**
	 * Callable statements are not supported.
	 * 
	 * @param sql
	 *            the SQL representing the callable statement
	 * @exception SQLException
	 *                always
	 */
	public CallableStatement prepareCall(String sql) throws SQLException {
		throw new SQLException("Callable statments not supported.", "S1C00");
	}

	/**
	 * Callable statements are not supported; same as prepareCall(sql).
	 * 
	 * @param sql
	 *            the SQL representing the callable statement
	 * @param resultSetType
	 *            a result set type, see ResultSet.TYPE_XXX
	 * @param resultSetConcurrency
	 *            a concurrency type, see ResultSet.CONCUR_XXX
	 * @exception SQLException
	 *                always
	 */
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return prepareCall(sql);
	}

	/**
	 * Unlike the three-argument form, which raises S1C00, this one throws NotImplemented.
	 */
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		throw new NotImplemented();
	}

	/**
	 * A SQL statement with or without IN parameters can be pre-compiled and
	 * stored in a PreparedStatement object. This object can then be used to
	 * efficiently execute this statement multiple times.
	 * 
	 * @param sql
	 *            a SQL statement that may contain one or more '?' IN parameter
	 *            placeholders
	 * @return a new PreparedStatement object containing the pre-compiled
	 *         statement.
	 * @exception SQLException
	 *                if a database access error occurs.
	 */

	public java.sql.PreparedStatement prepareStatement(String sql) throws SQLException {
		// Forward-only, read-only defaults; the overloads that take generated-key hints also start
		// here.
		return prepareStatement(sql, java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * Same as prepareStatement(sql), but returns a PreparedStatement that
	 * retrieves auto-generated keys if the flag asks for them.
	 * 
	 * @param sql
	 *            an SQL statement that may contain one or more '?' IN parameter
	 *            placeholders
	 * @param autoGenKeyIndex
	 *            Statement.RETURN_GENERATED_KEYS or
	 *            Statement.NO_GENERATED_KEYS
	 * @return a new PreparedStatement object
	 * @exception SQLException
	 *                if a database access error occurs
	 */

	public java.sql.PreparedStatement prepareStatement(String sql, int autoGenKeyIndex) throws SQLException {
		// The cast holds because every prepareStatement path ends in the three-argument overload,
		// which always builds this package's PreparedStatement. Only RETURN_GENERATED_KEYS turns
		// key retrieval on; any other value, such as NO_GENERATED_KEYS, leaves it off.
		java.sql.PreparedStatement pStmt = prepareStatement(sql);

		((PreparedStatement) pStmt).setRetrieveGeneratedKeys(autoGenKeyIndex == java.sql.Statement.RETURN_GENERATED_KEYS);

		return pStmt;
	}

	/**
	 * Same as prepareStatement(sql), but returns a PreparedStatement that
	 * retrieves auto-generated keys if any column indexes are given.
	 * 
	 * @param sql
	 *            an SQL statement that may contain one or more '?' IN parameter
	 *            placeholders
	 * @param autoGenKeyIndexes
	 *            an array of column indexes indicating the columns with
	 *            auto-generated keys
	 * @return a new PreparedStatement object
	 * @exception SQLException
	 *                if a database access error occurs
	 */

	public java.sql.PreparedStatement prepareStatement(String sql, int[] autoGenKeyIndexes) throws SQLException {
		// Key retrieval is on for any non-null, non-empty index array; the index values themselves
		// are not passed on, so {1} and {3, 5} behave the same.
		java.sql.PreparedStatement pStmt = prepareStatement(sql);
		((PreparedStatement) pStmt).setRetrieveGeneratedKeys((autoGenKeyIndexes != null) && (autoGenKeyIndexes.length > 0));

		return pStmt;
	}

	/**
	 * A SQL statement with or without IN parameters can be pre-compiled and
	 * stored in a PreparedStatement object. This object can then be used to
	 * efficiently execute this statement multiple times.
	 * 
	 * @param sql
	 *            a SQL statement that may contain one or more '?' IN parameter
	 *            placeholders
	 * @param resultSetType
	 *            is one of TYPE_FORWARD_ONLY TYPE_SCROLL_INSENSITIVE or
	 *            TYPE_SCROLL_SENSITIVE
	 * @param resultSetConcurrency
	 *            is one of CONCUR_READ_ONLY or CONCUR_UPDATABLE
	 * @return a new PreparedStatement object containing the pre-compiled
	 *         statement
	 * @exception SQLException
	 *                if a database access error occurs.
	 * 
	 */

	public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {

		// Reconnects if needed, builds the PreparedStatement with an empty third argument and
		// takes an id from the same pool Statement objects use. It is registered in prepares under
		// the pid the PreparedStatement supplies, not under its statement id, which is why
		// removePrepareStatement takes a string.
		if (mySocket == null || mySocket.stop) {
			createNewIO();
		}

		PreparedStatement pStmt = new PreparedStatement(this, sql, "");
		pStmt.setResultSetType(resultSetType);
		pStmt.setResultSetConcurrency(resultSetConcurrency);

		pStmt.statementID = this.getStatementId();

		String pid = pStmt.pid;
		try {
			synchronized (prepares) {
				prepares.put(pid, pStmt);
			}
		} catch (Exception e) {
		}

		return pStmt;
	}

	/**
	 * Drops the prepared statement registered under pid; errors are ignored.
	 */
	public void removePrepareStatement(String pid) {
		try {
			prepares.remove(pid);
		} catch (Exception e) {
		}
	}

	/**
	 * Holdability is ignored, as in the matching createStatement overload.
	 */
	public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return prepareStatement(sql, resultSetType, resultSetConcurrency);
	}

	/**
	 * Like the column-index overload: any non-empty name array turns key retrieval on, and the
	 * names themselves are not used.
	 */
	public java.sql.PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		java.sql.PreparedStatement pStmt = prepareStatement(sql);
		((PreparedStatement) pStmt).setRetrieveGeneratedKeys((columnNames != null) && (columnNames.length > 0));

		return pStmt;
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		throw new NotImplemented();
	}

	/**
	 * Rollback any changes made in the current transaction.
	 * 
	 * @exception SQLException
	 *                if a database access error occurs
	 */

	public void rollback() throws SQLException {
		// Here the auto-commit check is outside the try, so its SQLException keeps state S1000;
		// only a failure in send is re-wrapped with its message alone.
		if (mySocket == null || mySocket.stop) {
			createNewIO();
		}

		if (this.autoCommit) {
			throw new SQLException("Can't call rollback when autocommit=true", "S1000");
		}

		try {
			mySocket.send("RollBack", 0, 0);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		throw new NotImplemented();
	}

	/**
	 * If a connection is in auto-commit mode, than all its SQL statements will
	 * be executed and committed as individual transactions. Otherwise, its SQL
	 * statements are grouped into transactions that are terminated by either
	 * commit() or rollback(). By default, new connections are auto-commit.
	 * 
	 * @see Connection#commit
	 * @see Connection#rollback
	 * @param autoCommit
	 *            a true value enables auto-commit; a false disables it
	 * @exception SQLException
	 *                if a database access error occurs
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		// The mode travels as an int, 1 for true and 0 for false, and the local flag changes only
		// after set returns, so a failed call leaves autoCommit as it was.
		try {
			if (mySocket == null || mySocket.stop) {
				createNewIO();
			}

			int ct = 0;

			if (autoCommit) {
				ct = 1;
			}

			mySocket.set("SetAutoCommit", ct, 0, 0);
			this.autoCommit = autoCommit;
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Returns whatever int MySocket.setPassword reports; the password is passed as given, without
	 * going through encrypt.
	 */
	public int setPassword(String pwd) throws SQLException {
		try {
			if (mySocket == null || mySocket.stop) {
				createNewIO();
			}

			return mySocket.setPassword(pwd, 0, 0);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Form for a named user, with the same reconnect and error wrapping as the one-argument form.
	 */
	public int setPassword(String name, String pwd) throws SQLException {
		try {
			if (mySocket == null || mySocket.stop) {
				createNewIO();
			}

			return mySocket.setPassword(name, pwd, 0, 0);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Turns a password into a string by packing a length prefix and the password bytes into a
	 * zero-padded buffer, mixing the first 8 bytes with 32 rounds keyed from encryptionKey, and
	 * returning one char per buffer byte. A null password returns null, and the same password and
	 * key always give the same result since nothing random enters.
	 */
	public String encrypt(String pwd) throws Exception {
		if (pwd == null)
			return null;

		// Added to the running value n once per pair of round keys, with 32-bit wraparound.
		int DELTA = -1640531527;
		// getBytes uses the platform default charset; the key must give at least 16 bytes or the
		// packing loop below throws ArrayIndexOutOfBoundsException, and bytes past the sixteenth
		// are ignored.
		byte[] ks = this.encryptionKey.getBytes();
		int i, l;

		// 128-bit key from the first 16 bytes of the key string
		int[] k = new int[4];

		i = 0;
		while (i < 16) {
			// Packs four bytes big-endian per word, so bytes 0 to 3 form k[0] and bytes 12 to 15
			// form k[3]. The first byte needs no mask because shifting left 24 pushes its
			// sign-extension bits out of the int, and Java evaluates the four i++ operands left to
			// right.
			k[(i / 4)] = (ks[i++] << 24) + ((ks[i++] & 0xff) << 16) + ((ks[i++] & 0xff) << 8) + (ks[i++] & 0xff);
		}

		// expand the key into 32 round keys
		int[] RK = new int[32];

		l = 0;
		int n = 0;
		// Runs 16 times, two keys per pass. The even key uses n before DELTA is added and picks
		// k[n & 3]; the odd key uses n after and picks k[(n >>> 11) & 3]. With n starting at 0,
		// RK[0] is exactly k[0].
		while (l < 32) {
			RK[l++] = n + k[(n & 3)];
			n += DELTA;

			RK[l++] = n + k[((n >>> 11) & 3)];
		}

		// Copies the round keys into locals so the unrolled rounds below read plain variables.
		int RK0 = RK[0];
		int RK1 = RK[1];
		int RK2 = RK[2];
		int RK3 = RK[3];
		int RK4 = RK[4];
		int RK5 = RK[5];
		int RK6 = RK[6];
		int RK7 = RK[7];
		int RK8 = RK[8];
		int RK9 = RK[9];
		int RK10 = RK[10];
		int RK11 = RK[11];
		int RK12 = RK[12];
		int RK13 = RK[13];
		int RK14 = RK[14];
		int RK15 = RK[15];
		int RK16 = RK[16];
		int RK17 = RK[17];
		int RK18 = RK[18];
		int RK19 = RK[19];
		int RK20 = RK[20];
		int RK21 = RK[21];
		int RK22 = RK[22];
		int RK23 = RK[23];
		int RK24 = RK[24];
		int RK25 = RK[25];
		int RK26 = RK[26];
		int RK27 = RK[27];
		int RK28 = RK[28];
		int RK29 = RK[29];
		int RK30 = RK[30];
		int RK31 = RK[31];

		byte[] tea = null;

		// The length counts UTF-16 chars, not encoded bytes.
		l = pwd.length();
		char[] pwdChars = new char[l];
		pwd.getChars(0, l, pwdChars, 0);

		// low byte of each character
		tea = new byte[l];
		for (i = 0; i < l; i++) {
			// The byte cast keeps only the low 8 bits of each char, so characters above U+00FF
			// lose their high byte, e.g. U+0141 becomes 0x41, the same byte as 'A'.
			tea[i] = (byte) pwdChars[i];
		}

		int paddedLength = 0;
		// 4-byte big-endian length prefix
		byte[] lengthPrefix = new byte[4];
		// Big-endian length, e.g. l = 3 gives 00 00 00 03.
		lengthPrefix[0] = (byte) (l >> 24);
		lengthPrefix[1] = (byte) (l >> 16);
		lengthPrefix[2] = (byte) (l >> 8);
		lengthPrefix[3] = (byte) l;

		// prefix plus data, padded with zeros to a multiple of 16 bytes
		paddedLength = l + 4;
		// Rounds l + 4 up to a multiple of 16: l = 3 gives 7, padded to 16; l = 12 gives exactly
		// 16 and stays; l = 13 gives 17, padded to 32.
		if (paddedLength % 16 != 0) {
			paddedLength = (paddedLength / 16 + 1) * 16;
		}
		byte[] teaBOX = new byte[paddedLength];

		// Layout after the three loops for "abc": bytes 0 to 3 hold the length prefix, 4 to 6 the
		// characters and 7 to 15 zeros.
		int index = 0;
		for (i = 0; i < lengthPrefix.length; i++) {
			teaBOX[(index++)] = lengthPrefix[i];
		}
		for (i = 0; i < l; i++)
			teaBOX[(index++)] = tea[i];
		for (i = index; i < paddedLength; i++)
			teaBOX[(index++)] = 0;

		// only the first 8-byte block is encrypted
		int y = (teaBOX[0] << 24) | ((teaBOX[1] & 0xff) << 16) | ((teaBOX[2] & 0xff) << 8) | (teaBOX[3] & 0xff);
		// y holds the length prefix and z the first four password bytes, or zero padding where the
		// password is shorter, both read big-endian; for "abc" z is 'a', 'b', 'c', 0.
		int z = (teaBOX[4] << 24) | ((teaBOX[5] & 0xff) << 16) | ((teaBOX[6] & 0xff) << 8) | (teaBOX[7] & 0xff);

		// 32 rounds, each with its own round key
		y += ((z << 4 ^ z >>> 5) + z ^ RK0);
		// Each step updates one half from the other: shift left 4 XOR unsigned shift right 5, plus
		// that half, then XOR the round key. Java precedence makes it ((z << 4 ^ z >>> 5) + z) ^
		// RK, since shifts and + bind tighter than ^. y takes the even round keys and z the odd
		// ones, 16 updates each.
		z += ((y << 4 ^ y >>> 5) + y ^ RK1);
		y += ((z << 4 ^ z >>> 5) + z ^ RK2);
		z += ((y << 4 ^ y >>> 5) + y ^ RK3);
		y += ((z << 4 ^ z >>> 5) + z ^ RK4);
		z += ((y << 4 ^ y >>> 5) + y ^ RK5);
		y += ((z << 4 ^ z >>> 5) + z ^ RK6);
		z += ((y << 4 ^ y >>> 5) + y ^ RK7);
		y += ((z << 4 ^ z >>> 5) + z ^ RK8);
		z += ((y << 4 ^ y >>> 5) + y ^ RK9);
		y += ((z << 4 ^ z >>> 5) + z ^ RK10);
		z += ((y << 4 ^ y >>> 5) + y ^ RK11);
		y += ((z << 4 ^ z >>> 5) + z ^ RK12);
		z += ((y << 4 ^ y >>> 5) + y ^ RK13);
		y += ((z << 4 ^ z >>> 5) + z ^ RK14);
		z += ((y << 4 ^ y >>> 5) + y ^ RK15);
		y += ((z << 4 ^ z >>> 5) + z ^ RK16);
		z += ((y << 4 ^ y >>> 5) + y ^ RK17);
		y += ((z << 4 ^ z >>> 5) + z ^ RK18);
		z += ((y << 4 ^ y >>> 5) + y ^ RK19);
		y += ((z << 4 ^ z >>> 5) + z ^ RK20);
		z += ((y << 4 ^ y >>> 5) + y ^ RK21);
		y += ((z << 4 ^ z >>> 5) + z ^ RK22);
		z += ((y << 4 ^ y >>> 5) + y ^ RK23);
		y += ((z << 4 ^ z >>> 5) + z ^ RK24);
		z += ((y << 4 ^ y >>> 5) + y ^ RK25);
		y += ((z << 4 ^ z >>> 5) + z ^ RK26);
		z += ((y << 4 ^ y >>> 5) + y ^ RK27);
		y += ((z << 4 ^ z >>> 5) + z ^ RK28);
		z += ((y << 4 ^ y >>> 5) + y ^ RK29);
		y += ((z << 4 ^ z >>> 5) + z ^ RK30);
		z += ((y << 4 ^ y >>> 5) + y ^ RK31);

		// write the encrypted block back
		teaBOX[0] = (byte) (y >> 24);
		// Writes y then z back big-endian over bytes 0 to 7.
		teaBOX[1] = (byte) (y >> 16);
		teaBOX[2] = (byte) (y >> 8);
		teaBOX[3] = (byte) y;
		teaBOX[4] = (byte) (z >> 24);
		teaBOX[5] = (byte) (z >> 16);
		teaBOX[6] = (byte) (z >> 8);
		teaBOX[7] = (byte) z;

		// one char per byte
		char[] chars = new char[paddedLength];

		// Each signed byte widens with sign extension before the char cast, so bytes 0x00 to 0x7F
		// become U+0000 to U+007F and bytes 0x80 to 0xFF become U+FF80 to U+FFFF; the result
		// always has paddedLength chars, 16 for "abc".
		for (i = 0; i < paddedLength; i++) {
			chars[i] = (char) teaBOX[i];
		}

		return new String(chars, 0, paddedLength);
	}

	/**
	 * A sub-space of this Connections database may be selected by setting a
	 * catalog name.
	 * 
	 * @exception SQLException
	 *                if a database access error occurs
	 */

	public void setCatalog(String catalog) throws SQLException {
		// Reconnects if needed, then reads the quote string from the metadata object built in the
		// constructor; a null or single-space quote string means the name goes unquoted, otherwise
		// it is wrapped on both sides with that string.
		if (mySocket == null || mySocket.stop) {
			createNewIO();
		}

		String quoteChar = this.dbmd.getIdentifierQuoteString();

		if (quoteChar == null || quoteChar.equals(" ")) {
			quoteChar = "";
		}

		StringBuffer query = new StringBuffer("USE ");
		query.append(quoteChar);
		query.append(catalog);
		query.append(quoteChar);

		// getCatalog and later statements created here use this name from now on.
		this.database = catalog;
	}

	public void setHoldability(int holdability) throws SQLException {
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		// Refuses on a closed connection but does not reconnect; the flag is only recorded on this
		// object.
		checkClosed();
		this.readOnly = readOnly;
	}

	public Savepoint setSavepoint() throws SQLException {
		try {
			if (mySocket == null || mySocket.stop) {
				createNewIO();
			}

			// An unnamed savepoint passes an empty name to MySocket.setSavepoint, which builds the
			// returned Savepoint.
			return mySocket.setSavepoint("SetSavepoint", "", 0, 0);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		try {
			if (mySocket == null || mySocket.stop) {
				createNewIO();
			}

			// A null name is sent as empty, so setSavepoint(null) sends the same request as
			// setSavepoint().
			if (name == null) {
				name = "";
			}

			return mySocket.setSavepoint("SetSavepoint", name, 0, 0);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Returns the timezone of the server this Connection is connected to.
	 */
	public TimeZone getServerTimezone() {
		return this.serverTimezone;
	}

	/**
	 * You can call this method to try to change the transaction isolation level
	 * using one of the TRANSACTION_XXX values. TRANSACTION_NONE is not
	 * supported.
	 * 
	 * @exception SQLException
	 *                if a database access error occurs, or the isolation level
	 *                requested is not supported.
	 */

	public void setTransactionIsolation(int level) throws SQLException {
		try {
			if (mySocket == null || mySocket.stop) {
				createNewIO();
			}

			// Only the four JDBC levels 1, 2, 4 and 8 are sent; NONE (0) and any other value
			// throw. Every exception, those two included, is caught below and re-thrown carrying
			// only its message, so the S1C00 state of the default branch does not reach the
			// caller.
			switch (level) {
			case java.sql.Connection.TRANSACTION_NONE:
				throw new SQLException("Transaction isolation level NONE not supported by MyDB");

			case java.sql.Connection.TRANSACTION_READ_COMMITTED:
			case java.sql.Connection.TRANSACTION_READ_UNCOMMITTED:
			case java.sql.Connection.TRANSACTION_REPEATABLE_READ:
			case java.sql.Connection.TRANSACTION_SERIALIZABLE:
				mySocket.set("SetTransactionIsolationLevel", level, 0, 0);
				// Recorded only after the server accepts it; createNewIO compares this value with
				// READ_COMMITTED when replaying settings.
				this.isolationLevel = level;

				break;

			default:
				throw new SQLException("Unsupported transaction isolation level '" + level + "'", "S1C00");
			}
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	public void setTypeMap(Map map) throws SQLException {
	}

	/**
	 * Returns the default timezone of the JVM this driver is running in.
	 */
	protected TimeZone getDefaultTimeZone() {
		return this.defaultTimeZone;
	}

	/**
	 * Returns the communication interface to the server
	 * 
	 * @return MySocket
	 * 
	 */
	protected MySocket getMySocket() throws SQLException {
		return this.mySocket;
	}

	/**
	 * Creates an IO channel to the server, trying each host in turn.
	 * 
	 * @throws SQLException
	 *             if a database access error occurs
	 */
	protected void createNewIO() throws SQLException {
		try {
			// Tries hosts in list order and stops at the first that yields a socket. An empty list
			// runs no iteration and returns without a socket or an exception.
			for (int i = 0; i < hostList.size(); i++) {
				try {
					String host = (String) hostList.get(i);

					int port = MyDriver.DEFAULT_PORT;

					// Each entry is split by MyDriver.parseHostPortPair into name and port; a
					// blank name becomes localhost and a missing port means MyDriver.DEFAULT_PORT.
					String[] parsedHostPortPair = MyDriver.parseHostPortPair(host);
					String hostname = parsedHostPortPair[0];

					if (hostname == null || hostname.trim().length() == 0) {
						hostname = "localhost";
					}

					if (parsedHostPortPair[1] != null) {
						try {
							port = Integer.parseInt(parsedHostPortPair[1]);
						} catch (NumberFormatException nfe) {
							// An unparsable port throws state 01S00, which the SQLException
							// handler below rethrows at once because only 08S01 allows moving on
							// to the next host.
							throw new SQLException("Illegal connection port value '" + parsedHostPortPair[1] + "'",
									"01S00");
						}
					}

					// The new socket replaces the field before settings are replayed, so the
					// setAutoCommit and setTransactionIsolation calls below send over it.
					this.mySocket = new MySocket(this, hostname, port, props, this.socketTimeout);

					// Snapshot of the local settings taken before any replay call can change them.
					boolean oldAutoCommit = getAutoCommit();
					int oldIsolationLevel = this.isolationLevel;
					boolean oldReadOnly = isReadOnly();
					String oldCatalog = getCatalog();

					// a new session starts with auto-commit on and the default isolation level
					if (!oldAutoCommit) {
						setAutoCommit(oldAutoCommit);
					}
					if (oldIsolationLevel != java.sql.Connection.TRANSACTION_READ_COMMITTED) {
						setTransactionIsolation(oldIsolationLevel);
					}

					// Read-only handling depends on position: a success on a later host leaves
					// readOnly untouched; on the first host it is forced to false when several
					// hosts are listed, otherwise the earlier value is written back. Every path
					// breaks out of the loop.
					if (i != 0) {
						break;
					} else {

						if (this.hostList.size() > 1) {
							setReadOnly(false);
							break;
						}
						setReadOnly(oldReadOnly);

						break;
					}
				} catch (SQLException ex) {
					// Closes whatever socket the field holds before deciding whether to fail over.
					if (this.mySocket != null) {
						this.mySocket.close();
					}

					String sqlState = ex.getSQLState();

					// Only 08S01, the standard communication-link-failure state, moves on to the
					// next host; any other state or none is rethrown at once, and an 08S01 on the
					// last host is rethrown too.
					if ((sqlState == null) || !sqlState.equals("08S01")) {
						throw ex;
					}

					if (this.hostList.size() - 1 == i) {
						throw ex;
					}
				} catch (Exception ce) {

					if (mySocket != null) {
						mySocket.close();
					}

					// Other exceptions move on silently except on the last host, where they become
					// 08S01 with the cause's message. With hosts a,b, such a failure on a tries b,
					// and one on b ends the call with that SQLException.
					if (this.hostList.size() - 1 == i) {
						throw new SQLException(
								"Unable to connect to any hosts due to exception: " + ce.getMessage(), "08S01");
					}
				}
			}

		}

		finally {

		}
	}

	int getMaxRows() {
		return maxRows;
	}

	String getServerVersion() {
		return this.mySocket.getServerVersion();
	}

	String getURL() {
		return this.myURL;
	}

	String getUser() {
		return this.user;
	}

	/**
	 * @param sql
	 * @param resultSetType
	 * @param resultSetConcurrency
	 * @throws Exception
	 */
	public String createPrepare(String sql, int resultSetType, int resultSetConcurrency) throws Exception {
		if (mySocket == null || mySocket.stop) {
			createNewIO();
		}

		// Checks the leading keyword before sending: the first non-whitespace character is tested
		// first so most statements skip the longer prefix comparisons. These checks throw S1009
		// outside the try, so that state reaches the caller, unlike socket errors, which are
		// re-wrapped with their message only.
		char first = StringUtils.firstNonWsCharUc(sql);

		if ((first == 'S') && StringUtils.startsWithIgnoreCaseAndWs(sql, "select")) {
			throw new SQLException("Can not issue SELECT via Prepare()!", "S1009");
		}

		// DROP, CREATE and ALTER can not be prepared
		if (((first == 'D') || (first == 'A') || (first == 'C'))
				&& (StringUtils.startsWithIgnoreCaseAndWs(sql, "DROP")
						|| StringUtils.startsWithIgnoreCaseAndWs(sql, "CREATE") || StringUtils.startsWithIgnoreCaseAndWs(
						sql, "ALTER"))) {
			// Reached for statements that startsWithIgnoreCaseAndWs matches against DROP, CREATE
			// or ALTER.
			throw new SQLException("Can not issue data manipulation statements with prepare()!", "S1009");
		}

		try {
			return mySocket.createPrepare(sql, resultSetType, resultSetConcurrency);

		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * @param sql
	 * @param maxRow
	 * @param fetchSize
	 * @throws SQLException
	 */
	public int execPrepare(String sql, int maxRow, int fetchSize, byte[][] params, InputStream[] streams,
			boolean[] isLongParam, int[] parameterTypes, byte[] command) throws SQLException {
		// Parameter arrays go to MySocket as they are; the int result is whatever the socket
		// reports, and any failure is re-wrapped with only its message.
		if (mySocket == null || mySocket.stop) {
			createNewIO();
		}

		try {
			return mySocket.execPrepare(sql, maxRow, fetchSize, params, streams, isLongParam, parameterTypes, command);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * @param sql
	 *            the SQL statement
	 * @param db_name
	 *            the database name
	 * @return a new ResultSet
	 * @exception SQLException
	 *                if a database access error occurs
	 */
	public ResultSet executeQuery(String sql, int maxRow, int fetchSize, int timeout, int maxRows, boolean streamResults,
			java.lang.String db_name) throws SQLException {

		// Null or empty SQL is rejected with S1009 before any reconnect, so a bad argument never
		// opens a socket.
		if ((sql == null) || (sql.length() == 0)) {
			throw new SQLException("Query can not be null or empty", "S1009");
		}

		if (mySocket == null || mySocket.stop) {
			createNewIO();
		}

		try {
			return mySocket.executeQuery(sql, fetchSize, timeout, maxRows, db_name);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}

	}

	/**
	 * Fetches further rows of a result from the server.
	 * 
	 * @exception SQLException
	 *                if a database access error occurs
	 */
	public byte[][] getResultFrom(int maxRow, int fetchSize, int start) throws SQLException {
		// Forwards the start position, maxRow and fetchSize to MySocket unchanged and returns its
		// rows as a byte-array array.
		if (mySocket == null || mySocket.stop) {
			createNewIO();
		}

		try {
			return mySocket.getResultFrom(maxRow, fetchSize, start);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Executes an update statement against a connection instance. The password
	 * literal of CREATE USER and ALTER USER statements is encrypted before it
	 * is sent.
	 * 
	 * @param sql
	 *            the SQL statement to execute
	 * @param db_name
	 *            the database name
	 * @return an update count
	 * @throws SQLException
	 *             if a database access error occurs or the SQL is malformed
	 */
	public long executeUpdate(String sql, int maxRow, int fetchSize, int timeout, int maxRows, java.lang.String db_name)
			throws SQLException {
		// Same empty-SQL rule as executeQuery, checked before any reconnect.
		if ((sql == null) || (sql.length() == 0)) {
			throw new SQLException("Query can not be null or empty", "S1009");
		}

		if (mySocket == null || mySocket.stop) {
			createNewIO();
		}

		try {
			// Password rewriting happens only for statements that start with Create or Alter and
			// also contain Create User or Alter User; every other statement is sent unchanged.
			if (StringUtils.startsWithIgnoreCaseAndWs(sql, "Create")
					|| StringUtils.startsWithIgnoreCaseAndWs(sql, "Alter")) {
				if ((StringUtils.indexOfIgnoreCaseAndWs(sql, "Create User") != -1 || StringUtils.indexOfIgnoreCaseAndWs(
						sql, "Alter User") != -1)) {
					// If Password does not occur the index is -1, so the quote search starts at
					// position 0.
					int keyword = StringUtils.indexOfIgnoreCaseAndWs(sql, "Password");
					int open = sql.indexOf("'", keyword + 1);
					if (open != -1) {
						// Worked example: for CREATE USER u PASSWORD 'a''b', open is the first
						// quote after Password and close first lands on the quote after a; because
						// the next char is also a quote, the loop jumps past the pair to the quote
						// after b.
						int close = sql.indexOf("'", open + 1);
						// a doubled quote stands for one quote inside the password
						while (close != -1 && sql.startsWith("'", close + 1)) {
							close = sql.indexOf("'", close + 2);
						}
						if (close != -1) {
							String head = sql.substring(0, open);
							// The doubled quotes collapse before encrypting, so the example
							// encrypts a'b, and the encrypted text replaces the whole quoted
							// literal. With no closing quote the statement is sent unchanged.
							String pwd = sql.substring(open + 1, close).replace("''", "'");
							String tail = sql.substring(close + 1);
							sql = head + "'" + this.encrypt(pwd) + "'" + tail;
						}
					}
				}
			}

			// Any exception, including one from encrypt, is re-wrapped with its message only.
			return mySocket.executeUpdate(sql, fetchSize, timeout, maxRows, db_name);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Loads the current transaction isolation level from the server variables.
	 * 
	 * @throws SQLException
	 *             if an error occurs
	 */
	private void checkTransactionIsolationLevel() throws SQLException {
		try {
			// An unknown or missing transaction_isolation name leaves isolationLevel unchanged; a
			// null serverVariables ends in an SQLException from the catch.
			String s = (String) serverVariables.get("transaction_isolation");

			if (s != null) {
				Integer intTI = null;
				intTI = (Integer) mapTransIsolationName2Value.get(s);

				if (intTI != null) {
					this.isolationLevel = intTI.intValue();
				}

			}
		} catch (Exception ex) {
			throw new SQLException(ex.getMessage());
		}
	}

	/**
	 * Closes the socket after a failed connect if it is already stopped.
	 * 
	 * @param t
	 *            the exception that happened that caused us to need to cleanup
	 *            (if applicable, can be null)
	 */
	private void cleanup(Throwable t) {
		// Acts only when the socket exists and its stop flag is already set, since isClosed reads
		// that flag; a socket still marked running is left open.
		if ((mySocket != null) && isClosed()) {
			mySocket.stop = true;
			mySocket.close();
		}
	}

	/**
	 * Initializes driver properties that come from URL or properties.
	 * 
	 * @param info
	 *            the connection properties
	 * @throws SQLException
	 *             if socketTimeout is invalid
	 */
	private void initializeDriverProperties(Properties info) throws SQLException {

		// Three outcomes, all before any socket is opened: "3000" sets 3000; "-5" parses but fails
		// the range check and throws 01S00; "abc" fails parsing and throws 01S00 naming the value.
		// The range-check SQLException is not a NumberFormatException, so it passes the catch
		// untouched. An absent property leaves 0.
		if (info.getProperty("socketTimeout") != null) {
			try {
				int newTimeout = Integer.parseInt(info.getProperty("socketTimeout"));

				if (newTimeout < 0) {
					throw new SQLException("socketTimeout can not be < 0", "01S00");
				}

				this.socketTimeout = newTimeout;
			} catch (NumberFormatException nfe) {
				throw new SQLException("Illegal parameter '" + info.getProperty("socketTimeout") + "' for socketTimeout",
						"01S00");
			}
		}
	}

	private boolean getUseUltraDevWorkAround() {
		return false;
	}

	/**
	 * Determine and configure the appropriate timezone to use for
	 * date/time-math during connected sessions
	 * 
	 * @throws SQLException
	 */
	private void configureTimezone() throws SQLException {
		try {
			// Looks for the zone in timezone first, then time_zone, and when that says SYSTEM in
			// any case, in system_time_zone. When none is set the method returns with
			// serverTimezone as it was.
			String configuredTimeZoneOnServer = (String) serverVariables.get("timezone");

			if (configuredTimeZoneOnServer == null) {
				configuredTimeZoneOnServer = (String) serverVariables.get("time_zone");

				if ("SYSTEM".equalsIgnoreCase(configuredTimeZoneOnServer)) {
					configuredTimeZoneOnServer = (String) serverVariables.get("system_time_zone");
				}
			}

			if (configuredTimeZoneOnServer != null) {
				// User can specify/override as property

				String canonicalTimezone = this.props.getProperty("serverTimezone");

				// A non-empty serverTimezone property wins over the server's own value; otherwise
				// TimeUtil translates the server value, and a null translation throws S1009.
				if ((canonicalTimezone == null) || (canonicalTimezone.length() == 0)) {
					String serverTimezoneStr = configuredTimeZoneOnServer;

					try {
						canonicalTimezone = TimeUtil.getCanoncialTimezone(serverTimezoneStr);

						if (canonicalTimezone == null) {
							throw new SQLException("Can't map timezone '" + serverTimezoneStr + "' to "
									+ " canonical timezone.", "S1009");
						}
					} catch (IllegalArgumentException iae) {
						throw new SQLException(iae.getMessage(), "S1000");
					}
				}

				this.serverTimezone = TimeZone.getTimeZone(canonicalTimezone);

				//
				// The Calendar class has the behavior of mapping unknown timezones to 'GMT' instead of throwing an exception, so we must
				// check for this...
				//

				if (!canonicalTimezone.equalsIgnoreCase("GMT") && this.serverTimezone.getID().equals("GMT")) {
					throw new SQLException("No timezone mapping entry for '" + canonicalTimezone + "'", "S1009");
				}
			}
		} catch (Exception e) {
			// Every error, the S1009 and S1000 ones above included, is re-wrapped here with only
			// its message.
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * CallableStatement wrapper around a PreparedStatement.
	 */
	class UltraDevWorkAround implements CallableStatement {
		/**
		 * All statement work goes through this PreparedStatement: most index-based setters and
		 * statement controls forward to it, most index-based getters and all out-parameter
		 * registration throw, and the named-parameter methods throw NotImplemented, apart from
		 * getBigDecimal(String).
		 */
		private java.sql.PreparedStatement delegate = null;

		/**
		 * Stores the delegate without checking it; a null delegate fails with NullPointerException
		 * on the first forwarded call.
		 */
		UltraDevWorkAround(java.sql.PreparedStatement delegate) {
			this.delegate = delegate;
		}

		/**
		 * Parameter positions are passed through unchanged, so they refer to the placeholders of
		 * the delegate's SQL.
		 */
		public void setArray(int parameterIndex, Array x) throws SQLException {
			this.delegate.setArray(parameterIndex, x);
		}

		public Array getArray(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public Array getArray(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
			this.delegate.setAsciiStream(parameterIndex, x, length);
		}

		public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
			throw new NotImplemented();
		}

		public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
			this.delegate.setBigDecimal(parameterIndex, x);
		}

		public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
			throw new NotImplemented();
		}

		public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
			throw new SQLException("Not supported");
		}

		/**
		 * Unlike the other named getters this returns null instead of throwing.
		 */
		public BigDecimal getBigDecimal(String parameterName) throws SQLException {
			return null;
		}

		public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
			this.delegate.setBinaryStream(parameterIndex, x, length);
		}

		public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
			throw new NotImplemented();
		}

		public void setBlob(int parameterIndex, java.sql.Blob x) throws SQLException {
			this.delegate.setBlob(parameterIndex, x);
		}

		public java.sql.Blob getBlob(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public java.sql.Blob getBlob(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public void setBoolean(int parameterIndex, boolean x) throws SQLException {
			this.delegate.setBoolean(parameterIndex, x);
		}

		public void setBoolean(String parameterName, boolean x) throws SQLException {
			throw new NotImplemented();
		}

		public boolean getBoolean(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public boolean getBoolean(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public void setByte(int parameterIndex, byte x) throws SQLException {
			this.delegate.setByte(parameterIndex, x);
		}

		public void setByte(String parameterName, byte x) throws SQLException {
			throw new NotImplemented();
		}

		public byte getByte(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public byte getByte(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public void setBytes(int parameterIndex, byte[] x) throws SQLException {
			this.delegate.setBytes(parameterIndex, x);
		}

		public void setBytes(String parameterName, byte[] x) throws SQLException {
			throw new NotImplemented();
		}

		public byte[] getBytes(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public byte[] getBytes(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public void setCharacterStream(int parameterIndex, Reader x, int length) throws SQLException {
			this.delegate.setCharacterStream(parameterIndex, x, length);
		}

		public void setCharacterStream(String parameterName, Reader x, int length) throws SQLException {
			throw new NotImplemented();
		}

		public void setClob(int parameterIndex, java.sql.Clob x) throws SQLException {
			this.delegate.setClob(parameterIndex, x);
		}

		public java.sql.Clob getClob(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public java.sql.Clob getClob(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public java.sql.Connection getConnection() throws SQLException {
			return this.delegate.getConnection();
		}

		public void setCursorName(String name) throws SQLException {
			throw new SQLException("Not supported");
		}

		public void setDate(int parameterIndex, Date x) throws SQLException {
			this.delegate.setDate(parameterIndex, x);
		}

		public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {

			this.delegate.setDate(parameterIndex, x, cal);
		}

		public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
			throw new NotImplemented();
		}

		public void setDate(String parameterName, Date x) throws SQLException {
			throw new NotImplemented();
		}

		public Date getDate(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
			throw new SQLException("Not supported");
		}

		public Date getDate(String parameterName, Calendar cal) throws SQLException {
			throw new NotImplemented();
		}

		public Date getDate(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public void setDouble(int parameterIndex, double x) throws SQLException {
			this.delegate.setDouble(parameterIndex, x);
		}

		public void setDouble(String parameterName, double x) throws SQLException {
			throw new NotImplemented();
		}

		public double getDouble(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public double getDouble(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public void setEscapeProcessing(boolean enable) throws SQLException {
			this.delegate.setEscapeProcessing(enable);
		}

		public void setFetchDirection(int direction) throws SQLException {
			this.delegate.setFetchDirection(direction);
		}

		public int getFetchDirection() throws SQLException {
			return this.delegate.getFetchDirection();
		}

		public void setFetchSize(int rows) throws SQLException {
			this.delegate.setFetchSize(rows);
		}

		public int getFetchSize() throws SQLException {
			return this.delegate.getFetchSize();
		}

		public void setFloat(int parameterIndex, float x) throws SQLException {
			this.delegate.setFloat(parameterIndex, x);
		}

		public void setFloat(String parameterName, float x) throws SQLException {
			throw new NotImplemented();
		}

		public float getFloat(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public float getFloat(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public java.sql.ResultSet getGeneratedKeys() throws SQLException {
			return this.delegate.getGeneratedKeys();
		}

		public void setInt(int parameterIndex, int x) throws SQLException {
			this.delegate.setInt(parameterIndex, x);
		}

		public void setInt(String parameterName, int x) throws SQLException {
			throw new NotImplemented();
		}

		public int getInt(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public int getInt(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public void setLong(int parameterIndex, long x) throws SQLException {
			this.delegate.setLong(parameterIndex, x);
		}

		public void setLong(String parameterName, long x) throws SQLException {
			throw new NotImplemented();
		}

		public long getLong(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public long getLong(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public void setMaxFieldSize(int max) throws SQLException {
			this.delegate.setMaxFieldSize(max);
		}

		public int getMaxFieldSize() throws SQLException {
			return this.delegate.getMaxFieldSize();
		}

		public void setMaxRows(int max) throws SQLException {
			this.delegate.setMaxRows(max);
		}

		public int getMaxRows() throws SQLException {
			return this.delegate.getMaxRows();
		}

		public java.sql.ResultSetMetaData getMetaData() throws SQLException {
			throw new SQLException("Not supported");
		}

		public boolean getMoreResults() throws SQLException {
			return this.delegate.getMoreResults();
		}

		/**
		 * The current argument is not forwarded; this behaves as the no-argument getMoreResults.
		 */
		public boolean getMoreResults(int current) throws SQLException {
			return this.delegate.getMoreResults();
		}

		public void setNull(int parameterIndex, int sqlType) throws SQLException {
			this.delegate.setNull(parameterIndex, sqlType);
		}

		public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
			this.delegate.setNull(parameterIndex, sqlType, typeName);
		}

		public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
			throw new NotImplemented();
		}

		public void setNull(String parameterName, int sqlType) throws SQLException {
			throw new NotImplemented();
		}

		public void setObject(int parameterIndex, Object x) throws SQLException {
			this.delegate.setObject(parameterIndex, x);
		}

		public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
			this.delegate.setObject(parameterIndex, x, targetSqlType);
		}

		public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
			this.delegate.setObject(parameterIndex, x, targetSqlType, scale);
		}

		public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
			throw new NotImplemented();
		}

		public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
			throw new NotImplemented();
		}

		public void setObject(String parameterName, Object x) throws SQLException {
			throw new NotImplemented();
		}

		public Object getObject(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public Object getObject(int parameterIndex, Map map) throws SQLException {
			throw new SQLException("Not supported");
		}

		public Object getObject(String parameterName, Map map) throws SQLException {
			throw new NotImplemented();
		}

		public Object getObject(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public ParameterMetaData getParameterMetaData() throws SQLException {
			return this.delegate.getParameterMetaData();
		}

		/**
		 * Setting a timeout is refused even though getQueryTimeout reads the delegate's value.
		 */
		public void setQueryTimeout(int seconds) throws SQLException {
			throw new SQLException("Not supported");
		}

		public int getQueryTimeout() throws SQLException {
			return this.delegate.getQueryTimeout();
		}

		/**
		 * REF values cannot be set, unlike the other index-based setters, which forward.
		 */
		public void setRef(int parameterIndex, Ref x) throws SQLException {
			throw new SQLException("Not supported");
		}

		public Ref getRef(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public Ref getRef(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public java.sql.ResultSet getResultSet() throws SQLException {
			return this.delegate.getResultSet();
		}

		public int getResultSetConcurrency() throws SQLException {
			return this.delegate.getResultSetConcurrency();
		}

		public int getResultSetHoldability() throws SQLException {
			return this.delegate.getResultSetHoldability();
		}

		public int getResultSetType() throws SQLException {
			return this.delegate.getResultSetType();
		}

		public void setShort(int parameterIndex, short x) throws SQLException {
			this.delegate.setShort(parameterIndex, x);
		}

		public void setShort(String parameterName, short x) throws SQLException {
			throw new NotImplemented();
		}

		public short getShort(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public short getShort(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public void setString(int parameterIndex, String x) throws SQLException {
			this.delegate.setString(parameterIndex, x);
		}

		public void setString(String parameterName, String x) throws SQLException {
			throw new NotImplemented();
		}

		public String getString(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public String getString(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public void setTime(int parameterIndex, Time x) throws SQLException {
			this.delegate.setTime(parameterIndex, x);
		}

		public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {

			this.delegate.setTime(parameterIndex, x, cal);
		}

		public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
			throw new NotImplemented();
		}

		public void setTime(String parameterName, Time x) throws SQLException {
			throw new NotImplemented();
		}

		public Time getTime(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
			throw new SQLException("Not supported");
		}

		public Time getTime(String parameterName, Calendar cal) throws SQLException {
			throw new NotImplemented();
		}

		public Time getTime(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
			this.delegate.setTimestamp(parameterIndex, x);
		}

		public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {

			this.delegate.setTimestamp(parameterIndex, x, cal);
		}

		public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
			throw new NotImplemented();
		}

		public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
			throw new NotImplemented();
		}

		public Timestamp getTimestamp(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
			throw new SQLException("Not supported");
		}

		public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
			throw new NotImplemented();
		}

		public Timestamp getTimestamp(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public void setURL(String parameterName, URL val) throws SQLException {
			throw new NotImplemented();
		}

		public void setURL(int parameterIndex, URL x) throws SQLException {
			this.delegate.setURL(parameterIndex, x);
		}

		/**
		 * This index getter throws NotImplemented rather than the Not supported SQLException the
		 * other index getters use.
		 */
		public URL getURL(int parameterIndex) throws SQLException {
			throw new NotImplemented();
		}

		public URL getURL(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
			this.delegate.setUnicodeStream(parameterIndex, x, length);
		}

		public int getUpdateCount() throws SQLException {
			return this.delegate.getUpdateCount();
		}

		public SQLWarning getWarnings() throws SQLException {
			return this.delegate.getWarnings();
		}

		public void addBatch() throws SQLException {
			this.delegate.addBatch();
		}

		public void addBatch(String sql) throws SQLException {
			this.delegate.addBatch(sql);
		}

		public void cancel() throws SQLException {
			this.delegate.cancel();
		}

		public void clearBatch() throws SQLException {
			this.delegate.clearBatch();
		}

		public void clearParameters() throws SQLException {
			this.delegate.clearParameters();
		}

		public void clearWarnings() throws SQLException {
			this.delegate.clearWarnings();
		}

		public void close() throws SQLException {
			this.delegate.close();
		}

		public boolean execute() throws SQLException {
			return this.delegate.execute();
		}

		public boolean execute(String sql) throws SQLException {
			return this.delegate.execute(sql);
		}

		public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
			return this.delegate.execute(sql, autoGeneratedKeys);
		}

		public boolean execute(String sql, int[] columnIndexes) throws SQLException {
			return this.delegate.execute(sql, columnIndexes);
		}

		public boolean execute(String sql, String[] columnNames) throws SQLException {
			return this.delegate.execute(sql, columnNames);
		}

		public int[] executeBatch() throws SQLException {
			return this.delegate.executeBatch();
		}

		public java.sql.ResultSet executeQuery() throws SQLException {
			return this.delegate.executeQuery();
		}

		public java.sql.ResultSet executeQuery(String sql) throws SQLException {
			return this.delegate.executeQuery(sql);
		}

		public int executeUpdate() throws SQLException {
			return this.delegate.executeUpdate();
		}

		public int executeUpdate(String sql) throws SQLException {
			return this.delegate.executeUpdate(sql);
		}

		public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
			return this.delegate.executeUpdate(sql, autoGeneratedKeys);
		}

		public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
			return this.delegate.executeUpdate(sql, columnIndexes);
		}

		public int executeUpdate(String sql, String[] columnNames) throws SQLException {
			return this.delegate.executeUpdate(sql, columnNames);
		}

		/**
		 * Out parameters cannot be registered in any form; the index forms throw Not supported and
		 * the named forms NotImplemented.
		 */
		public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
			throw new SQLException("Not supported");
		}

		public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {

			throw new SQLException("Not supported");
		}

		public void registerOutParameter(int paramIndex, int sqlType, String typeName) throws SQLException {
			throw new SQLException("Not supported");
		}

		public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
			throw new NotImplemented();
		}

		public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
			throw new NotImplemented();
		}

		public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
			throw new NotImplemented();
		}

		public boolean wasNull() throws SQLException {
			throw new SQLException("Not supported");
		}

		public void setRowId(int parameterIndex, RowId x) throws SQLException {
			this.delegate.setRowId(parameterIndex, x);
		}

		public void setNString(int parameterIndex, String value) throws SQLException {
			this.delegate.setNString(parameterIndex, value);
		}

		public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
			this.delegate.setNCharacterStream(parameterIndex, value, length);
		}

		public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
			this.delegate.setNCharacterStream(parameterIndex, value);
		}

		public void setNClob(int parameterIndex, NClob value) throws SQLException {
			this.delegate.setNClob(parameterIndex, value);
		}

		public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
			this.delegate.setNClob(parameterIndex, reader, length);
		}

		public void setNClob(int parameterIndex, Reader reader) throws SQLException {
			this.delegate.setNClob(parameterIndex, reader);
		}

		public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
			this.delegate.setClob(parameterIndex, reader, length);
		}

		public void setClob(int parameterIndex, Reader reader) throws SQLException {
			this.delegate.setClob(parameterIndex, reader);
		}

		public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
			this.delegate.setBlob(parameterIndex, inputStream, length);
		}

		public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
			this.delegate.setBlob(parameterIndex, inputStream);
		}

		public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
			this.delegate.setSQLXML(parameterIndex, xmlObject);
		}

		public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
			this.delegate.setAsciiStream(parameterIndex, x, length);
		}

		public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
			this.delegate.setAsciiStream(parameterIndex, x);
		}

		public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
			this.delegate.setBinaryStream(parameterIndex, x, length);
		}

		public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
			this.delegate.setBinaryStream(parameterIndex, x);
		}

		public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
			this.delegate.setCharacterStream(parameterIndex, reader, length);
		}

		public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
			this.delegate.setCharacterStream(parameterIndex, reader);
		}

		public boolean isClosed() throws SQLException {
			return this.delegate.isClosed();
		}

		public void setPoolable(boolean poolable) throws SQLException {
			this.delegate.setPoolable(poolable);
		}

		public boolean isPoolable() throws SQLException {
			return this.delegate.isPoolable();
		}

		public void closeOnCompletion() throws SQLException {
			this.delegate.closeOnCompletion();
		}

		public boolean isCloseOnCompletion() throws SQLException {
			return this.delegate.isCloseOnCompletion();
		}

		public RowId getRowId(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public NClob getNClob(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public SQLXML getSQLXML(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public String getNString(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public Reader getNCharacterStream(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public Reader getCharacterStream(int parameterIndex) throws SQLException {
			throw new SQLException("Not supported");
		}

		public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
			throw new SQLException("Not supported");
		}

		public void setRowId(String parameterName, RowId x) throws SQLException {
			throw new NotImplemented();
		}

		public void setNString(String parameterName, String value) throws SQLException {
			throw new NotImplemented();
		}

		public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
			throw new NotImplemented();
		}

		public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
			throw new NotImplemented();
		}

		public void setNClob(String parameterName, NClob value) throws SQLException {
			throw new NotImplemented();
		}

		public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
			throw new NotImplemented();
		}

		public void setNClob(String parameterName, Reader reader) throws SQLException {
			throw new NotImplemented();
		}

		public void setClob(String parameterName, java.sql.Clob x) throws SQLException {
			throw new NotImplemented();
		}

		public void setClob(String parameterName, Reader reader, long length) throws SQLException {
			throw new NotImplemented();
		}

		public void setClob(String parameterName, Reader reader) throws SQLException {
			throw new NotImplemented();
		}

		public void setBlob(String parameterName, java.sql.Blob x) throws SQLException {
			throw new NotImplemented();
		}

		public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
			throw new NotImplemented();
		}

		public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
			throw new NotImplemented();
		}

		public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
			throw new NotImplemented();
		}

		public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
			throw new NotImplemented();
		}

		public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
			throw new NotImplemented();
		}

		public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
			throw new NotImplemented();
		}

		public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
			throw new NotImplemented();
		}

		public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
			throw new NotImplemented();
		}

		public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
			throw new NotImplemented();
		}

		public RowId getRowId(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public NClob getNClob(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public SQLXML getSQLXML(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public String getNString(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public Reader getNCharacterStream(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public Reader getCharacterStream(String parameterName) throws SQLException {
			throw new NotImplemented();
		}

		public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
			throw new NotImplemented();
		}

		/**
		 * Unwraps only to types this wrapper itself implements, such as CallableStatement; the
		 * delegate is never handed out. A null or any other class throws S1009.
		 */
		public <T> T unwrap(Class<T> iface) throws SQLException {
			if (iface != null && iface.isInstance(this)) {
				return iface.cast(this);
			}
			throw new SQLException("Not a wrapper for " + iface, "S1009");
		}

		public boolean isWrapperFor(Class<?> iface) throws SQLException {
			return iface != null && iface.isInstance(this);
		}
	}

	/**
	 * Checks that the connection is open; the timeout is not used.
	 */
	public boolean isValid(int timeout) throws SQLException {
		// Negative timeouts are rejected with S1009; any other value, 0 included, is ignored and
		// the answer comes from the local isClosed test without a round trip to the server.
		if (timeout < 0) {
			throw new SQLException("Illegal value for isValid() timeout", "S1009");
		}
		return !isClosed();
	}

	/**
	 * The large-object, array and struct factories all throw NotImplemented.
	 */
	public java.sql.Clob createClob() throws SQLException {
		throw new NotImplemented();
	}

	public java.sql.Blob createBlob() throws SQLException {
		throw new NotImplemented();
	}

	public NClob createNClob() throws SQLException {
		throw new NotImplemented();
	}

	public SQLXML createSQLXML() throws SQLException {
		throw new NotImplemented();
	}

	public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		throw new NotImplemented();
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		throw new NotImplemented();
	}

	/**
	 * There are no client info properties; values set are ignored.
	 */
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
	}

	/**
	 * Ignored like the single-name form; getClientInfo returns null for each name and an empty
	 * Properties for the whole set.
	 */
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
	}

	public String getClientInfo(String name) throws SQLException {
		return null;
	}

	public Properties getClientInfo() throws SQLException {
		return new Properties();
	}

	/**
	 * Schemas are not supported, so the schema is ignored and reported as null.
	 */
	public void setSchema(String schema) throws SQLException {
	}

	public String getSchema() throws SQLException {
		return null;
	}

	/**
	 * abort and setNetworkTimeout throw NotImplemented, while getNetworkTimeout still reports
	 * socketTimeout.
	 */
	public void abort(Executor executor) throws SQLException {
		throw new NotImplemented();
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		throw new NotImplemented();
	}

	/**
	 * The socketTimeout property in milliseconds; 0 means reads wait forever.
	 */
	public int getNetworkTimeout() throws SQLException {
		return this.socketTimeout;
	}

	/**
	 * Unwraps only to types this Connection implements, e.g. java.sql.Connection.class returns
	 * this object; the socket and driver are never exposed. Any other class, or null, throws
	 * S1009.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface != null && iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw new SQLException("Not a wrapper for " + iface, "S1009");
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface != null && iface.isInstance(this);
	}

	/**
	 * No character set metadata name is reported; callers get null.
	 */
	protected String getCharacterSetMetadata() {
		return null;
	}

	/**
	 * Reads character_set from the server variables; null when the entry is absent or when the
	 * table itself is null, since the catch turns that failure into null.
	 */
	protected String getServerCharacterEncoding() {
		try {
			return (String) this.serverVariables.get("character_set");
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Fixed answers for driver switches: no rollback on pooled close, no forcing of server-only
	 * error text, no TINYINT(1)-as-BIT mapping, and SQL state codes on.
	 */
	public boolean getRollbackOnPooledClose() {
		return false;
	}

	protected boolean getUseOnlyServerErrorMessages() {
		return false;
	}

	public boolean getTinyint1isBit() {
		return false;
	}

	public boolean getUseSqlStateCodes() {
		return true;
	}
}
