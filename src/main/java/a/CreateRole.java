/*
 * Creates a role after an admin check and a commit, refusing any name already used by a user or by
 * a role. With IF NOT EXISTS either clash returns 0 instead of throwing.
 */
package a;

import b.b_2;
import b.h_2;
import b.u;

public class CreateRole extends f_2 {

    private String roleName;
    private boolean ifNotExists;

    public void clear() {
        try {
            super.clear();
            roleName = null;
        } catch (java.lang.Exception e) {
        }
    }

    public CreateRole(u session) {
        super(session);
    }

    public void setIfNotExists(boolean b) {
        ifNotExists = b;
    }

    public void setRoleName(String name) {
        roleName = name;
    }

    public int update(boolean lock) throws Exception {
        // Here the admin check runs before the commit, the reverse of the order in CreateConstant.
        session.getUser().checkAdmin();
        session.commit();
        b_2 db = session.getDatabase();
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
        h_2 role = new h_2(db, id, roleName, false);
        db.addDatabaseObject(session, role);
        if (!lock) {
            record(roleName + "_'Role'", role.getCreateSQL());
        }
        return 0;
    }
}
