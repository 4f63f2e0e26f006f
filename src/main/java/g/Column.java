/*
 * A column of a table: name, value type, size, whether it takes NULL, its default and whether it
 * is a primary key or an identity (auto-increment) column. convert turns a value into what the
 * column stores, or says why it cannot.
 */
package g;

import i.Value;

public class Column {
	private String name;
	private int type;
	private long precision;
	private int scale;
	private boolean nullable = true;
	private boolean primaryKey;
	private boolean autoIncrement;
	private c.Expression defaultExpression;
	private Table table;
	/** The type as the column's definition writes it, e.g. VARCHAR2(20). */
	private String typeSQL;

	public Column(String name, int type, long precision, int scale) {
		this.name = name;
		this.type = type;
		this.precision = precision;
		this.scale = scale;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public long getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}

	public int getDisplaySize() {
		return precision > 0 && precision < Integer.MAX_VALUE ? (int) precision : i.DataType.getDefaultDisplaySize(type);
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
		if (primaryKey) {
			nullable = false;
		}
	}

	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	public void setAutoIncrement(boolean autoIncrement) {
		this.autoIncrement = autoIncrement;
	}

	public c.Expression getDefaultExpression() {
		return defaultExpression;
	}

	public void setDefaultExpression(c.Expression defaultExpression) {
		this.defaultExpression = defaultExpression;
	}

	public Table getTable() {
		return table;
	}

	public void setTypeSQL(String typeSQL) {
		this.typeSQL = typeSQL;
	}

	/** The column's definition, as CREATE TABLE takes it. */
	public String getSQL() {
		return name + " " + typeSQL + (defaultExpression != null ? " DEFAULT " + defaultExpression.getSQL() : "")
				+ (autoIncrement ? " IDENTITY" : "") + (nullable ? "" : " NOT NULL");
	}

	/** A column named name with this one's type, size, default and NULL rule (a domain's template applied). */
	public Column copy(String name) {
		Column column = new Column(name, type, precision, scale);
		column.typeSQL = typeSQL;
		column.nullable = nullable;
		column.defaultExpression = defaultExpression;
		return column;
	}

	void setTable(Table table) {
		this.table = table;
	}

	/** The value this column stores for v: converted to its type, checked for NULL and size. */
	public Value convert(Value v) throws Exception {
		if (v == null || v.isNull()) {
			if (!nullable) {
				throw new Exception("Column " + name + " may not be NULL!");
			}
			return i.ValueNull.INSTANCE;
		}
		Value value = v.convertTo(type);
		if (precision > 0 && (type == Value.STRING || type == Value.STRING_FIXED || type == Value.STRING_IGNORECASE)
				&& value.getString().length() > precision) {
			throw new Exception("Value too long for column " + name + "(" + precision + "): '" + value.getString() + "'");
		}
		return value;
	}
}
