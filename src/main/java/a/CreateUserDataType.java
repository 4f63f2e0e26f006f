/*
 * Command that defines a named user data type from a Column. update checks that the caller is an
 * admin and commits. An existing type name returns 0 when ifNotExists is set and throws otherwise.
 * It then takes an object id, builds a UserDataType holding the column, and adds it to the
 * database. Unless replay is true, it records the type's create SQL under the type name with a
 * domain tag.
 */
package a;

import b.Database;
import b.UserDataType;
import b.Session;
import g.Column;

public class CreateUserDataType extends DefineCommand
{
    private String typeName;
    private Column column;
    private boolean ifNotExists;

    public void clear()
    {
        try
        {
            super.clear();
            this.typeName = null;
            if (this.column != null)
            {
            }
            this.column = null;
        }
        catch (Exception e)
        {
        }
    }

    public CreateUserDataType(Session session)
    {
        super(session);
    }

    public void setTypeName(String name)
    {
        this.typeName = name;
    }

    public void setColumn(Column column)
    {
        this.column = column;
    }

    public void setIfNotExists(boolean ifNotExists)
    {
        this.ifNotExists = ifNotExists;
    }

    public int update(boolean replay) throws Exception
    {
        this.session.getUser().checkAdmin();
        this.session.commit();
        Database database = this.session.getDatabase();

        this.session.getUser().checkAdmin();

        // The duplicate check runs before any object id is taken, so a rejected name uses no id.
        if (database.findUserDataType(this.typeName) != null)
        {
            if (this.ifNotExists)
            {
                return 0;
            }
            throw new Exception("User data type already exists!");
        }
        int id = getObjectId(false, true);

        UserDataType type = new UserDataType(database, id, this.typeName);

        type.setColumn(this.column);
        database.addDatabaseObject(this.session, type);
        if (!replay)
        {
            record(this.typeName + "_'Domain'", type.getCreateSQL());
        }
        return 0;
    }

}
