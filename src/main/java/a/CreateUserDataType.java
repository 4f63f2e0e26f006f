package a;

import b.b_2;
import b.t;
import b.u;
import g.g_2;

public class CreateUserDataType extends f_2
{
    private String typeName;
    private g_2 column;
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

    public CreateUserDataType(u session)
    {
        super(session);
    }

    public void setTypeName(String name)
    {
        this.typeName = name;
    }

    public void setColumn(g_2 c)
    {
        this.column = c;
    }

    public void setIfNotExists(boolean b)
    {
        this.ifNotExists = b;
    }

    public int update(boolean dbClose) throws Exception
    {
        this.session.getUser().checkAdmin();
        this.session.commit();
        b_2 database = this.session.getDatabase();

        this.session.getUser().checkAdmin();

        if (database.findUserDataType(this.typeName) != null)
        {
            if (this.ifNotExists)
            {
                return 0;
            }
            throw new Exception("User data type already exists!");
        }
        int id = getObjectId(false, true);

        t type = new t(database, id, this.typeName);

        type.setColumn(this.column);
        database.addDatabaseObject(this.session, type);
        if (!dbClose)
        {
            record(this.typeName + "_'Domain'", type.getCreateSQL());
        }
        return 0;
    }

}
