/*
 * Command that creates a database user. The setters collect a name, an admin flag, and
 * credentials: either a plain password hashed at once with a fresh salt, or a salt and hash given
 * as strings. update checks that the caller is an admin, commits, and refuses a name already in
 * use unless ifNotExists is set. It then builds a b.User from the salt and hash, or from the bare
 * password hash, and adds it to the database. Unless its boolean argument is true, it also inserts
 * getSQL() into the database's _Con table.
 */
package a;

import b.Database;
import b.Session;
import h.Sha256;

public class CreateUser extends DefineCommand
{
    private String userName;
    private String password;
    private boolean admin;
    private byte[] userPasswordHash;
    private byte[] salt;
    private byte[] hash;
    private boolean ifNotExists;
    private String comment;

    public void clear()
    {
        try
        {
            super.clear();
            this.userName = null;
            this.password = null;
            this.userPasswordHash = (this.salt = this.hash = null);
            this.comment = null;
        }
        catch (Exception e)
        {
        }
    }

    public CreateUser(Session session)
    {
        super(session);
    }

    public void setIfNotExists(boolean ifNotExists)
    {
        this.ifNotExists = ifNotExists;
    }

    public void setUserName(String user)
    {
        this.userName = user;
    }

    /**
     * The userName must be set before this call because it is mixed into the key hash. The
     * password must be non-null. Each call draws a new salt and replaces any salt or hash set
     * earlier.
     */
    public void setPassword(String password)
    {
        Sha256 dig = new Sha256();
        this.password = password;
        this.userPasswordHash = dig.getKeyPasswordHash(this.userName, password.toCharArray());
        // The salt is 8 random bytes from a secure source, so the same password gives a different
        // hash each time.
        this.salt = h.RandomUtil.getSecureBytes(8);
        this.hash = dig.getHashWithSalt(this.userPasswordHash, this.salt);
    }

    public int update(boolean forGensee) throws Exception
    {
        this.session.getUser().checkAdmin();
        this.session.commit();
        Database database = this.session.getDatabase();

        // When the name exists and ifNotExists is set, the method returns 0 and creates nothing.
        // Without ifNotExists it throws.
        if (database.findUser(this.userName) != null)
        {
            if (this.ifNotExists)
            {
                return 0;
            }
            throw new Exception("User already exists!");
        }

        int id = getObjectId(false, true);

        b.User user = new b.User(database, id, this.userName, false);
        user.setAdmin(this.admin);
        // Salt and hash are used only when both are present. Otherwise only the unsalted password
        // hash is stored.
        if ((this.hash != null) && (this.salt != null))
        {
            user.setSaltAndHash(this.salt, this.hash);
        }
        else
        {
            user.setUserPasswordHash(this.userPasswordHash);
        }
        user.name = this.userName;
        user.password = this.password;
        database.putUser(this.userName, user);
        if (!forGensee)
        {
            // The row holds the next SYS_CON value, the escaped user name with a user tag, and the
            // escaped CREATE USER text. It runs through a new Parser on the same session.
            String sql = "INSERT INTO " + database.upDBName + "_Con VALUES(SYS_CON.nextVal, '" + Database.escape(this.userName) + "_\\'User\\'" + "', '" + Database.escape(getSQL()) + "')";
            Parser parser = new Parser(this.session);
            parser.prepareCommand(sql, false).update();
        }
        return 0;
    }

    public String getSQL()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("Create User ");
        buff.append(this.userName);
        buff.append(" Salt '");
        // Both salt and hash must be set, since formatHex rejects null. An 8-byte salt becomes 16
        // hex characters.
        buff.append(java.util.HexFormat.of().formatHex(this.salt));
        buff.append("' Hash '");
        buff.append(java.util.HexFormat.of().formatHex(this.hash));
        buff.append("'");
        if (this.admin)
        {
            buff.append(" Admin");
        }
        return buff.toString();
    }

    public void setSalt(String salt)
            throws Exception
    {
        this.salt = h.ByteUtils.convertStringToBytes(salt);
    }

    public void setHash(String hash)
            throws Exception
    {
        this.hash = h.ByteUtils.convertStringToBytes(hash);
    }

    public void setAdmin(boolean admin)
    {
        this.admin = admin;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }
}
