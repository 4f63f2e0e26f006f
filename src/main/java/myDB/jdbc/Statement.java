/*
 * Runs SQL text through its Connection, choosing a query path or an update path from the
 * statement's first word. Both paths switch the connection to this statement's catalog for the
 * call and restore it afterwards. Both also advance a wrapping request counter and pass
 * statementID and requestID with each call. executeQuery keeps the latest ResultSet and closes the
 * previous one, while executeUpdate records the clamped row count. close unregisters the statement
 * from its connection by statementID and releases the last result.
 */
package myDB.jdbc;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.List;

public class Statement implements java.sql.Statement {
	
	/** The connection that created us */
	protected Connection conn = null;

	/**
	 * Holds batched commands
	 */
	protected List batchedArgs;

	/* The results of the most recent statement */
	protected ResultSet results = null;

	/**
	 * A chain of SQL Warnings...
	 */
	protected SQLWarning warningChain = null;

	protected SQLWarning pendingWarnings = null;

	/**
	 * The character encoding to use for this statement (if it differs from
	 * connection)
	 */
	protected String charEncoding = null;

	/**
	 * The current catalog name.
	 */
	protected String currentCatalog = null;

	/** Should we process escape codes? */
	protected boolean doEscapeProcessing = true;

	/** Has this statement been closed? */
	protected boolean isClosed = false;

	/** Has the maxRows value changed? */
	protected boolean maxRowsChanged = false;

	protected boolean pedantic = false;

	/** The maximum number of rows to return for this statement */
	protected int maxRows = -1;

	/** The concurrency of the result set */
	protected int resultSetConcurrency = 0;

	/** The type (scroll sensitive) of this result set */
	protected int resultSetType = 0;

	/** The query timeout */
	protected int timeout = 0;

	/** The auto_increment value for the last insert */
	protected long lastInsertId = -1;

	/**
	 * Row count from the last executeUpdate, capped at Integer.MAX_VALUE. getLongUpdateCount
	 * exposes it, while getUpdateCount always returns -1.
	 */
	protected long updateCount = -1L;

    /**
     * Set by setFetchSize and only reported back by getFetchSize.
     */
    private int fetchSize=0;

    /**
     * Identifies this statement to the connection. It is passed to every execute call and used by
     * close to unregister the statement.
     */
    public int statementID=1;
	/**
	 * Request counter advanced before each execution and cycling through 1..65535.
	 */
	public int requestID=0;

	/**
	 * Refuses a missing or closed connection with SQLState 08003.
	 */
	public Statement(Connection conn, String currentCatalog)
			throws SQLException {
		if (conn == null || conn.isClosed()) {
			throw new SQLException("Connection is closed.", "08003");
		}

		this.conn = conn;
		this.currentCatalog = currentCatalog;

	}

	public void addBatch(String sql) throws SQLException {

	}

	public void cancel() throws SQLException {

	}

	public void clearBatch() throws SQLException {

	}

	public void clearWarnings() throws SQLException {

	}

	/**
	 * Unregisters first and nulls conn, then clears batches and closes the last result. Each step
	 * swallows its own exceptions, so one failure does not stop the rest.
	 */
	public void close() throws SQLException {
		if (conn != null) {
			try {
				conn.removeStatement(statementID); //remove from connection
			}catch(Exception ex) {
			}
			conn = null;
		}

		try {
			this.batchedArgs.clear();
		} catch (Exception ex) {
		}

		if (this.results != null) {
			try {
				this.results.close();
			} catch (Exception ex) {
			}
			this.results = null;
		}

		this.warningChain = null;
		this.pendingWarnings = null;
		this.charEncoding = null;
		this.currentCatalog = null;
	}

	public boolean execute(String sql) throws SQLException {

		// Classifies by the text before the first space (character 32), so only a plain space ends
		// the keyword, and leading whitespace gives an empty word. E.g. "delete from t" gives
		// DELETE, runs executeUpdate and returns false; "  select 1" gives "" and goes to
		// executeQuery.
		int p=sql.indexOf((char)32);
		String firstWord="";
		if(p != -1) firstWord=sql.substring(0,p);
		else firstWord=sql;
		firstWord=firstWord.toUpperCase();

		boolean fRet=true;
		if (firstWord.equals("SELECT")) {
			executeQuery(sql);
			fRet=true;
		} else if(firstWord.equals("INSERT")
					|| firstWord.equals("UPDATE")
					|| firstWord.equals("DELETE")
					
					|| firstWord.equals("CREATE")
					|| firstWord.equals("DROP")
					|| firstWord.equals("ALTER")
					|| firstWord.equals("GRANT")
					|| firstWord.equals("REVOKE")
					|| firstWord.equals("TRUNCATE")
					|| firstWord.equals("SHUTDOWN")
					|| firstWord.equals("BACKUP")
					
					|| firstWord.startsWith("SYSTEM.GC")
					){
			executeUpdate(sql);
			fRet=false;
		} else {
			executeQuery(sql);
			fRet=true;
		}

		return fRet;
	}

	public boolean execute(String sql, int autoGeneratedKeys)
			throws SQLException {
		// ignore the "autoGeneratedKeys"
		return execute(sql);
	}

	/**
	 * The requested key columns are ignored, as in the other overloads.
	 */
	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		return execute(sql);
	}

	public boolean execute(String sql, String[] columnNames) throws SQLException {
		return execute(sql);
	}

	public int[] executeBatch() throws SQLException {
		return null;
	}

	public java.sql.ResultSet executeQuery(String sql) throws SQLException {
		checkClosed();

		//check whether this statement suits for execute as a query
		int p=sql.indexOf((char)32);
        String firstWord="";
        if(p != -1) firstWord=sql.substring(0,p);
        else firstWord=sql;
		firstWord=firstWord.toUpperCase();

		// Uses the same first-word test as execute. SELECT, or any word outside the update list,
		// passes; a listed update keyword is rejected with S1009 before anything is sent.
		if (firstWord.equals("SELECT")
				|| (!firstWord.equals("INSERT")
				&& !firstWord.equals("UPDATE")
				&& !firstWord.equals("DELETE")

				&& !firstWord.equals("CREATE")
				&& !firstWord.equals("DROP")
				&& !firstWord.equals("ALTER")
				&& !firstWord.equals("GRANT")
				&& !firstWord.equals("REVOKE")
				&& !firstWord.equals("TRUNCATE")
				&& !firstWord.equals("SHUTDOWN")
				&& !firstWord.equals("BACKUP")

				&& !firstWord.startsWith("SYSTEM.GC")
				)) {
			;
		} else {
			throw new SQLException("Can not issue data manipulation statements with executeQuery()","S1009");
		}

		// Closes the previous result so that only this statement's latest result stays open.
		if (this.results != null) {
			this.results.close();
		}

		clearWarnings();

		// When the connection's catalog differs from this statement's, it is switched for the call
		// and oldCatalog holds the old one for restoring.
		String oldCatalog = null;
		if (!conn.getCatalog().equals(this.currentCatalog)) {
			oldCatalog = conn.getCatalog();
			conn.setCatalog(this.currentCatalog);
		}

		// requestID wraps: after 65535 the next request uses 1, so 0 is never sent.
		if(this.requestID < 65535) requestID++;
		else requestID = 1;

		try {
			this.results = conn.executeQuery(sql, -1, this.resultSetConcurrency, this.statementID, this.requestID,true, this.currentCatalog);
		} finally {
			if (oldCatalog != null) {
				conn.setCatalog(oldCatalog);
			}
		}

		// A null result is returned as is, without being bound to this statement.
		if (this.results == null) {
			return null; //query result is null
		}

		// Binds the result to this statement and its connection.
		this.results.setConnection(this.conn);
		this.results.setStatement(this);

		return this.results;

	}

	public int executeUpdate(String sql) throws SQLException {
		return executeUpdate(sql, true);
	}

	private int executeUpdate(String sql, boolean isSingle)
			throws SQLException {
		// A read-only connection rejects every update before the SQL is examined.
		if (this.conn.isReadOnly()) {
			throw new SQLException(
					"Connection is read-only. Queries leading to data modification are not allowed","S1009");
		}

		// Rejects text that StringUtils reports as starting with select, which mirrors the check
		// in executeQuery. The cheap first-character test runs before the fuller one.
		if (StringUtils.firstNonWsCharUc(sql) == 'S'
				&& StringUtils.startsWithIgnoreCaseAndWs(sql, "select")) {
			throw new SQLException("Can not issue SELECT via executeUpdate()","S1009");
		}


		//check the connection
		checkClosed();

		ResultSet rs = null;

		//check the catalog
		String origDb = null;
		if (!conn.getCatalog().equals(currentCatalog)) {
			origDb = conn.getCatalog();
			conn.setCatalog(currentCatalog);
		}


		if(this.requestID < 65535) requestID++;
		else requestID = 1;

		long count;
		try {
			count = conn.executeUpdate(sql, -1, ResultSet.CONCUR_READ_ONLY, this.statementID, this.requestID,this.currentCatalog);
		} finally {
			if (origDb != null) {
				conn.setCatalog(origDb);
			}
		}

		// The connection returns a long count. Values beyond int range are capped, e.g. 3000000000
		// becomes 2147483647, and updateCount keeps the capped value.
		if (count > Integer.MAX_VALUE) {
			count = Integer.MAX_VALUE;
		}

		this.updateCount = count;

		return (int) count;
	}

	public int executeUpdate(String sql, int autoGeneratedKeys)
			throws SQLException {
		// ignore the "autoGeneratedKeys"
		return executeUpdate(sql);
	}

	public int executeUpdate(String sql, int[] columnIndexes)
			throws SQLException {
		return executeUpdate(sql);
	}

	public int executeUpdate(String sql, String[] columnNames)
			throws SQLException {
		return executeUpdate(sql);
	}

	public java.sql.Connection getConnection() throws SQLException {
		return this.conn;
	}

	public int getFetchDirection() throws SQLException {
		return ResultSet.FETCH_FORWARD;
	}

	public int getFetchSize() throws SQLException {
		return fetchSize;
	}

	public java.sql.ResultSet getGeneratedKeys() throws SQLException {
		return null;
	}

	public int getMaxFieldSize() throws SQLException {
		return 99999;
	}

	/**
	 * A non-positive maxRows, including the initial -1, is reported as 0, meaning no limit.
	 */
	public int getMaxRows() throws SQLException {
		if (this.maxRows <= 0) {
			return 0;
		}
		return this.maxRows;
	}

	public boolean getMoreResults() throws SQLException {
		return false;
	}

	public boolean getMoreResults(int current) throws SQLException {
		return false;
	}

	public int getQueryTimeout() throws SQLException {
		return this.timeout;
	}

	public java.sql.ResultSet getResultSet() throws SQLException {
		return null;
	}

	public int getResultSetConcurrency() throws SQLException {
		return resultSetConcurrency;
	}

	public int getResultSetHoldability() throws SQLException {
		return ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	public int getResultSetType() throws SQLException {
		return resultSetType;
	}

	/**
	 * Always -1, even after an update; getLongUpdateCount exposes the stored count instead.
	 */
	public int getUpdateCount() throws SQLException {
		return -1;
	}

	public SQLWarning getWarnings() throws SQLException {
		return this.warningChain;
	}

	public void setCursorName(String cursor) throws SQLException {
	}

	public void setEscapeProcessing(boolean enable) throws SQLException {
		this.doEscapeProcessing = enable;
	}

	/**
	 * Accepts the three JDBC directions without storing anything; getFetchDirection always reports
	 * forward.
	 */
	public void setFetchDirection(int direction) throws SQLException {
		switch (direction) {
			case ResultSet.FETCH_FORWARD:
			case ResultSet.FETCH_REVERSE:
			case ResultSet.FETCH_UNKNOWN:
				return;
			default:
				throw new SQLException("Illegal value for setFetchDirection()","S1009");
		}
	}

	public void setFetchSize(int rows) throws SQLException {
		// Integer.MIN_VALUE is the only negative size let through.
		if (rows < 0 && rows != Integer.MIN_VALUE) {
			throw new SQLException("Illegal value for setFetchSize()","S1009");
		}
		// A positive maxRows caps the fetch size; when maxRows is 0 or -1 there is no upper bound.
		if ((maxRows != 0) && (maxRows != -1) && (rows > getMaxRows())) {
			throw new SQLException("Illegal value for setFetchSize()","S1009");
		}
		fetchSize = rows;
	}

	public void setMaxFieldSize(int max) throws SQLException {
	}

	public void setMaxRows(int max) throws SQLException {
	}

	/**
	 * Rejects negative seconds; the value is stored and returned by getQueryTimeout.
	 */
	public void setQueryTimeout(int seconds) throws SQLException {
		if (seconds < 0) {
			throw new SQLException("Illegal value for setQueryTimeout()","S1009");
		}
		this.timeout = seconds;
	}

	public synchronized long getLastInsertID() {
		return this.lastInsertId;
	}

	public synchronized long getLongUpdateCount() {
		return this.updateCount;
	}

	protected void checkClosed() throws SQLException {

	}

	protected void closeAllOpenResults() {

	}

	protected boolean createStreamingResultSet() {
		return false;
	}

	void setResultSetConcurrency(int concurrencyFlag) {

	}

	void setResultSetType(int resultSetType) {

	}

	protected void addWarning(SQLWarning warning) {

	}

	private int getRecordCountFromInfo(String info) {
		return 0;
	}

	/**
	 * close() drops the connection, so a statement without one counts as closed.
	 */
	public boolean isClosed() throws SQLException {
		return this.isClosed || this.conn == null;
	}

	public void setPoolable(boolean poolable) throws SQLException {
	}

	public boolean isPoolable() throws SQLException {
		return false;
	}

	public void closeOnCompletion() throws SQLException {
		throw new NotImplemented();
	}

	public boolean isCloseOnCompletion() throws SQLException {
		return false;
	}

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
