/*
 * Serves one client socket of the database server. handle reads a request packet made of three
 * non-negative ids and a message name, dispatches on that name (login, query, paged fetch, update,
 * prepared statement, transaction control, close), and answers with a reply that starts with the
 * name plus "ed" and a status. Replies are built in the byte array bbuff, filled up to bpP by the
 * writeString, writeInt, writeLong and write helpers; flush then pushes them through the shared
 * wbuffer to the non-blocking channel. Statements whose command reports a serialized or
 * repeatable-read condition are parked in the toRun fields and finished by run on a pooled thread.
 * Query results are sent at most 1000 rows per reply, and the rest stays in the session for
 * GetResultFrom requests.
 */
import a.Command;
import a.Parser;

import b.Database;
import b.User;
import b.Session;

import h.ObjectList;

import i.Value;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * Implements Runnable so that a pooled thread can finish a parked statement on behalf of this
 * connection. The selector thread calls handle directly for every other request.
 */
public class ClientConnection implements Runnable {

    /**
     * Source of databases, pooled threads and root-password persistence, and the registry that
     * close removes this connection's key from.
     */
    public MyDB server;

    public SelectionKey key = null; //用来监听网络(socket)事件的选择键
    public SocketChannel channel = null; //网络连接

    /**
     * Passed in by the constructor and used as the lock in flush. Any other connection handed the
     * same buffer therefore waits for this one's write to finish.
     */
    public ByteBuffer wbuffer = null; //用来写网络数据的缓冲区
    /**
     * Outgoing reply bytes from index 0 up to bpP. Every write helper appends here, and only flush
     * empties it.
     */
    public byte[] bbuff = null; //bytes buffer
    /**
     * Number of bytes already in bbuff. It is also the index where the next byte goes, and flush
     * resets it to 0 once every byte has been sent.
     */
    public int bpP = 0; //bbuff's pointer
    /**
     * Capacity the write helpers check against. The constructor replaces this default with the
     * real bbuff length, so the value here only holds before construction.
     */
    public int bpL = 50 * 1024; //bbuff's length

    public String userName = null;
    public String userPassword = null;

    /**
     * These three ids are echoed in every login reply. createSession either resets them to zero or
     * takes them from the client when it resumes a session.
     */
    public int sessionID = 0;
    public int statementID = 0;
    public int requestID = 0;

    public String dbName = "";
    public Database db = null;
    public Session session = null;
    /**
     * Scratch array for 4-byte integers and for encoding one column value. The row loops replace
     * it with a larger array when a value's byte count exceeds its length.
     */
    public byte[] buff = new byte[128];

    public long id = 0;
    /**
     * Taken from the login request, passed to MyDB.decrypt together with the password, and copied
     * onto the session by createSession.
     */
    public String encryptionKey = "";
    /**
     * Set only by a successful root login. It makes updates take the text-command path, and it
     * makes session setters and pooled updates skip the session.
     */
    public boolean isRoot = false;

    /**
     * Hand-off slot for run. The slot counts as free only while both toRunMsgid and toRunSQL are
     * null, and run or close clears them again.
     */
    public String toRunMsgid = null;
    public String toRunSQL = null;
    public int toRunId1 = 0;
    public int toRunId2 = 0;
    public int toRunId3 = 0;

    /**
     * The key must belong to a SocketChannel, because the cast below fails on any other channel
     * type.
     */
    public ClientConnection(MyDB server, SelectionKey key,
            ByteBuffer wbuffer, byte[] bbuff) {
        this.server = server;
        this.key = key;
        this.wbuffer = wbuffer;
        this.bbuff = bbuff;
        this.channel = (SocketChannel) key.channel();
        bpP = 0;
        // Ties the overflow checks in the write helpers to the buffer that was actually supplied.
        bpL = bbuff.length;
    }

    /**
     * Sends the whole of bbuff[0, bpP) or throws. On success bpP is back to 0. A connection that
     * has already been closed (null channel or key) and an empty buffer both return without
     * writing.
     */
    public void flush() throws Exception {
        if (this.channel == null || this.key == null) {
            return;
        }
        try {
            if (bpP < 1) {
                return;
            }
            if (!key.isValid()) {
                throw new EOFException();
            }
            // The lock spans the whole copy-and-drain, so another thread using the same wbuffer
            // cannot clear or overwrite it while this channel is still writing from it.
            synchronized (wbuffer) {
                wbuffer.clear();
                wbuffer.put(bbuff, 0, bpP);
                wbuffer.flip();

                // A non-blocking channel may accept only part of the data on each call. The loop
                // therefore counts down the bytes still unsent rather than assuming one write is
                // enough.
                int bytesRemain = bpP;
                long startTime = System.currentTimeMillis();
                int blockTimes = 0;
                while (true) {
                    if (bytesRemain <= 0) {
                        break;
                    } else {
                        int nBytes = channel.write(wbuffer);
                        if (nBytes > 0) {
                            bytesRemain -= nBytes;
                        } else if (nBytes < 0) {
                            throw new EOFException();
                        } else if (System.currentTimeMillis() - startTime > 10 * 60 * 1000) {
                            throw new Exception("write time out!");
                        } else { //==0
                            // Each zero-byte write makes the back-off longer. The first stall
                            // sleeps 1 ms, the second 2 ms, and so on; from the 100th stall on,
                            // each wait is 100 ms.
                            blockTimes++;
                            try {
                                if (blockTimes < 100) {
                                    Thread.sleep(blockTimes);
                                } else {
                                    Thread.sleep(100);
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
                // bpP is reset only after the loop has drained everything. If an exception breaks
                // out of the loop, the reply bytes stay in bbuff.
                bpP = 0;
            }
        } catch (Exception ex) {
            // Every failure, including EOF, the time-out, a closed channel and a buffer overflow,
            // reaches the caller as an IOException that keeps only the original message.
            throw new IOException(ex.getMessage());
        }
    }

    /**
     * Writes a 4-byte big-endian count of UTF-16 chars (not bytes), then each char in one, two or
     * three bytes. A null string is sent as length 0.
     */
    private void writeString(String s) throws Exception {
        if (s == null) {
            s = "";
        }
        int size = s.length();
        // Each char takes at most 3 bytes, so size*3+4 is the worst-case space needed. If that
        // could overflow the buffer, the data already queued is sent first.
        if (bpP + size * 3 + 4 > bpL) {
            flush();
        }
        bbuff[bpP++] = (byte) (size >> 24);
        bbuff[bpP++] = (byte) (size >> 16);
        bbuff[bpP++] = (byte) (size >> 8);
        bbuff[bpP++] = (byte) size;
        for (int i = 0; i < size; i++) {
            char c = s.charAt(i);
            // Chars 1 to 0x7F take one byte, chars from 0x800 up take three, and all others take
            // two, including char 0, which becomes 0xC0 0x80. For example 'é' (0xE9) becomes 0xC3
            // 0xA9.
            if ((c > 0) && (c < 0x80)) {
                bbuff[bpP++] = (byte) c;
            } else if (c >= 0x0800) {
                bbuff[bpP++] = (byte) (0xE0 | c >> 12);
                bbuff[bpP++] = (byte) (0x80 | (c >> 6) & 0x3F);
                bbuff[bpP++] = (byte) (0x80 | c & 0x3F);
            } else {
                bbuff[bpP++] = (byte) (0xC0 | c >> 6);
                bbuff[bpP++] = (byte) (0x80 | c & 0x3F);
            }
        }
    }

    /**
     * Resolves both paths canonically, so ".." segments and links are followed before the
     * comparison. For example, with base "dbs", the name "x" gives true and "../x" gives false.
     */
    private static boolean isInsideFolder(String base, String name) throws IOException {
        File baseDir = new File(base).getCanonicalFile();
        File target = new File(baseDir, name).getCanonicalFile();
        // Because the separator is appended, a sibling folder such as "dbs2" does not match the
        // prefix "dbs", and a name that resolves to the base folder itself also gives false.
        return target.getPath().startsWith(baseDir.getPath() + File.separator);
    }

    /**
     * Big-endian, most significant byte first. For example 258 is written as 00 00 01 02.
     */
    private void writeInt(int n) throws Exception {
        if (bpP + 4 > bpL) {
            flush();
        }
        bbuff[bpP++] = (byte) (n >> 24);
        bbuff[bpP++] = (byte) (n >> 16);
        bbuff[bpP++] = (byte) (n >> 8);
        bbuff[bpP++] = (byte) n;
    }

    /**
     * Written as the high 32 bits and then the low 32 bits, each big-endian, so the 8 bytes match
     * Java's long byte order. For example -1 becomes eight 0xFF bytes.
     */
    private void writeLong(long n) throws Exception {
        if (bpP + 8 > bpL) {
            flush();
        }
        int n1 = (int) (n >>> 32);
        int n2 = (int) n;
        bbuff[bpP++] = (byte) (n1 >> 24);
        bbuff[bpP++] = (byte) (n1 >> 16);
        bbuff[bpP++] = (byte) (n1 >> 8);
        bbuff[bpP++] = (byte) (n1);
        bbuff[bpP++] = (byte) (n2 >> 24);
        bbuff[bpP++] = (byte) (n2 >> 16);
        bbuff[bpP++] = (byte) (n2 >> 8);
        bbuff[bpP++] = (byte) (n2);
    }

    /**
     * Appends len bytes from b. Data longer than the whole buffer is sent in buffer-sized pieces,
     * each flushed as soon as it is copied. A null or empty array is skipped even if len is
     * positive.
     */
    private void write(byte[] b, int off, int len) throws Exception {
        if (b == null || b.length == 0) {
            return;
        }
        // Sends the queued bytes first when the new data would not fit after them. If the buffer
        // is already empty, flushing first would gain nothing.
        if (bpP + len > bpL && bpP > 0) {
            flush();
        }
        // For example, with bpL 51200 and len 120000, two full pieces of 51200 are copied and
        // flushed, and the last 17600 bytes stay queued for the next flush.
        if (len > bpL) {
            if (bpP > 0) {
                flush();
            }
            int len1 = len;
            int off1 = off;
            while (len1 > bpL) {
                System.arraycopy(b, off1, bbuff, bpP, bpL);
                bpP += bpL;
                len1 -= bpL;
                off1 += bpL;
                flush();
            }
            System.arraycopy(b, off1, bbuff, bpP, len1);
            bpP += len1;
        } else {
            System.arraycopy(b, off, bbuff, bpP, len);
            bpP += len;
        }
    }

    /**
     * Decides which session this connection uses after a successful login. id1 is the session id
     * the client asks to resume, and id2 and id3 are its statement and request counters.
     */
    private void createSession(User user, int id1, int id2, int id3) {
        // id1 0 means no resume. A non-root login gets a new session. A root login leaves session
        // as it is, so the root path has no session unless one already exists.
        if (id1 == 0) {
            if (!isRoot) {
                session = db.createSession(user);
                sessionID = session.id;
            }
            statementID = 0;
            requestID = 0;
        } else {
            if (isRoot) {
                statementID = 0;
                requestID = 0;
            } else {
                // Session ids are looked up by their decimal string. When a session is found and
                // belongs to the same user name, the client's counters are taken over unchanged.
                session = db.getSession(id1 + "");
                if (session == null) {
                    session = db.createSession(user);
                    sessionID = session.id;
                    statementID = 0;
                    requestID = 0;
                    session.setLastActiveTime(System.currentTimeMillis());
                } else {
                    // A session owned by another user name is never reused. A new one is created
                    // instead, and the reply tells the client the new id with counters reset to 0.
                    if (!user.name.equals(session.user.name)) {
                        session = db.createSession(user);
                        sessionID = session.id;
                        statementID = 0;
                        requestID = 0;
                        session.setLastActiveTime(System.currentTimeMillis());
                    } else {
                        sessionID = id1;
                        statementID = id2;
                        requestID = id3;
                        session.setLastActiveTime(System.currentTimeMillis());
                    }
                }
            }
        }
        // Runs on every path, so a resumed session also picks up the key sent with this login.
        if (session != null) {
            session.encryptionKey = encryptionKey;
        }
    }

    /**
     * Processes one request. A request that closes the connection or throws gets no reply, and any
     * exception not handled inside a branch closes the connection.
     */
    public void handle(PackageReader request) {
        try {
            // A session that has been marked closed ends the connection before the request is
            // read.
            if (session != null) {
                if (session.isClose == true) {
                    this.close();
                    return;
                }
            }
            // Reading starts again from byte 0, so the header is parsed from the beginning however
            // the reader was used before.
            request.setPos(0);

            int id1, id2, id3;
            String msgid;
            // Every request starts with three ints (session, statement, request ids). A negative
            // value in any of them drops the connection without a reply.
            id1 = request.readInt();
            if (id1 < 0) {
                System.out.println("id1==-1, break!");
                this.close();
                return;
            }
            id2 = request.readInt();
            if (id2 < 0) {
                System.out.println("id2==-1, break!");
                this.close();
                return;
            }
            id3 = request.readInt();
            if (id3 < 0) {
                System.out.println("id3==-1, break!");
                this.close();
                return;
            }

            // The message name selects the branch below. A name that matches no branch produces no
            // reply and leaves the connection open.
            msgid = request.readString();

            if (msgid == null) {
                this.close();
                return;
            }

            // Login body: user, password, database name, one string that is read but not used, and
            // the encryption key. The key is stored before decrypt so that createSession can hand
            // it to the session.
            if (msgid.equals("Login")) { //(1)Login
                String user = request.readString();
                String password = request.readString();
                String db1 = request.readString();
                request.readString();
                this.encryptionKey = request.readString();
                String decrypted = MyDB.decrypt(this.encryptionKey, password);
                //开始检验
                String pwd = password;
                boolean canDoNext = false;
                // The root-only path is taken for user "root" when the decrypted password is null
                // or empty, or when no database name was given. A root login that names a database
                // with a password goes through the database's user list instead.
                if (user.equals("root")) {
                    if (decrypted == null || decrypted.equals("")) {
                        canDoNext = true;
                    } else {
                        if (db1 == null || db1.equals("")) {
                            canDoNext = true;
                        }
                    }
                }
                if (canDoNext) {
                    int status = -1;
                    String msg = "";
                    // With no root password configured, the login succeeds only when the decrypted
                    // password is empty. Any other value gets status 2 and a message asking for an
                    // empty password.
                    if (MyDB.rootPassword == null) {
                        if (decrypted == null || decrypted.equals("")) ; else {
                            status = 2;
                            msg = "密码不正确！请以空的密码登录！";
                        }
                        if (status == -1) {
                            status = 0;
                            msg = "登录成功！";
                            isRoot = true;
                            User u = new User(null, 0, "root", true);
                            u.setAdmin(true);
                            createSession(u, id1, id2, id3);
                        }
                    } else {
                        // When a root password exists, the password field as received, not the
                        // decrypted one, is compared with it. An empty field gets status 2.
                        if (pwd == null || pwd.equals("")) {
                            status = 2;
                            msg = "密码不正确！";
                        } else {
                            if (pwd.equals(MyDB.rootPassword)) {
                                status = 0;
                                msg = "登录成功！";
                                isRoot = true;
                                User u = new User(null, 0, "root", true);
                                u.setAdmin(true);
                                u.setPassword(pwd);
                                createSession(u, id1, id2, id3);
                            } else {
                                status = 2;
                                msg = "密码不正确！";
                            }
                        }
                    }
                    // Discards any bytes left over from earlier writes, so this reply is the first
                    // thing in the buffer.
                    bpP = 0;
                    // Login reply layout: name plus "ed", status int (0 success, 1 unknown
                    // database or user, 2 wrong password, 4 database missing on second lookup),
                    // the three ids, server version, message.
                    writeString(msgid + "ed");
                    writeInt(status);
                    writeInt(sessionID);
                    writeInt(statementID);
                    writeInt(requestID);
                    writeString(MyDB.serverVersion);
                    writeString(msg);
                    flush();
                    // A failed login closes any session it created and then the connection. The
                    // reply was flushed above, so the client still receives the status.
                    if (status != 0) {
                        if (session != null) {
                            try {
                                session.close();
                            } catch (Exception ex) {}
                            session = null;
                        }
                        this.close();
                    }
                    return;
                } else {
                    int status = -1;
                    String msg = "";
                    // A null name gets status 1 here. An empty name keeps status -1 and goes on to
                    // look up the upper-cased empty name, which gives status 4 if that lookup
                    // finds nothing.
                    if (db1 == null) {
                        status = 1;
                        msg = "数据库不存在！";
                    } else if (db1.equals("")) {
                        ;
                    } else {
                        db1 = db1.toUpperCase();
                        Database dbtmp = server.getDatabase(db1);
                        if (dbtmp == null) {
                            status = 1;
                            msg = "名为" + db1 + "的数据库不存在！";
                        }
                    }
                    if (status == -1) {
                        db1 = db1.toUpperCase();
                        Database db = server.getDatabase(db1);
                        if (db == null) {
                            status = 4;
                            msg = "原因待定！";
                        } else {
                            User u = db.findUser(user);

                            // "root" with no user entry in that database is accepted as an admin
                            // user when the root password is unset, empty, or equal to the
                            // password field. Otherwise the user is not found and status 1
                            // follows.
                            if (u == null && user.equals("root")) {

                                if (MyDB.rootPassword == null || MyDB.rootPassword.equals("") || pwd.equals(MyDB.rootPassword)) {
                                    u = new User(null, 0, "root", true);
                                    u.setAdmin(true);
                                    u.setPassword(pwd);
                                }
                            }
                            if (u == null) {
                                status = 1;
                                msg = "用户名不存在！";
                            } else {
                                // Only a correct password binds the database to this connection
                                // and creates the session. A failure leaves db and session as they
                                // were.
                                if (u.checkPassword(pwd)) {
                                    status = 0;
                                    msg = "登录成功！";
                                    this.db = db;
                                    createSession(u, id1, id2, id3);
                                } else {
                                    status = 2;
                                    msg = "密码不正确！";
                                }
                            }
                        }
                    }
                    // The same reply layout as the root path. Here bpP is not reset first, so
                    // bytes queued earlier would go out ahead of this reply.
                    writeString(msgid + "ed");
                    writeInt(status);
                    writeInt(sessionID);
                    writeInt(statementID);
                    writeInt(requestID);
                    writeString(MyDB.serverVersion);
                    writeString(msg);
                    flush();
                    if (status != 0) {
                        if (session != null) {
                            try {
                                session.close();
                            } catch (Exception ex) {}
                            session = null;
                        }
                        this.close();
                    }
                    return;
                }
            } //End of (1)
            else if (msgid.equals("ExecuteQuery")|| msgid.equals("executeQuery")) { //(2) ExecuteQuery
                // Query request body: the SQL text. A successful reply carries a field header and
                // up to 1000 rows; a failed one has status -1 and the error message.
                if (session != null) {
                    session.setLastActiveTime(System.currentTimeMillis());
                }
                String sql = request.readString();
                if (session != null) {
                    // Before a new query runs, any result the session kept for the statement id in
                    // id2 is closed.
                    session.closeSuspendResultSet(id2);
                }

                Command command = null;
                boolean errorHappened = false;
                try {
                    Parser p = new Parser(session);
                    command = p.prepareCommand(sql, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    errorHappened = true;
                    writeString(msgid + "ed");
                    writeInt(-1);
                    writeString(ex.getMessage());
                    flush();
                }

                if (!errorHappened) {
                    // When the command reports the serialized-transaction condition, the query
                    // runs on a pooled thread instead of on this thread.
                    if (command.hasSerizTranBut(session)) { //交给池中的线程执行
                        PooledThread pooledThread = server.getAPooledThread();
                        if (pooledThread == null) {
                            writeString(msgid + "ed");
                            writeInt(-1);
                            writeString("Server Error 1!");
                            flush();
                            return;
                        } else {
                            // Only one statement can be parked per connection at a time. A second
                            // one that arrives while the slot is busy gets "Server Error 2!".
                            if (toRunMsgid == null && toRunSQL == null) { //如果没人用
                                toRunMsgid = msgid;
                                toRunSQL = sql;
                                toRunId1 = id1;
                                toRunId2 = id2;
                                toRunId3 = id3;
                                pooledThread.loadRunnable(this);
                                // Setting the interest to write alone stops the selector from
                                // reporting incoming data for this connection until run sets it
                                // back to read.
                                key.interestOps(SelectionKey.OP_WRITE);
                                pooledThread.go();
                            } else { //如果有人用
                                writeString(msgid + "ed");
                                writeInt(-1);
                                writeString("Server Error 2!");
                                flush();
                            }
                            return;
                        }
                    }

                    e.Result suspendResult = null;
                    int colCount=0;
                    int[] colLen = null;
                    String[] fSchema = null;
                    String[] fTable = null;
                    String[] fField = null;
                    String[] fFieldAlias = null;
                    int headLen=0;

                    try {
                        // Integer.MAX_VALUE is passed as the row limit, so all rows are produced
                        // here. Paging to the client happens only in the loops below.
                        suspendResult = command.executeQueryLocal(Integer.MAX_VALUE);

                        colCount = suspendResult.getVisibleColumnCount();
                        colLen = new int[colCount];
                        fSchema= new String[colCount]; //各字段的模式名
                        fTable= new String[colCount]; //各字段的表名
                        fField= new String[colCount]; //各字段的名
                        fFieldAlias= new String[colCount]; //各字段的别名

                        for (int i = 0; i < colCount; i++) {
                            fSchema[i]=suspendResult.getSchemaName(i);
                            fTable[i]=suspendResult.getTableName(i);
                            fField[i] = suspendResult.getColumnName(i);
                            fFieldAlias[i]=suspendResult.getAlias(i);
                        }

                        // colLen[i] is the byte size of one field description: 25 fixed bytes
                        // (type 4, scale 4, display size 4, precision 8, nullable 4,
                        // auto-increment 1) plus the encoded schema, table, name and alias.
                        for (int i = 0; i < colCount; i++) {
                            //colLen[i] meanings byteCount of a field definition
                            //固定值的值
                            colLen[i] = 8 * 3 + 1;
                            //可变值的值
                            colLen[i] += Value.strByteCount(fSchema[i]);
                            colLen[i] += Value.strByteCount(fTable[i]);
                            colLen[i] += Value.strByteCount(fField[i]);
                            colLen[i] += Value.strByteCount(fFieldAlias[i]);
                        }
                        // headLen counts each field description plus its own 4-byte length prefix,
                        // plus 4 for the column count. For example, two fields of 35 bytes give
                        // 2*(35+4)+4 = 82.
                        headLen = 0;
                        for (int i = 0; i < colCount; i++) {
                            headLen += colLen[i];
                            headLen += 4;
                        }
                        headLen += 4;

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        errorHappened = true;
                        try {
                            writeString(msgid + "ed");
                            writeInt(-1);
                            writeString(ex.getMessage());
                            flush();
                        } catch (Exception e) {
                            this.close();
                            return;
                        }
                    }

                    if(!errorHappened){
	                    try {
	                        // Success layout: name plus "ed", status 1, "OK", then "Fields" with
	                        // headLen, the column count and one length-prefixed description per
	                        // column, then "Rows" followed by the row data.
	                        writeString(msgid + "ed");
	                        writeInt(1);
	                        writeString("OK");
	
	                        writeString("Fields");
	                        writeInt(headLen); //Total byte length of "Fields"
	                        // The column count is written through buff and write rather than
	                        // writeInt. It is still 4 big-endian bytes.
	                        buff[0] = (byte) (colCount >> 24);
	                        buff[1] = (byte) (colCount >> 16);
	                        buff[2] = (byte) (colCount >> 8);
	                        buff[3] = (byte) colCount;
	                        write(buff, 0, 4); //写入4 byte
	
	                        int size = 0;
	                        for (int i = 0; i < colCount; i++) { //循环 写入各字段的信息
	                            //Field' info length(byteCount)
	                            buff[0] = (byte) (colLen[i] >> 24);
	                            buff[1] = (byte) (colLen[i] >> 16);
	                            buff[2] = (byte) (colLen[i] >> 8);
	                            buff[3] = (byte) colLen[i];
	                            write(buff, 0, 4);
	
	                            //Field' type(DB Type) = 类型+额外
	                            size = suspendResult.getColumnType(i);
	                            // Key flags are added to the type code: +200 for a primary key,
	                            // otherwise +100 for a unique column. For example type 4 on a
	                            // primary key is sent as 204.
	                            if (suspendResult.isPrimaryKey(i) ) {
	                                size += 100 * 2; //鉴定为主键
	                            } else if (suspendResult.isUnique(i)) {
	                                size += 100; //鉴定为唯一
	                            }
	                            buff[0] = (byte) (size >> 24);
	                            buff[1] = (byte) (size >> 16);
	                            buff[2] = (byte) (size >> 8);
	                            buff[3] = (byte) size;
	                            write(buff, 0, 4);
	
	                            //Field' schema
	                            byte[] sb = Value.getStrBytes(fSchema[i]);
	                            write(sb, 0, sb.length);
	                            //Field' table
	                            sb = Value.getStrBytes(fTable[i]);
	                            write(sb, 0, sb.length);
	                            //Field' name
	                            sb = Value.getStrBytes(fField[i]);
	                            write(sb, 0, sb.length);
	                            //Field' alias
	                            sb = Value.getStrBytes(fFieldAlias[i]);
	                            write(sb, 0, sb.length);
	
	                            //Field' scale
	                            size = suspendResult.getColumnScale(i);
	                            buff[0] = (byte) (size >> 24);
	                            buff[1] = (byte) (size >> 16);
	                            buff[2] = (byte) (size >> 8);
	                            buff[3] = (byte) size;
	                            write(buff, 0, 4);
	
	                            //Field' display size
	                            size = suspendResult.getDisplaySize(i);
	                            buff[0] = (byte) (size >> 24);
	                            buff[1] = (byte) (size >> 16);
	                            buff[2] = (byte) (size >> 8);
	                            buff[3] = (byte) size;
	                            write(buff, 0, 4);
	
	                            //Field' precision
	                            long pre = suspendResult.getColumnPrecision(i);
	                            // Precision is a long, split into two big-endian ints, high word
	                            // first, giving the same 8 bytes writeLong would produce.
	                            int pre1 = (int) (pre >>> 32);
	                            int pre2 = (int) pre;
	                            buff[0] = (byte) (pre1 >> 24);
	                            buff[1] = (byte) (pre1 >> 16);
	                            buff[2] = (byte) (pre1 >> 8);
	                            buff[3] = (byte) (pre1);
	                            write(buff, 0, 4);
	                            buff[0] = (byte) (pre2 >> 24);
	                            buff[1] = (byte) (pre2 >> 16);
	                            buff[2] = (byte) (pre2 >> 8);
	                            buff[3] = (byte) (pre2);
	                            write(buff, 0, 4);
	
	                            //Field' nullable
	                            size = suspendResult.getNullable(i);
	                            buff[0] = (byte) (size >> 24);
	                            buff[1] = (byte) (size >> 16);
	                            buff[2] = (byte) (size >> 8);
	                            buff[3] = (byte) size;
	                            write(buff, 0, 4);
	
	                            // A single byte, 1 for an auto-increment column and 0 otherwise.
	                            // It is the last item of each field description.
	                            boolean autoIncrement = suspendResult.isAutoIncrement(i);
	                            byte[] bs = new byte[1];
	                            if (autoIncrement) {
	                                bs[0] = 1;
	                            } else {
	                                bs[0] = 0;
	                            }
	                            write(bs, 0, 1);
	                        }//for (int i = 0; i < colCount; i++)
	
	                        writeString("Rows");
	                        // Row section: the total row count as 8 bytes, then the first and last
	                        // row index sent now. For example 2500 rows give indices 0 to 999; 0
	                        // rows give 0 and -1 and no row data.
	                        int rowCount = suspendResult.getRowCount();
	                        int beginID = 0;
	                        int endID = rowCount - 1;
	                        if (endID > beginID + 999) {
	                            endID = beginID + 999;
	                        }
	                        writeLong(rowCount);
	                        writeInt(beginID);
	                        writeInt(endID);
	                        for (int i = beginID; i <= endID; i++) {
	                            if (suspendResult.next()) {
	                                e.Row row = suspendResult.currentRow();
	
	                                errorHappened = false;
	                                // A row may carry ready-made bytes per column in rawBs.
	                                // Columns without raw bytes are encoded from the Value objects
	                                // in data.
	                                boolean isRaw = (row.rawBs == null ? false : true);
	                                int resultLen = 0;
	                                int max = buff.length;
	                                for (int j = 0; j < colCount; j++) {
	                                    if (isRaw && row.rawBs[j] != null) {
	                                        resultLen += row.rawBs[j].length;
	                                    } else {
	                                        if (row.data != null && row.data[j] != null) {
	                                            // colLen is reused here as each value's encoded
	                                            // size. That is possible because the field header,
	                                            // which needed the old sizes, has already been
	                                            // written.
	                                            colLen[j] = row.data[j].getByteCount();
	                                            resultLen += colLen[j];
	                                            if (max < colLen[j]) {
	                                                max = colLen[j];
	                                            }
	                                        } else {
	                                            errorHappened = true;
	                                            break;
	                                        }
	                                    }
	                                }
	                                if (errorHappened) {
	                                    System.out.println("error, how to do?");
	                                    this.close();
	                                    return;
	                                }
	                                // buff must hold the largest single encoded value, since each
	                                // value is encoded into buff starting at 0 before it is
	                                // written.
	                                if (max > buff.length) {
	                                    buff = new byte[max];
	                                }
	                                // Each row is sent as a 4-byte total length followed by the
	                                // bytes of each column in order.
	                                buff[0] = (byte) (resultLen >> 24);
	                                buff[1] = (byte) (resultLen >> 16);
	                                buff[2] = (byte) (resultLen >> 8);
	                                buff[3] = (byte) resultLen;
	                                write(buff, 0, 4);
	
	                                for (int j = 0; j < colCount; j++) {
	                                    if (isRaw && row.rawBs[j] != null) {
	                                        write(row.rawBs[j], 0, row.rawBs[j].length);
	                                    } else if (row.data != null && row.data[j] != null) {
	                                        int len = row.data[j].writeBytes(buff, 0);
	                                        write(buff, 0, len);
	                                    } else {
	                                        errorHappened = true;
	                                        break;
	                                    }
	                                }
	                                if (errorHappened) {
	                                    System.out.println("error, how to do?");
	                                    this.close();
	                                    return;
	                                }
	                            } else {
	                                System.out.println("error, how to do?");
	                                this.close();
	                                return;
	                            }
	                        } //for (int i = beginID; i <= endID; i++)
	
	                        // When all rows have been sent the result is closed. Otherwise it is
	                        // kept in the session under "id2+id3" so that GetResultFrom can
	                        // continue from the next row.
	                        flush();
	                        if (endID >= rowCount - 1) {
	                            try {
	                                suspendResult.close();
	                            } catch (Exception ex) {}
	                            suspendResult = null;
	                        } else {
	                            // The key is built from the statement and request ids. A later
	                            // GetResultFrom must send the same id2 and id3 to find this
	                            // result.
	                            String key2 = id2 + "+" + id3;
	                            if (session != null) {
	                                session.suspendResults.put(key2, suspendResult);
	                            }
	                        }
	                        
	                    } catch (Exception ex) {
	                        // A failure while rows are being sent closes the result and the
	                        // connection. The client gets no error reply, because part of the
	                        // reply may already be in the buffer.
	                        ex.printStackTrace();
	                        if (suspendResult != null) {
	                            try {
	                                suspendResult.close();
	                            } catch (Exception ex1) {}
	                            suspendResult = null;
	                        }
	                        this.close();
	                    }
                    }
                }
                return;
            } //此*以上*为  (2) ExecuteQuery
            else if (msgid.equals("GetResultFrom")|| msgid.equals("getResultFrom")) { //(3)GetResultFrom
                if (session != null) {
                    session.setLastActiveTime(System.currentTimeMillis());
                }
                // The request body is the index of the first row wanted. The result is found with
                // the same "id2+id3" key that ExecuteQuery used to store it.
                int rowid = request.readInt();
                String key2 = id2 + "+" + id3;
                // When the session is null, or no result is stored under the key, an exception
                // follows and the connection is closed without a reply.
                e.Result suspendResult = session.getSuspendResult(key2);

                int colCount;
                boolean errorHappened = false;
                try {
                    colCount = suspendResult.getVisibleColumnCount();
                    int[] colLen = new int[colCount];

                    //成功
                    writeString(msgid + "ed");
                    writeInt(1);
                    writeString("OK");

                    int rowCount = suspendResult.getRowCount();
                    // At most 1000 rows per reply. For example rowid 1000 with 2500 rows sends
                    // 1000 to 1999; rowid 2000 then sends 2000 to 2499 and completes the result.
                    int beginID = rowid;
                    int endID = rowCount - 1;
                    if (endID > beginID + 999) {
                        endID = beginID + 999;
                    }
                    writeInt(beginID);
                    writeInt(endID);

                    for (int i = beginID; i <= endID; i++) {
                    	e.Row row = null;
                    	// Rows come from the result's own cursor, one next() per index. rowid only
                    	// sets the numbering in the reply; it does not move the cursor.
                    	if(suspendResult.next()){
                        	row = suspendResult.currentRow();
                    	}
                    	if(row == null){
                    		// Once the cursor has no more rows, an empty row with colCount columns
                    		// is sent instead, so the reply still holds endID-beginID+1 rows.
                    		row = new e.Row(colCount);
                    		System.out.println("Null row! rowID="+i);
                    	}

                        errorHappened = false;
                        boolean isRaw = (row.rawBs == null ? false : true);
                        int resultLen = 0;
                        int max = buff.length;
                        for (int j = 0; j < colCount; j++) {
                            if (isRaw && row.rawBs[j] != null) {
                                resultLen += row.rawBs[j].length;
                            } else {
                                if (row.data != null && row.data[j] != null) {
                                    colLen[j] = row.data[j].getByteCount();
                                    resultLen += colLen[j];
                                    if (max < colLen[j]) {
                                        max = colLen[j];
                                    }
                                } else {
                                    // A missing value counts as 4 bytes here, so that the row
                                    // length matches the four zero bytes written for it below.
                                    System.out.println("???Null value, i=" + j);
                                    colLen[j] = 4;
                                    resultLen += colLen[j];
                                    if (max < colLen[j]) {
                                        max = colLen[j];
                                    }
                                }
                            }
                        } //end of for (int j = 0; j < colCount; j++)

                        if (errorHappened) {
                            System.out.println("error, how to do?");
                            this.close();
                            return;
                        }

                        if (max > buff.length) {
                            buff = new byte[max];
                        }
                        buff[0] = (byte) (resultLen >> 24);
                        buff[1] = (byte) (resultLen >> 16);
                        buff[2] = (byte) (resultLen >> 8);
                        buff[3] = (byte) resultLen;
                        write(buff, 0, 4);

                        for (int j = 0; j < colCount; j++) {
                            if (isRaw && row.rawBs[j] != null) {
                                write(row.rawBs[j], 0, row.rawBs[j].length);
                            } else if (row.data != null && row.data[j] != null) {
                                int len = row.data[j].writeBytes(buff, 0);
                                write(buff, 0, len);
                            } else {
                                // Four zero bytes stand in for a missing value. This keeps the
                                // column positions the client parses aligned.
                                buff[0] = buff[1] = buff[2] = buff[3] = 0;
                                write(buff, 0, 4);
                            }
                        }
                        if (errorHappened) {
                            System.out.println("error, how to do?");
                            this.close();
                            return;
                        }
                    } //for (int i = beginID; i <= endID; i++)

                    flush();
                    // After the last row the result is removed from the session and closed. A
                    // further GetResultFrom with the same key then fails and closes the
                    // connection.
                    if (endID >= rowCount - 1) {
                        try {
                            session.removeSuspendResult(key2);
                        } catch (Exception ex) {}
                        try {
                            suspendResult.close();
                        } catch (Exception ex) {}
                        suspendResult = null;
                    }

                } catch (Exception ex) {
                    // Any failure on this path closes the result and the connection without
                    // sending an error reply.
                    if (suspendResult != null) {
                        try {
                            suspendResult.close();
                        } catch (Exception ex1) {}
                        suspendResult = null;
                    }
                    this.close();
                }

                return;
            } //(3)GetResultFrom结束
            else if (msgid.equals("ExecuteUpdate")|| msgid.equals("executeUpdate")) { //(2.1)ExecuteUpdate
                if (session != null) {
                    session.setLastActiveTime(System.currentTimeMillis());
                }
                String sql = request.readString();
                // A root connection cannot run SQL here. It understands only two space-separated
                // text commands, ALTER USER root SET PASSWORD and CREATE DATABASE, and every root
                // reply has an 8-byte status of 1 or 0 and a message.
                if (isRoot) {
                    boolean doNext = false;
                    String s = "No update!";
                    // Each keyword is cut off at the next space. When a space is missing,
                    // substring throws, and the outer handler closes the connection.
                    int space = sql.indexOf(" ");
                    String operation = sql.substring(0, space).trim().toUpperCase();
                    sql = sql.substring(space + 1);
                    if (operation.equals("ALTER")) {
                        space = sql.indexOf(" ");
                        String what = sql.substring(0, space).trim().toUpperCase();
                        sql = sql.substring(space + 1);
                        if (what.equals("USER")) {
                            space = sql.indexOf(" ");
                            String user = sql.substring(0, space).trim();
                            sql = sql.substring(space + 1);
                            if (user.equals("root")) {
                                space = sql.indexOf(" ");
                                String action = sql.substring(0, space).trim().toUpperCase();
                                sql = sql.substring(space + 1);
                                if (action.equals("SET")) {
                                    // The search starts at index 7, so the space after the
                                    // 8-letter PASSWORD is the one found. For example "PASSWORD
                                    // 'abc'" gives field "PASSWORD" and value "'abc'", and the
                                    // quotes are then removed, leaving abc.
                                    space = sql.indexOf(" ", 7);
                                    String field = sql.substring(0, space);
                                    String fieldValue = sql.substring(space + 1);
                                    if (field.trim().toUpperCase().equals("PASSWORD")) {
                                        if (fieldValue.startsWith("'")) {
                                            fieldValue = fieldValue.substring(1);
                                        }
                                        if (fieldValue.endsWith("'")) {
                                            fieldValue = fieldValue.substring(0, fieldValue.length() - 1);
                                        }
                                        //用新的rootPassword覆盖原先的
                                        MyDB.rootPassword = fieldValue;
                                        // The new root password is set in memory first and then
                                        // persisted by the server.
                                        server.writeRootPass();
                                        doNext = true;
                                        s = "OK";
                                    }
                                }
                            }
                        }
                    } else if (operation.equals("CREATE")) {
                        space = sql.indexOf(" ");
                        String what = sql.substring(0, space).trim().toUpperCase();
                        sql = sql.substring(space + 1);
                        if (what.equals("DATABASE")) {
                        	try{
                        		String dbName=sql;
	                            String ps = System.getProperty("file.separator");
	                            // A name that resolves outside the "dbs" folder is rejected. The
	                            // exception is caught below and answered with status -1 and its
	                            // message.
	                            if (!isInsideFolder("dbs", dbName)) {
	                                throw new IOException("Invalid database name: " + dbName);
	                            }
	                            if (!h.FileUtils.exists("dbs" + ps + dbName)) {
	                                // Creating the "test" folder inside creates the database
	                                // folder as well. The server is then re-initialised so that it
	                                // finds the new database under its upper-cased name.
	                                h.FileUtils.createDirs("dbs" + ps + dbName + ps + "test");
	                                doNext = true;
	                                s = "OK";
	                                server.init(true);
	                                Database db = server.getDatabase(dbName.toUpperCase());
	                                if (db != null) {
	                                    db.createSeqTable();
	                                    db.createConTable();
	                                }
	                            } else {
	                                doNext = true;
	                                s = "Database " + dbName + " already exists!";
	                            }
                        	}catch(Exception e){
                        		writeString(msgid + "ed");
                        		// Update replies carry their status or affected count as an 8-byte
                        		// long, while other message types use a 4-byte int.
                        		writeLong(-1);
                        		writeString(e.getMessage());
                        		flush();
                        		return;
                        	}
                        }
                    }
                    writeString(msgid + "ed");
                    writeLong(doNext ? 1 : 0);
                    writeString(s);
                    flush();
                    return;
                } 
                
                String msg;
                // Status 0 with a message tells the client to reconnect. This happens when the
                // login did not bind a database or no session exists.
                if (db == null || session == null) {
                	if (db == null) {
                		msg = "找不到数据库，";
                	} else {
                		msg = "数据库错误，";
                	}
                	msg += "请重新创建连接！";
                	
                    writeString(msgid + "ed");
                    writeLong(0); //状态为0
                    writeString(msg);
                    flush();
                	return;
                }
                
                boolean errorHappened = false;
                Command command = null;
                long addValue = 0;
                try {
                    Parser p = new Parser(session);
                    command = p.prepareCommand(sql, false);
                } catch (Exception ex) {
                    errorHappened = true;
                    writeString(msgid + "ed");
                    writeLong(-1);
                    writeString(ex.getMessage());
                    flush();
                }
                if (errorHappened) {
                    return;
                }

                //可串行化/可重复读的事务交给池中的线程执行
                boolean doNow=true;
            	// Updates and deletes are deferred when the serialized-or-repeatable check reports
            	// true, and inserts only when the serialized check does. Any other command runs at
            	// once on this thread.
            	if (command.isUpdate()) {
            		if(command.hasSerizOrRepeatTranBut(session)){doNow=false;}
            	} else if (command.isInsert() ) {
            		if(command.hasSerizTranBut(session)){doNow=false;}
            	} else if (command.isDelete()) {
            		if(command.hasSerizOrRepeatTranBut(session)){doNow=false;}
            	}
            	if (doNow){
                    try {
                    	addValue=command.executeUpdate();
                    } catch (Exception ex) {
                        errorHappened = true;
                        writeString(msgid + "ed");
                        writeLong(-1);
                        writeString(ex.getMessage());
                        flush();
                    }

                    if (!errorHappened) { //没有错误就写
                        writeString(msgid + "ed");
                        writeLong(addValue);
                        writeString("OK");
                        flush();
                        // The OK reply is flushed before the process exits, so the client gets its
                        // answer first.
                        if (command instanceof a.Shutdown) {
                            System.exit(0); // the shutdown hook closes every database
                        }
                    }
                    return;
                }

                // This uses the same one-slot hand-off as ExecuteQuery. The reply is written later
                // by run on the pooled thread.
                PooledThread pooledThread = server.getAPooledThread();
                if (pooledThread == null) {
                    writeString(msgid + "ed");
                    writeLong(-1);
                    writeString("Server Error 1!");
                    flush();
                    return;
                } else {
                    if (toRunMsgid == null && toRunSQL == null) { //如果没人用
                        toRunMsgid = msgid;
                        toRunSQL = sql;
                        toRunId1 = id1;
                        toRunId2 = id2;
                        toRunId3 = id3;
                        pooledThread.loadRunnable(this);
                        key.interestOps(SelectionKey.OP_WRITE);
                        pooledThread.go();
                    } else { //如果有人用
                        writeString(msgid + "ed");
                        writeLong(-1);
                        writeString("Server Error 2!");
                        flush();
                    }
                    return;
                }
            } //此*以上*为  (2.1)ExecuteUpdate
            else if (msgid.equals("ExecPrepare")|| msgid.equals("execPrepare")) {
                if (session != null) {
                    session.setLastActiveTime(System.currentTimeMillis());
                }

                boolean bException2=false;
                int status=0;
                try {
                    // Body: the prepared-statement key, the parameter count k, one int that is
                    // skipped, then k values decoded directly from the reader's buffer.
                    String ps=request.readString();
                    int k=request.readInt();
                    request.readInt();
                    Value[] values=new Value[k];
                    // Both the local position and the reader's position advance by each value's
                    // byteLength, so every decoded value starts where the previous one ended.
                    int pos=request.p;
                    for (int i = 0; i <k; i++) {
                        values[i] = Value.read(request.buf, pos);
                        pos+=values[i].byteLength;
                        request.p += values[i].byteLength;
                    }

                    // The key must be one returned by Prepare (id1+"+"+n). Parameters are bound in
                    // order, and sending more values than parameters makes get fail, which is
                    // answered with status -1.
                    Command command=session.getPrepare(ps);
                    ObjectList params=command.getParameters();
                    int paramCount=values.length;
                    for (int i=0; i<paramCount; i++) {
                        c.Parameter param = (c.Parameter) params.get(i);
                        param.setValue(values[i]);
                    }
                    // The reply status is the int that executeUpdate returns, unlike
                    // ExecuteUpdate, which sends a long.
                    status=command.executeUpdate();
                }catch(Exception ex){
                	bException2 = true;
                    writeString(msgid + "ed");
                    writeInt(-1);
                    writeString(ex.getMessage());
                    flush();
                }
                if(!bException2){
                    writeString(msgid + "ed");
                    writeInt(status); //返回
                    writeString("OK");
                    flush();
                }
                return;
            } 
            else if (msgid.equals("Prepare")|| msgid.equals("prepare")) { //(2.3)Prepare
                if (session != null) {
                    session.setLastActiveTime(System.currentTimeMillis());
                }
                // Prepare reply: name plus "ed", a status int (1 ok, 0 no database or session, -1
                // error), the statement key as a string ("0" when there is none), and a message.
                String sql = request.readString();

                String msg = "";
                int status=0;
                int resultForId=0;
                String ps = null;
                boolean bException = false;
                if (db == null || session == null) {
                    if (db == null) {
                        msg = "找不到数据库，";
                    } else {
                        msg = "数据库错误，";
                    }
                    msg += "请重新创建连接！";
                    writeString(msgid + "ed");
                    writeInt(status); //状态为0
                    writeString("" + resultForId);
                    writeString(msg);
                    flush();
                    return;
                }

                Command command = null;
                try {
                    Parser p = new Parser(session);
                    command = p.prepareCommand(sql, false);

                    // The session is fetched again by its id before the key is taken, so the
                    // statement is stored in the session the database holds under that id.
                    session = db.getSession(sessionID + "");
                    int prepareID=session.getNextPrepareID();
                    // The key joins the client's id1 and the session's next prepare number. For
                    // example, id1 7 and prepare number 3 give "7+3".
                    ps=id1+"+"+prepareID;

                    session.putPrepare(ps,command);

                    status=1;
                    msg="OK";
                } catch (Exception ex) {
                    bException = true;
                    status=-1;
                    msg=ex.getMessage();
                    resultForId=0;
                    writeString(msgid + "ed");
                    writeInt(status);
                    writeString("" + resultForId);
                    writeString(msg);
                    flush();
                }

                if (!bException) {
                    writeString(msgid + "ed");
                    writeInt(status);
                    writeString(ps);
                    writeString(msg);
                    flush();
                }
                return;
            } //此*以上*为  (2.3)Prepare

            else if (msgid.startsWith("C")) {
                //Commit,Close
                if (session != null) {
                    // Only "Commit" and "Close" are handled in this group. Any other name starting
                    // with C only updates the activity time and gets no reply.
                    session.setLastActiveTime(System.currentTimeMillis());
                }

                if (msgid.equals("Commit")) { //Commit
                    boolean isEnd = false;
                    try {
                        session.commit();
                    } catch (Exception ex) {
                        isEnd = true;
                        writeString(msgid + "ed");
                        writeInt(-1);
                        writeString(ex.getMessage());
                        flush();
                    }
                    if (!isEnd) {
                        String s = "OK";
                        writeString(msgid + "ed");
                        writeInt(1);
                        writeString(s);
                        flush();
                    }
                    return;
                } //此*以上*为  Commit
                else if (msgid.equals("Close")) { //Close
                    // Close sends no reply. It closes the session and the socket, then prints the
                    // free and total heap sizes after a requested collection.
                    if (session != null) {
                        try {
                            session.close();
                        } catch (Exception ex3) {}
                        session = null;
                    }
                    this.close();
                    System.gc();
                    Runtime rt=Runtime.getRuntime();
                    System.out.println("f/t="+rt.freeMemory()+"/"+rt.totalMemory());
                    return;
                } //此*以上*为  Close
            } //此*以上*为  (4)Commit,Close
            else if (msgid.startsWith("R")) { //(5)RollBack
                if (session != null) {
                    session.setLastActiveTime(System.currentTimeMillis());
                }
                // Only the exact name "RollBack" is handled. A null session raises an exception
                // that is answered with status -1.
                if (msgid.equals("RollBack")) { //RollBack
                    boolean isEnd = false;
                    try {
                        session.rollback();
                    } catch (Exception ex) {
                        isEnd = true;
                        writeString(msgid + "ed");
                        writeInt(-1);
                        writeString(ex.getMessage());
                        flush();
                    }
                    if (!isEnd) {
                        String s = "OK";
                        writeString(msgid + "ed");
                        writeInt(1);
                        writeString(s);
                        flush();
                    }
                    return;
                } //此*以上*为  RollBack
            } //此*以上*为  (5)RollBack
            else if (msgid.startsWith("S")) { //(6)SetA,SetT,SetS
                if (session != null) {
                    session.setLastActiveTime(System.currentTimeMillis());
                }
                if (msgid.equals("SetAutoCommit")) { //SetAutoCommit
                    boolean isEnd = false;
                    try {
                        int n = request.readInt();
                        // A root connection skips the session call but still reads the int and
                        // answers OK.
                        if (!isRoot) {
                            session.setAutoCommit(n);
                        }
                    } catch (Exception ex) {
                        isEnd = true;
                        writeString(msgid + "ed");
                        writeInt(-1);
                        writeString(ex.getMessage());
                        flush();
                    }
                    if (!isEnd) {
                        String s = "OK";
                        writeString(msgid + "ed");
                        writeInt(1);
                        writeString(s);
                        flush();
                    }
                    return;
                } //此*以上*为  SetAutoCommit
                else if (msgid.equals("SetTransactionIsolationLevel")) { //SetTransactionIsolationLevel
                    boolean isEnd = false;
                    try {
                        int n = request.readInt();
                        if (!isRoot) {
                            session.setTransactionIsolationLevel(n);
                        }
                    } catch (Exception ex) {
                        isEnd = true;
                        writeString(msgid + "ed");
                        writeInt(-1);
                        writeString(ex.getMessage());
                        flush();
                    }
                    if (!isEnd) {
                        String s = "OK";
                        writeString(msgid + "ed");
                        writeInt(1);
                        writeString(s);
                        flush();
                    }
                    return;
                } //此*以上*为  SetTransactionIsolationLevel
                else if (msgid.equals("SetSavepoint")) { //SetSavepoint
                    // With auto-commit on, no savepoint is created. The reply has status 0 and "x"
                    // in place of the savepoint name, keeping the same four-field layout as
                    // success.
                    if (session.getAutoCommit()) {
                        try {
                            writeString(msgid + "ed");
                            writeInt(0);
                            writeString("autocommit=true!");
                            writeString("x");
                            flush();
                        } catch (Exception ex2) {}
                        return;
                    } else {
                        boolean isEnd = false;
                        String savepoint = null;
                        try {
                            String name = request.readString();
                            savepoint = session.addSavepoint(name);
                        } catch (Exception ex) {
                            isEnd = true;
                            writeString(msgid + "ed");
                            writeInt(-1);
                            writeString(ex.getMessage());
                            writeString("x");
                            flush();
                        }
                        if (!isEnd) {
                            String s = "OK";
                            writeString(msgid + "ed");
                            writeInt(1);
                            writeString(s);
                            writeString(savepoint);
                            flush();
                        }
                        return;
                    }
                } //此*以上*为  SetSavepoint
                else if (msgid.equals("SHUTDOWN") && id1 == 0 && id2 == 0 && id3 == 0) {
                    // The connection exits the process only for all-zero ids on a loopback socket,
                    // judged from the socket's text form. Otherwise this request gets no reply.
                    String socketName = this.channel.socket().toString().toUpperCase();
                    if (socketName.startsWith("SOCKET[ADDR=/127.0.0.1,") ) {
                        System.exit(0);
                    }
                } //此*以上*为  Shutdown
            } //此*以上*为  (6)SetA,SetT,SetS
            else if (msgid.equals("Pool")) {
                // Replies OK and refreshes the session's activity time. Nothing else changes.
                if (session != null) {
                    session.setLastActiveTime(System.currentTimeMillis());
                }
                writeString(msgid + "ed");
                writeInt(1);
                writeString("OK");
                flush();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A socket failure also closes the session. Every other exception closes only the
            // connection and leaves the session for later reuse.
            if (ex instanceof SocketException) {
                if (session != null) {
                    try {
                        session.close();
                    } catch (Exception ex4) {}
                }
            }
            this.close();
        }
    }

    /**
     * Called on the pooled thread after handle has filled the toRun fields. It repeats the query
     * or update path for the parked SQL, then hands the key back to the selector.
     */
    public void run() {
        if (toRunMsgid != null && toRunSQL != null) {
            String sql = toRunSQL;

            Command command = null;
            try {
                if (toRunMsgid.equals("ExecuteQuery")|| toRunMsgid.equals("executeQuery")) {
                    boolean bException;
                    bException = false;
                    try {
                        Parser p = new Parser(session);
                        command = p.prepareCommand(sql, false);
                    } catch (Exception ex) {
                        bException = true;
                        try {
                            writeString(toRunMsgid + "ed");
                            writeInt(-1);
                            writeString(ex.getMessage());
                            flush();
                        } catch (Exception ex2) {
                            this.close();
                            return;
                        }
                    }

                    if (!bException) {
                        e.Result suspendResult = null;
                        int colCount = 0;
                        int[] colLen = null;
                        String[] fSchema = null;
                        String[] fTable = null;
                        String[] fField = null;
                        String[] fFieldAlias = null;
                        int headLen = 0;
                        bException = false;
                        try {
                            // Same steps as the inline query path, except that the reply name and
                            // the suspend key come from the saved toRun fields rather than from
                            // the current request.
                            suspendResult = command.executeQueryLocal(Integer.MAX_VALUE);

                            colCount = suspendResult.getVisibleColumnCount();
                            colLen = new int[colCount];

                            fSchema= new String[colCount]; //各字段的模式名
                            fTable= new String[colCount]; //各字段的表名
                            fField= new String[colCount]; //各字段的名
                            fFieldAlias= new String[colCount]; //各字段的别名

                            for (int i = 0; i < colCount; i++) {
                                fSchema[i]=suspendResult.getSchemaName(i);
                                fTable[i]=suspendResult.getTableName(i);
                                fField[i] = suspendResult.getColumnName(i);
                                fFieldAlias[i]=suspendResult.getAlias(i);
                            }

                            for (int i = 0; i < colCount; i++) {
                                //colLen[i] meanings byteCount of a field definition
                                //固定值的值
                                colLen[i] = 8 * 3 + 1;
                                //可变值的值
                                colLen[i] += Value.strByteCount(fSchema[i]);
                                colLen[i] += Value.strByteCount(fTable[i]);
                                colLen[i] += Value.strByteCount(fField[i]);
                                colLen[i] += Value.strByteCount(fFieldAlias[i]);
                            }
                            headLen = 0;
                            for (int i = 0; i < colCount; i++) {
                                headLen += colLen[i];
                                headLen += 4;
                            }
                            headLen += 4;

                        } catch (Exception ex) {
                            bException = true;
                            try {
                                writeString(toRunMsgid + "ed");
                                writeInt(-1);
                                writeString(ex.getMessage());
                                flush();
                            } catch (Exception ex2) {
                                this.close();
                                return;
                            }
                        }
                        if (!bException) {
                            try {
                                writeString(toRunMsgid + "ed");
                                writeInt(1);
                                writeString("OK");

                                writeString("Fields");
                                writeInt(headLen); //Total byte length of "Fields"
                                buff[0] = (byte) (colCount >> 24);
                                buff[1] = (byte) (colCount >> 16);
                                buff[2] = (byte) (colCount >> 8);
                                buff[3] = (byte) colCount;
                                write(buff, 0, 4); //写入4 byte

                                int size = 0;
                                for (int i = 0; i < colCount; i++) { //循环 写入各字段的信息
                                    //Field' info length(byteCount)
                                    buff[0] = (byte) (colLen[i] >> 24);
                                    buff[1] = (byte) (colLen[i] >> 16);
                                    buff[2] = (byte) (colLen[i] >> 8);
                                    buff[3] = (byte) colLen[i];
                                    write(buff, 0, 4);

                                    //Field' type(DB Type) = 类型+额外
                                    size = suspendResult.getColumnType(i);
                                    if (suspendResult.isPrimaryKey(i) ) {
                                        size += 100 * 2; //鉴定为主键
                                    } else if (suspendResult.isUnique(i)) {
                                        size += 100; //鉴定为唯一
                                    }
                                    buff[0] = (byte) (size >> 24);
                                    buff[1] = (byte) (size >> 16);
                                    buff[2] = (byte) (size >> 8);
                                    buff[3] = (byte) size;
                                    write(buff, 0, 4);

                                    //Field' schema
                                    byte[] sb = Value.getStrBytes(fSchema[i]);
                                    write(sb, 0, sb.length);
                                    //Field' table
                                    sb = Value.getStrBytes(fTable[i]);
                                    write(sb, 0, sb.length);
                                    //Field' name
                                    sb = Value.getStrBytes(fField[i]);
                                    write(sb, 0, sb.length);
                                    //Field' alias
                                    sb = Value.getStrBytes(fFieldAlias[i]);
                                    write(sb, 0, sb.length);

                                    //Field' scale
                                    size = suspendResult.getColumnScale(i);
                                    buff[0] = (byte) (size >> 24);
                                    buff[1] = (byte) (size >> 16);
                                    buff[2] = (byte) (size >> 8);
                                    buff[3] = (byte) size;
                                    write(buff, 0, 4);

                                    //Field' display size
                                    size = suspendResult.getDisplaySize(i);
                                    buff[0] = (byte) (size >> 24);
                                    buff[1] = (byte) (size >> 16);
                                    buff[2] = (byte) (size >> 8);
                                    buff[3] = (byte) size;
                                    write(buff, 0, 4);

                                    //Field' precision
                                    long pre = suspendResult.getColumnPrecision(i);
                                    int pre1 = (int) (pre >>> 32);
                                    int pre2 = (int) pre;
                                    buff[0] = (byte) (pre1 >> 24);
                                    buff[1] = (byte) (pre1 >> 16);
                                    buff[2] = (byte) (pre1 >> 8);
                                    buff[3] = (byte) (pre1);
                                    write(buff, 0, 4);
                                    buff[0] = (byte) (pre2 >> 24);
                                    buff[1] = (byte) (pre2 >> 16);
                                    buff[2] = (byte) (pre2 >> 8);
                                    buff[3] = (byte) (pre2);
                                    write(buff, 0, 4);

                                    //Field' nullable
                                    size = suspendResult.getNullable(i);
                                    buff[0] = (byte) (size >> 24);
                                    buff[1] = (byte) (size >> 16);
                                    buff[2] = (byte) (size >> 8);
                                    buff[3] = (byte) size;
                                    write(buff, 0, 4);

                                    boolean autoIncrement = suspendResult.isAutoIncrement(i);
                                    byte[] bs = new byte[1];
                                    if (autoIncrement) {
                                        bs[0] = 1;
                                    } else {
                                        bs[0] = 0;
                                    }
                                    write(bs, 0, 1);
                                }//for (int i = 0; i < colCount; i++)

                                writeString("Rows");
                                int rowCount = suspendResult.getRowCount();
                                int beginID = 0;
                                int endID = rowCount - 1;
                                if (endID > beginID + 999) {
                                    endID = beginID + 999;
                                }
                                writeLong(rowCount);
                                writeInt(beginID);
                                writeInt(endID);
                                for (int i = beginID; i <= endID; i++) {
                                    if (suspendResult.next()) {
                                        e.Row row = suspendResult.currentRow();

                                        bException = false;
                                        boolean isRaw = (row.rawBs == null ? false : true);
                                        int resultLen = 0;
                                        int max = buff.length;
                                        for (int j = 0; j < colCount; j++) {
                                            if (isRaw && row.rawBs[j] != null) {
                                                resultLen += row.rawBs[j].length;
                                            } else {
                                                if (row.data != null && row.data[j] != null) {
                                                    colLen[j] = row.data[j].getByteCount();
                                                    resultLen += colLen[j];
                                                    if (max < colLen[j]) {
                                                        max = colLen[j];
                                                    }
                                                } else {
                                                    bException = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (bException) {
                                            System.out.println("error, how to do?");
                                            this.close();
                                            return;
                                        }
                                        if (max > buff.length) {
                                            buff = new byte[max];
                                        }
                                        buff[0] = (byte) (resultLen >> 24);
                                        buff[1] = (byte) (resultLen >> 16);
                                        buff[2] = (byte) (resultLen >> 8);
                                        buff[3] = (byte) resultLen;
                                        write(buff, 0, 4);

                                        for (int j = 0; j < colCount; j++) {
                                            if (isRaw && row.rawBs[j] != null) {
                                                write(row.rawBs[j], 0, row.rawBs[j].length);
                                            } else if (row.data != null && row.data[j] != null) {
                                                int len = row.data[j].writeBytes(buff, 0);
                                                write(buff, 0, len);
                                            } else {
                                                bException = true;
                                                break;
                                            }
                                        }
                                        if (bException) {
                                            System.out.println("error, how to do?");
                                            this.close();
                                            return;
                                        }
                                    } else {
                                        System.out.println("error, how to do?");
                                        this.close();
                                        return;
                                    }
                                } //for (int i = beginID; i <= endID; i++)

                                flush();
                                if (endID >= rowCount - 1) {
                                    try {
                                        suspendResult.close();
                                    } catch (Exception ex) {}
                                    suspendResult = null;
                                } else {
                                    // The saved ids are used because the fields for the current
                                    // request belong to handle, which may already be reading
                                    // something else.
                                    String key2 = toRunId2 + "+" + toRunId3;
                                    if (session != null) {
                                        session.suspendResults.put(key2, suspendResult);
                                    }
                                }
                            } catch (Exception ex) {
                                if (suspendResult != null) {
                                    try {
                                        suspendResult.close();
                                    } catch (Exception ex2) {}
                                    suspendResult = null;
                                }
                                this.close();
                                return;
                            }
                        }
                    }
                } else if (toRunMsgid.equals("ExecuteUpdate")|| toRunMsgid.equals("executeUpdate")) { //(2.1)ExecuteUpdate
                    // A root connection's parked update writes no reply. The slot is still cleared
                    // and read interest restored below.
                    if (!isRoot) {

                        String msg = "";

                        if (db == null || session == null) {
                            if (db == null) {
                                msg = "找不到数据库，";
                            } else {
                                msg = "数据库错误，";
                            }
                            msg += "请重新创建连接！";
                            writeString(toRunMsgid + "ed");
                            writeLong(0); //状态为0
                            writeString(msg);
                            flush();
                        } else {
                            boolean bException = false;

                            long addValue = 0;
                            try {
                                Parser p = new Parser(session);
                                command = p.prepareCommand(sql, false);
                            } catch (Exception ex) {
                                bException = true;
                                writeString(toRunMsgid + "ed");
                                writeLong(-1);
                                writeString(ex.getMessage());

                                flush();
                            }

                            if (!bException) {
                                try {
                                    addValue = command.executeUpdate();
                                } catch (Exception ex2) {
                                    bException = true;
                                    writeString(toRunMsgid + "ed");
                                    writeLong(-1);
                                    writeString(ex2.getMessage());
                                    flush();
                                }

                                if (!bException) {
                                    writeString(toRunMsgid + "ed");
                                    writeLong(addValue);
                                    writeString("OK");
                                    flush();
                                }
                            }
                        }
                    } //end of !isRoot
                }
            } catch (Exception ex) {
                this.close();
            }
            // Restoring read interest lets the selector hand this connection new requests again.
            // It fails quietly when close has already cancelled the key.
            try {
                key.interestOps(SelectionKey.OP_READ);
            } catch (Exception ex) {}
        }
        // Freeing the slot lets handle accept the next statement that has to be deferred.
        toRunMsgid = null;
        toRunSQL = null;
    }

    /**
     * Removes the key from the server, cancels it, closes the socket and the channel, and drops
     * all buffers and state. Repeated calls do nothing more, because key and channel are set to
     * null.
     */
    public void close() {
        if (key != null) {
            try {
                server.removeKeyClient(key);
            } catch (Exception ex) {}
        }

        if (key != null) {
            try {
                key.cancel();
            } catch (Exception ex) {}
            key = null;
        }
        if (channel != null) {
            try {
                channel.socket().close();
            } catch (Exception ex) {}
            try {
                channel.close();
            } catch (Exception ex) {}
            channel = null;
        }

        // Clearing the toRun fields frees the hand-off slot. After this, flush returns at once
        // because channel and key are null.
        session = null;
        wbuffer = null;
        bbuff = null;
        userName = null;
        userPassword = null;
        dbName = null;
        db = null;
        buff = null;
        encryptionKey = null;

        toRunMsgid = null;
        toRunSQL = null;

    }
}
