/*
 * ROWNUM: the number of the row in its query, counted as the rows pass the WHERE condition (so
 * before ORDER BY); the query sets value.
 */
package c;

public class Rownum extends Expression {
	public long value;

	public i.Value getValue(b.Session session) {
		return i.ValueLong.get(value);
	}

	public int getType() {
		return i.Value.LONG;
	}

	public String getSQL() {
		return "ROWNUM";
	}
}
