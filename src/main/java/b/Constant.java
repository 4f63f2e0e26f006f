/*
 * A named constant of a schema, holding one value.
 */
package b;

public class Constant extends SchemaObject {
	private i.c_2 value;

	public Constant(Schema schema, int id, String name) {
		super(schema, id, name);
	}

	public void setValue(i.c_2 value) {
		this.value = value;
	}

	public i.c_2 getValue() {
		return value;
	}

	public int getType() {
		return CONSTANT;
	}
}
