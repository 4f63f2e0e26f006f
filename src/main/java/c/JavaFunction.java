/*
 * A call of a function alias: the public static Java method it names, given the arguments' values
 * converted to its parameter types. Of the methods of that name and argument count, the first
 * whose parameters are of the arguments' types is taken, else the first whose parameters hold
 * them, else the first. The result becomes a value of the SQL type of what the method returns.
 */
package c;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

public class JavaFunction extends Expression {
	/** Java types and the value types they map to; any other Java type is given as text. */
	private static final Class<?>[] CLASSES = { int.class, Integer.class, long.class, Long.class, double.class,
			Double.class, float.class, Float.class, short.class, Short.class, byte.class, Byte.class, boolean.class,
			Boolean.class, java.math.BigDecimal.class, String.class, java.sql.Date.class, java.sql.Time.class,
			java.sql.Timestamp.class };
	private static final int[] TYPES = { i.Value.INT, i.Value.INT, i.Value.LONG, i.Value.LONG, i.Value.DOUBLE, i.Value.DOUBLE,
			i.Value.FLOAT, i.Value.FLOAT, i.Value.SHORT, i.Value.SHORT, i.Value.BYTE, i.Value.BYTE, i.Value.BOOLEAN, i.Value.BOOLEAN,
			i.Value.DECIMAL, i.Value.STRING, i.Value.DATE, i.Value.TIME, i.Value.TIMESTAMP };

	private b.FunctionAlias alias;
	private Expression[] args;
	private Method method;

	public JavaFunction(b.FunctionAlias alias, Expression[] args) {
		this.alias = alias;
		this.args = args;
	}

	private static int typeOf(Class<?> javaClass) {
		for (int k = 0; k < CLASSES.length; k++) {
			if (CLASSES[k] == javaClass) {
				return TYPES[k];
			}
		}
		return i.Value.STRING;
	}

	/** Binds the arguments, then picks the method for their types. */
	public void mapColumns(List<g.TableFilter> filters) throws Exception {
		for (Expression a : args) {
			a.mapColumns(filters);
		}
		String classMethod = alias.getJavaClassMethod();
		int dot = classMethod.lastIndexOf('.');
		String methodName = classMethod.substring(dot + 1);
		method = null;
		int best = -1;
		for (Method m : Class.forName(classMethod.substring(0, Math.max(dot, 0))).getMethods()) {
			if (m.getName().equals(methodName) && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == args.length) {
				int fit = 2;
				for (int k = 0; k < args.length; k++) {
					int type = typeOf(m.getParameterTypes()[k]);
					fit = Math.min(fit, type == args[k].getType() ? 2 : i.Value.getHigherOrder(type, args[k].getType()) == type ? 1 : 0);
				}
				if (fit > best) {
					best = fit;
					method = m;
				}
			}
		}
		if (method == null) {
			throw new Exception("Method " + classMethod + " with " + args.length + " arguments not found!");
		}
	}

	public i.Value getValue(b.Session session) throws Exception {
		Object[] values = new Object[args.length];
		for (int k = 0; k < values.length; k++) {
			i.Value v = args[k].getValue(session);
			values[k] = v.isNull() ? null : v.convertTo(typeOf(method.getParameterTypes()[k])).getObject();
		}
		Object result = method.invoke(null, values);
		return result == null ? i.ValueNull.INSTANCE : i.ValueString.get(result.toString()).convertTo(getType());
	}

	public int getType() {
		return typeOf(method.getReturnType());
	}

	public String getSQL() {
		StringBuilder sql = new StringBuilder(alias.getName()).append("(");
		for (int k = 0; k < args.length; k++) {
			sql.append(k > 0 ? ", " : "").append(args[k].getSQL());
		}
		return sql.append(")").toString();
	}
}
