/*
 * A view: a table whose rows come from a stored SELECT. Its create SQL is what the catalogue keeps.
 */
package g;

public class f_2 extends a_2 {
	private String createSQL;
	private String querySQL;
	private String firstTableName;

	public f_2(b.j schema, int id, String name, g_2[] columns, String createSQL, String querySQL, String firstTableName) {
		super(schema, id, name, columns);
		this.createSQL = createSQL;
		this.querySQL = querySQL;
		this.firstTableName = firstTableName;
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
		return firstTableName;
	}
}
