/*
 * Creates a role after an admin check and a commit, refusing any name already used by a user or by
 * a role. With IF NOT EXISTS either clash returns 0 instead of throwing.
 */
package a;

import b.Database;
import b.Role;
import b.Session;

public class CreateRole extends DefineCommand {

    private String roleName;
    private boolean ifNotExists;

    public void clear() {
        try {
            super.clear();
            roleName = null;
        } catch (java.lang.Exception e) {
        }
    }

    public CreateRole(Session session) {
        super(session);
    }

    public void setIfNotExists(boolean ifNotExists) {
        this.ifNotExists = ifNotExists;
    }

    public void setRoleName(String name) {
        roleName = name;
    }

    public int update(boolean replay) throws Exception {
        // Here the admin check runs before the commit, the reverse of the order in CreateConstant.
        session.getUser().checkAdmin();
        session.commit();
        Database db = session.getDatabase();
        // Users are checked as well as roles, so a role can never take a name that a user already
        // has.
        if (db.findUser(roleName) != null) {
            if (ifNotExists) {
                return 0;
            }
            throw new Exception("User already exists!");
        }
        if (db.findRole(roleName) != null) {
            if (ifNotExists) {
                return 0;
            }
            throw new Exception("Role already exists!");
        }
        int id = getObjectId(false, true);
        Role role = new Role(db, id, roleName, false);
        db.addDatabaseObject(session, role);
        if (!replay) {
            record(roleName + "_'Role'", role.getCreateSQL());
        }
        return 0;
    }
}
