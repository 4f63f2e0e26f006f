/*
 * A parameter ("?") of a prepared statement; its value is set before each run.
 */
package c;

public class Parameter extends Expression {
	private i.Value value;
	private int index;

	public Parameter(int index) {
		this.index = index;
	}

	public void setValue(i.Value value) {
		this.value = value;
	}

	public i.Value getValue(b.Session session) throws Exception {
		if (value == null) {
			throw new Exception("Parameter " + (index + 1) + " is not set!");
		}
		return value;
	}

	public int getType() {
		return value == null ? i.Value.STRING : value.getType();
	}

	public String getSQL() {
		return "?";
	}
}
