/*
 * Creates a schema owned by the user named in authorization. update requires the caller to be
 * admin, looks up the owner and requires it to be admin too, then rejects or skips an existing
 * schema name before registering the new schema with the database.
 */
package a;

import b.b_2;
import b.i_2;
import b.j;
import b.u;

public class CreateSchema extends f_2 {

    private String schemaName, authorization;
    private boolean ifNotExists;

    public void clear() {
        try {
            super.clear();
            schemaName = null;
            authorization = null;
        } catch (java.lang.Exception e) {
        }
    }

    public CreateSchema(u s) {
        super(s);
    }

    public void setIfNotExists(boolean ifNotExists) {
        this.ifNotExists = ifNotExists;
    }

    public int update(boolean lock) throws Exception {
        session.getUser().checkAdmin();
        session.commit();
        b_2 db = session.getDatabase();
        // The owner is the caller (root is no user of a database) or a user of the database, and
        // must itself pass checkAdmin before the schema is built.
        i_2 auth = authorization.equalsIgnoreCase(session.getUser().getName()) ? session.getUser() : db.getUser(authorization);
        auth.checkAdmin();
        if (db.findSchema(schemaName) != null) {
            if (ifNotExists) {
                return 0;
            }
            throw new Exception("Schema already exists!");
        }
        // The owner object, not just its name, is handed to the new schema.
        int id = getObjectId(true, true);
        j schema = new j(db, id, schemaName, auth, false);
        db.addDatabaseObject(session, schema);
        if (!lock) {
            record(schemaName + "_'Schema'", schema.getCreateSQL());
        }
        return 0;
    }

    public void setSchemaName(String schemaname) {
        schemaName = schemaname;
    }

    public void setAuthorization(String authorizationname) {
        authorization = authorizationname;
    }
}
