/*
 * Builds an index on a table and records its definition as a row in the database's index
 * definition table. update resolves the table, checks the caller's right on it, picks or generates
 * a name, chooses primary-key, unique or non-unique index type, adds the index to the table and
 * then inserts and flushes the definition row through a parsed INSERT command. The setters must
 * run before update.
 */
package a;

import b.Database;
import b.Session;
import b.Schema;
import d.IndexType;
import g.Table;
import g.Column;

public class CreateIndex extends DefineCommand {

    private String tableName, indexName;
    private String[] columnNames;
    private boolean primaryKey, unique, hash;
    private boolean ifNotExists;
    private String comment;

    public void clear() {
        try {
            super.clear();
            tableName = null;
            indexName = null;
            // Nulling each element clears the caller's array too, since setColumnNames keeps the
            // passed reference.
            if (columnNames != null) {
                for (int i = 0; i < columnNames.length; i++) {
                    try {
                        columnNames[i] = null;
                    } catch (java.lang.Exception e) {
                    }
                }
            }
            columnNames = null;
            comment = null;
        } catch (java.lang.Exception e) {
        }
    }

    public CreateIndex(Session session, Schema schema) {
        super(session, schema);
    }

    public void setIfNotExists(boolean ifNotExists) {
        this.ifNotExists = ifNotExists;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }

    public boolean getPrimaryKey() {
        return primaryKey;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public int update(boolean replay) throws Exception {
        session.commit();
        Database db = session.getDatabase();
        Table table =
            getSchema().getTableOrView(session, tableName);
        session.getUser().checkRight(table, b.RightOwner.ALL);
        int id = getObjectId(true, false);
        // A generated name is taken before the existence check, so an omitted name never collides.
        if (indexName == null) {
            indexName = getSchema().getUniqueIndexName("INDEX_");
        }
        if (getSchema().findIndex(indexName) != null) {
            if (ifNotExists) {
                return 0;
            }
            throw new Exception("This index already exists!");
        }
        IndexType indexType;
        // primaryKey wins over unique when both are set; a second primary key on the same table is
        // rejected.
        if (primaryKey) {
            if (table.findPrimaryKey() != null) {
                throw new Exception("Two primary key!");
            }
            indexType = IndexType.createPrimaryKey(hash);
        } else if (unique) {
            indexType = IndexType.createUnique(hash);
        } else {
            indexType = IndexType.createNonUnique();
        }
        Column[] columns = table.getColumns(columnNames);
        // The stored type string is the index name plus the current time in milliseconds, e.g.
        // IDX_1700000000000.
        String indType = this.indexName + "_" + 
            System.currentTimeMillis();
        // The definition row is written only after addIndex returns, so a failure there leaves no
        // row behind.
        table.addIndex(session, this.indexName, id, 
            columns, indexType, headPos, indType);

        // record the index definition in the index definition table
        StringBuffer sql = new StringBuffer();
        sql.setLength(0);
        sql.append("INSERT INTO");
        sql.append(" " + db.defineIndTable.getName());
        sql.append(" VALUES('");
        sql.append(escape(tableName) + "', ");
        // Type code 1 is primary key, 2 unique, 3 non-unique, taken from the index type built
        // above.
        int type = 0;
        if (indexType.isPrimaryKey) {
            type = 1;
        } else if (indexType.isUnique) {
            type = 2;
        } else {
            type = 3;
        }
        sql.append(type + ", ");
        sql.append("'" + escape(indexName) + "', '");
        // Column names are joined by commas with no spaces into one quoted field; for table T,
        // index IDX on columns A and B the command reads INSERT INTO <table> VALUES('T', 3, 'IDX',
        // 'A,B', 'IDX_<millis>').
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sql.append(",");

            }
            sql.append(escape(columns[i].getName()));

        }
        sql.append("', '");
        sql.append(escape(indType) + "')");
        Parser parser = new Parser(session);
        parser.prepareCommand(sql.toString(), false).update();
        // Flushing right after the insert makes the definition row reach storage as part of this
        // statement.
        db.defineIndTable.flush();
        return 0;
    }

    // doubles single quotes so the value stays inside an SQL string literal
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    public void setHash(boolean hash) {
        this.hash = hash;
    }

    public boolean getHash() {
        return this.hash;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
