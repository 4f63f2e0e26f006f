/*
 * Base class for commands bound to the Session that the constructing parser holds.
 * executeQueryLocal and executeUpdate lock the session, check power-off, and mark this as the
 * session's current command. They then run the subclass's query or update, and the default
 * versions of those throw. stop() always runs afterwards: it clears the current command and
 * commits when the command is non-transactional or autocommit is on. A failed update also rolls
 * the session back to the log position it had before the call.
 */
package a;

import b.Database;
import b.Session;
import h.ObjectList;

public abstract class Command
{
    protected Session session;
    protected long startTime;
    private volatile boolean cancel;
    public boolean fromStore = false;

    public abstract boolean isTransactional();

    public abstract boolean isQuery();

    public abstract ObjectList getParameters();

    public abstract boolean isReadOnly();

    public abstract void close();

    public void clear()
    {
        try
        {
            session = null;
        }
        catch (Exception e)
        {

        }
    }

    public Command(Parser parser)
    {
        this.session = parser.getSession();
    }

    public boolean isDelete()
    {
        return false;
    }

    public boolean isInsert()
    {
        return false;
    }

    public boolean isUpdate()
    {
        return false;
    }

    public boolean hasSerizTranBut(Session se)
    {
        return false;
    }

    public boolean hasSerizOrRepeatTranBut(Session se)
    {
        return false;
    }

    public int update() throws Exception
    {
        throw new Exception("Unsupported!");
    }

    public e.Result query(int maxrows) throws Exception
    {
        throw new Exception("Unsupported!");
    }

    public e.Result executeQuery(int maxrows, boolean dbclose)
            throws Exception
    {
        return executeQueryLocal(maxrows);
    }

    public e.Result executeQueryLocal(int maxrows)
            throws Exception
    {
        e.Result result;
        this.startTime = System.currentTimeMillis();
        Database database = this.session.getDatabase();

        synchronized (this.session)
        {
            try
            {
                database.checkPowerOff();

                this.session.setCurrentCommand(this);

                result = query(maxrows);
            }
            catch (Throwable ex)
            {
                // Any Throwable, errors included, becomes a plain Exception that keeps only the
                // message.
                throw new Exception(ex.getMessage());
            }
            finally
            {
                // stop() runs on failure too, so a failed query still clears the current command
                // and may commit.
                stop();
            }
        }
        return result;
    }

    protected void start()
    {
        this.startTime = System.currentTimeMillis();
    }

    private void stop()
            throws Exception
    {
        this.session.setCurrentCommand(null);
        // A transactional command with autocommit off leaves its changes open. Every other case
        // commits here.
        if (!isTransactional())
        {
            this.session.commit();
        }
        else if (this.session.getAutoCommit())
        {
            this.session.commit();
        }
    }

    public int executeUpdate()
            throws Exception
    {
        int result;
        this.startTime = System.currentTimeMillis();
        Database database = this.session.getDatabase();

        synchronized (this.session)
        {
            // The log id is taken before update(). On failure, rollbackTo(start) undoes only this
            // command's entries, then the exception is rethrown.
            int start = this.session.getLogId();
            this.session.setCurrentCommand(this);
            try
            {
                database.checkPowerOff();
                result = update();
            }
            catch (Exception e)
            {
                database.checkPowerOff();
                this.session.rollbackTo(start);

                throw e;
            }
            finally
            {
                stop();
            }
        }
        return result;
    }

    public void cancel()
    {
        this.cancel = true;
    }
}
