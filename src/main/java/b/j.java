/*
 * A schema: the namespace of tables, views, indexes, sequences, triggers, constants and
 * constraints. Names are matched ignoring case.
 */
package b;

import java.util.LinkedHashMap;

public class j extends c_2 {
	private i_2 owner;
	private boolean system;
	/** Schema objects by kind (k.getType()) and upper-case name. */
	private LinkedHashMap<Integer, LinkedHashMap<String, k>> objects = new LinkedHashMap<>();

	public j(b_2 database, int id, String name, i_2 owner, boolean system) {
		super(database, id, name);
		this.owner = owner;
		this.system = system;
	}

	private LinkedHashMap<String, k> map(int type) {
		if (!objects.containsKey(type)) {
			objects.put(type, new LinkedHashMap<String, k>());
		}
		return objects.get(type);
	}

	private k find(int type, String name) {
		return name == null ? null : map(type).get(name.toUpperCase());
	}

	synchronized void add(k object) {
		map(object.getType()).put(object.getName().toUpperCase(), object);
	}

	synchronized void remove(k object) {
		map(object.getType()).remove(object.getName().toUpperCase());
	}

	synchronized void rename(k object, String newName) {
		remove(object);
		object.setName(newName);
		add(object);
	}

	synchronized h.bc getAll(int type) {
		h.bc list = new h.bc();
		list.addAll(map(type).values());
		return list;
	}

	/** A schema that holds tables goes only after them. */
	public synchronized boolean canDrop() {
		return !system && map(k.TABLE_OR_VIEW).isEmpty();
	}

	public String getCreateSQL() {
		return "CREATE SCHEMA " + name;
	}

	/** A table or view by its name, which a schema's name and a dot may qualify. */
	public synchronized g.a_2 findTableOrView(u session, String name) {
		int dot = name == null ? -1 : name.indexOf('.');
		j schema = dot < 0 ? null : database.findSchema(name.substring(0, dot));
		return schema != null ? schema.findTableOrView(session, name.substring(dot + 1)) : (g.a_2) find(k.TABLE_OR_VIEW, name);
	}

	public g.a_2 getTableOrView(u session, String name) throws Exception {
		g.a_2 table = findTableOrView(session, name);
		if (table == null) {
			throw new Exception("Table " + name + " not found!");
		}
		return table;
	}

	public synchronized d.a_2 findIndex(String name) {
		return (d.a_2) find(k.INDEX, name);
	}

	public synchronized String getUniqueIndexName(String prefix) {
		int i = map(k.INDEX).size();
		while (findIndex(prefix + i) != null) {
			i++;
		}
		return prefix + i;
	}

	public synchronized r findTrigger(String name) {
		return (r) find(k.TRIGGER, name);
	}

	public synchronized l findConstant(String name) {
		return (l) find(k.CONSTANT, name);
	}

	public synchronized q getSequence(String name) {
		return (q) find(k.SEQUENCE, name);
	}
}
