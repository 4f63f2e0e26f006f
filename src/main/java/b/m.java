/*
 * A constraint of a table. A primary key or unique constraint is kept by its index.
 */
package b;

public class m extends k {
	private g.a_2 table;
	private d.a_2 index;

	public m(j schema, int id, String name, g.a_2 table, d.a_2 index) {
		super(schema, id, name);
		this.table = table;
		this.index = index;
	}

	public boolean usesIndex(d.a_2 index) {
		return this.index == index;
	}

	public g.a_2 getTable() {
		return table;
	}

	public int getType() {
		return CONSTRAINT;
	}
}
