/*
 * A constraint of a table. This base is a primary key or unique constraint, kept by its index;
 * ConstraintCheck and ConstraintReferential are the others. checkRow is asked about every row the
 * table gets.
 */
package b;

public class Constraint extends SchemaObject {
	protected g.Table table;
	private d.Index index;

	public Constraint(Schema schema, int id, String name, g.Table table, d.Index index) {
		super(schema, id, name);
		this.table = table;
		this.index = index;
	}

	public boolean usesIndex(d.Index index) {
		return this.index == index;
	}

	public g.Table getTable() {
		return table;
	}

	public int getType() {
		return CONSTRAINT;
	}

	/** Throws when a row of these values (of the table's columns) breaks the constraint. */
	public void checkRow(Session session, i.Value[] values) throws Exception {
	}

	/** Whether the constraint names the column. */
	public boolean usesColumn(String columnName) {
		for (g.Column column : index == null ? new g.Column[0] : index.getColumns()) {
			if (column.getName().equalsIgnoreCase(columnName)) {
				return true;
			}
		}
		return false;
	}

	/** The constraint as CREATE TABLE writes it. */
	public String getCreateSQL() {
		return "CONSTRAINT " + name + (index.getIndexType().isPrimaryKey ? " PRIMARY KEY" : " UNIQUE") + columnList(index.getColumns());
	}

	static String columnList(g.Column[] columns) {
		StringBuilder sql = new StringBuilder("(");
		for (int k = 0; k < columns.length; k++) {
			sql.append(k > 0 ? ", " : "").append(columns[k].getName());
		}
		return sql.append(")").toString();
	}
}
