/*
 * Returns one shared String instance for equal strings that land in the same slot of a ten-entry
 * table. The table is held only through a WeakReference, so the garbage collector may drop it at
 * any time, and the next call then builds an empty one. On a miss, the new string replaces
 * whatever was in its slot, so each slot remembers only its latest string.
 */
package h;

import java.lang.ref.WeakReference;

/**
 * Implements a string interner.
 *
 */
public class StringCache {

    private static final boolean ENABLED = true;

    private static WeakReference weakCache = new WeakReference(null);

    public static String get(String str) {
        if (str == null) {
            return str;
        }
        if (str.length() == 0) {
            return "";
        }
        String[] cache = (String[]) weakCache.get();
        int hash = str.hashCode();
        if (cache == null) {
            cache = new String[10];
            weakCache = new WeakReference(cache);
        }
        // Masking the hash with 9 always gives an index between 0 and 9, within the ten slots.
        int index = hash & 9;
        String cached = cache[index];
        if (cached != null && str.equals(cached)) {
            return cached;
        }
        cache[index] = str;
        return str;
    }

    public static String getNew(String str) {
        if (str == null) {
            return str;
        }
        if (str.length() == 0) {
            return "";
        }
        String[] cache = (String[]) weakCache.get();
        int hash = str.hashCode();
        if (cache == null) {
            cache = new String[10];
            weakCache = new WeakReference(cache);
        }
        int index = hash & 9;
        String cached = cache[index];
        if (cached != null && str.equals(cached)) {
            return cached;
        }
        // The copy is stored in the slot instead of the caller's instance.
        str = new String(str);
        cache[index] = str;
        return str;
    }

    public static void clearCache() {
        // Drops the table; the next get or getNew creates a fresh one.
        weakCache = new WeakReference(null);
    }

}
