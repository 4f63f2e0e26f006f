/*
 * Runs the database server as a low-priority background thread. `main` parses `-port` and `-SSL`,
 * then starts the thread. `run` checks that no other instance holds the port, opens every database
 * directory under `dbs`, and starts either a `HelloThread` or a `LoginThread` listener depending
 * on `isSSL`. It then loops, waking every five minutes or when notified, to write memory
 * diagnostics, handle a `shutdown.txt` request, and drop idle or dead sessions. Client registries
 * and the database table are separate `HashTable`s, and every access to one synchronizes on that
 * table itself.
 */
import b.Database;

import h.FileLogger;
import h.HashTable;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.nio.channels.SelectionKey;

/**
 * MyDB class
 *
 * AppServer to handle the connections.
 *
 * Main class of the MyDB project: starts the listener thread and
 * manages the databases and client sessions.
 */
public class MyDB extends Thread
{
  /**
   * Port that `run` probes before starting; `-port` replaces it.
   */
  public static int port = 6666;
  /**
   * Chooses the `HelloThread` listener, the `clients` registry and its cleanup when true, and the
   * `LoginThread` listener with `keyClients` cleanup when false.
   */
  public static boolean isSSL = false;
  /**
   * Set only when the main loop sees `shutdown.txt`.
   */
  public static boolean shutingDown = false;
  public static String serverVersion = "1.0.0";

  /**
   * Open databases keyed by upper-cased directory name; every reader and writer locks this table.
   */
  private HashTable databases = new HashTable();
  /**
   * Non-SSL connections keyed by their `SelectionKey`; static, so shared by every `MyDB` instance
   * and locked on itself.
   */
  public static HashTable keyClients = new HashTable();

  public boolean stop = false;
  private HelloThread hello = null;
  private LoginThread login = null;

  /**
   * SSL-mode handlers keyed by the decimal string of the id that `put` issued.
   */
  private HashTable clients = new HashTable();
  /**
   * Last id handed out by `put`; only advanced while holding the `clients` lock.
   */
  public long nextId = 0;

  /**
   * Loaded from `root.pass` by `readRootPass` at the start of `run`, and saved by `writeRootPass`.
   */
  public static String rootPassword = null;

  /**
   * Bounds passed to the `ThreadPool` that `getAPooledThread` creates on first use.
   */
  private static short minOpen = 1;
  private static short maxOpen = 500;
  private static ThreadPool threadPool = null;

  /**
   * Dumps registry sizes, then asks each open database to print itself.
   */
  public void print() {
    System.out.println("keyClients.size()=" + keyClients.size());
    System.out.println("clients.size()=" + clients.size());
    System.out.println("databases.size()=" + databases.size());

    synchronized(databases) {
      int size = databases.table.length;
      for(int i=0; i<size; i++) {
        try {
          if(databases.table[i]==null)
            continue;
          h.HashTableEntry e = databases.table[i];
          // Walks one bucket's chain, taking `next` before using the entry; an exception skips
          // only the rest of that bucket.
          while(e!=null) {
            h.HashTableEntry entry = e;
            e = e.next;
            Database database = (Database)entry.value;
            if(database!=null)
              database.print();
          }
        } catch(Exception e) {}
      }
    }
  }

  /**
   * Must be started from the directory holding `MyDB.class`; the relative files `dbs`, `root.pass`
   * and the control files all resolve from there.
   */
  public static void main(String[] args)
  {
    File fn = new File("MyDB.class");
    if(!fn.exists()) {
      System.out.println("Start fail! Your current dir is Not right. Your current dir should include MyDB.class File. Please change to that dir and run java MyDB!");
      System.exit(1);
    }
    if(args != null) {
      try {
        // Reads options in pairs, case-insensitively, e.g. `-port 7000 -ssl TRUE`. An unknown
        // option, a bad number or a missing value, which throws on `args[i]`, prints usage and
        // exits with status 1.
        for(int i=0; i<args.length; i++) {
          String str = args[i].toUpperCase();
          if(str.equals("-PORT")) {
            i ++;
            port = Integer.parseInt(args[i]);
          } else if(str.equals("-SSL")) {
            i ++;
	    if(args[i].toUpperCase().equals("TRUE"))
	      isSSL = true;
	    else if(args[i].toUpperCase().equals("FALSE"))
	      isSSL = false;
	    else {
              showUsage();
              System.exit(1);
	    }
	  } else {
            showUsage();
            System.exit(1);
          }
        }
      } catch(Exception e) {
        showUsage();
        System.exit(1);
      }
    }
    MyDB thread = new MyDB();
    thread.start();
    System.out.println("AppServer Thread has been started!");
  }

  public static void showUsage() {
    System.out.println("java MyDB [-port <port>] [-SSL <true>]");
  }

  /**
   * Creates the pool lazily on the first call and returns null if creating it or fetching a thread
   * throws.
   */
  public PooledThread getAPooledThread()
  {
   try {
    if(threadPool == null)
      threadPool = new ThreadPool(minOpen, maxOpen);
    return threadPool.getPooledThread();
   }catch(Exception e) {}
    return null;
  }

  /**
   * Issues a free id by advancing `nextId`, wrapping to 0 after `Long.MAX_VALUE`, until no handler
   * is stored under it. For example, with `nextId` at 7 and "8" taken, it stores the client under
   * "9" and returns 9. It gives up with -1 after 10000 taken ids or on any exception.
   */
  public long put(ClientHandler client)
  {
    try {
      synchronized(clients) {
        int n = 0;
        do {
          if(n++ >= 10000)
            return -1;
          if(nextId < Long.MAX_VALUE)
            nextId ++;
          else
            nextId = 0;
        } while(((ClientHandler)clients.get(nextId+"")) != null);
        clients.put(nextId+"", client);
        return nextId;
      }
    } catch(Exception e) {}
    return -1;
  }

  public ClientHandler getClient(String id)
  {
    ClientHandler client = null;
    try {
      synchronized(clients) {
        client = (ClientHandler)clients.get(id);
      }
    } catch(Exception e) {}
    return client;
  }

  /**
   * Removes by the same decimal-string key that `put` used.
   */
  public void removeClient(long id)
  {
    try {
      synchronized(clients) {
        clients.remove(id+"", true);
      }
    } catch(Exception e) {}
  }

  /**
   * Stops the server in order: flags the listener, wakes `run`, closes every client, closes every
   * database, then closes the listener. The listener is closed last, so connected clients are
   * closed before it goes away.
   */
  public void shutdown(boolean wait)
  {
    if(isSSL)
      hello.shutdowning = true;
    else
      login.shutdowning = true;

    try {
      // `stop` ends the loop in `run`, and `notifyAll` cuts short its up-to-five-minute wait.
      stop = true;
      synchronized(this) {
        notifyAll();
      }
    } catch(Exception e) {}

    try {
     synchronized(clients) {
      int size = clients.table.length;
      for(int i=0; i<size; i++) {
        try {
          if(clients.table[i]==null)
            continue;
          h.HashTableEntry e = clients.table[i];
          while(e!=null) {
            h.HashTableEntry entry = e;
            e = e.next;
            ClientHandler c = (ClientHandler)entry.value;
            if(c!=null)
              c.close(true);
          }
        } catch(Exception e) {}
      }
     }
    } catch(Exception e) {}

    try {
     synchronized(databases) {
      int size = databases.table.length;
      for(int i=0; i<size; i++) {
        try {
          if(databases.table[i]==null)
            continue;
          h.HashTableEntry e = databases.table[i];
          while(e!=null) {
            h.HashTableEntry entry = e;
            e = e.next;
            Database database = (Database)entry.value;
            if(database!=null)
              database.close(true);
          }
        } catch(Exception e) {}
      }
     }
    } catch(Exception e) {}

    // Uses the same `isSSL` branch as `run`, so only the listener that was started is touched.
    if(isSSL) {
      try {
        hello.stop = true;
        hello.close();
      } catch(Exception e) {}
      if(hello != null) {
        hello.wipeAll();
      }
    } else {
      try {
       login.stop = true;
       login.close();
      } catch(Exception e) {}
    }

    // Leaves a marker so the next `run` skips the port-in-use probe and starts directly.
    File fn = new File("readyToStart.sys");
    if(!fn.exists()) {
      try {
        fn.createNewFile();
      } catch(Exception e) {}
    }
  }

  /**
   * When `wait` is false, registers a `ServerCloser` as a JVM shutdown hook, so `System.exit` in
   * `run` also triggers it.
   */
  public void init(boolean wait)
  {
    if(!wait) {
     ServerCloser t = new ServerCloser(this, 0);
     try {
      java.lang.Runtime.getRuntime().addShutdownHook(t);
     }catch(Exception ee) {}
    }
    System.out.println("init...");

    try {
      // On a first start, creates `dbs` with one empty `test` database.
      if(!h.FileUtils.exists("dbs")) {
        String separator = System.getProperty("file.separator");
        h.FileUtils.createDirs("dbs"+separator+"test");
      }

      String[] dbs = h.FileUtils.listFiles("dbs");
      for(int i=0;i<dbs.length;i ++) {
        if(h.FileUtils.isDirectory(dbs[i])) {
          // The database name is the last path element upper-cased, so `dbs/Shop` is registered as
          // `SHOP`.
          int k = dbs[i].lastIndexOf(File.separatorChar);
          String db = dbs[i].substring(k+1).toUpperCase();
          // Directory names differing only in case map to one key; only the first one listed is
          // opened.
          if(databases.get(db)==null) {
            Database database = new Database(dbs[i]);
            database.open();
            synchronized(databases) {
              databases.put(db, database);
            }

            // remove leftover temporary files of this database
            try {
              // Deletes `.temp` files in the database directory only after the database has been
              // opened.
              String[] fns = h.FileUtils.listFiles(dbs[i]);
              for(int k2=0; k2<fns.length; k2 ++) {
                if(fns[k2].endsWith(".temp")) {
                  try {
                    File fn = new File(fns[k2]);
                    if(fn.exists())
                      fn.delete();
                  } catch(Exception e3) {}
                }
              }
            } catch(Exception e2) {}
          }
        }
      }
    } catch(Exception e) {
     e.printStackTrace();
    }
  }

  /**
   * Expects the upper-cased name used as the key by `init`; returns null when no database matches.
   */
  public Database getDatabase(String name)
  {
    try {
     synchronized(databases) {
      return (Database)databases.get(name);
     }
    }
    catch(Exception ee) {
     return null;
    }
  }

  public void close(String db)
  {
    try {
     synchronized(databases) {
      databases.remove(db, true);
     }
    } catch(Exception e) {}
  }

  /**
   * Reads one string from the start of the file with `readUTF`, which uses a two-byte length
   * prefix. Leaves `rootPassword` unchanged if the file is missing or unreadable.
   */
  public void readRootPass() {
    if(!h.FileUtils.exists("root.pass"))
      return;
    RandomAccessFile raf = null;
    try {
      raf = h.FileUtils.openRandomAccessFile("root.pass", "rw");
      raf.seek(0);
      rootPassword = raf.readUTF();
    } catch(Exception e) {} 
    try {
      raf.close();
    } catch(Exception e) {} 
    raf = null;
  }

  /**
   * Overwrites from offset 0 without truncating; `readUTF` reads only as many bytes as the length
   * prefix says. A null `rootPassword` throws inside the try and writes nothing.
   */
  public void writeRootPass() {
    RandomAccessFile raf = null;
    try {
      raf = h.FileUtils.openRandomAccessFile("root.pass", "rw");
      raf.seek(0);
      raf.writeUTF(rootPassword);
    } catch(Exception e) {} 
    try {
      raf.close();
    } catch(Exception e) {} 
    raf = null;
  }

  /**
   * The server's main control thread; the order is password, port check, databases, listener, then
   * the periodic maintenance loop.
   */
  public void run()
  {
    setPriority(MIN_PRIORITY);

    readRootPass();

    File fn = new File("readyToStart.sys");
    // A marker left by `shutdown` means the previous instance stopped cleanly, so the probe is
    // skipped.
    if(fn.exists()) {
      ;
    } else {
      // check if MyDB is running ...
      ServerSocket ss = null;
      try {
        // If the port cannot be bound, it is treated as another instance running and the process
        // exits.
        ss = new ServerSocket(port);
      } catch(Exception ee) {
        System.out.println("MyDB has been running, please shutdown first!");
        System.exit(1);
      }
      try {
        ss.close();
      } catch(Exception e) {}
      ss = null;
    }
    try {
      // The marker is one-shot: deleting it makes a later start probe the port again.
      fn.delete();
    } catch(Exception e) {}

    // Passing false registers the shutdown hook.
    init(false);

    if(isSSL) {
      hello = new HelloThread(this);
      hello.start();
    } else {
      login = new LoginThread(this);
      login.start();
    }

    // Renames a leftover shutdown request away, so the new server does not stop at its first
    // wake-up; `fn` keeps pointing at `shutdown.txt` for the loop below.
    fn = new File("shutdown.txt");
    if(fn.exists()) {
      fn.renameTo(new File("shutdown.xyz"));
    }

    System.out.println("Hello Thread has been started!");

    // Each pass runs after a timeout or a notify.
    while(!stop) {
      synchronized(this) {
        try {
          // Sleeps at most 300000 ms, i.e. five minutes, between maintenance passes.
          wait(300000);
        }catch(InterruptedException ee) {
        }
      }
      // Creating `show.txt` requests one report; renaming it to `show.xyz` ensures the report is
      // written once. The report goes to `mlog.txt` and gives free and total memory, plus client
      // counts in SSL mode.
      File showFile = new File("show.txt");
      if(showFile.exists()) {
        try {
          showFile.renameTo(new File("show.xyz"));
          FileLogger log = new FileLogger("", "mlog.txt");
          System.gc();
          Runtime r = Runtime.getRuntime();
          log.log("f/t=" + r.freeMemory()+"/"+r.totalMemory());
          if(isSSL) {
            log.log("clients.size()=" + clients.size());
            hello.log(log);
          }
          log.closeLog();
        } catch(Exception e) {}
      }

      // Checked again here because `shutdown` may have set `stop` during the wait.
      if(stop)
        break;
      // a "shutdown.txt" file requests the server to stop
      if(fn.exists()) {
        // Ends the loop and reaches `System.exit(0)`.
        shutingDown = true;
        if(true) {
          System.out.println("we be shutting down...");
          if(isSSL) {
            synchronized(hello) {
              hello.stop();
            }
          }
          stop = true;
        }
        break;
      }

      // SSL-mode cleanup in three passes: close idle handlers, unregister handlers whose session
      // is gone or closed, then let each database drop dead sessions.
      if(isSSL) {
        try {
          synchronized(clients) {
           int size = clients.table.length;
           // Idle limit is 1000·60·20 = 1,200,000 ms, i.e. 20 minutes since the session's last
           // activity.
           long maxIdle = 1000 * 60 * 20;
           long cTime = System.currentTimeMillis();
           for(int i=0; i<size; i++) {
            try {
              h.HashTableEntry curr=null, e=null;
              if(clients.table[i]==null)
                continue;
              e = clients.table[i];
              while(e!=null) {
                curr = e;
                e = e.next;
                ClientHandler c = (ClientHandler)curr.value;
                if(c!=null && c.session!=null) {
                  if(cTime - c.session.getLastActiveTime() > maxIdle) {
                    c.stop = true;
                    try {
                      c.session.close();
                    } catch(Exception eee) {}
                    try {
                      c.close(true);
                      c.setNulls();
                    } catch(Exception eeeee) {}
                  }
                }
              }
            } catch(Exception acc) {}
           }
          }
        } catch(Exception ee) {}

        // Runs after the idle pass, so handlers closed above are removed in the same wake-up.
        // Removing `curr` is possible because `e` already holds the next entry.
        try {
          synchronized(clients) {
            int size = clients.table.length;
            for(int i=0; i<size; i++) {
             try {
              h.HashTableEntry curr=null, e=null;
              if(clients.table[i]==null)
                continue;
              e = clients.table[i];
              while(e!=null) {
                curr = e;
                e = e.next;
                ClientHandler c = (ClientHandler)curr.value;
                if(c!=null && (c.session==null || (c.session!=null && c.session.isClose))) {
                  clients.remove(curr.key, false);
                }
              }
             }catch(Exception ee) {}
           }
         }
        } catch(Exception ee) {}

        try {
          synchronized(databases) {
            int size = databases.table.length;
            for(int i=0; i<size; i++) {
              if(databases.table[i] ==null)
                continue;
              h.HashTableEntry e = databases.table[i];
              while(e!=null) {
                h.HashTableEntry entry = e;
                e = e.next;
                Database database = (Database)entry.value;
                if(database!=null)
                  database.removeDeadSessions();
              }
            }
          }
        }catch(Exception ee) {
        }

      } else {
        // Non-SSL cleanup of `keyClients`, with the same 20-minute idle limit.
        try {
          synchronized(keyClients) {
            h.HashTableEntry curr=null, e=null;
            long cTime = System.currentTimeMillis();
            long maxIdle = 1000 * 60 * 20;
            int size = keyClients.table.length;
            for(int i=0; i<size; i++) {
              if(keyClients.table[i]==null)
                continue;
              e = keyClients.table[i];
              while(e!=null) {
                curr = e;
                e = e.next;
                try {
                  SelectionKey key = (SelectionKey)curr.key;
                  ClientConnection c = (ClientConnection)curr.value;
                  
                  // An entry with no connection is simply removed.
                  if(c == null) {
                    if(key != null) {
                      keyClients.remove(key);
                    }
                    continue;
                  }
     
                  if(c.session != null) {

                    if(cTime - c.session.getLastActiveTime() > maxIdle) {

                      try {
                        c.session.close();
                      } catch(Exception eee) {}

                      try {
                        c.close();
                        keyClients.remove(key);
                      } catch(Exception eeeee) {}
                    }
                  } else {
                    // A connection without a session is removed from the map, but `close` is not
                    // called on it.
                    if(key != null)
                      keyClients.remove(key);
                  }
                } catch(Exception eee2) {}
              }
            }
          }
        } catch(Exception ee) { }

        try {
          synchronized(databases) {
            int size = databases.table.length;
            for(int i=0; i<size; i++) {
              if(databases.table[i] ==null)
                continue;
              h.HashTableEntry e = databases.table[i];
              while(e!=null) {
                h.HashTableEntry entry = e;
                e = e.next;
                Database database = (Database)entry.value;
                if(database!=null)
                  database.removeDeadSessions();
              }
            }
          }
        }catch(Exception ee) {
        }

      }
    }
    // Exits the JVM, which also runs the shutdown hook registered in `init`.
    System.exit(0);
  }

  /**
   * Decrypts one 8-byte block with 32 round keys derived from the key string.
   * The first four bytes of the decrypted block hold the length of the text
   * that follows them.
   */
  public static String decrypt(String key, String encoded) throws Exception {
    // The key must supply at least 16 bytes and `encoded` at least 8 chars; otherwise array
    // indexing throws.
    if(encoded ==null)
      return null;
    int delta = 0x9e3779b9;

    // Packs the first 16 key bytes big-endian into four ints, with only the leading byte of each
    // keeping its sign.
    byte[] keyByte = key.getBytes();
    int[] key_ = new int[4];
    for(int i=0; i<16;) {
      key_[i/4] = (keyByte[i++]<<24) + ((keyByte[i++]&0xff)<<16) + ((keyByte[i++]&0xff) << 8) + (keyByte[i++]&0xff);
    }

    int[] k = new int[32];
    int s = 0;
    // Builds 32 round keys in pairs: each adds the running sum `s` to a key word chosen by `s&3`
    // before the step and by `s>>>11&3` after it.
    for(int z=0; z<32;) {
      k[z++] = s+key_[s&3];
      s += delta;
      k[z++] = s+key_[s>>>11&3];
    }

    // Keeps only the low 8 bits of each char, so the input is expected to carry one byte per char.
    byte[] back = new byte[encoded.length()];
    char[] ch = new char[back.length];
    encoded.getChars(0, ch.length, ch, 0);
    for(int i2=0; i2<back.length; i2 ++)
      back[i2] = (byte)ch[i2];

    int y = (back[0]<<24)|(back[1]&0xff)<<16|(back[2]&0xff)<<8|back[3]&0xff;
    int z = (back[4]<<24)|(back[5]&0xff)<<16|(back[6]&0xff)<<8|(back[7]&0xff);

    // rounds run backwards through the round keys
    for(int n=31; n>0; n-=2) {
      // Each step undoes one round-key pair; `n` runs 31, 29, …, 1, using `k[n]` on `z` and
      // `k[n-1]` on `y`.
      z -= ((y<<4 ^ y>>>5) + y) ^ k[n];
      y -= ((z<<4 ^ z>>>5) + z) ^ k[n-1];
    }

    back[0] = (byte)(y>>24);
    back[1] = (byte)(y>>16);
    back[2] = (byte)(y>> 8);
    back[3] = (byte)y;
    back[4] = (byte)(z>>24);
    back[5] = (byte)(z>>16);
    back[6] = (byte)(z>> 8);
    back[7] = (byte)z;

    // Reads the length unsigned from bytes 0–3. For a 12-char input, any value from 0 to 8 is
    // accepted; anything else throws.
    int n4 = ((back[0]&0xff)<<24) + ((back[1]&0xff)<<16) + ((back[2]&0xff)<<8) + (back[3]&0xff);
    if(n4 < 0 || n4 > back.length - 4)
      throw new Exception("invalid length: " + n4);

    // Turns each text byte from offset 4 onward back into a char in the range 0–255.
    char[] back2 = new char[n4];
    for(int i3=0; i3<n4; i3 ++) 
      back2[i3] = (char)back[i3+4];
    return new String(back2, 0, n4);
  }

  /**
   * Silently ignores null arguments, so lookups for those keys later return null.
   */
  public void putKeyClient(SelectionKey key, ClientConnection client)
  {
    if(key==null || client==null)
      return;

    try {
      synchronized(keyClients) {
        keyClients.put(key, client);
      }
    } catch(Exception e) {
      System.out.println("putClient, e=" + e.toString());
    }
  }

  public ClientConnection getKeyClient(SelectionKey key)
  {
    if(key==null)
      return null;
    ClientConnection client = null;
    try {
      synchronized(keyClients) {
        client = (ClientConnection)keyClients.get(key);
      }
    } catch(Exception e) {}
    return client;
  }

  /**
   * Also closes the removed connection's session, outside the map lock; returns null when nothing
   * was stored.
   */
  public ClientConnection removeKeyClient(SelectionKey key)
  {
    if(key==null)
      return null;
    try {
      ClientConnection client = null;
      synchronized(keyClients) {
        client = (ClientConnection)keyClients.remove(key);
      }
      try {
        if(client !=null && client.session != null)
          client.session.close();
      } catch(Exception eee) {}
      return client;
    } catch(Exception e) {}
    return null;
  }

}
