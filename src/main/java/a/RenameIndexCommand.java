/*
 * Renames an index inside the command's schema. Callers set the existing index and the new name,
 * then call update. It commits the session's open work, rejects the new name if the schema already
 * has it or it equals the current name, checks the user's right on the index's table, and has the
 * database do the rename.
 */
package a;

import b.Database;
import b.Schema;
import b.Session;
import d.Index;

public class RenameIndexCommand extends DefineCommand
{

    @Override
    public void clear()
    {
        try
        {
            super.clear();
            if(oldIndex != null)
            {

            }
            oldIndex = null;
            newIndexName = null;
        }
        catch(Exception e) { }
    }
    public RenameIndexCommand(Session session, Schema schema)
    {
        super(session, schema);
    }
    public void setOldIndex(Index oldIndex)
    {
        this.oldIndex = oldIndex;
    }

    public void setNewName(String newIndexName)
    {
        this.newIndexName = newIndexName;
    }

    @Override
    public int update(boolean replay)
        throws Exception
    {
        session.commit();
        Database database = session.getDatabase();
        // Keeping the current name is refused with the same message as a real clash.
        if(getSchema().findIndex(newIndexName) != null || newIndexName.equals(oldIndex.getName()))
        {
            throw new Exception("New index name already exists!");
        } else
        {
            session.getUser().checkRight(oldIndex.getTable(), b.RightOwner.ALL);

            database.renameSchemaObject(session, oldIndex, newIndexName);
            return 0;
        }
    }

    private Index oldIndex;
    private String newIndexName;
}
