/*
 * What users and roles share: the rights they hold on tables, one bit per right. An owner holds
 * every right on every table until one is revoked. Rights follow the table's name.
 */
package b;

import java.util.HashMap;

public class RightOwner extends DbObject {
	public static final int SELECT = 1, INSERT = 2, UPDATE = 4, DELETE = 8, ALL = 15;
	private HashMap<String, Integer> revoked = new HashMap<>();

	public RightOwner(Database database, int id, String name) {
		super(database, id, name);
	}

	public synchronized void revokeRight(g.Table table, int rights) {
		String key = table.getName().toUpperCase();
		revoked.put(key, rights | revoked.getOrDefault(key, 0));
	}

	/** Gives back rights on the table that a revoke took. */
	public synchronized void restoreRight(g.Table table, int rights) {
		Integer old = revoked.get(table.getName().toUpperCase());
		if (old != null) {
			revoked.put(table.getName().toUpperCase(), old & ~rights);
		}
	}

	public synchronized int getRights(g.Table table) {
		return ALL & ~revoked.getOrDefault(table.getName().toUpperCase(), 0);
	}
}
