/*
 * A trigger on a table.
 */
package b;

public class Trigger extends SchemaObject {
	private g.Table table;

	public Trigger(Schema schema, int id, String name, g.Table table) {
		super(schema, id, name);
		this.table = table;
	}

	public g.Table getTable() {
		return table;
	}

	/**
	 * Gives the TRIGGER code, which comes from a supertype because Trigger declares no field of
	 * that name.
	 */
	public int getType() {
		return TRIGGER;
	}
}
