/*
 * value LIKE pattern: % stands for any run of characters, _ for exactly one.
 */
package c;

import java.util.List;

public class CompareLike extends Expression {
	private Expression left, pattern;

	public CompareLike(Expression left, Expression pattern) {
		this.left = left;
		this.pattern = pattern;
	}

	public void mapColumns(List<g.TableFilter> filters) throws Exception {
		left.mapColumns(filters);
		pattern.mapColumns(filters);
	}

	public i.Value getValue(b.Session session) throws Exception {
		i.Value v = left.getValue(session);
		i.Value p = pattern.getValue(session);
		// NULL on either side gives NULL before any matching.
		if (v.isNull() || p.isNull()) {
			return i.ValueNull.INSTANCE;
		}
		return i.ValueBoolean.get(matches(v.getString(), 0, p.getString(), 0));
	}

	private static boolean matches(String s, int si, String p, int pi) {
		for (; pi < p.length(); pi++, si++) {
			char c = p.charAt(pi);
			if (c == '%') {
				// % tries the rest of the pattern at every position from the end of s back to si,
				// longest run first. For "abc" LIKE "a%c", si is 1: k=3 fails ("" against "c"),
				// then k=2 matches.
				for (int k = s.length(); k >= si; k--) {
					if (matches(s, k, p, pi + 1)) {
						return true;
					}
				}
				return false;
			}
			// _ accepts any single character, but it still fails once s is used up.
			if (si >= s.length() || (c != '_' && c != s.charAt(si))) {
				return false;
			}
		}
		// The pattern is exhausted, so there is a match only if s is fully consumed too.
		return si == s.length();
	}

	public int getType() {
		return i.Value.BOOLEAN;
	}

	public String getSQL() {
		return left.getSQL() + " LIKE " + pattern.getSQL();
	}
}
