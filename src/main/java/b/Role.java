/*
 * A role: a named set of rights that can be granted to users; a user it is granted to holds
 * them as well as its own.
 */
package b;

public class Role extends RightOwner {
	public Role(Database database, int id, String name, boolean system) {
		super(database, id, name);
	}

	public String getCreateSQL() {
		return "CREATE ROLE " + name;
	}
}
