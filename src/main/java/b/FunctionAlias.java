/*
 * A function alias: an SQL function name bound to a Java "class.method".
 */
package b;

public class FunctionAlias extends DbObject {
	private String javaClassMethod;

	public FunctionAlias(Database database, int id, String name, String javaClassMethod) {
		super(database, id, name);
		this.javaClassMethod = javaClassMethod;
	}

	public String getJavaClassMethod() {
		return javaClassMethod;
	}

	public String getCreateSQL() {
		return "CREATE ALIAS " + name + " FOR \"" + javaClassMethod + "\"";
	}
}
