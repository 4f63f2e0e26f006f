/*
 * Changes a sequence's start value and/or its increment. Each setter stores its value and raises a
 * flag, so update applies only what was set. Update first commits the session's open work, then
 * changes the in-memory sequence, and if anything changed, writes the result to the database.
 */
package a;

import b.Database;
import b.Sequence;
import b.Session;

public class SequenceUpdateCommand extends DefineCommand
{

    @Override
    public void clear()
    {
        try
        {
            super.clear();
            if(sequence != null)
            {

            }
            sequence = null;
        }
        catch(Exception e) { }
    }

    public SequenceUpdateCommand(Session session)
    {
        super(session);
    }

    public void setSequence(Sequence sequence)
    {
        this.sequence = sequence;
    }

    public void setStartWith(long start)
    {
        newStart = true;
        this.start = start;
    }

    public void setIncrement(long increment)
        throws Exception
    {
        newIncrement = true;
        if(increment == 0L)
        {
            throw new Exception("Invalid Value!");
        } else
        {
            this.increment = increment;
            return;
        }
    }

    @Override
    public int update(boolean replay)
        throws Exception
    {
        session.commit();
        Database database = session.getDatabase();
        // without a new start the sequence goes on by its new step from the value it handed out last
        long last = sequence.getCurrent();
        if(newStart)
            sequence.setStartValue(start);
        if(newIncrement)
            sequence.setIncrement(increment);
        // If neither setter was called, nothing is written and update still returns 0.
        if(newStart || newIncrement)
            database.updateSeq(sequence.getName(), sequence.getStart(), sequence.getIncrement(), newStart ? sequence.getStart() : last + sequence.getIncrement());
        return 0;
    }

    private Sequence sequence;
    private boolean newStart;
    private long start;
    private boolean newIncrement;
    private long increment;
}
