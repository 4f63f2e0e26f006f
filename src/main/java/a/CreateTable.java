/*
 * CREATE TABLE [IF NOT EXISTS] name (column type [(size)] [NOT NULL | NULL | PRIMARY KEY |
 * UNIQUE | DEFAULT value | IDENTITY], ..., [CONSTRAINT name] PRIMARY KEY (columns), UNIQUE
 * (columns)). The table's statement goes into the database's <DB>_Con table, from which the
 * table is made again when the database opens.
 */
package a;

import b.u;

import java.util.ArrayList;

public class CreateTable extends f_2 {
	private String tableName;
	private boolean ifNotExists;
	private ArrayList<g.g_2> columns = new ArrayList<>();
	private String[] primaryKey;
	private ArrayList<String[]> uniques = new ArrayList<>();

	public CreateTable(u session) {
		super(session);
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setIfNotExists(boolean ifNotExists) {
		this.ifNotExists = ifNotExists;
	}

	public void addColumn(g.g_2 column) {
		columns.add(column);
	}

	public void addPrimaryKey(String[] columnNames) throws Exception {
		if (primaryKey != null) {
			throw new Exception("Two primary key!");
		}
		primaryKey = columnNames;
	}

	public void addUnique(String[] columnNames) {
		uniques.add(columnNames);
	}

	public int update(boolean replay) throws Exception {
		session.commit();
		b.b_2 db = session.getDatabase();
		b.j schema = getSchema();
		if (schema.findTableOrView(session, tableName) != null) {
			if (ifNotExists) {
				return 0;
			}
			throw new Exception("Table " + tableName + " already exists!");
		}
		g.a_2 table = new g.a_2(schema, getObjectId(false, true), tableName, columns.toArray(new g.g_2[0]));
		table.setCreateSQL(getSQL());
		if (!replay) {
			// a new table starts empty, whatever an earlier one of that name left behind
			h.r.delete(db.databasePath + java.io.File.separator + tableName.toUpperCase() + ".TB");
			h.r.delete(db.databasePath + java.io.File.separator + tableName.toUpperCase() + ".TB.sm");
		}
		table.open();
		try {
			if (primaryKey != null) {
				for (g.g_2 column : table.getColumns(primaryKey)) {
					column.setPrimaryKey(true);
				}
				table.addIndex(session, schema.getUniqueIndexName("PRIMARY_KEY_"), getObjectId(true, false),
						table.getColumns(primaryKey), d.o.createPrimaryKey(false), headPos, null);
			}
			for (String[] unique : uniques) {
				table.addIndex(session, schema.getUniqueIndexName("UNIQUE_"), getObjectId(true, false),
						table.getColumns(unique), d.o.createUnique(false), headPos, null);
			}
		} catch (Exception e) {
			db.removeSchemaObject(session, table);
			throw e;
		}
		db.addSchemaObject(session, table);
		if (!replay) {
			new e_2(session).update("INSERT INTO " + db.upDBName + "_Con VALUES(SYS_CON.nextVal, ?, ?)",
					i.u.get(tableName), i.u.get(getSQL()));
		}
		return 0;
	}
}
