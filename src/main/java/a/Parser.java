/*
 * The SQL parser of a session: prepareCommand turns one statement into the command that runs it.
 * Keywords and names are matched ignoring case; names keep the case they are written in. String
 * literals take both '' and backslash escapes (\' and \\), except the password of CREATE/ALTER USER,
 * which is read as it is (see tokenize). A ? is a parameter, set before the command runs.
 */
package a;

import b.Session;
import h.ObjectList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class Parser {
	/**
	 * These are the token kinds stored in types[]. An END token always follows the last real
	 * token, so looking at types[index] never runs past the statement.
	 */
	private static final int END = 0, NAME = 1, QUOTED_NAME = 2, STRING = 3, NUMBER = 4, SYMBOL = 5;
	/** Words that end an expression or a table reference, so they are never taken as an alias. */
	private static final HashSet<String> RESERVED = new HashSet<>(Arrays.asList("SELECT", "FROM", "WHERE", "GROUP",
			"HAVING", "ORDER", "LIMIT", "OFFSET", "UNION", "MINUS", "INTERSECT", "ON", "JOIN", "INNER", "LEFT",
			"RIGHT", "FULL", "CROSS", "OUTER", "NATURAL", "AND", "OR", "NOT", "SET", "VALUES", "AS", "BY", "ASC",
			"DESC", "IS", "IN", "LIKE", "BETWEEN", "ALL", "ANY", "SOME", "EXISTS", "NULL"));

	private Session session;
	private String sql;
	/**
	 * types, texts and starts are parallel arrays indexed by token number. They are sized
	 * sql.length() + 1, because every token takes at least one character and END needs one more
	 * slot.
	 */
	private int[] types;
	private String[] texts;
	private int[] starts;
	/**
	 * count is the number of tokens filled in. index is the next token to read, and the read
	 * methods only move it forward.
	 */
	private int count;
	private int index;
	/**
	 * parameters holds one c.Parameter for each ? in the order the ?s appear, so entry k is the
	 * k-th ? of the text.
	 */
	private ObjectList parameters;
	/** The query block being read: where its aggregates and ROWNUMs register. */
	private Select current;
	/** The tables and views the statement's queries read, by the names given. */
	private ArrayList<String> tablesRead;

	public Parser(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	/**
	 * The method resets sql, parameters and tablesRead and tokenizes anew, so one Parser can
	 * prepare statement after statement. A trailing ; is optional, and any token after the
	 * statement, or after the ;, is a syntax error.
	 */
	public Command prepareCommand(String sql, boolean rightsChecked) throws Exception {
		this.sql = sql;
		this.parameters = new ObjectList();
		this.tablesRead = new ArrayList<>();
		tokenize();
		Command command = parseStatement();
		readIf(";");
		if (types[index] != END) {
			throw syntaxError("end of statement");
		}
		return command;
	}

	/** Runs a statement with its ? parameters bound to values, in the session's transaction. */
	public int update(String sql, i.Value... values) throws Exception {
		// values[k] is bound to the k-th ? of the text. DropTable, for example, passes the table's
		// name for the single ? in its DELETE ... WHERE TableName=?.
		Command command = prepareCommand(sql, false);
		for (int k = 0; k < values.length; k++) {
			((c.Parameter) parameters.get(k)).setValue(values[k]);
		}
		return command.update();
	}

	// ---- tokens

	private void tokenize() throws Exception {
		// Each pass of the loop skips whitespace, records where the next token starts and reads
		// exactly one token. Reaching the end adds END and returns.
		int len = sql.length();
		types = new int[len + 1];
		texts = new String[len + 1];
		starts = new int[len + 1];
		count = 0;
		index = 0;
		int p = 0;
		while (true) {
			while (p < len && Character.isWhitespace(sql.charAt(p))) {
				p++;
			}
			// The start is stored before the end check, so END's start is sql.length(). Code that
			// cuts text with sql.substring(start, starts[index]) can therefore reach the end of
			// the statement.
			starts[count] = p;
			if (p >= len) {
				types[count++] = END;
				return;
			}
			char ch = sql.charAt(p);
			// A name starts with a letter or _ and goes on with letters, digits, _ and $. For
			// example, a_1$x is one NAME token.
			if (Character.isLetter(ch) || ch == '_') {
				int s = p;
				while (p < len && (Character.isLetterOrDigit(sql.charAt(p)) || sql.charAt(p) == '_' || sql.charAt(p) == '$')) {
					p++;
				}
				add(NAME, sql.substring(s, p));
			} else if (Character.isDigit(ch) || (ch == '.' && p + 1 < len && Character.isDigit(sql.charAt(p + 1)))) {
				// Digits and dots run together, then an optional e or E with an optional sign and
				// digits. For example, 1.5e-3 is one NUMBER token, and parseNumber decides its
				// type later.
				int s = p;
				while (p < len && (Character.isDigit(sql.charAt(p)) || sql.charAt(p) == '.')) {
					p++;
				}
				if (p < len && (sql.charAt(p) == 'e' || sql.charAt(p) == 'E')) {
					p++;
					if (p < len && (sql.charAt(p) == '+' || sql.charAt(p) == '-')) {
						p++;
					}
					while (p < len && Character.isDigit(sql.charAt(p))) {
						p++;
					}
				}
				add(NUMBER, sql.substring(s, p));
			} else if (ch == '\'' && count > 1 && texts[count - 1].equalsIgnoreCase("PASSWORD") && (isWord("CREATE") || isWord("ALTER"))) {
				// The driver puts the encrypted password of CREATE/ALTER USER between the quotes as
				// it is, so it may hold ' and \: it runs to the statement's last quote.
				int end = sql.lastIndexOf('\'');
				// isWord looks at index, which stays 0 during tokenize, so this branch tests the
				// statement's first token. end equal to p means the opening quote is the only
				// quote in the text.
				if (end == p) {
					throw new Exception("Unclosed string literal in SQL statement \"" + sql + "\"");
				}
				add(STRING, sql.substring(p + 1, end));
				p = end + 1;
			} else if (ch == '\'') {
				// In an ordinary string, a backslash takes the next character as it is, and ''
				// gives one quote. Both 'it''s' and 'it\'s' yield it's.
				StringBuilder buff = new StringBuilder();
				p++;
				while (true) {
					if (p >= len) {
						throw new Exception("Unclosed string literal in SQL statement \"" + sql + "\"");
					}
					char c = sql.charAt(p++);
					if (c == '\\' && p < len) {
						buff.append(sql.charAt(p++));
					} else if (c == '\'') {
						if (p < len && sql.charAt(p) == '\'') {
							buff.append('\'');
							p++;
						} else {
							break;
						}
					} else {
						buff.append(c);
					}
				}
				add(STRING, buff.toString());
			} else if (ch == '"' || ch == '`') {
				// A quoted name runs to the next identical quote character, with no escape. Its
				// text, including case, is kept as it is.
				int end = sql.indexOf(ch, p + 1);
				if (end < 0) {
					throw new Exception("Unclosed quoted name in SQL statement \"" + sql + "\"");
				}
				add(QUOTED_NAME, sql.substring(p + 1, end));
				p = end + 1;
			} else {
				// The two-character operators are tried first. Any other character becomes a
				// one-character SYMBOL, such as ( , ; * . or ?.
				String two = p + 1 < len ? sql.substring(p, p + 2) : "";
				if (two.equals("<>") || two.equals("<=") || two.equals(">=") || two.equals("!=")) {
					add(SYMBOL, two);
					p += 2;
				} else {
					add(SYMBOL, String.valueOf(ch));
					p++;
				}
			}
		}
	}

	/**
	 * add does not set starts; the loop in tokenize records each start before reading the token.
	 */
	private void add(int type, String text) {
		types[count] = type;
		texts[count++] = text;
	}

	private boolean isWord(String word) {
		// Only NAME and SYMBOL tokens can match, so a quoted name or a string with the same text
		// never acts as a keyword.
		return (types[index] == NAME || types[index] == SYMBOL) && texts[index].equalsIgnoreCase(word);
	}

	private boolean isWord(int ahead, String word) {
		// k < count keeps the lookahead inside the filled tokens; END is the last of them.
		int k = index + ahead;
		return k < count && (types[k] == NAME || types[k] == SYMBOL) && texts[k].equalsIgnoreCase(word);
	}

	private boolean readIf(String word) {
		if (isWord(word)) {
			index++;
			return true;
		}
		return false;
	}

	private void read(String word) throws Exception {
		if (!readIf(word)) {
			throw syntaxError(word);
		}
	}

	private String readName() throws Exception {
		// Any NAME is accepted here, keywords included, as well as quoted names.
		if (types[index] == NAME || types[index] == QUOTED_NAME) {
			return texts[index++];
		}
		throw syntaxError("a name");
	}

	/** A table's name, which a schema's name and a dot may qualify. */
	private String readTableName() throws Exception {
		String name = readName();
		// A qualified name comes back joined as one string, so S . T gives "S.T".
		return readIf(".") ? name + "." + readName() : name;
	}

	private String readString() throws Exception {
		if (types[index] != STRING) {
			throw syntaxError("a string");
		}
		return texts[index++];
	}

	private long readLong() throws Exception {
		// A minus sign before the number is read as part of it. Long.parseLong fails on a token
		// with a dot or an exponent, so only whole numbers pass.
		boolean minus = readIf("-");
		if (types[index] != NUMBER) {
			throw syntaxError("a number");
		}
		long value = Long.parseLong(texts[index++]);
		return minus ? -value : value;
	}

	/** An optional alias: [AS] name, where a bare name must not be a keyword. */
	private String readAlias() throws Exception {
		if (readIf("AS")) {
			return readName();
		}
		// A bare name is taken as an alias unless its upper-case form is in RESERVED. In FROM t x
		// WHERE ..., x is the alias; in FROM t WHERE ..., the method returns null and WHERE is
		// left unread.
		if (types[index] == QUOTED_NAME || (types[index] == NAME && !RESERVED.contains(texts[index].toUpperCase()))) {
			return texts[index++];
		}
		return null;
	}

	private Exception syntaxError(String expected) {
		// The position is the character offset in sql where the current token starts.
		return new Exception("Syntax error in SQL statement \"" + sql + "\" at position " + starts[index] + "; expected "
				+ expected);
	}

	// ---- statements

	private Command parseStatement() throws Exception {
		// ( also starts a query, because parseSelectBlock accepts a parenthesized block.
		if (isWord("SELECT") || isWord("(")) {
			return parseSelect();
		} else if (readIf("INSERT")) {
			return parseInsert();
		} else if (readIf("UPDATE")) {
			return parseUpdate();
		} else if (readIf("DELETE")) {
			return parseDelete();
		} else if (readIf("CREATE")) {
			return parseCreate();
		} else if (readIf("DROP")) {
			return parseDrop();
		} else if (readIf("ALTER")) {
			return parseAlter();
		} else if (readIf("TRUNCATE")) {
			read("TABLE");
			Truncate command = new Truncate(session);
			command.tableName = readName();
			return command;
		} else if (readIf("CALL")) {
			// CALL wraps its expression in a Select with one column, labelled with the
			// expression's source text.
			int start = starts[index];
			Select command = new Select(this);
			c.Expression expression = parseExpression();
			command.addExpression(expression, null, sql.substring(start, starts[index]).trim());
			command.sql = sql;
			return command;
		} else if (readIf("BACKUP")) {
			return parseBackup();
		} else if (readIf("SHUTDOWN")) {
			return new Shutdown(session);
		} else if (readIf("SYSTEM")) {
			return parseSystemGc();
		} else if (readIf("GRANT")) {
			return parseGrant();
		} else if (readIf("REVOKE")) {
			return parseRevoke();
		}
		throw syntaxError("SELECT, INSERT, UPDATE, DELETE, CREATE, DROP, ALTER, TRUNCATE, CALL, GRANT, REVOKE, BACKUP, SHUTDOWN or SYSTEM.GC()");
	}

	private b.Schema schema() {
		// Most CREATE, DROP and ALTER branches use this main schema; only CREATE TABLE resolves a
		// qualifying schema.
		return session.getDatabase().mainSchema;
	}

	private b.Schema findSchema(String name) throws Exception {
		b.Schema schema = session.getDatabase().findSchema(name);
		if (schema == null) {
			throw new Exception("Schema " + name + " not found!");
		}
		return schema;
	}

	private Command parseCreate() throws Exception {
		if (readIf("TABLE")) {
			return parseCreateTable();
		} else if (readIf("VIEW")) {
			CreateView command = new CreateView(session);
			command.setSQL(sql);
			command.viewName = readName();
			read("AS");
			command.query = parseSelect();
			// tablesRead now holds every table named in a FROM of the view's query, including
			// those in subqueries.
			command.tableNames = tablesRead;
			return command;
		} else if (isWord("INDEX") || isWord("UNIQUE") || isWord("PRIMARY") || isWord("HASH")) {
			CreateIndex command = new CreateIndex(session, schema());
			if (readIf("PRIMARY")) {
				read("KEY");
				command.setPrimaryKey(true);
			}
			command.setUnique(readIf("UNIQUE"));
			command.setHash(readIf("HASH"));
			read("INDEX");
			command.setIfNotExists(readIfNotExists());
			// The index name is optional: when ON follows INDEX directly, no name is set.
			if (!isWord("ON")) {
				command.setIndexName(readName());
			}
			read("ON");
			String tableName = readName();
			g.Table table = schema().findTableOrView(session, tableName);
			// If the table exists, the name is stored as the schema holds it. Otherwise the name
			// as written is passed on.
			command.setTableName(table != null ? table.getName() : tableName);
			command.setColumnNames(readNameList());
			return command;
		} else if (readIf("SEQUENCE")) {
			CreateSequence command = new CreateSequence(session, schema());
			command.setIfNotExists(readIfNotExists());
			command.setSequenceName(readName());
			// The defaults are start 1 and increment 1. START WITH and INCREMENT BY may come in
			// any order or repeat, and the last one read wins.
			command.setStartWith(1);
			command.setIncrement(1);
			while (true) {
				if (readIf("START")) {
					read("WITH");
					command.setStartWith(readLong());
				} else if (readIf("INCREMENT")) {
					read("BY");
					command.setIncrement(readLong());
				} else {
					return command;
				}
			}
		} else if (readIf("ROLE")) {
			CreateRole command = new CreateRole(session);
			command.setIfNotExists(readIfNotExists());
			command.setRoleName(readName());
			return command;
		} else if (readIf("SCHEMA")) {
			CreateSchema command = new CreateSchema(session);
			command.setIfNotExists(readIfNotExists());
			command.setSchemaName(readName());
			// Without AUTHORIZATION, the schema belongs to the current user.
			command.setAuthorization(readIf("AUTHORIZATION") ? readName() : session.getUser().getName());
			return command;
		} else if (readIf("CONSTANT")) {
			CreateConstant command = new CreateConstant(session, schema());
			command.setSQL(sql);
			command.setIfNotExists(readIfNotExists());
			command.setConstantName(readName());
			read("VALUE");
			command.setExpression(parseExpression());
			return command;
		} else if (readIf("ALIAS")) {
			CreateFunctionAlias command = new CreateFunctionAlias(session);
			command.setIfNotExists(readIfNotExists());
			command.setAliasName(readName());
			read("FOR");
			command.setJavaClassMethod(types[index] == STRING ? readString() : readName());
			return command;
		} else if (readIf("DOMAIN")) {
			CreateUserDataType command = new CreateUserDataType(session);
			command.setIfNotExists(readIfNotExists());
			String typeName = readName();
			command.setTypeName(typeName);
			read("AS");
			// The domain's column is parsed with no table, so PRIMARY KEY, UNIQUE, CHECK and
			// REFERENCES end its attributes instead of being read.
			command.setColumn(parseColumn(typeName, null));
			return command;
		} else if (readIf("USER")) {
			CreateUser command = new CreateUser(session);
			command.setIfNotExists(readIfNotExists());
			command.setUserName(readName());
			if (readIf("PASSWORD")) {
				// The string after PASSWORD comes from tokenize's special case and runs to the
				// statement's last quote. The other form gives SALT and HASH as two ordinary
				// strings.
				command.setPassword(readString());
			} else {
				read("SALT");
				command.setSalt(readString());
				read("HASH");
				command.setHash(readString());
			}
			if (readIf("ADMIN")) {
				// ADMIN alone or ADMIN TRUE sets true; ADMIN FALSE sets false.
				command.setAdmin(!readIf("FALSE"));
				readIf("TRUE");
			}
			return command;
		}
		throw syntaxError("TABLE, INDEX, SEQUENCE, ROLE, SCHEMA, CONSTANT, ALIAS, DOMAIN or USER");
	}

	private boolean readIfNotExists() throws Exception {
		if (readIf("IF")) {
			read("NOT");
			read("EXISTS");
			return true;
		}
		return false;
	}

	private boolean readIfExists() throws Exception {
		if (readIf("IF")) {
			read("EXISTS");
			return true;
		}
		return false;
	}

	private Command parseDrop() throws Exception {
		if (readIf("TABLE")) {
			DropTable command = new DropTable(session);
			command.setIfExists(readIfExists());
			// DROP TABLE is the only DROP that reads a schema-qualified name.
			command.setTableName(readTableName());
			return command;
		} else if (readIf("USER")) {
			DropUser command = new DropUser(session);
			command.setIfExists(readIfExists());
			command.setUserName(readName());
			return command;
		} else if (readIf("INDEX")) {
			DropIndex command = new DropIndex(session, schema());
			command.setIfExists(readIfExists());
			command.setIndexName(readName());
			return command;
		} else if (readIf("SEQUENCE")) {
			DropSequence command = new DropSequence(session, schema());
			command.setIfExists(readIfExists());
			command.setSequenceName(readName());
			return command;
		} else if (readIf("VIEW")) {
			DropView command = new DropView(session, schema());
			command.setIfExists(readIfExists());
			command.setViewName(readName());
			return command;
		} else if (readIf("TRIGGER")) {
			DropTrigger command = new DropTrigger(session, schema());
			command.setIfExists(readIfExists());
			command.setTriggerName(readName());
			return command;
		} else if (readIf("CONSTANT")) {
			DropConstant command = new DropConstant(session, schema());
			command.setIfExists(readIfExists());
			command.setConstantName(readName());
			return command;
		} else if (readIf("ROLE")) {
			DropRole command = new DropRole(session);
			command.setIfExists(readIfExists());
			command.setRoleName(readName());
			return command;
		} else if (readIf("SCHEMA")) {
			DropSchema command = new DropSchema(session);
			command.setIfExists(readIfExists());
			command.setSchemaName(readName());
			return command;
		} else if (readIf("ALIAS")) {
			DropFunctionAlias command = new DropFunctionAlias(session);
			command.setIfExists(readIfExists());
			command.setAliasName(readName());
			return command;
		} else if (readIf("DOMAIN")) {
			DropUserDataType command = new DropUserDataType(session);
			command.setIfExists(readIfExists());
			command.setTypeName(readName());
			return command;
		} else if (readIf("ALL")) {
			read("OBJECTS");
			DropDatabase command = new DropDatabase(session);
			command.setDropAllObjects(true);
			if (readIf("DELETE")) {
				read("FILES");
				command.setDeleteFiles(true);
			}
			return command;
		}
		throw syntaxError("TABLE, USER, INDEX, SEQUENCE, VIEW, TRIGGER, CONSTANT, ROLE, SCHEMA, ALIAS, DOMAIN or ALL OBJECTS");
	}

	private Command parseAlter() throws Exception {
		if (readIf("TABLE")) {
			AlterTable command = new AlterTable(session);
			command.tableName = readName();
			if (readIf("RENAME")) {
				read("TO");
				command.action = AlterTable.RENAME;
				command.name = readName();
			} else if (readIf("ADD")) {
				String constraintName = readIf("CONSTRAINT") ? readName() : null;
				// A CONSTRAINT name, or one of the four constraint keywords, makes this an added
				// constraint; anything else is a column. The constraint is parsed into a fresh
				// CreateTable that only serves to hold it.
				if (constraintName != null || isWord("PRIMARY") || isWord("UNIQUE") || isWord("CHECK") || isWord("FOREIGN")) {
					command.action = AlterTable.ADD_CONSTRAINT;
					command.constraints = new CreateTable(session);
					parseTableConstraint(command.constraints, constraintName);
				} else {
					readIf("COLUMN");
					command.action = AlterTable.ADD_COLUMN;
					command.column = parseColumn(readName(), null);
					// BEFORE names the column the new one goes in front of; name stays null when
					// BEFORE is not given.
					command.name = readIf("BEFORE") ? readName() : null;
				}
			} else {
				// Anything other than RENAME or ADD must be DROP. DROP CONSTRAINT name drops a
				// constraint, and DROP [COLUMN] name drops a column.
				read("DROP");
				if (readIf("CONSTRAINT")) {
					command.action = AlterTable.DROP_CONSTRAINT;
				} else {
					readIf("COLUMN");
					command.action = AlterTable.DROP_COLUMN;
				}
				command.name = readName();
			}
			return command;
		} else if (readIf("INDEX")) {
			String indexName = readName();
			// The index is resolved while parsing, so an unknown index fails at prepare time, not
			// when the command runs.
			d.Index index = schema().findIndex(indexName);
			if (index == null) {
				throw new Exception("Index " + indexName + " not found!");
			}
			read("RENAME");
			read("TO");
			RenameIndexCommand command = new RenameIndexCommand(session, schema());
			command.setOldIndex(index);
			command.setNewName(readName());
			return command;
		} else if (readIf("SEQUENCE")) {
			String sequenceName = readName();
			b.Sequence sequence = schema().getSequence(sequenceName);
			if (sequence == null) {
				throw new Exception("Sequence " + sequenceName + " not found!");
			}
			SequenceUpdateCommand command = new SequenceUpdateCommand(session);
			command.setSequence(sequence);
			while (true) {
				if (readIf("RESTART")) {
					read("WITH");
					command.setStartWith(readLong());
				} else if (readIf("INCREMENT")) {
					read("BY");
					command.setIncrement(readLong());
				} else {
					return command;
				}
			}
		} else if (readIf("USER")) {
			AlterUser command = new AlterUser(session);
			command.setUserName(readName());
			if (readIf("ADMIN")) {
				command.setAdmin(!readIf("FALSE"));
				readIf("TRUE");
			} else {
				read("SET");
				read("PASSWORD");
				command.setPassword(readString());
			}
			return command;
		}
		throw syntaxError("TABLE, INDEX, SEQUENCE or USER");
	}

	private Command parseCreateTable() throws Exception {
		boolean ifNotExists = readIfNotExists();
		String tableName = readName();
		// A dot after the first name makes that first name a schema, and findSchema throws if no
		// such schema exists.
		boolean qualified = readIf(".");
		CreateTable command = new CreateTable(session, qualified ? findSchema(tableName) : schema());
		command.setSQL(sql);
		command.setIfNotExists(ifNotExists);
		command.setTableName(qualified ? readName() : tableName);
		read("(");
		do {
			String constraintName = readIf("CONSTRAINT") ? readName() : null;
			if (constraintName != null || isWord("PRIMARY") || isWord("UNIQUE") || isWord("CHECK") || isWord("FOREIGN")) {
				parseTableConstraint(command, constraintName);
			} else {
				command.addColumn(parseColumn(readName(), command));
			}
		} while (readIf(","));
		read(")");
		return command;
	}

	/** PRIMARY KEY (columns) | UNIQUE (columns) | CHECK (condition) | FOREIGN KEY (columns) REFERENCES ... */
	private void parseTableConstraint(CreateTable command, String name) throws Exception {
		if (readIf("PRIMARY")) {
			read("KEY");
			command.addPrimaryKey(name, readNameList());
		} else if (readIf("UNIQUE")) {
			command.addUnique(name, readNameList());
		} else if (readIf("CHECK")) {
			// parseTerm reads a single term, so the condition must be in parentheses. CHECK (a >
			// 0) reads the whole comparison, while CHECK a > 0 would stop after a.
			command.addCheck(name, parseTerm());
		} else {
			read("FOREIGN");
			read("KEY");
			parseReferences(command, name, readNameList());
		}
	}

	/** REFERENCES table (columns) [ON DELETE action] [ON UPDATE action], for the columns given. */
	private void parseReferences(CreateTable command, String name, String[] columnNames) throws Exception {
		read("REFERENCES");
		String refTable = readName();
		String[] refColumns = readNameList();
		// Each action is an index into ConstraintReferential.ACTIONS, and an ON clause that is not
		// given leaves index 0. Repeated clauses overwrite each other.
		int deleteAction = 0, updateAction = 0;
		while (readIf("ON")) {
			boolean delete = readIf("DELETE");
			if (!delete) {
				read("UPDATE");
			}
			int action = -1;
			// Each ACTIONS entry is split into words. For a two-word entry, the token after the
			// current one must match its second word, and index then moves past both words. The
			// first entry that matches wins.
			for (int k = 0; k < b.ConstraintReferential.ACTIONS.length && action < 0; k++) {
				String[] words = b.ConstraintReferential.ACTIONS[k].split(" ");
				if (isWord(words[0]) && (words.length == 1 || isWord(1, words[1]))) {
					index += words.length;
					action = k;
				}
			}
			if (action < 0) {
				throw syntaxError("RESTRICT, NO ACTION, CASCADE, SET NULL or SET DEFAULT");
			}
			if (delete) {
				deleteAction = action;
			} else {
				updateAction = action;
			}
		}
		command.addReference(name, columnNames, refTable, refColumns, deleteAction, updateAction);
	}

	private String[] readNameList() throws Exception {
		ArrayList<String> names = new ArrayList<>();
		read("(");
		do {
			names.add(readName());
		} while (readIf(","));
		read(")");
		return names.toArray(new String[0]);
	}

	/** A column's type (or domain) and attributes; command is the table it is made for (null for a domain). */
	private g.Column parseColumn(String columnName, CreateTable command) throws Exception {
		// typeStart lets the type be kept as written, precision included, for example VARCHAR(20).
		int typeStart = starts[index];
		String typeName = readName().toUpperCase();
		// DOUBLE PRECISION and LONG RAW are the only two-word type names read.
		if ((typeName.equals("DOUBLE") && isWord("PRECISION")) || (typeName.equals("LONG") && isWord("RAW"))) {
			typeName += " " + readName().toUpperCase();
		}
		// A negative type means no built-in type has this name, so the name must be a domain.
		int type = i.DataType.getTypeByName(typeName);
		b.UserDataType domain = session.getDatabase().findUserDataType(typeName);
		if (type < 0 && domain == null) {
			throw new Exception("Unknown data type " + typeName + "!");
		}
		long precision = i.DataType.getDefaultPrecision(type);
		int scale = i.DataType.getDefaultScale(type);
		if (readIf("(")) {
			precision = readLong();
			if (readIf(",")) {
				scale = (int) readLong();
			}
			read(")");
		}
		g.Column column = new g.Column(columnName, type, precision, scale);
		// IDENTITY is recorded as BIGINT; any other type keeps its source text.
		column.setTypeSQL(typeName.equals("IDENTITY") ? "BIGINT" : sql.substring(typeStart, starts[index]).trim());
		if (type < 0) {
			// For a domain, the column built above is replaced by the domain's column under this
			// column's name, so the precision, scale and type text set above are not kept.
			column = domain.getColumn().copy(columnName);
		}
		// In a table, an IDENTITY column is auto-increment and also becomes the primary key.
		if (typeName.equals("IDENTITY") && command != null) {
			column.setAutoIncrement(true);
			column.setPrimaryKey(true);
			command.addPrimaryKey(null, new String[] { columnName });
		}
		// Attributes may come in any order and are read until a word matches none of them. NOT
		// must be followed by NULL.
		while (true) {
			if (readIf("NOT")) {
				read("NULL");
				column.setNullable(false);
			} else if (readIf("NULL")) {
				column.setNullable(true);
			} else if (command != null && readIf("PRIMARY")) {
				read("KEY");
				column.setPrimaryKey(true);
				command.addPrimaryKey(null, new String[] { columnName });
			} else if (command != null && readIf("UNIQUE")) {
				command.addUnique(null, new String[] { columnName });
			} else if (readIf("DEFAULT")) {
				// DEFAULT takes a single term, so a computed default needs parentheses: DEFAULT
				// (1+2) reads the sum, while DEFAULT 1+2 stops after 1.
				column.setDefaultExpression(parseTerm());
			} else if (readIf("IDENTITY")) {
				column.setAutoIncrement(true);
			} else if (command != null && (isWord("CONSTRAINT") || isWord("CHECK") || isWord("REFERENCES"))) {
				String name = readIf("CONSTRAINT") ? readName() : null;
				if (readIf("CHECK")) {
					command.addCheck(name, parseTerm());
				} else {
					parseReferences(command, name, new String[] { columnName });
				}
			} else {
				return column;
			}
		}
	}

	private Command parseInsert() throws Exception {
		read("INTO");
		Insert command = new Insert(this);
		command.tableName = readTableName();
		// The column list is optional; without it, Insert maps values to columns by position.
		if (isWord("(")) {
			command.columnNames = readNameList();
		}
		read("VALUES");
		do {
			ArrayList<c.Expression> row = new ArrayList<>();
			read("(");
			do {
				row.add(parseExpression());
			} while (readIf(","));
			read(")");
			// Tuple lengths are not compared here; Insert.update checks each tuple against the
			// number of target columns.
			command.rows.add(row.toArray(new c.Expression[0]));
		} while (readIf(","));
		return command;
	}

	private Command parseUpdate() throws Exception {
		Update command = new Update(this);
		command.tableName = readTableName();
		command.alias = readAlias();
		read("SET");
		do {
			// columnNames and expressions are parallel lists, so entry k of one belongs to entry k
			// of the other.
			command.columnNames.add(readName());
			read("=");
			command.expressions.add(parseExpression());
		} while (readIf(","));
		if (readIf("WHERE")) {
			command.condition = parseExpression();
		}
		return command;
	}

	private Command parseDelete() throws Exception {
		// FROM is optional in DELETE.
		readIf("FROM");
		Delete command = new Delete(this);
		command.tableName = readTableName();
		command.alias = readAlias();
		if (readIf("WHERE")) {
			command.condition = parseExpression();
		}
		return command;
	}

	/** A whole query: blocks joined by UNION [ALL], MINUS or INTERSECT, then ORDER BY and LIMIT. */
	private Select parseSelect() throws Exception {
		// start marks where the query's text begins, so the whole query's text can be stored at
		// the end.
		int start = starts[index];
		Select command = parseSelectBlock();
		Select last = command;
		while (true) {
			int type;
			if (readIf("UNION")) {
				type = readIf("ALL") ? Select.UNION_ALL : Select.UNION;
			} else if (readIf("MINUS")) {
				type = Select.MINUS;
			} else if (readIf("INTERSECT")) {
				type = Select.INTERSECT;
			} else {
				break;
			}
			// Set operations chain from left to right. A UNION B MINUS C gives A.next = B of type
			// UNION and B.next = C of type MINUS.
			last.nextType = type;
			last.next = parseSelectBlock();
			last = last.next;
		}
		if (readIf("ORDER")) {
			read("BY");
			do {
				c.Expression expression = parseExpression();
				boolean descending = readIf("DESC");
				if (!descending) {
					readIf("ASC");
				}
				// ORDER BY and LIMIT go to the first block of the chain, which stands for the
				// whole query.
				command.addOrder(expression, descending);
			} while (readIf(","));
		}
		if (readIf("LIMIT")) {
			command.limit = parseTerm();
			if (readIf("OFFSET")) {
				command.offset = parseTerm();
			}
		}
		// The stored text runs from the query's first token up to the token after it, so a closing
		// parenthesis or ; is not included.
		command.sql = sql.substring(start, starts[index]).trim();
		return command;
	}

	/** A query from its text (a view's, DUAL's). */
	Select parseQuery(String query) throws Exception {
		// prepareCommand replaces this Parser's tokens, parameters and tablesRead. This method
		// must therefore not run while the same Parser is still reading another statement.
		Command command = prepareCommand(query, false);
		if (!(command instanceof Select)) {
			throw new Exception("Not a query: " + query);
		}
		return (Select) command;
	}

	private Select parseSelectBlock() throws Exception {
		// A parenthesized block is a whole query, so its own ORDER BY and LIMIT stay inside it.
		if (readIf("(")) {
			Select inner = parseSelect();
			read(")");
			return inner;
		}
		read("SELECT");
		Select command = new Select(this);
		// The enclosing block is saved and restored before return. Aggregates and ROWNUMs of a
		// nested query then register with the nested block, not the outer one.
		Select outer = current;
		current = command;
		command.distinct = readIf("DISTINCT");
		// ALL is accepted and has no effect.
		readIf("ALL");
		do {
			int start = starts[index];
			if (readIf("*")) {
				command.addWildcard(null);
			} else if ((types[index] == NAME || types[index] == QUOTED_NAME) && isWord(1, ".") && isWord(2, "*")) {
				command.addWildcard(readName());
				index += 2;
			} else {
				c.Expression expression = parseExpression();
				// The column's label is its source text, taken before any alias is read.
				String text = sql.substring(start, starts[index]).trim();
				command.addExpression(expression, readAlias(), text);
			}
		} while (readIf(","));
		if (readIf("FROM")) {
			parseTableReference(command, Select.INNER);
			while (true) {
				if (readIf(",")) {
					parseTableReference(command, Select.INNER);
				} else if (readIf("CROSS")) {
					read("JOIN");
					parseTableReference(command, Select.CROSS);
				} else if (readIf("INNER") || isWord("JOIN")) {
					read("JOIN");
					parseJoinCondition(command, Select.INNER);
				} else if (readIf("LEFT") || readIf("RIGHT")) {
					// texts[index - 1] is the word readIf just consumed, either LEFT or RIGHT.
					boolean left = texts[index - 1].equalsIgnoreCase("LEFT");
					readIf("OUTER");
					read("JOIN");
					parseJoinCondition(command, left ? Select.LEFT : Select.RIGHT);
				} else if (isWord("FULL")) {
					throw new Exception("FULL OUTER JOIN is not supported!");
				} else {
					break;
				}
			}
		}
		if (readIf("WHERE")) {
			command.condition = parseExpression();
		}
		if (readIf("GROUP")) {
			read("BY");
			command.groupBy = new java.util.ArrayList<>();
			do {
				command.groupBy.add(parseExpression());
			} while (readIf(","));
		}
		if (readIf("HAVING")) {
			command.having = parseExpression();
		}
		current = outer;
		return command;
	}

	private void parseJoinCondition(Select command, int joinType) throws Exception {
		parseTableReference(command, joinType);
		read("ON");
		command.setLastJoinCondition(parseExpression());
	}

	/** A FROM item: a table name or (SELECT ...), with an optional alias. */
	private void parseTableReference(Select command, int joinType) throws Exception {
		// A derived table adds nothing to tablesRead itself, but the tables inside its query are
		// added while it is parsed.
		if (isWord("(") && isWord(1, "SELECT")) {
			read("(");
			Select query = parseSelect();
			read(")");
			command.addTable(null, query, readAlias(), joinType, null);
		} else {
			String tableName = readTableName();
			tablesRead.add(tableName);
			command.addTable(tableName, null, readAlias(), joinType, null);
		}
	}

	// ---- expressions

	private c.Expression parseExpression() throws Exception {
		// Precedence runs from OR, the loosest, through AND, NOT, comparisons and + or -, to * or
		// /, the tightest, down to terms. So a OR b AND c parses as a OR (b AND c).
		c.Expression left = parseAnd();
		while (readIf("OR")) {
			left = new c.ConditionAndOr(false, left, parseAnd());
		}
		return left;
	}

	private c.Expression parseAnd() throws Exception {
		c.Expression left = parseNot();
		while (readIf("AND")) {
			left = new c.ConditionAndOr(true, left, parseNot());
		}
		return left;
	}

	private c.Expression parseNot() throws Exception {
		if (readIf("NOT")) {
			return new c.ConditionNot(parseNot());
		}
		return parseCondition();
	}

	private c.Expression parseCondition() throws Exception {
		c.Expression left = parseSum();
		// The tokenizer already joins <=, >= and <>, so list order does not split them. For the
		// first six entries the index k itself is the comparison type, and != at index 6 is mapped
		// to NOT_EQUAL.
		String[] operators = { "=", "<>", "<", "<=", ">", ">=", "!=" };
		for (int k = 0; k < operators.length; k++) {
			if (readIf(operators[k])) {
				int type = k == 6 ? c.Comparison.NOT_EQUAL : k;
				// = ANY (SELECT ...), = SOME and = ALL build a quantified condition; all is true
				// only for ALL.
				if (readIf("ANY") || readIf("SOME") || readIf("ALL")) {
					boolean all = texts[index - 1].equalsIgnoreCase("ALL");
					return new c.ConditionQuantified(type, all, left, parseSubquery());
				}
				return new c.Comparison(type, left, parseSum());
			}
		}
		// A NOT here can only negate LIKE, BETWEEN or IN. A leading NOT is handled by parseNot.
		boolean not = readIf("NOT");
		c.Expression condition;
		if (readIf("LIKE")) {
			condition = new c.CompareLike(left, parseSum());
		} else if (readIf("BETWEEN")) {
			c.Expression low = parseSum();
			read("AND");
			// BETWEEN becomes left >= low AND left <= high, with the same left expression used in
			// both comparisons.
			condition = new c.ConditionAndOr(true, new c.Comparison(c.Comparison.BIGGER_EQUAL, left, low),
					new c.Comparison(c.Comparison.SMALLER_EQUAL, left, parseSum()));
		} else if (readIf("IN")) {
			java.util.ArrayList<c.Expression> values = new java.util.ArrayList<>();
			c.Subquery query = null;
			// IN takes either a subquery or a list. The unused one stays empty or null.
			if (isWord("(") && isWord(1, "SELECT")) {
				query = parseSubquery();
			} else {
				read("(");
				do {
					values.add(parseExpression());
				} while (readIf(","));
				read(")");
			}
			condition = new c.ConditionIn(left, values, query);
		} else if (not) {
			throw syntaxError("LIKE, BETWEEN or IN");
		} else {
			// Without an operator, the sum is returned as it is.
			return left;
		}
		return not ? new c.ConditionNot(condition) : condition;
	}

	/** (SELECT ...) inside an expression. */
	private c.Subquery parseSubquery() throws Exception {
		read("(");
		Select query = parseSelect();
		read(")");
		return new c.Subquery(query);
	}

	private c.Expression parseSum() throws Exception {
		c.Expression left = parseFactor();
		while (true) {
			if (readIf("+")) {
				// The loop builds from the left, so a - b - c is (a - b) - c. parseFactor does the
				// same for * and /.
				left = new c.Operation('+', left, parseFactor());
			} else if (readIf("-")) {
				left = new c.Operation('-', left, parseFactor());
			} else {
				return left;
			}
		}
	}

	private c.Expression parseFactor() throws Exception {
		c.Expression left = parseTerm();
		while (true) {
			if (readIf("*")) {
				left = new c.Operation('*', left, parseTerm());
			} else if (readIf("/")) {
				left = new c.Operation('/', left, parseTerm());
			} else {
				return left;
			}
		}
	}

	private c.Expression parseTerm() throws Exception {
		int start = starts[index];
		switch (types[index]) {
		case NUMBER:
			// A number keeps its literal text for the SQL form.
			return new c.ValueExpression(parseNumber(texts[index++]), texts[index - 1]);
		case STRING:
			// A string's SQL form is the source text up to the next token, so it keeps its quotes.
			return new c.ValueExpression(i.ValueString.get(texts[index++]), sql.substring(start, starts[index]).trim());
		case NAME:
		case QUOTED_NAME:
			return parseNameTerm();
		default:
		}
		if (readIf("?")) {
			// A parameter's number is its position among the ?s, the first being 0.
			c.Parameter parameter = new c.Parameter(parameters.size());
			parameters.add(parameter);
			return parameter;
		} else if (readIf("-")) {
			c.Expression term = parseTerm();
			// A negated literal is folded into one value: -5 becomes the value -5 with the text
			// "-5". Any other term becomes a unary minus Operation with no right operand.
			if (term instanceof c.ValueExpression) {
				return new c.ValueExpression(term.getValue(session).negate(), "-" + term.getSQL());
			}
			return new c.Operation('-', term, null);
		} else if (readIf("+")) {
			return parseTerm();
		} else if (isWord("(") && isWord(1, "SELECT")) {
			return parseSubquery();
		} else if (readIf("(")) {
			c.Expression expression = parseExpression();
			read(")");
			return expression;
		}
		throw syntaxError("an expression");
	}

	private i.Value parseNumber(String text) throws Exception {
		// Worked examples: 1e3 gives a double and 1.5 gives a decimal. 2147483647 still fits an
		// int, 3000000000 becomes a long, and a whole number above Long.MAX_VALUE stays a decimal.
		// A negative literal reaches here without its sign, and parseTerm negates the value
		// afterwards.
		if (text.indexOf('e') >= 0 || text.indexOf('E') >= 0) {
			return i.ValueDouble.get(Double.parseDouble(text));
		} else if (text.indexOf('.') >= 0) {
			return i.ValueDecimal.get(new BigDecimal(text));
		}
		BigDecimal value = new BigDecimal(text);
		if (value.compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) <= 0) {
			return i.ValueInt.get(value.intValue());
		} else if (value.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) <= 0) {
			return i.ValueLong.get(value.longValue());
		}
		return i.ValueDecimal.get(value);
	}

	private c.Expression parseNameTerm() throws Exception {
		// Quoted names skip the keyword and function checks, so "NULL" is a column named NULL.
		boolean quoted = types[index] == QUOTED_NAME;
		String name = readName();
		if (!quoted) {
			String upper = name.toUpperCase();
			if (upper.equals("NULL")) {
				return new c.ValueExpression(i.ValueNull.INSTANCE, "NULL");
			} else if (upper.equals("TRUE") || upper.equals("FALSE")) {
				return new c.ValueExpression(i.ValueBoolean.get(upper.equals("TRUE")), upper);
			} else if (upper.equals("ROWNUM") && current != null) {
				c.Rownum rownum = new c.Rownum();
				current.rownums.add(rownum);
				return rownum;
			} else if (upper.equals("EXISTS") && isWord("(")) {
				return new c.ConditionExists(parseSubquery());
			} else if (upper.equals("NEXT") && readIf("VALUE")) {
				read("FOR");
				String sequenceName = readName();
				b.Sequence sequence = schema().getSequence(sequenceName);
				if (sequence == null) {
					throw new Exception("Sequence " + sequenceName + " not found!");
				}
				return new c.SequenceValue(sequence, true);
			} else if (readIf("(")) {
				return parseFunction(name);
			}
		}
		// With name.col, a sequence name followed by NEXTVAL or CURRVAL gives a sequence value.
		// Any other pair is a column qualified by a table or an alias.
		if (readIf(".")) {
			String column = readName();
			b.Sequence sequence = schema().getSequence(name);
			if (sequence != null && (column.equalsIgnoreCase("NEXTVAL") || column.equalsIgnoreCase("CURRVAL"))) {
				return new c.SequenceValue(sequence, column.equalsIgnoreCase("NEXTVAL"));
			}
			return new c.ExpressionColumn(name, column);
		}
		c.ExpressionColumn expression = new c.ExpressionColumn(null, name);
		// If the main schema has a constant with this name, its value is attached to the column
		// expression.
		b.Constant constant = schema().findConstant(name);
		expression.constant = constant == null ? null : constant.getValue();
		return expression;
	}

	/** name( already read: an aggregate, a built-in function or a function alias. */
	private c.Expression parseFunction(String name) throws Exception {
		int aggregateType = c.Aggregate.getAggregateType(name);
		// An aggregate is registered with the enclosing block and fails outside any query.
		// COUNT(*) becomes COUNT_ALL with no argument.
		if (aggregateType >= 0) {
			if (current == null) {
				throw new Exception("Aggregate " + name + " outside a query!");
			}
			c.Aggregate aggregate;
			if (aggregateType == c.Aggregate.COUNT && readIf("*")) {
				aggregate = new c.Aggregate(c.Aggregate.COUNT_ALL, null, false);
			} else {
				boolean distinct = readIf("DISTINCT");
				aggregate = new c.Aggregate(aggregateType, parseExpression(), distinct);
			}
			read(")");
			current.aggregates.add(aggregate);
			return aggregate;
		}
		b.FunctionAlias alias = session.getDatabase().findFunctionAlias(name);
		// When a name is both a built-in function and an alias, the built-in is used.
		if (!c.Function.exists(name) && alias == null) {
			throw new Exception("Function " + name + " not found!");
		}
		java.util.ArrayList<c.Expression> args = new java.util.ArrayList<>();
		// An empty argument list, f(), leaves args empty.
		if (!readIf(")")) {
			do {
				args.add(parseExpression());
			} while (readIf(","));
			read(")");
		}
		if (!c.Function.exists(name)) {
			return new c.JavaFunction(alias, args.toArray(new c.Expression[0]));
		}
		return new c.Function(name, args.toArray(new c.Expression[0]));
	}

	/** BACKUP already read: TO 'file', a zip of the database's files (a path from the server's folder). */
	private Command parseBackup() throws Exception {
		read("TO");
		String fileName = readString();
		// The anonymous command captures fileName. It checks admin rights only when it runs, not
		// when it is parsed.
		return new DefineCommand(session) {
			public int update(boolean replay) throws Exception {
				session.getUser().checkAdmin();
				session.getDatabase().backupTo(fileName);
				return 0;
			}
		};
	}

	/** SYSTEM already read: .gc(), which runs a garbage collection in the server. */
	private Command parseSystemGc() throws Exception {
		read(".");
		read("GC");
		read("(");
		read(")");
		// The command takes no table or row, and update always returns 0.
		return new DefineCommand(session) {
			public int update(boolean replay) {
				System.gc();
				return 0;
			}
		};
	}

	/** GRANT role TO user. */
	private Command parseGrant() throws Exception {
		GrantRole command = new GrantRole(session);
		command.setRoleName(readName());
		read("TO");
		command.setUserName(readName());
		return command;
	}

	/** REVOKE right[, right] ON table FROM user|role; a right is SELECT, INSERT, UPDATE, DELETE or ALL. */
	private Command parseRevoke() throws Exception {
		Revoke command = new Revoke(session);
		do {
			// Each item must be one of the five words; anything else leaves right at 0 and gives a
			// syntax error.
			int right = readIf("SELECT") ? b.RightOwner.SELECT : readIf("INSERT") ? b.RightOwner.INSERT
					: readIf("UPDATE") ? b.RightOwner.UPDATE : readIf("DELETE") ? b.RightOwner.DELETE : readIf("ALL") ? b.RightOwner.ALL : 0;
			if (right == 0) {
				throw syntaxError("SELECT, INSERT, UPDATE, DELETE or ALL");
			}
			command.addRight(right);
		} while (readIf(","));
		read("ON");
		command.setTableName(readTableName());
		read("FROM");
		command.setGranteeName(readName());
		return command;
	}

	/**
	 * These are the parameters of the statement prepared last, in the order of their ?s.
	 */
	ObjectList getParameters() {
		return parameters;
	}
}
