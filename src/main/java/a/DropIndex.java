package a;

public class DropIndex extends DefineCommand {

	private String indexName;
	private boolean ifExists;

	public void clear() {
		try {
			super.clear();
			indexName = null;
		} catch (Exception localException) {
		}
	}

	public DropIndex(b.Session s, b.Schema sc) {
		super(s, sc);
	}

	public void setIfExists(boolean b) {
		ifExists = b;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;

	}

	public int update(boolean replay) throws Exception {

		session.commit();
		b.Database db = session.getDatabase();
		d.Index i = getSchema().findIndex(indexName);
		if (i == null) {
			if (!ifExists) {
				throw new Exception("Index not found!");
			}
		} else {
			g.Table table = i.getTable();
			h.ObjectList constraints = table.getConstraints();
			for (int j = 0; constraints != null && j < constraints.size(); j++) {
				b.Constraint ref = (b.Constraint) constraints.get(j);
				if(ref.usesIndex(i)) {
					throw new Exception("Index belongs to constraint!");
				}
			}
			session.getUser().checkRight(i.getTable(), b.RightOwner.ALL);
			i.getTable().setModified();
			db.removeSchemaObject(session, i);
			try {
				i.closeRAFiles();
				db.dropIndex(table.getName(), indexName);
			} catch (Exception e) {
				// failure to close or delete the index files is ignored
			}
		}
		return 0;
	}
}
