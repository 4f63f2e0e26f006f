/*
 * An index on columns of a table, kept in memory: the positions of the rows under each key (the
 * list of the row's values in those columns). The table rebuilds it when it opens.
 */
package d;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Index extends b.SchemaObject {
	private g.Table table;
	private g.Column[] columns;
	private int[] columnIndexes;
	private IndexType indexType;
	private HashMap<List<i.Value>, ArrayList<Integer>> positions = new HashMap<>();

	public Index(b.Schema schema, int id, String name, g.Table table, g.Column[] columns, IndexType indexType) throws Exception {
		super(schema, id, name);
		this.table = table;
		this.columns = columns;
		this.indexType = indexType;
		this.columnIndexes = new int[columns.length];
		for (int i = 0; i < columns.length; i++) {
			columnIndexes[i] = table.getColumnIndex(columns[i].getName());
		}
	}

	public g.Table getTable() {
		return table;
	}

	public g.Column[] getColumns() {
		return columns;
	}

	public IndexType getIndexType() {
		return indexType;
	}

	/** The key of a row, or null when one of its columns is NULL (such a row is never a duplicate). */
	public List<i.Value> getKey(i.Value[] values) {
		i.Value[] key = new i.Value[columnIndexes.length];
		for (int i = 0; i < key.length; i++) {
			key[i] = values[columnIndexes[i]];
			if (key[i].isNull()) {
				return null;
			}
		}
		return Arrays.asList(key);
	}

	/** Positions of the rows under key; empty when none. */
	public synchronized List<Integer> find(List<i.Value> key) {
		ArrayList<Integer> list = key == null ? null : positions.get(key);
		return list == null ? new ArrayList<>() : new ArrayList<>(list);
	}

	/** Finds its columns again (the table's columns changed) and indexes the rows anew. */
	public synchronized void rebuild(java.util.Collection<e.TableRow> rows) throws Exception {
		for (int i = 0; i < columns.length; i++) {
			columnIndexes[i] = table.getColumnIndex(columns[i].getName());
		}
		positions.clear();
		for (e.TableRow row : rows) {
			add(row);
		}
	}

	public synchronized void add(e.TableRow row) throws Exception {
		List<i.Value> key = getKey(row.data);
		if (key != null) {
			if (!positions.containsKey(key)) {
				positions.put(key, new ArrayList<Integer>(1));
			}
			positions.get(key).add(row.getPos());
		}
	}

	public synchronized void remove(e.TableRow row) throws Exception {
		List<i.Value> key = getKey(row.data);
		ArrayList<Integer> list = key == null ? null : positions.get(key);
		if (list != null) {
			list.remove((Integer) row.getPos());
			if (list.isEmpty()) {
				positions.remove(key);
			}
		}
	}

	/** The index keeps no files of its own, so there is nothing to close. */
	public void closeRAFiles() {
	}

	public int getType() {
		return INDEX;
	}
}
