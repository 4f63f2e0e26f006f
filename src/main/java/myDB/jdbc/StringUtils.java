/*
 * Static string helpers used to route SQL text and to split host lists.
 */
package myDB.jdbc;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

	/**
	 * Splits s at every occurrence of delimiter, trimming each piece when trim is set. Empty
	 * pieces are kept, so "a,,b" gives three entries; a null s gives an empty list.
	 */
	public static List split(String s, String delimiter, boolean trim) {
		List list = new ArrayList();
		if (s == null) {
			return list;
		}
		int start = 0;
		while (true) {
			int end = s.indexOf(delimiter, start);
			String piece = (end == -1) ? s.substring(start) : s.substring(start, end);
			list.add(trim ? piece.trim() : piece);
			if (end == -1) {
				break;
			}
			start = end + delimiter.length();
		}
		return list;
	}

	/**
	 * The first non-whitespace character of s in upper case, or 0 when there is none.
	 */
	public static char firstNonWsCharUc(String s) {
		if (s == null) {
			return 0;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!Character.isWhitespace(c)) {
				return Character.toUpperCase(c);
			}
		}
		return 0;
	}

	/**
	 * True when s, after its leading whitespace, starts with prefix in any case.
	 */
	public static boolean startsWithIgnoreCaseAndWs(String s, String prefix) {
		if (s == null || prefix == null) {
			return false;
		}
		int i = 0;
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
		return s.regionMatches(true, i, prefix, 0, prefix.length());
	}

	/**
	 * Index in s where word first occurs, comparing in any case and letting each whitespace run in
	 * word match any non-empty whitespace run in s ("create user" matches "CREATE\tUSER"). Returns
	 * -1 when word does not occur.
	 */
	public static int indexOfIgnoreCaseAndWs(String s, String word) {
		if (s == null || word == null) {
			return -1;
		}
		for (int start = 0; start < s.length(); start++) {
			if (matchesAt(s, start, word)) {
				return start;
			}
		}
		return -1;
	}

	private static boolean matchesAt(String s, int start, String word) {
		int i = start;
		int j = 0;
		while (j < word.length()) {
			char w = word.charAt(j);
			if (Character.isWhitespace(w)) {
				while (j < word.length() && Character.isWhitespace(word.charAt(j))) {
					j++;
				}
				if (i >= s.length() || !Character.isWhitespace(s.charAt(i))) {
					return false;
				}
				while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
					i++;
				}
			} else {
				if (i >= s.length() || !s.regionMatches(true, i, word, j, 1)) {
					return false;
				}
				i++;
				j++;
			}
		}
		return true;
	}
}
