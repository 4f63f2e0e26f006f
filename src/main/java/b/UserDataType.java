/*
 * A user data type (domain): a named column template.
 */
package b;

public class UserDataType extends DbObject {
	private g.Column column;

	public UserDataType(Database database, int id, String name) {
		super(database, id, name);
	}

	public void setColumn(g.Column column) {
		this.column = column;
	}

	public g.Column getColumn() {
		return column;
	}

	public String getCreateSQL() {
		// The column's SQL starts with its name and one separator character, so cutting name
		// length + 1 leaves the type part: "X INT" gives "INT". setColumn must come first.
		return "CREATE DOMAIN " + name + " AS " + column.getSQL().substring(column.getName().length() + 1);
	}
}
