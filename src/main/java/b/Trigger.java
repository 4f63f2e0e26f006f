/*
 * A trigger on a table.
 */
package b;

public class Trigger extends SchemaObject {
	private g.a_2 table;

	public Trigger(Schema schema, int id, String name, g.a_2 table) {
		super(schema, id, name);
		this.table = table;
	}

	public g.a_2 getTable() {
		return table;
	}

	public int getType() {
		return TRIGGER;
	}
}
