/*
 * A view: a table whose rows come from a stored SELECT. Its create SQL is what the catalogue keeps.
 */
package g;

public class View extends Table {
	private String createSQL;
	private String querySQL;
	/** The tables and views the query reads, by the names it gives. */
	private java.util.List<String> tableNames;

	public View(b.Schema schema, int id, String name, Column[] columns, String createSQL, String querySQL, java.util.List<String> tableNames) {
		super(schema, id, name, columns);
		this.createSQL = createSQL;
		this.querySQL = querySQL;
		this.tableNames = tableNames;
	}

	public String getCreateSQL() {
		return createSQL;
	}

	/** The SELECT the view's rows come from. */
	public String getQuerySQL() {
		return querySQL;
	}

	public String getTableType() {
		return "VIEW";
	}

	public String getFirstTableName() {
		return tableNames.isEmpty() ? null : tableNames.get(0);
	}

	/** Whether the query reads the table or view of this name. */
	public boolean reads(String tableName) {
		for (String t : tableNames) {
			if (t.equalsIgnoreCase(tableName)) {
				return true;
			}
		}
		return false;
	}
}
