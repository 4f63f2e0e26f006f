/*
 * A schema: the namespace of tables, views, indexes, sequences, triggers, constants and
 * constraints. Names are matched ignoring case.
 */
package b;

import java.util.LinkedHashMap;

public class Schema extends DbObject {
	private User owner;
	private boolean system;
	/** Schema objects by kind (SchemaObject.getType()) and upper-case name. */
	private LinkedHashMap<Integer, LinkedHashMap<String, SchemaObject>> objects = new LinkedHashMap<>();

	public Schema(Database database, int id, String name, User owner, boolean system) {
		super(database, id, name);
		this.owner = owner;
		this.system = system;
	}

	/**
	 * Makes the inner map for a kind on first use, so lookups and getAll on a kind with no objects
	 * get an empty map, never null.
	 */
	private LinkedHashMap<String, SchemaObject> map(int type) {
		if (!objects.containsKey(type)) {
			objects.put(type, new LinkedHashMap<String, SchemaObject>());
		}
		return objects.get(type);
	}

	private SchemaObject find(int type, String name) {
		return name == null ? null : map(type).get(name.toUpperCase());
	}

	synchronized void add(SchemaObject object) {
		// Replaces any object of the same kind whose name differs only in case; kinds have
		// separate maps, so an index and a table may share a name.
		map(object.getType()).put(object.getName().toUpperCase(), object);
	}

	synchronized void remove(SchemaObject object) {
		map(object.getType()).remove(object.getName().toUpperCase());
	}

	/**
	 * Removes under the old key first, because the key comes from the name; setting the name first
	 * would leave the old entry behind.
	 */
	synchronized void rename(SchemaObject object, String newName) {
		remove(object);
		object.setName(newName);
		add(object);
	}

	synchronized h.ObjectList getAll(int type) {
		h.ObjectList list = new h.ObjectList();
		list.addAll(map(type).values());
		return list;
	}

	/** A schema that holds tables goes only after them. */
	public synchronized boolean canDrop() {
		return !system && map(SchemaObject.TABLE_OR_VIEW).isEmpty();
	}

	public String getCreateSQL() {
		return "CREATE SCHEMA " + name;
	}

	/** A table or view by its name, which a schema's name and a dot may qualify. */
	public synchronized g.Table findTableOrView(Session session, String name) {
		// For S.T, when S names a schema the search goes on there with T; otherwise the whole
		// name, dot included, is looked up in this schema, so X.T with no schema X finds nothing
		// unless a table is named X.T.
		int dot = name == null ? -1 : name.indexOf('.');
		Schema schema = dot < 0 ? null : database.findSchema(name.substring(0, dot));
		return schema != null ? schema.findTableOrView(session, name.substring(dot + 1)) : (g.Table) find(SchemaObject.TABLE_OR_VIEW, name);
	}

	public g.Table getTableOrView(Session session, String name) throws Exception {
		g.Table table = findTableOrView(session, name);
		if (table == null) {
			throw new Exception("Table " + name + " not found!");
		}
		return table;
	}

	public synchronized d.Index findIndex(String name) {
		return (d.Index) find(SchemaObject.INDEX, name);
	}

	public synchronized String getUniqueIndexName(String prefix) {
		// Counting starts at this schema's number of indexes and steps up until a name is free:
		// with 3 indexes and prefix IDX_, it tries IDX_3, then IDX_4.
		int i = map(SchemaObject.INDEX).size();
		while (findIndex(prefix + i) != null) {
			i++;
		}
		return prefix + i;
	}

	public synchronized Trigger findTrigger(String name) {
		return (Trigger) find(SchemaObject.TRIGGER, name);
	}

	public synchronized Constant findConstant(String name) {
		return (Constant) find(SchemaObject.CONSTANT, name);
	}

	public synchronized Sequence getSequence(String name) {
		return (Sequence) find(SchemaObject.SEQUENCE, name);
	}
}
