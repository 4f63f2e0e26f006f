/*
 * A table. Its rows live in its own record store, dbs/<DB>/<NAME>.TB, one e.TableRow record each, and in
 * memory in their order (rows, by an order key; keys maps a row's record position to its key).
 * A change is made at once and logged in the session's undo log; until the session commits, the
 * row's position is listed in inserted or deleted under that session, so that the others see the
 * committed state (or, at READ_UNCOMMITTED, the change). Commit removes the rows it deleted.
 */
package g;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class Table extends b.SchemaObject {
	/** Gap between the order keys of rows added in turn; an updated row takes its old key + 1. */
	private static final long KEY_STEP = 1024;

	protected Column[] columns;
	private f.RecordStore store;
	private TreeMap<Long, e.TableRow> rows = new TreeMap<>();
	private HashMap<Integer, Long> keys = new HashMap<>();
	private HashMap<Integer, b.Session> inserted = new HashMap<>();
	private HashMap<Integer, b.Session> deleted = new HashMap<>();
	private long lastKey = 0;
	private h.ObjectList indexes = new h.ObjectList();
	private h.ObjectList constraints = new h.ObjectList();
	/** The last value an IDENTITY column got; -1 until first needed. */
	private long identity = -1;

	public Table(b.Schema schema, int id, String name, Column[] columns) {
		super(schema, id, name);
		this.columns = columns;
		for (Column column : columns) {
			column.setTable(this);
		}
	}

	public int getType() {
		return TABLE_OR_VIEW;
	}

	public String getTableType() {
		return "TABLE";
	}

	/** The table's definition as it is now: its columns and constraints. */
	public String getCreateSQL() {
		StringBuilder sql = new StringBuilder("CREATE TABLE " + getSQLName() + "(");
		for (int k = 0; k < columns.length; k++) {
			sql.append(k > 0 ? ", " : "").append(columns[k].getSQL());
		}
		for (Object constraint : constraints) {
			sql.append(", ").append(((b.Constraint) constraint).getCreateSQL());
		}
		return sql.append(")").toString();
	}

	/** Opens the table's record store, making it when new, and loads its rows. */
	public synchronized void open() throws Exception {
		rows.clear();
		keys.clear();
		lastKey = 0;
		store = new f.RecordStore(database, database.databasePath, getSQLName().toUpperCase() + ".TB", false);
		store.setReader(new f.RecordReader() {
			public f.StoredRecord read(byte[] data, int off) throws Exception {
				int count = ((data[off] & 0xff) << 24) + ((data[off + 1] & 0xff) << 16) + ((data[off + 2] & 0xff) << 8) + (data[off + 3] & 0xff);
				i.Value[] values = new i.Value[count];
				int pos = off + 4;
				for (int k = 0; k < count; k++) {
					values[k] = i.Value.read(data, pos);
					pos += values[k].byteLength;
				}
				return new e.TableRow(values);
			}
		});
		for (int pos = store.getNext(null); pos >= 0;) {
			e.TableRow row = (e.TableRow) store.getRecord(pos, true);
			lastKey += KEY_STEP;
			rows.put(lastKey, row);
			keys.put(pos, lastKey);
			pos = store.getNext(row);
		}
	}

	public Column[] getColumns() {
		return columns;
	}

	/** The column's position, ignoring case, or -1. */
	public int getColumnIndex(String columnName) {
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].getName().equalsIgnoreCase(columnName)) {
				return i;
			}
		}
		return -1;
	}

	public Column getColumn(String columnName) throws Exception {
		int index = getColumnIndex(columnName);
		if (index < 0) {
			throw new Exception("Column " + columnName + " not found in table " + name + "!");
		}
		return columns[index];
	}

	public Column[] getColumns(String[] columnNames) throws Exception {
		Column[] list = new Column[columnNames.length];
		for (int i = 0; i < list.length; i++) {
			list[i] = getColumn(columnNames[i]);
		}
		return list;
	}

	public h.ObjectList getConstraints() {
		return constraints;
	}

	public h.ObjectList getIndexes() {
		return indexes;
	}

	/** Marks the table changed; its definition lives in its create SQL, so nothing is kept. */
	public void setModified() {
	}

	public d.Index findPrimaryKey() {
		for (Object index : indexes) {
			if (((d.Index) index).getIndexType().isPrimaryKey) {
				return (d.Index) index;
			}
		}
		return null;
	}

	/**
	 * Builds an index over the rows there are, registers it in the schema and returns it. A
	 * primary key or unique index refuses rows that already repeat a key.
	 */
	public synchronized d.Index addIndex(b.Session session, String indexName, int id, Column[] indexColumns, d.IndexType indexType,
			int headPos, String indType) throws Exception {
		d.Index index = new d.Index(schema, id, indexName, this, indexColumns, indexType);
		for (e.TableRow row : rows.values()) {
			if (indexType.isUnique && !index.find(index.getKey(row.data)).isEmpty()) {
				throw new Exception("Duplicate key in " + name + " for index " + indexName + "!");
			}
			index.add(row);
		}
		indexes.add(index);
		database.addSchemaObject(session, index);
		return index;
	}

	/** Drops an index from the table's list (the schema entry is the caller's). */
	public synchronized void removeIndex(d.Index index) {
		indexes.remove(index);
	}

	private boolean isDirty(b.Session session) {
		return session.getIsolationLevel() == Connection.TRANSACTION_READ_UNCOMMITTED;
	}

	private boolean isVisible(b.Session session, int pos) {
		b.Session by = inserted.get(pos);
		if (by != null && by != session && !isDirty(session)) {
			return false;
		}
		by = deleted.get(pos);
		return by == null || (by != session && !isDirty(session));
	}

	/** The rows the session sees, in order. */
	public synchronized List<e.TableRow> getRows(b.Session session) {
		ArrayList<e.TableRow> list = new ArrayList<>(rows.size());
		boolean all = inserted.isEmpty() && deleted.isEmpty();
		for (e.TableRow row : rows.values()) {
			if (all || isVisible(session, row.getPos())) {
				list.add(row);
			}
		}
		return list;
	}

	/** Adds a row of values (converted to the columns' types and checked). */
	public synchronized e.TableRow addRow(b.Session session, i.Value[] values) throws Exception {
		lastKey += KEY_STEP;
		return insert(session, values, lastKey, true);
	}

	private e.TableRow insert(b.Session session, i.Value[] values, long key, boolean checkReferences) throws Exception {
		if (values.length != columns.length) {
			throw new Exception("Table " + name + " has " + columns.length + " columns, not " + values.length + "!");
		}
		i.Value[] converted = new i.Value[columns.length];
		for (int k = 0; k < columns.length; k++) {
			if (columns[k].isAutoIncrement()) {
				if (identity < 0) {
					identity = 0;
					for (e.TableRow row : rows.values()) {
						identity = Math.max(identity, row.data[k].isNull() ? 0 : row.data[k].getLong());
					}
				}
				values[k] = values[k].isNull() ? i.ValueLong.get(++identity) : values[k];
				identity = Math.max(identity, values[k].getLong());
			}
			converted[k] = columns[k].convert(values[k]);
		}
		for (Object object : indexes) {
			d.Index index = (d.Index) object;
			if (index.getIndexType().isUnique) {
				for (int pos : index.find(index.getKey(converted))) {
					if (deleted.get(pos) != session) {
						throw new Exception("Duplicate key for " + (index.getIndexType().isPrimaryKey ? "primary key" : "unique index")
								+ " " + index.getName() + " of table " + name + ": " + index.getKey(converted));
					}
				}
			}
		}
		e.TableRow row = new e.TableRow(converted);
		store.addRecord(null, row, -1);
		while (rows.containsKey(key)) {
			key++;
		}
		rows.put(key, row);
		keys.put(row.getPos(), key);
		inserted.put(row.getPos(), session);
		for (Object index : indexes) {
			((d.Index) index).add(row);
		}
		session.log(this, f.UndoLogRecord.INSERT, row);
		for (Object constraint : constraints) {
			if (checkReferences || !(constraint instanceof b.ConstraintReferential)) {
				((b.Constraint) constraint).checkRow(session, converted);
			}
		}
		return row;
	}

	/** The foreign keys of the tables of the schema that refer to this table. */
	public java.util.List<b.ConstraintReferential> getReferences() {
		ArrayList<b.ConstraintReferential> references = new ArrayList<>();
		for (Object table : database.getAllSchemaObjects(TABLE_OR_VIEW)) {
			for (Object constraint : ((Table) table).constraints) {
				if (constraint instanceof b.ConstraintReferential && ((b.ConstraintReferential) constraint).references(this)) {
					references.add((b.ConstraintReferential) constraint);
				}
			}
		}
		return references;
	}

	/** Deletes a row; the rows that refer to it follow their foreign keys' delete actions. */
	public synchronized void removeRow(b.Session session, e.TableRow row) throws Exception {
		for (b.ConstraintReferential reference : getReferences()) {
			reference.onParentChange(session, this, row.data, null);
		}
		markDeleted(session, row);
	}

	private void markDeleted(b.Session session, e.TableRow row) throws Exception {
		int pos = row.getPos();
		b.Session by = deleted.get(pos);
		if (by == null) {
			by = inserted.get(pos);
		}
		if (by != null && by != session) {
			throw new Exception("A row of " + name + " is being changed by another transaction!");
		}
		deleted.put(pos, session);
		session.log(this, f.UndoLogRecord.DELETE, row);
	}

	/**
	 * Replaces a row by one of new values, which takes its place in the order; the rows that refer
	 * to it follow their foreign keys' update actions. checkReferences false skips the check of
	 * this row's own foreign keys (a SET DEFAULT action).
	 */
	public synchronized e.TableRow updateRow(b.Session session, e.TableRow row, i.Value[] values, boolean checkReferences) throws Exception {
		markDeleted(session, row);
		e.TableRow added = insert(session, values, keys.get(row.getPos()) + 1, checkReferences);
		for (b.ConstraintReferential reference : getReferences()) {
			reference.onParentChange(session, this, row.data, added.data);
		}
		return added;
	}

	/** Makes the session's changes final: the rows it deleted go, then the file is brought up to date. */
	public synchronized void commit(b.Session session) throws Exception {
		ArrayList<Integer> gone = new ArrayList<>();
		for (java.util.Map.Entry<Integer, b.Session> entry : deleted.entrySet()) {
			if (entry.getValue() == session) {
				gone.add(entry.getKey());
			}
		}
		for (int pos : gone) {
			removePhysically(pos);
		}
		for (java.util.Iterator<b.Session> it = inserted.values().iterator(); it.hasNext();) {
			if (it.next() == session) {
				it.remove();
			}
		}
		if (store != null) {
			store.flush();
		}
	}

	/** Undoes one logged change: an added row goes, a deleted one comes back. */
	public synchronized void undo(b.Session session, f.UndoLogRecord record) throws Exception {
		int pos = record.row.getPos();
		if (record.operation == f.UndoLogRecord.INSERT) {
			removePhysically(pos);
		} else {
			deleted.remove(pos);
		}
	}

	private void removePhysically(int pos) throws Exception {
		Long key = keys.remove(pos);
		e.TableRow row = rows.remove(key);
		inserted.remove(pos);
		deleted.remove(pos);
		for (Object index : indexes) {
			((d.Index) index).remove(row);
		}
		store.removeRecord(null, row, false, null);
	}

	/** Removes every row at once, outside any transaction. */
	public synchronized void truncate() throws Exception {
		for (int pos : new ArrayList<>(keys.keySet())) {
			removePhysically(pos);
		}
		store.flush();
	}

	/** Renames the table and its files. */
	public synchronized void renameTo(b.Session session, String newName) throws Exception {
		close();
		String path = database.databasePath + java.io.File.separator;
		String oldFile = path + name.toUpperCase() + ".TB";
		database.renameSchemaObject(session, this, newName);
		new java.io.File(oldFile).renameTo(new java.io.File(path + newName.toUpperCase() + ".TB"));
		new java.io.File(oldFile + ".sm").renameTo(new java.io.File(path + newName.toUpperCase() + ".TB.sm"));
		open();
	}

	/**
	 * Gives the table new columns, outside any transaction: column k of each row takes the value
	 * of old column from[k], or NULL where from[k] is -1. Rows keep their order.
	 */
	public synchronized void setColumns(Column[] newColumns, int[] from) throws Exception {
		ArrayList<Long> order = new ArrayList<>(rows.keySet());
		ArrayList<e.TableRow> old = new ArrayList<>(rows.values());
		for (e.TableRow row : old) {
			store.removeRecord(null, row, false, null);
		}
		rows.clear();
		keys.clear();
		columns = newColumns;
		for (Column column : columns) {
			column.setTable(this);
		}
		for (int k = 0; k < old.size(); k++) {
			i.Value[] values = new i.Value[columns.length];
			for (int c = 0; c < values.length; c++) {
				values[c] = from[c] < 0 ? i.ValueNull.INSTANCE : old.get(k).data[from[c]];
			}
			e.TableRow row = new e.TableRow(values);
			store.addRecord(null, row, -1);
			rows.put(order.get(k), row);
			keys.put(row.getPos(), order.get(k));
		}
		for (Object index : indexes) {
			((d.Index) index).rebuild(rows.values());
		}
		store.flush();
	}

	public synchronized void flush() throws Exception {
		if (store != null) {
			store.flush();
		}
	}

	/** Writes what is pending and closes the files. */
	public synchronized void close() throws Exception {
		if (store != null) {
			store.flush();
			store.closeRAFiles();
			store = null;
		}
	}

	/** Adds the table's files to a backup zip (a view has none). */
	public synchronized void backupTo(java.util.zip.ZipOutputStream out) throws Exception {
		if (store != null) {
			store.backupTo(out);
		}
	}

	/** Closes and deletes the table's files. */
	public synchronized void removeFiles() throws Exception {
		if (store != null) {
			store.delete();
			store = null;
		}
	}
}
