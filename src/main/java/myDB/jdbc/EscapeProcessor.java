/*
 * Rewrites JDBC escape syntax into plain SQL for Connection.nativeSQL. Outside quoted text, an
 * opening brace and the keyword after it, with the whitespace around it, are dropped for {d ...}, {t ...}, {ts ...}, {fn ...} and
 * {oj ...}, {escape ...} becomes ESCAPE ..., any other keyword (such as call) is kept, and closing
 * braces are dropped. So "{fn ucase(name)}" gives "ucase(name)" and "{d '2024-01-31'}" gives
 * "'2024-01-31'". Quoted text, with backslash escapes, is copied unchanged.
 */
package myDB.jdbc;

public class EscapeProcessor {

	/**
	 * The flag is accepted for the caller's sake and not used.
	 */
	public static String escapeSQL(String sql, boolean serverSupportsConvertFn) {
		if (sql == null || sql.indexOf('{') == -1) {
			return sql;
		}
		StringBuffer out = new StringBuffer(sql.length());
		int len = sql.length();
		char quote = 0;
		for (int i = 0; i < len; i++) {
			char c = sql.charAt(i);
			if (quote != 0) {
				out.append(c);
				if (c == '\\' && i + 1 < len) {
					out.append(sql.charAt(++i));
				} else if (c == quote) {
					quote = 0;
				}
			} else if (c == '\'' || c == '"' || c == '`') {
				quote = c;
				out.append(c);
			} else if (c == '{') {
				int start = i + 1;
				while (start < len && Character.isWhitespace(sql.charAt(start))) {
					start++;
				}
				int end = start;
				while (end < len && Character.isLetter(sql.charAt(end))) {
					end++;
				}
				String word = sql.substring(start, end).toLowerCase();
				if (word.equals("escape")) {
					out.append("ESCAPE");
				} else if (word.equals("d") || word.equals("t") || word.equals("ts") || word.equals("fn")
						|| word.equals("oj")) {
					while (end < len && Character.isWhitespace(sql.charAt(end))) {
						end++;
					}
				} else {
					out.append(sql.substring(start, end));
				}
				i = end - 1;
			} else if (c != '}') {
				out.append(c);
			}
		}
		return out.toString();
	}
}
