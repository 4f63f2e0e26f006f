/*
 * A function alias: an SQL function name bound to a Java "class.method".
 */
package b;

public class e_2 extends c_2 {
	private String javaClassMethod;

	public e_2(b_2 database, int id, String name, String javaClassMethod) {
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
