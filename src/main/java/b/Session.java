/*
 * A session: one logged-in connection's state in a database. It starts in autocommit mode at
 * READ_COMMITTED. Every change of a row is logged in the undo log, so that rollback and
 * rollbackTo (a failed statement) undo it; commit makes the changes of every table it touched
 * visible to the others. An open REPEATABLE_READ transaction holds the rows its queries read, a
 * SERIALIZABLE one every table it read, until it ends: another session's write that would change
 * them waits a bounded time (on ClientConnection's pooled thread) and then fails.
 */
package b;

import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

public class Session {
	public int id;
	public User user;
	public String encryptionKey = "";
	public boolean isClose = false;
	/** Results whose rows are still being sent, under "statementId+requestId". */
	public h.HashTable suspendResults = new h.HashTable();

	private Database database;
	private boolean autoCommit = true;
	private int isolationLevel = Connection.TRANSACTION_READ_COMMITTED;
	private long lastActiveTime = System.currentTimeMillis();
	private java.util.HashMap<String, a.Command> prepares = new java.util.HashMap<>();
	private int nextPrepareId = 0;
	private int nextSavepointId = 0;
	private f.UndoLog undoLog;
	private LinkedHashSet<g.Table> changedTables = new LinkedHashSet<>();
	/** How long a write waits for another transaction's hold to go, in ms. */
	public static final long HOLD_WAIT = 2000;
	/** The sessions that hold something; their holds are read and changed under this set's lock. */
	private static final HashSet<Session> holders = new HashSet<>();
	private final HashSet<g.Table> heldTables = new HashSet<>();
	private final HashMap<g.Table, HashSet<e.TableRow>> heldRows = new HashMap<>();

	public Session(Database database, User user, int id) {
		this.database = database;
		this.user = user;
		this.id = id;
	}

	public Database getDatabase() {
		return database;
	}

	public User getUser() {
		return user;
	}

	public long getLastActiveTime() {
		return lastActiveTime;
	}

	public void setLastActiveTime(long time) {
		this.lastActiveTime = time;
	}

	public int getIsolationLevel() {
		return isolationLevel;
	}

	/** The command that runs; nothing here needs it. */
	public void setCurrentCommand(a.Command command) {
	}

	public synchronized void close() throws Exception {
		if (isClose) {
			return;
		}
		try {
			rollback();
			for (Object result : suspendResults.values()) {
				((e.Result) result).close();
			}
		} finally {
			isClose = true;
			suspendResults = new h.HashTable();
			prepares = new java.util.HashMap<>();
		}
	}

	/** Closes the results a statement left suspended, before the statement runs again. */
	public void closeSuspendResultSet(int statementId) throws Exception {
		String prefix = statementId + "+";
		h.ObjectList keys = new h.ObjectList();
		for (h.HashTableEntry entry : suspendResults.table) {
			for (h.HashTableEntry e = entry; e != null; e = e.next) {
				if (((String) e.key).startsWith(prefix)) {
					keys.add(e.key);
				}
			}
		}
		for (Object key : keys) {
			removeSuspendResult((String) key);
		}
	}

	public e.Result getSuspendResult(String key) {
		return (e.Result) suspendResults.get(key);
	}

	public void removeSuspendResult(String key) throws Exception {
		e.Result result = (e.Result) suspendResults.remove(key);
		if (result != null) {
			result.close();
		}
	}

	public int getNextPrepareID() {
		return ++nextPrepareId;
	}

	public void putPrepare(String key, a.Command command) {
		prepares.put(key, command);
	}

	public a.Command getPrepare(String key) throws Exception {
		a.Command command = prepares.get(key);
		if (command == null) {
			throw new Exception("Prepared statement " + key + " not found!");
		}
		return command;
	}

	public boolean getAutoCommit() {
		return autoCommit;
	}

	/** 1 turns autocommit on (committing what is open), 0 off. */
	public synchronized void setAutoCommit(int on) throws Exception {
		if (on != 0) {
			commit();
		}
		autoCommit = on != 0;
	}

	public synchronized void setTransactionIsolationLevel(int level) throws Exception {
		if (level != Connection.TRANSACTION_READ_UNCOMMITTED && level != Connection.TRANSACTION_READ_COMMITTED
				&& level != Connection.TRANSACTION_REPEATABLE_READ && level != Connection.TRANSACTION_SERIALIZABLE) {
			throw new Exception("Unknown transaction isolation level " + level + "!");
		}
		isolationLevel = level;
	}

	/** Names a point in the open transaction; an unnamed one gets a generated name. */
	public String addSavepoint(String name) {
		return (name == null || name.length() == 0) ? "SAVEPOINT_" + (++nextSavepointId) : name;
	}

	/** Logs one change of a row for undo. */
	public void log(g.Table table, short operation, e.TableRow row) throws Exception {
		if (undoLog == null) {
			undoLog = new f.UndoLog(this);
		}
		f.UndoLogRecord record = new f.UndoLogRecord();
		record.table = table;
		record.operation = operation;
		record.row = row;
		undoLog.add(record);
		changedTables.add(table);
	}

	/**
	 * A query read the table (row null: an open SERIALIZABLE transaction holds it) or a row of it
	 * that met the query's conditions (an open REPEATABLE_READ transaction holds the row).
	 */
	public void hold(g.Table table, e.TableRow row) {
		int level = row == null ? Connection.TRANSACTION_SERIALIZABLE : Connection.TRANSACTION_REPEATABLE_READ;
		if (autoCommit || isolationLevel != level || table.getSchema() == null) {
			return; // table.getSchema() is null for the tables a query makes (a subquery in FROM)
		}
		synchronized (holders) {
			if (row == null) {
				heldTables.add(table);
			} else {
				if (!heldRows.containsKey(table)) {
					heldRows.put(table, new HashSet<e.TableRow>());
				}
				heldRows.get(table).add(row);
			}
			holders.add(this);
		}
	}

	/** Whether another session's transaction holds the table or one of the rows (rows null: any row of the table). */
	public boolean heldByOther(g.Table table, Collection<e.TableRow> rows) {
		synchronized (holders) {
			for (Session holder : holders) {
				HashSet<e.TableRow> held = holder.heldRows.get(table);
				if (holder != this && (holder.heldTables.contains(table)
						|| held != null && (rows == null || !java.util.Collections.disjoint(rows, held)))) {
					return true;
				}
			}
		}
		return false;
	}

	public int getLogId() {
		return undoLog == null ? 0 : undoLog.size();
	}

	public synchronized void commit() throws Exception {
		for (g.Table table : changedTables) {
			table.commit(this);
		}
		endTransaction();
	}

	public synchronized void rollback() throws Exception {
		rollbackTo(0);
		endTransaction();
	}

	/** Undoes the changes logged after logId, newest first. */
	public synchronized void rollbackTo(int logId) throws Exception {
		while (getLogId() > logId) {
			f.UndoLogRecord record = undoLog.getAndRemoveLast();
			record.table.undo(this, record);
		}
	}

	private void endTransaction() {
		changedTables.clear();
		synchronized (holders) {
			holders.remove(this);
			heldTables.clear();
			heldRows.clear();
		}
		if (undoLog != null) {
			undoLog.clear(true);
			undoLog = null;
		}
	}

	/** This server keeps no local temporary tables. */
	public g.Table findLocalTempTable(String name) {
		return null;
	}
}
