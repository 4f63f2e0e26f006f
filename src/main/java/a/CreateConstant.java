/*
 * Creates a named constant in the current schema by evaluating an expression once and storing its
 * value. The parser is expected to call the setters first; update then commits the session,
 * requires an admin user, rejects or skips a duplicate name and registers the new object with the
 * database.
 */
package a;

import b.Session;
import b.Schema;
import b.Database;
import b.Constant;
import c.Expression;

public class CreateConstant extends DefineCommand {

    private String constantName;
    private Expression expression;
    private boolean ifNotExists;

    /**
     * Every exception from super.clear or the nested clear is swallowed, so clear never throws;
     * the inner try lets expression still be nulled when its own clear fails.
     */
    public void clear() {
        try {
            super.clear();
            constantName = null;
            if (expression != null) {
                try {
                    expression.clear();
                } catch (java.lang.Exception e) {
                }
            }
            expression = null;
        } catch (java.lang.Exception e) {
        }
    }

    public CreateConstant(Session session, Schema schema) {
        super(session, schema);
    }

    public void setIfNotExists(boolean ifNotExists) {
        this.ifNotExists = ifNotExists;
    }

    public int update(boolean replay) throws Exception {
        session.commit();
        session.getUser().checkAdmin();
        Database db = session.getDatabase();
        // The duplicate lookup is per schema; with IF NOT EXISTS a clash returns 0 without
        // creating anything.
        if (getSchema().findConstant(constantName) != null) {
            if (ifNotExists) {
                return 0;
            }
            throw new Exception("Constant already exists!");
        }
        int id = getObjectId(false, true);
        Constant constant = new Constant(getSchema(), id, constantName);
        // The expression is optimized and evaluated here, once, so the constant keeps the
        // resulting value rather than the expression.
        expression = expression.optimize(session);
        constant.setValue(expression.getValue(session));
        db.addSchemaObject(session, constant);
        if (!replay) {
            record(constantName + "_'Constant'", getSQL());
        }
        return 0;
    }

    public void setConstantName(String name) {
        constantName = name;
    }

    public void setExpression(Expression expression) {
        this.expression = expression;
    }
}
