/*
 * Handles CREATE SEQUENCE: the parser sets the name, start, increment and table ownership flag,
 * then update commits, skips or rejects a duplicate name and writes the sequence's settings to the
 * database. Start and increment both default to 1 when not set.
 */
package a;

import b.Database;
import b.Schema;
import b.Sequence;
import b.Session;

/**
 * This class represents the statement
 * CREATE SEQUENCE
 */
public class CreateSequence extends DefineCommand {

    private String sequenceName;
    private boolean ifNotExists;
    private long start = 1;
    private long increment = 1;
    private boolean belongsToTable;

    public void clear() {
        try {
            super.clear();
            sequenceName = null;
        } catch (java.lang.Exception e) {
        }
    }

    public CreateSequence(Session session, Schema schema) {
        super(session, schema);
    }

    public void setSequenceName(String sequenceName) {
        this.sequenceName = sequenceName;
    }

    public void setIfNotExists(boolean ifNotExists) {
        this.ifNotExists = ifNotExists;
    }

    public int update(boolean replay) throws Exception {
        session.commit();
        Database db = session.getDatabase();
        // The duplicate lookup goes through the database by name alone, not through the schema.
        if (db.getSequence(sequenceName) != null) {
            if (ifNotExists) {
                return 0;
            }
            throw new Exception("Sequence already exists!");
        }
        int id = getObjectId(false, true);
        // The sequence object gets the start and increment, but what reaches the database is the
        // insertSeq call below.
        Sequence sequence = new Sequence(getSchema(), id, 
            sequenceName, belongsToTable);
        sequence.setStartValue(start);
        sequence.setIncrement(increment);
        // start is passed again as the last argument, so START WITH 5 INCREMENT BY 2 records
        // (name, 5, 2, 5).
        db.insertSeq(sequenceName, start, increment, start);
        return 0;
    }

    public void setStartWith(long start) {
        this.start = start;
    }

    public void setIncrement(long increment) {
        this.increment = increment;
    }

    public boolean getBelongsToTable() {
        return belongsToTable;
    }

    public void setBelongsToTable(boolean belongsToTable) {
        this.belongsToTable = belongsToTable;
    }
}
