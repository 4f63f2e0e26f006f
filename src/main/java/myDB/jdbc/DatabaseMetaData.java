/*
 * Answers questions about MyDB and this driver. The constructor only keeps the connection and
 * database name, because Connection builds one while it is still being constructed. The answers
 * describe what the driver and the protocol offer: forward-only, read-only results, transactions
 * with the four isolation levels and named savepoints, prepared updates but no batches, stored
 * procedures or generated keys. SQL features are reported from what the server's test programs
 * use. The protocol has no catalog queries and the driver cannot build a result set by itself,
 * so every method that returns a ResultSet throws NotImplemented.
 */
package myDB.jdbc;

import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Implements java.sql.DatabaseMetaData mostly with fixed answers. Only the URL, user name,
 * read-only flag and server version are asked of the connection, and they are asked on every call
 * rather than cached. Those four therefore follow the connection's current state and need the
 * connection to still be set.
 */
public class DatabaseMetaData implements java.sql.DatabaseMetaData {

	/** The connection that created us */
	private Connection conn;

	/** The database this metadata describes */
	private String database = null;

	/**
	 * Both arguments are stored as given, null included, and no call is made on conn here. A null
	 * conn shows up only later, when a delegating getter such as getURL dereferences it.
	 */
	public DatabaseMetaData(Connection conn, String database) {
		this.conn = conn;
		this.database = database;
	}

	/**
	 * Drops the references to the connection and database name.
	 */
	public void close() {
		// After this runs, getConnection returns null, and the getters that delegate to conn (URL,
		// user, read-only and the version numbers) dereference a null field. So close has to come
		// after the last use of this metadata object.
		this.conn = null;
		this.database = null;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// isInstance accepts this class and every interface it implements, for example
		// java.sql.DatabaseMetaData or java.sql.Wrapper. A null iface fails the first test, so it
		// reaches the exception instead of calling isInstance on null.
		if (iface != null && iface.isInstance(this)) {
			return iface.cast(this);
		}
		// String concatenation turns a null iface into the text "null" in the message. The
		// SQLState S1009 is the same one Blob and Clob use for bad positions.
		throw new SQLException("Not a wrapper for " + iface, "S1009");
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Uses exactly the test in unwrap, so a true answer here guarantees unwrap with the same
		// class succeeds without throwing.
		return iface != null && iface.isInstance(this);
	}

	// ----------------------------------------------------------------------
	// The product, the driver and the connection
	// ----------------------------------------------------------------------

	public java.sql.Connection getConnection() throws SQLException {
		// Returns the connection passed to the constructor, typed as the JDBC interface.
		return this.conn;
	}

	public String getURL() throws SQLException {
		// Read from the connection on each call, so it reflects whatever the connection reports at
		// that moment.
		return this.conn.getURL();
	}

	public String getUserName() throws SQLException {
		return this.conn.getUser();
	}

	public boolean isReadOnly() throws SQLException {
		return this.conn.isReadOnly();
	}

	public String getDatabaseProductName() throws SQLException {
		return "MyDB";
	}

	public String getDatabaseProductVersion() throws SQLException {
		// The raw server version string held by the connection. The major and minor getters below
		// parse it rather than keeping separate numbers.
		return this.conn.getServerVersion();
	}

	/**
	 * The first number of the server version, e.g. 1 for "1.0.0".
	 */
	public int getDatabaseMajorVersion() throws SQLException {
		// Trace: "1.0.0" splits into ["1", "0", "0"], and index 0 parses to 1.
		return versionPart(getDatabaseProductVersion(), 0);
	}

	public int getDatabaseMinorVersion() throws SQLException {
		// For "1.0.0", index 1 gives 0. For a one-part version such as "2" there is no index 1, so
		// versionPart catches the out-of-bounds exception and returns 0.
		return versionPart(getDatabaseProductVersion(), 1);
	}

	/**
	 * The index-th dot-separated number of version, or 0 when it is missing or not a number.
	 */
	private static int versionPart(String version, int index) {
		try {
			// split takes a regular expression, so the dot must be escaped. An unescaped "."
			// matches every character and leaves an empty array. trim lets a part like " 3" parse.
			// A part like "0-beta" fails parseInt and yields 0.
			return Integer.parseInt(version.split("\\.")[index].trim());
		} catch (Exception e) {
			// Catching Exception covers a number format error, a missing index and a null version
			// string alike. The two version getters therefore never throw because of what the
			// server reported.
			return 0;
		}
	}

	public String getDriverName() throws SQLException {
		return "MyDB JDBC Driver";
	}

	public String getDriverVersion() throws SQLException {
		// The driver version is fixed here and independent of the server. The major and minor
		// numbers below (1 and 0) must be kept in step with this string by hand.
		return "1.0.0";
	}

	public int getDriverMajorVersion() {
		return 1;
	}

	public int getDriverMinorVersion() {
		return 0;
	}

	public int getJDBCMajorVersion() throws SQLException {
		return 4;
	}

	public int getJDBCMinorVersion() throws SQLException {
		return 2;
	}

	public int getSQLStateType() throws SQLException {
		// sqlStateXOpen is a constant inherited from the java.sql.DatabaseMetaData interface, so
		// no field of this class is involved.
		return sqlStateXOpen;
	}

	public boolean usesLocalFiles() throws SQLException {
		return false;
	}

	public boolean usesLocalFilePerTable() throws SQLException {
		return false;
	}

	// ----------------------------------------------------------------------
	// Names, identifiers and literals
	// ----------------------------------------------------------------------

	/**
	 * Identifiers are not quoted; Connection.setCatalog reads the space as "no quoting".
	 */
	public String getIdentifierQuoteString() throws SQLException {
		// In JDBC a single space as the quote string means identifier quoting is not supported. A
		// caller building SQL therefore should not wrap names in it.
		return " ";
	}

	public String getCatalogTerm() throws SQLException {
		return "database";
	}

	public String getCatalogSeparator() throws SQLException {
		// Together with isCatalogAtStart, a qualified name puts the database first and then a dot,
		// as in sales.orders.
		return ".";
	}

	public boolean isCatalogAtStart() throws SQLException {
		return true;
	}

	public String getSchemaTerm() throws SQLException {
		// An empty schema term fits the answers further down, where every supportsSchemasIn
		// question is false.
		return "";
	}

	public String getProcedureTerm() throws SQLException {
		return "";
	}

	public String getSearchStringEscape() throws SQLException {
		// The Java literal is a single backslash character. It escapes % and _ in metadata search
		// patterns.
		return "\\";
	}

	public String getExtraNameCharacters() throws SQLException {
		return "";
	}

	public String getSQLKeywords() throws SQLException {
		// These lists and the four function lists below return empty strings, not null. A caller
		// can split them without a null check and gets no entries.
		return "";
	}

	public String getNumericFunctions() throws SQLException {
		return "";
	}

	public String getStringFunctions() throws SQLException {
		return "";
	}

	public String getSystemFunctions() throws SQLException {
		return "";
	}

	public String getTimeDateFunctions() throws SQLException {
		return "";
	}

	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		return false;
	}

	public boolean storesUpperCaseIdentifiers() throws SQLException {
		// This is the only one of the eight case questions answered true: unquoted names are
		// reported as folded to upper case. Every quoted-identifier question is false, which fits
		// quoting being unsupported.
		return true;
	}

	public boolean storesLowerCaseIdentifiers() throws SQLException {
		return false;
	}

	public boolean storesMixedCaseIdentifiers() throws SQLException {
		return false;
	}

	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	// ----------------------------------------------------------------------
	// Limits: 0 means no known limit
	// ----------------------------------------------------------------------

	public int getMaxBinaryLiteralLength() throws SQLException {
		return 0;
	}

	public int getMaxCharLiteralLength() throws SQLException {
		return 0;
	}

	public int getMaxColumnNameLength() throws SQLException {
		return 0;
	}

	public int getMaxColumnsInGroupBy() throws SQLException {
		return 0;
	}

	public int getMaxColumnsInIndex() throws SQLException {
		return 0;
	}

	public int getMaxColumnsInOrderBy() throws SQLException {
		return 0;
	}

	public int getMaxColumnsInSelect() throws SQLException {
		return 0;
	}

	public int getMaxColumnsInTable() throws SQLException {
		return 0;
	}

	public int getMaxConnections() throws SQLException {
		return 0;
	}

	public int getMaxCursorNameLength() throws SQLException {
		return 0;
	}

	public int getMaxIndexLength() throws SQLException {
		return 0;
	}

	public int getMaxSchemaNameLength() throws SQLException {
		return 0;
	}

	public int getMaxProcedureNameLength() throws SQLException {
		return 0;
	}

	public int getMaxCatalogNameLength() throws SQLException {
		return 0;
	}

	public int getMaxRowSize() throws SQLException {
		return 0;
	}

	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		// With getMaxRowSize reporting 0, meaning no known limit, this flag has no limit to
		// qualify.
		return false;
	}

	public int getMaxStatementLength() throws SQLException {
		return 0;
	}

	public int getMaxStatements() throws SQLException {
		return 0;
	}

	public int getMaxTableNameLength() throws SQLException {
		return 0;
	}

	public int getMaxTablesInSelect() throws SQLException {
		return 0;
	}

	public int getMaxUserNameLength() throws SQLException {
		return 0;
	}

	// ----------------------------------------------------------------------
	// SQL support
	// ----------------------------------------------------------------------

	public boolean allProceduresAreCallable() throws SQLException {
		return false;
	}

	public boolean allTablesAreSelectable() throws SQLException {
		return false;
	}

	public boolean nullsAreSortedHigh() throws SQLException {
		// None of the four null-ordering placements is claimed. A caller gets no statement about
		// where NULLs sort and has to find out from the server itself.
		return false;
	}

	public boolean nullsAreSortedLow() throws SQLException {
		return false;
	}

	public boolean nullsAreSortedAtStart() throws SQLException {
		return false;
	}

	public boolean nullsAreSortedAtEnd() throws SQLException {
		return false;
	}

	public boolean nullPlusNonNullIsNull() throws SQLException {
		// True means that concatenating NULL with a non-null value yields NULL.
		return true;
	}

	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		return true;
	}

	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		return true;
	}

	public boolean supportsColumnAliasing() throws SQLException {
		return true;
	}

	public boolean supportsConvert() throws SQLException {
		return false;
	}

	public boolean supportsConvert(int fromType, int toType) throws SQLException {
		// Answers false for every pair of types, which matches the no-argument form above. The two
		// should be changed together.
		return false;
	}

	public boolean supportsTableCorrelationNames() throws SQLException {
		return true;
	}

	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		return false;
	}

	public boolean supportsExpressionsInOrderBy() throws SQLException {
		return false;
	}

	public boolean supportsOrderByUnrelated() throws SQLException {
		return false;
	}

	public boolean supportsGroupBy() throws SQLException {
		return true;
	}

	public boolean supportsGroupByUnrelated() throws SQLException {
		return false;
	}

	public boolean supportsGroupByBeyondSelect() throws SQLException {
		return false;
	}

	public boolean supportsLikeEscapeClause() throws SQLException {
		return true;
	}

	public boolean supportsMultipleResultSets() throws SQLException {
		return false;
	}

	public boolean supportsMultipleTransactions() throws SQLException {
		return true;
	}

	public boolean supportsNonNullableColumns() throws SQLException {
		return true;
	}

	public boolean supportsMinimumSQLGrammar() throws SQLException {
		// Of the grammar levels only the minimum is claimed. Core, extended and all three ANSI-92
		// levels are false.
		return true;
	}

	public boolean supportsCoreSQLGrammar() throws SQLException {
		return false;
	}

	public boolean supportsExtendedSQLGrammar() throws SQLException {
		return false;
	}

	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		return false;
	}

	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		return false;
	}

	public boolean supportsANSI92FullSQL() throws SQLException {
		return false;
	}

	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		return false;
	}

	public boolean supportsOuterJoins() throws SQLException {
		// All three outer-join answers are true, so full outer joins are claimed along with the
		// limited kind.
		return true;
	}

	public boolean supportsFullOuterJoins() throws SQLException {
		return true;
	}

	public boolean supportsLimitedOuterJoins() throws SQLException {
		return true;
	}

	public boolean supportsSchemasInDataManipulation() throws SQLException {
		return false;
	}

	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		return false;
	}

	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		return false;
	}

	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		return false;
	}

	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		return false;
	}

	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		return false;
	}

	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		return false;
	}

	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		return false;
	}

	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		return false;
	}

	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		return false;
	}

	public boolean supportsPositionedDelete() throws SQLException {
		return false;
	}

	public boolean supportsPositionedUpdate() throws SQLException {
		return false;
	}

	public boolean supportsSelectForUpdate() throws SQLException {
		return false;
	}

	public boolean supportsStoredProcedures() throws SQLException {
		return false;
	}

	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		return false;
	}

	public boolean supportsSubqueriesInComparisons() throws SQLException {
		return true;
	}

	public boolean supportsSubqueriesInExists() throws SQLException {
		return true;
	}

	public boolean supportsSubqueriesInIns() throws SQLException {
		return true;
	}

	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		return true;
	}

	public boolean supportsCorrelatedSubqueries() throws SQLException {
		// Subqueries are reported in comparisons, EXISTS, IN and quantified predicates, but
		// correlated subqueries are reported as unsupported.
		return false;
	}

	public boolean supportsUnion() throws SQLException {
		return true;
	}

	public boolean supportsUnionAll() throws SQLException {
		return false;
	}

	// ----------------------------------------------------------------------
	// Transactions
	// ----------------------------------------------------------------------

	public boolean supportsTransactions() throws SQLException {
		return true;
	}

	public int getDefaultTransactionIsolation() throws SQLException {
		// READ_COMMITTED is one of the four levels that supportsTransactionIsolationLevel accepts,
		// so the default is consistent with it.
		return java.sql.Connection.TRANSACTION_READ_COMMITTED;
	}

	/**
	 * Every level except TRANSACTION_NONE, as Connection.setTransactionIsolation accepts.
	 */
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
		// The four constants fall through to one return true. TRANSACTION_NONE and any other int
		// reach default. Example: 8 (SERIALIZABLE) gives true; 0 (NONE) gives false.
		switch (level) {
		case java.sql.Connection.TRANSACTION_READ_UNCOMMITTED:
		case java.sql.Connection.TRANSACTION_READ_COMMITTED:
		case java.sql.Connection.TRANSACTION_REPEATABLE_READ:
		case java.sql.Connection.TRANSACTION_SERIALIZABLE:
			return true;
		default:
			return false;
		}
	}

	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
		return false;
	}

	public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
		// Exactly one of this pair is true: only data manipulation runs inside transactions. The
		// two data-definition flags that follow are both false.
		return true;
	}

	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		return false;
	}

	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		return false;
	}

	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		return false;
	}

	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		return false;
	}

	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		return true;
	}

	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		return true;
	}

	public boolean supportsSavepoints() throws SQLException {
		return false;
	}

	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		return false;
	}

	// ----------------------------------------------------------------------
	// Statements and result sets
	// ----------------------------------------------------------------------

	public boolean supportsResultSetType(int type) throws SQLException {
		// Only TYPE_FORWARD_ONLY passes. Both scrollable types answer false.
		return type == ResultSet.TYPE_FORWARD_ONLY;
	}

	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
		// Both conditions must hold, so for example (TYPE_FORWARD_ONLY, CONCUR_UPDATABLE) answers
		// false.
		return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY;
	}

	public boolean supportsResultSetHoldability(int holdability) throws SQLException {
		// Accepts only the holdability that getResultSetHoldability reports, so
		// CLOSE_CURSORS_AT_COMMIT answers false.
		return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	public int getResultSetHoldability() throws SQLException {
		return ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	public boolean ownUpdatesAreVisible(int type) throws SQLException {
		// The type argument is ignored here and in the eight visibility and detection methods that
		// follow. Each answers false for every result set type.
		return false;
	}

	public boolean ownDeletesAreVisible(int type) throws SQLException {
		return false;
	}

	public boolean ownInsertsAreVisible(int type) throws SQLException {
		return false;
	}

	public boolean othersUpdatesAreVisible(int type) throws SQLException {
		return false;
	}

	public boolean othersDeletesAreVisible(int type) throws SQLException {
		return false;
	}

	public boolean othersInsertsAreVisible(int type) throws SQLException {
		return false;
	}

	public boolean updatesAreDetected(int type) throws SQLException {
		return false;
	}

	public boolean deletesAreDetected(int type) throws SQLException {
		return false;
	}

	public boolean insertsAreDetected(int type) throws SQLException {
		return false;
	}

	public boolean supportsBatchUpdates() throws SQLException {
		// False tells JDBC callers that addBatch and executeBatch cannot be relied on, so updates
		// must run one at a time.
		return false;
	}

	public boolean supportsNamedParameters() throws SQLException {
		return false;
	}

	public boolean supportsMultipleOpenResults() throws SQLException {
		return false;
	}

	public boolean supportsGetGeneratedKeys() throws SQLException {
		return false;
	}

	public boolean generatedKeyAlwaysReturned() throws SQLException {
		return false;
	}

	public boolean supportsStatementPooling() throws SQLException {
		return false;
	}

	public boolean locatorsUpdateCopy() throws SQLException {
		// True means, in JDBC terms, that changes made through a LOB are applied to a copy and not
		// to the stored value.
		return true;
	}

	public RowIdLifetime getRowIdLifetime() throws SQLException {
		// ROWID_UNSUPPORTED tells callers that java.sql.RowId values are not available from this
		// driver.
		return RowIdLifetime.ROWID_UNSUPPORTED;
	}

	// ----------------------------------------------------------------------
	// Catalog queries: not supported by the protocol
	// ----------------------------------------------------------------------

	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern)
			throws SQLException {
		// The arguments are never examined, so null or "%" patterns throw exactly as specific ones
		// do. No request reaches the connection. The same holds for every method from here to the
		// end.
		throw new NotImplemented();
	}

	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern,
			String columnNamePattern) throws SQLException {
		throw new NotImplemented();
	}

	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
			throws SQLException {
		throw new NotImplemented();
	}

	public ResultSet getSchemas() throws SQLException {
		throw new NotImplemented();
	}

	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		throw new NotImplemented();
	}

	public ResultSet getCatalogs() throws SQLException {
		throw new NotImplemented();
	}

	public ResultSet getTableTypes() throws SQLException {
		throw new NotImplemented();
	}

	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern,
			String columnNamePattern) throws SQLException {
		throw new NotImplemented();
	}

	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
			throws SQLException {
		throw new NotImplemented();
	}

	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)
			throws SQLException {
		throw new NotImplemented();
	}

	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)
			throws SQLException {
		throw new NotImplemented();
	}

	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
		throw new NotImplemented();
	}

	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		throw new NotImplemented();
	}

	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
		throw new NotImplemented();
	}

	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
		throw new NotImplemented();
	}

	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable,
			String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
		throw new NotImplemented();
	}

	public ResultSet getTypeInfo() throws SQLException {
		// Because this throws too, tools that build a type map from getTypeInfo get no type list
		// from this driver and must handle the exception.
		throw new NotImplemented();
	}

	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
			throws SQLException {
		throw new NotImplemented();
	}

	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)
			throws SQLException {
		throw new NotImplemented();
	}

	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern)
			throws SQLException {
		throw new NotImplemented();
	}

	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern)
			throws SQLException {
		throw new NotImplemented();
	}

	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern,
			String attributeNamePattern) throws SQLException {
		throw new NotImplemented();
	}

	public ResultSet getClientInfoProperties() throws SQLException {
		// Throws rather than returning an empty list, so a caller cannot learn from this driver
		// which client info properties are supported.
		throw new NotImplemented();
	}

	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern)
			throws SQLException {
		throw new NotImplemented();
	}

	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern,
			String columnNamePattern) throws SQLException {
		throw new NotImplemented();
	}

	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern,
			String columnNamePattern) throws SQLException {
		// Like every other method that returns a ResultSet in this class, this one throws on any
		// input.
		throw new NotImplemented();
	}
}
