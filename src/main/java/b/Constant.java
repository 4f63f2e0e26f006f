/*
 * A named constant of a schema, holding one value.
 */
package b;

public class Constant extends SchemaObject {
	private i.Value value;

	public Constant(Schema schema, int id, String name) {
		super(schema, id, name);
	}

	public void setValue(i.Value value) {
		this.value = value;
	}

	public i.Value getValue() {
		return value;
	}

	public int getType() {
		return CONSTANT;
	}
}
