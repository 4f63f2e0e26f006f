/*
 * Base of every object a database holds (users, roles, schemas, function aliases, user data types
 * and, through SchemaObject, the objects of a schema): its database, id and name.
 */
package b;

public class DbObject {
	protected Database database;
	protected int id;
	public String name;

	public DbObject(Database database, int id, String name) {
		this.database = database;
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The statement that creates this object again, or null when it has none. */
	public String getCreateSQL() {
		return null;
	}
}
