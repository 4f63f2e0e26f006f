/*
 * The byte buffer stream that OutputStreamWatcher names; nothing watches one.
 */
package myDB.jdbc;

import java.io.ByteArrayOutputStream;

class WatchableOutputStream extends ByteArrayOutputStream {
}
