/*
 * The transaction a record store change belongs to. RecordStore takes it with every change and
 * keeps nothing of it: transactions are the sessions' (b.Session) business.
 */
package b;

public class Transaction {
}
