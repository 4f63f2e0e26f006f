/*
 * Marks a stored table row (e.TableRow). No code calls through it; the row's members live in e.TableRow and its
 * storage members in f.StoredRecord.
 */
package e;

public interface StoredRow {
}
