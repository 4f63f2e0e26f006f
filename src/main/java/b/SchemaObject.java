/*
 * Base of the objects that live in a schema. getType tells their kind, the codes that
 * Database.getAllSchemaObjects takes.
 */
package b;

public abstract class SchemaObject extends DbObject {
	public static final int TABLE_OR_VIEW = 0, INDEX = 1, SEQUENCE = 3, TRIGGER = 4, CONSTANT = 5, CONSTRAINT = 11;

	protected Schema schema;

	public SchemaObject(Schema schema, int id, String name) {
		super(schema == null ? null : schema.database, id, name);
		this.schema = schema;
	}

	public Schema getSchema() {
		return schema;
	}

	public abstract int getType();

	/** The name as SQL gives it: qualified by the schema's name outside the main schema. */
	public String getSQLName() {
		return schema == null || schema == database.mainSchema ? name : schema.getName() + "." + name;
	}
}
