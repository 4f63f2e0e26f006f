/*
 * CREATE TABLE [IF NOT EXISTS] name (column type [(size)] [NOT NULL | NULL | DEFAULT value |
 * IDENTITY | PRIMARY KEY | UNIQUE | [CONSTRAINT name] CHECK (condition) | [CONSTRAINT name]
 * REFERENCES table (columns) [ON DELETE action] [ON UPDATE action]], ..., [CONSTRAINT name]
 * PRIMARY KEY (columns) | UNIQUE (columns) | CHECK (condition) | FOREIGN KEY (columns) REFERENCES
 * ...). The table's definition goes into the database's <DB>_Con table, from which the table is
 * made again when the database opens. ALTER TABLE ... ADD CONSTRAINT collects its constraint here
 * too and adds it with addConstraints.
 */
package a;

import b.Session;

import java.util.ArrayList;

public class CreateTable extends DefineCommand {
	private String tableName;
	private boolean ifNotExists;
	private ArrayList<g.Column> columns = new ArrayList<>();
	private String primaryKeyName;
	private String[] primaryKey;
	private ArrayList<String> uniqueNames = new ArrayList<>();
	private ArrayList<String[]> uniques = new ArrayList<>();
	private ArrayList<String> checkNames = new ArrayList<>();
	private ArrayList<c.Expression> checks = new ArrayList<>();
	/** Foreign keys: name, columns, referenced table, referenced columns, delete and update action. */
	private ArrayList<Object[]> references = new ArrayList<>();

	public CreateTable(Session session) {
		super(session);
	}

	public CreateTable(Session session, b.Schema schema) {
		super(session, schema);
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setIfNotExists(boolean ifNotExists) {
		this.ifNotExists = ifNotExists;
	}

	public void addColumn(g.Column column) throws Exception {
		for (g.Column other : columns) {
			if (other.getName().equalsIgnoreCase(column.getName())) {
				throw new Exception("Column " + column.getName() + " already exists!");
			}
		}
		columns.add(column);
	}

	public void addPrimaryKey(String name, String[] columnNames) throws Exception {
		if (primaryKey != null) {
			throw new Exception("Two primary key!");
		}
		primaryKeyName = name;
		primaryKey = columnNames;
	}

	public void addUnique(String name, String[] columnNames) {
		uniqueNames.add(name);
		uniques.add(columnNames);
	}

	public void addCheck(String name, c.Expression condition) {
		checkNames.add(name);
		checks.add(condition);
	}

	public void addReference(String name, String[] columnNames, String refTable, String[] refColumns, int deleteAction,
			int updateAction) {
		references.add(new Object[] { name, columnNames, refTable, refColumns, deleteAction, updateAction });
	}

	public int update(boolean replay) throws Exception {
		session.commit();
		b.Database db = session.getDatabase();
		b.Schema schema = getSchema();
		if (schema.findTableOrView(session, tableName) != null) {
			if (ifNotExists) {
				return 0;
			}
			throw new Exception("Table " + tableName + " already exists!");
		}
		g.Table table = new g.Table(schema, getObjectId(false, true), tableName, columns.toArray(new g.Column[0]));
		if (!replay) {
			// a new table starts empty, whatever an earlier one of that name left behind
			h.FileUtils.delete(db.databasePath + java.io.File.separator + table.getSQLName().toUpperCase() + ".TB");
			h.FileUtils.delete(db.databasePath + java.io.File.separator + table.getSQLName().toUpperCase() + ".TB.sm");
		}
		table.open();
		try {
			addConstraints(table, replay);
		} catch (Exception e) {
			db.removeSchemaObject(session, table);
			throw e;
		}
		db.addSchemaObject(session, table);
		if (!replay) {
			record(table.getSQLName(), table.getCreateSQL());
		}
		return 0;
	}

	/**
	 * Gives the table the constraints collected here (and the indexes that keep them). A foreign key
	 * must name a table and columns that exist, except when a stored definition is replayed.
	 */
	void addConstraints(g.Table table, boolean replay) throws Exception {
		b.Schema schema = getSchema();
		if (primaryKey != null) {
			if (table.findPrimaryKey() != null) {
				throw new Exception("Two primary key!");
			}
			addKey(table, primaryKeyName == null ? "PRIMARY_KEY_" + table.getName().toUpperCase() : primaryKeyName, primaryKey,
					d.IndexType.createPrimaryKey(false));
			for (g.Column column : table.getColumns(primaryKey)) {
				column.setPrimaryKey(true);
			}
		}
		for (int k = 0; k < uniques.size(); k++) {
			String name = uniqueNames.get(k) == null ? "UNIQUE_" + table.getName().toUpperCase() + "_" + (k + 1) : uniqueNames.get(k);
			addKey(table, name, uniques.get(k), d.IndexType.createUnique(false));
		}
		for (int k = 0; k < checks.size(); k++) {
			String name = checkNames.get(k) == null ? "CHECK_" + getObjectId(false, false) : checkNames.get(k);
			table.getConstraints().add(new b.ConstraintCheck(schema, getObjectId(false, false), name, table, checks.get(k)));
		}
		for (Object[] reference : references) {
			String name = reference[0] == null ? "FK_" + getObjectId(false, false) : (String) reference[0];
			table.getColumns((String[]) reference[1]);
			if (!replay) {
				g.Table parent = ((String) reference[2]).equalsIgnoreCase(table.getName()) ? table
						: schema.getTableOrView(session, (String) reference[2]);
				parent.getColumns((String[]) reference[3]);
			}
			table.getConstraints().add(new b.ConstraintReferential(schema, getObjectId(false, false), name, table,
					(String[]) reference[1], (String) reference[2], (String[]) reference[3], (Integer) reference[4],
					(Integer) reference[5]));
		}
	}

	private void addKey(g.Table table, String name, String[] columnNames, d.IndexType type) throws Exception {
		if (getSchema().findIndex(name) != null) {
			throw new Exception("An index named " + name + " already exists!");
		}
		d.Index index = table.addIndex(session, name, getObjectId(true, false), table.getColumns(columnNames), type, headPos, null);
		table.getConstraints().add(new b.Constraint(getSchema(), getObjectId(false, false), name, table, index));
	}
}
