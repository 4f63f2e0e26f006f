/*
 * Drops a named index from the command's schema. It commits, looks the index up, and throws when
 * the index is missing unless the if-exists flag is set. It refuses when any constraint on the
 * index's table uses the index. It then checks the session user's rights on that table, marks the
 * table modified, and removes the index before closing and deleting its files.
 */
package a;

public class DropIndex extends DefineCommand {

	private String indexName;
	private boolean ifExists;

	public void clear() {
		try {
			super.clear();
			indexName = null;
		} catch (Exception e) {
		}
	}

	public DropIndex(b.Session session, b.Schema schema) {
		super(session, schema);
	}

	public void setIfExists(boolean ifExists) {
		this.ifExists = ifExists;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;

	}

	public int update(boolean replay) throws Exception {

		session.commit();
		b.Database db = session.getDatabase();
		d.Index index = getSchema().findIndex(indexName);
		if (index == null) {
			if (!ifExists) {
				throw new Exception("Index not found!");
			}
		} else {
			g.Table table = index.getTable();
			h.ObjectList constraints = table.getConstraints();
			// A table with a null constraint list has nothing to check, so the loop does not run.
			for (int j = 0; constraints != null && j < constraints.size(); j++) {
				b.Constraint constraint = (b.Constraint) constraints.get(j);
				if(constraint.usesIndex(index)) {
					throw new Exception("Index belongs to constraint!");
				}
			}
			// The rights check comes after the constraint check, so a constraint conflict is
			// reported before a missing right.
			session.getUser().checkRight(index.getTable(), b.RightOwner.ALL);
			index.getTable().setModified();
			// The index object is removed first; the file cleanup that follows runs only after the
			// removal succeeds.
			db.removeSchemaObject(session, index);
			try {
				index.closeRAFiles();
				db.dropIndex(table.getName(), indexName);
			} catch (Exception e) {
				// failure to close or delete the index files is ignored
			}
		}
		return 0;
	}
}
