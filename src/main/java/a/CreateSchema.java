/*
 * Creates a schema owned by the user named in authorization. update requires the caller to be
 * admin, looks up the owner and requires it to be admin too, then rejects or skips an existing
 * schema name before registering the new schema with the database.
 */
package a;

import b.Database;
import b.User;
import b.Schema;
import b.Session;

public class CreateSchema extends DefineCommand {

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

    public CreateSchema(Session session) {
        super(session);
    }

    public void setIfNotExists(boolean ifNotExists) {
        this.ifNotExists = ifNotExists;
    }

    public int update(boolean replay) throws Exception {
        session.getUser().checkAdmin();
        session.commit();
        Database db = session.getDatabase();
        // The owner is the caller (root is no user of a database) or a user of the database, and
        // must itself pass checkAdmin before the schema is built.
        User auth = authorization.equalsIgnoreCase(session.getUser().getName()) ? session.getUser() : db.getUser(authorization);
        auth.checkAdmin();
        if (db.findSchema(schemaName) != null) {
            if (ifNotExists) {
                return 0;
            }
            throw new Exception("Schema already exists!");
        }
        // The owner object, not just its name, is handed to the new schema.
        int id = getObjectId(true, true);
        Schema schema = new Schema(db, id, schemaName, auth, false);
        db.addDatabaseObject(session, schema);
        if (!replay) {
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
