/*
 * A role: a named set of rights that can be granted to users.
 */
package b;

public class h_2 extends c_2 {
	public h_2(b_2 database, int id, String name, boolean system) {
		super(database, id, name);
	}

	public String getCreateSQL() {
		return "CREATE ROLE " + name;
	}
}
