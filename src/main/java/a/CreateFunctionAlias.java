/*
 * Registers a function alias that maps aliasName to the javaClassMethod string, database-wide.
 * update commits, requires an admin user, then either creates the alias or, when the name is
 * taken, fails unless IF NOT EXISTS was set.
 */
package a;

import b.Database;
import b.FunctionAlias;
import b.Session;

public class CreateFunctionAlias extends DefineCommand {

    private String aliasName;
    private String javaClassMethod;
    private boolean ifNotExists;

    public void clear() {
        try {
            super.clear();
            aliasName = null;
            javaClassMethod = null;
        } catch (java.lang.Exception e) {
        }
    }

    public CreateFunctionAlias(Session session) {
        super(session);
    }

    public int update(boolean replay) throws Exception {
        session.commit();
        session.getUser().checkAdmin();
        Database db = session.getDatabase();
        // The name is looked up on the database, not a schema, so aliases share one namespace; on
        // a clash with ifNotExists set, the method falls through and returns 0.
        if (db.findFunctionAlias(aliasName) != null) {
            if (!ifNotExists) {
                throw new Exception("Function alias already exists!");
            }
        } else {
            int id = getObjectId(false, true);
            FunctionAlias functionAlias =
                new FunctionAlias(db, id, aliasName, javaClassMethod);
            db.addDatabaseObject(session, functionAlias);
            if (!replay) {
                record(aliasName + "_'Alias'", functionAlias.getCreateSQL());
            }
        }
        return 0;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setJavaClassMethod(String javaClassMethod) {
        this.javaClassMethod = javaClassMethod;
    }

    public void setIfNotExists(boolean ifNotExists) {
        this.ifNotExists = ifNotExists;
    }
}
