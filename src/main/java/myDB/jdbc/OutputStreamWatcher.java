/*
 * Callback interface told when a WatchableOutputStream closes, receiving that stream.
 */
package myDB.jdbc;

interface OutputStreamWatcher  {
    void streamClosed(WatchableOutputStream out);
}
