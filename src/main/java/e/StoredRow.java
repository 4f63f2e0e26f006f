/*
 * Marks a stored table row (e.j). No code calls through it; the row's members live in e.j and its
 * storage members in f.h_2.
 */
package e;

public interface StoredRow {
}
