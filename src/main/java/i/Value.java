/*
 * The abstract SQL value. Each subclass holds one immutable value of one type code (the constants
 * below; one class per code). A value is encoded, on the wire and in table files alike, as one tag
 * byte '0' + type code followed by its payload (protocol.md 3.1): writeBytes/getByteCount write
 * and size it, read decodes one and records the bytes it consumed in byteLength. Strings carry a
 * 4-byte big-endian BYTE count and one to three bytes per char, as the driver decodes them.
 * convertTo, compareTo and the arithmetic work across types by converting both operands to the
 * type getHigherOrder picks. Dates and times are epoch millis in the default time zone.
 */
package i;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

public abstract class Value {

	public static final int NULL = 0;
	public static final int BOOLEAN = 1;
	public static final int BYTE = 2;
	public static final int SHORT = 3;
	public static final int INT = 4;
	public static final int LONG = 5;
	public static final int DECIMAL = 6;
	public static final int DOUBLE = 7;
	public static final int FLOAT = 8;
	public static final int TIME = 9;
	public static final int DATE = 10;
	public static final int TIMESTAMP = 11;
	public static final int BYTES = 12;
	public static final int STRING = 13;
	public static final int STRING_IGNORECASE = 14;
	public static final int BLOB = 15;
	public static final int CLOB = 16;
	public static final int STRING_FIXED = 21;

	/** Type names for messages, indexed by type code. */
	static final String[] NAMES = { "NULL", "BOOLEAN", "TINYINT", "SMALLINT", "INT", "BIGINT",
			"DECIMAL", "DOUBLE", "REAL", "TIME", "DATE", "TIMESTAMP", "BINARY", "VARCHAR",
			"VARCHAR_IGNORECASE", "BLOB", "CLOB", "ARRAY", "RESULT_SET", "JAVA_OBJECT", "UUID",
			"CHAR" };

	/**
	 * Rank used by getHigherOrder: strings lowest, then binary kinds, then BOOLEAN and the numbers
	 * from narrow to wide, then the temporal kinds. -1 for codes that are not value types.
	 */
	private static final int[] RANK = { 0, 10, 11, 12, 13, 14, 15, 17, 16, 20, 21, 22, 7, 3, 4,
			6, 2, -1, -1, -1, -1, 1 };

	/** Bytes consumed by read, including the tag. Set only on values that read returned. */
	public int byteLength;

	public abstract int getType();

	/** Encoded size including the tag; always what writeBytes returns. */
	public abstract int getByteCount();

	/** Writes the tag and the payload at off and returns the number of bytes written. */
	public abstract int writeBytes(byte[] buf, int off);

	/** The text of the value; null for NULL. */
	public abstract String getString();

	/** The value as a Java object (Integer, String, java.sql.Date, byte[], ...); null for NULL. */
	public abstract Object getObject();

	/** Compares with a value of the same type code. */
	protected abstract int compareSame(Value other);

	public abstract int hashCode();

	// ---------------------------------------------------------------- decoding

	/** Decodes the tagged value at off; sets byteLength on the result. */
	public static Value read(byte[] buf, int off) throws Exception {
		Value v;
		int p = off + 1;
		try {
			int tag = buf[off] - '0';
			switch (tag) {
			case NULL:
				v = ValueNull.INSTANCE;
				break;
			case BOOLEAN:
				v = ValueBoolean.get(buf[p++] != 0);
				break;
			case BYTE:
				v = ValueByte.get(buf[p++]);
				break;
			case SHORT:
				v = ValueShort.get((short) readInt(buf, p));
				p += 4;
				break;
			case INT:
				v = ValueInt.get(readInt(buf, p));
				p += 4;
				break;
			case LONG:
				v = ValueLong.get(readLong(buf, p));
				p += 8;
				break;
			case DOUBLE:
				v = ValueDouble.get(Double.longBitsToDouble(readLong(buf, p)));
				p += 8;
				break;
			case FLOAT:
				v = ValueFloat.get(Float.intBitsToFloat(readInt(buf, p)));
				p += 4;
				break;
			case TIME:
				v = ValueTime.get(readLong(buf, p));
				p += 8;
				break;
			case DATE:
				v = ValueDate.get(readLong(buf, p));
				p += 8;
				break;
			case TIMESTAMP:
				v = ValueTimestamp.get(readLong(buf, p), readInt(buf, p + 8));
				p += 12;
				break;
			case BYTES:
			case BLOB: {
				int len = readLength(buf, p);
				byte[] b = new byte[len];
				System.arraycopy(buf, p + 4, b, 0, len);
				p += 4 + len;
				v = tag == BYTES ? ValueBytes.get(b) : ValueBlob.get(b);
				break;
			}
			case DECIMAL:
			case STRING:
			case STRING_IGNORECASE:
			case STRING_FIXED:
			case CLOB: {
				int len = readLength(buf, p);
				String s = readChars(buf, p + 4, len);
				p += 4 + len;
				if (tag == DECIMAL) {
					v = ValueDecimal.get(new BigDecimal(s));
				} else if (tag == STRING) {
					v = ValueString.get(s);
				} else if (tag == STRING_IGNORECASE) {
					v = ValueStringIgnoreCase.get(s);
				} else if (tag == STRING_FIXED) {
					v = ValueStringFixed.get(s);
				} else {
					v = ValueClob.get(s);
				}
				break;
			}
			default:
				throw new Exception("Unknown value tag 0x" + Integer.toHexString(buf[off] & 0xff) + " at offset " + off);
			}
		} catch (IndexOutOfBoundsException e) {
			throw new Exception("Truncated value at offset " + off);
		} catch (NumberFormatException e) {
			throw new Exception("Invalid DECIMAL text at offset " + off);
		}
		v.byteLength = p - off;
		return v;
	}

	private static int readLength(byte[] buf, int p) throws Exception {
		int len = readInt(buf, p);
		if (len < 0 || len > buf.length - p - 4) {
			throw new Exception("Invalid value length " + len + " at offset " + (p - 1));
		}
		return len;
	}

	static int readInt(byte[] b, int p) {
		return ((b[p] & 0xff) << 24) | ((b[p + 1] & 0xff) << 16) | ((b[p + 2] & 0xff) << 8) | (b[p + 3] & 0xff);
	}

	static long readLong(byte[] b, int p) {
		return ((long) readInt(b, p) << 32) | (readInt(b, p + 4) & 0xffffffffL);
	}

	static void writeInt(byte[] b, int p, int v) {
		b[p] = (byte) (v >> 24);
		b[p + 1] = (byte) (v >> 16);
		b[p + 2] = (byte) (v >> 8);
		b[p + 3] = (byte) v;
	}

	static void writeLong(byte[] b, int p, long v) {
		writeInt(b, p, (int) (v >> 32));
		writeInt(b, p + 4, (int) v);
	}

	/** The tag byte of this value. */
	final byte tag() {
		return (byte) ('0' + getType());
	}

	// ---------------------------------------------------------------- strings

	/** 4 + the encoded byte length of s; null counts as 4. */
	public static int strByteCount(String s) {
		return 4 + (s == null ? 0 : utfLength(s));
	}

	/** The 4-byte big-endian byte count followed by the encoded chars; null gives 4 zero bytes. */
	public static byte[] getStrBytes(String s) {
		byte[] b = new byte[strByteCount(s)];
		writeStr(b, 0, s);
		return b;
	}

	/** Encoded length: 1 byte for 0x01-0x7F, 2 for 0x00 and 0x80-0x7FF, 3 otherwise. */
	static int utfLength(String s) {
		int len = 0;
		for (int k = 0, size = s.length(); k < size; k++) {
			char c = s.charAt(k);
			len += (c >= 1 && c < 0x80) ? 1 : (c < 0x800 ? 2 : 3);
		}
		return len;
	}

	/** Writes the byte count and the chars of s (null as length 0); returns the bytes written. */
	static int writeStr(byte[] b, int off, String s) {
		int p = off + 4;
		if (s != null) {
			for (int k = 0, size = s.length(); k < size; k++) {
				char c = s.charAt(k);
				if (c >= 1 && c < 0x80) {
					b[p++] = (byte) c;
				} else if (c < 0x800) {
					b[p++] = (byte) (0xC0 | (c >> 6));
					b[p++] = (byte) (0x80 | (c & 0x3F));
				} else {
					b[p++] = (byte) (0xE0 | (c >> 12));
					b[p++] = (byte) (0x80 | ((c >> 6) & 0x3F));
					b[p++] = (byte) (0x80 | (c & 0x3F));
				}
			}
		}
		writeInt(b, off, p - off - 4);
		return p - off;
	}

	/** Decodes len bytes at p by the driver's rule: lead < 0x80 one byte, >= 0xE0 three, else two. */
	static String readChars(byte[] b, int p, int len) {
		char[] cs = new char[len];
		int n = 0;
		int end = p + len;
		while (p < end) {
			int c = b[p++] & 0xff;
			if (c < 0x80) {
				cs[n++] = (char) c;
			} else if (c >= 0xE0) {
				cs[n++] = (char) (((c & 0x0F) << 12) | ((b[p] & 0x3F) << 6) | (b[p + 1] & 0x3F));
				p += 2;
			} else {
				cs[n++] = (char) (((c & 0x1F) << 6) | (b[p++] & 0x3F));
			}
		}
		return new String(cs, 0, n);
	}

	// ---------------------------------------------------------------- getters

	public boolean isNull() {
		return getType() == NULL;
	}

	public int getInt() throws Exception {
		return convertTo(INT).getInt();
	}

	public long getLong() throws Exception {
		return convertTo(LONG).getLong();
	}

	public double getDouble() throws Exception {
		return convertTo(DOUBLE).getDouble();
	}

	public BigDecimal getBigDecimal() throws Exception {
		return convertTo(DECIMAL).getBigDecimal();
	}

	public boolean getBoolean() throws Exception {
		return convertTo(BOOLEAN).getBoolean();
	}

	/** The bytes of a binary value (not a copy: do not modify). */
	public byte[] getBytes() throws Exception {
		return convertTo(BYTES).getBytes();
	}

	/** Same type and same value (see equals). */
	public boolean isEqual(Value other) {
		return equals(other);
	}

	/** Nothing to release: values are immutable and may be shared. */
	public void clear() {
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Value) || ((Value) o).getType() != getType()) {
			return false;
		}
		return compareSame((Value) o) == 0;
	}

	public String toString() {
		String s = getString();
		return s == null ? "NULL" : s;
	}

	// ---------------------------------------------------------------- conversion

	static boolean isStringType(int t) {
		return t == STRING || t == STRING_IGNORECASE || t == STRING_FIXED || t == CLOB;
	}

	static String typeName(int t) {
		return t >= 0 && t < NAMES.length ? NAMES[t] : "type " + t;
	}

	/** Returns this value as type; NULL stays NULL. Throws when the value does not convert. */
	public Value convertTo(int type) throws Exception {
		int from = getType();
		if (from == type || from == NULL) {
			return this;
		}
		String detail = null;
		try {
			Value v = convert(type);
			if (v != null) {
				return v;
			}
		} catch (RuntimeException e) {
			// a parse failure: the message below says enough
		} catch (Exception e) {
			detail = e.getMessage();
		}
		String s = getString();
		if (s.length() > 60) {
			s = s.substring(0, 60) + "...";
		}
		throw new Exception("Cannot convert value '" + s + "' (" + typeName(from) + ") to "
				+ typeName(type) + (detail == null ? "" : ": " + detail));
	}

	/** The conversion proper; null when the pair of types does not convert. */
	private Value convert(int type) throws Exception {
		switch (type) {
		case BOOLEAN:
			return ValueBoolean.get(toBoolean());
		case BYTE:
			return ValueByte.get((byte) toLong(Byte.MIN_VALUE, Byte.MAX_VALUE));
		case SHORT:
			return ValueShort.get((short) toLong(Short.MIN_VALUE, Short.MAX_VALUE));
		case INT:
			return ValueInt.get((int) toLong(Integer.MIN_VALUE, Integer.MAX_VALUE));
		case LONG:
			return ValueLong.get(toLong(Long.MIN_VALUE, Long.MAX_VALUE));
		case DECIMAL:
			return ValueDecimal.get(toDecimal());
		case DOUBLE:
			return ValueDouble.get(toDouble());
		case FLOAT: {
			double d = toDouble();
			float f = (float) d;
			if (Float.isInfinite(f) && !Double.isInfinite(d)) {
				throw new Exception("numeric value out of range");
			}
			return ValueFloat.get(f);
		}
		case TIME:
		case DATE:
		case TIMESTAMP:
			return toDateTime(type);
		case STRING:
			return ValueString.get(getString());
		case STRING_IGNORECASE:
			return ValueStringIgnoreCase.get(getString());
		case STRING_FIXED:
			return ValueStringFixed.get(getString());
		case CLOB:
			return ValueClob.get(getString());
		case BYTES:
			return ValueBytes.get(toBinary());
		case BLOB:
			return ValueBlob.get(toBinary());
		default:
			return null;
		}
	}

	private Exception unsupported() {
		return new IllegalArgumentException();
	}

	private boolean toBoolean() throws Exception {
		int t = getType();
		if (t == BOOLEAN) {
			return getBoolean();
		}
		if (isStringType(t)) {
			String s = getString().trim();
			if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("t") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("y")) {
				return true;
			}
			if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("f") || s.equalsIgnoreCase("no") || s.equalsIgnoreCase("n")) {
				return false;
			}
		}
		return toDecimal().signum() != 0;
	}

	/** Whole-number value, rounded half up, checked against [min, max]. */
	private long toLong(long min, long max) throws Exception {
		long r;
		int t = getType();
		switch (t) {
		case BOOLEAN:
			r = getBoolean() ? 1 : 0;
			break;
		case BYTE:
		case SHORT:
		case INT:
		case LONG:
		case TIME:
		case DATE:
		case TIMESTAMP:
			r = getLong();
			break;
		case DECIMAL:
		case DOUBLE:
		case FLOAT:
			r = roundToLong(toDecimal());
			break;
		default:
			if (!isStringType(t)) {
				throw unsupported();
			}
			String s = getString().trim();
			try {
				r = Long.parseLong(s);
			} catch (NumberFormatException e) {
				r = roundToLong(new BigDecimal(s));
			}
		}
		if (r < min || r > max) {
			throw new Exception("numeric value out of range");
		}
		return r;
	}

	private static long roundToLong(BigDecimal d) throws Exception {
		if (d.precision() - d.scale() > 19) {
			throw new Exception("numeric value out of range");
		}
		BigDecimal r = d.setScale(0, RoundingMode.HALF_UP);
		if (r.unscaledValue().bitLength() > 63) {
			throw new Exception("numeric value out of range");
		}
		return r.longValue();
	}

	private BigDecimal toDecimal() throws Exception {
		int t = getType();
		switch (t) {
		case BOOLEAN:
			return getBoolean() ? BigDecimal.ONE : BigDecimal.ZERO;
		case BYTE:
		case SHORT:
		case INT:
		case LONG:
			return BigDecimal.valueOf(getLong());
		case DECIMAL:
			return getBigDecimal();
		case DOUBLE:
		case FLOAT: {
			// getDouble of a FLOAT goes through its decimal text, so 2.4f gives 2.4
			double d = getDouble();
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				throw unsupported();
			}
			return BigDecimal.valueOf(d);
		}
		default:
			if (!isStringType(t)) {
				throw unsupported();
			}
			return new BigDecimal(getString().trim());
		}
	}

	private double toDouble() throws Exception {
		int t = getType();
		switch (t) {
		case BOOLEAN:
			return getBoolean() ? 1 : 0;
		case BYTE:
		case SHORT:
		case INT:
		case LONG:
			return getLong();
		case DECIMAL:
			return getBigDecimal().doubleValue();
		case DOUBLE:
		case FLOAT:
			return getDouble();
		default:
			if (!isStringType(t)) {
				throw unsupported();
			}
			return Double.parseDouble(getString().trim());
		}
	}

	private Value toDateTime(int type) throws Exception {
		int t = getType();
		if (isStringType(t)) {
			String s = getString();
			return type == DATE ? ValueDate.parse(s) : type == TIME ? ValueTime.parse(s) : ValueTimestamp.parse(s);
		}
		long ms;
		switch (t) {
		case BYTE:
		case SHORT:
		case INT:
		case LONG:
		case TIME:
		case DATE:
		case TIMESTAMP:
			ms = getLong();
			break;
		default:
			throw unsupported();
		}
		return type == DATE ? ValueDate.get(ms) : type == TIME ? ValueTime.get(ms) : ValueTimestamp.get(ms);
	}

	/** Binary kinds give their bytes, strings their UTF-8 bytes. */
	private byte[] toBinary() throws Exception {
		int t = getType();
		if (t == BYTES || t == BLOB) {
			return getBytes();
		}
		if (isStringType(t)) {
			return getString().getBytes(StandardCharsets.UTF_8);
		}
		throw unsupported();
	}

	// ---------------------------------------------------------------- comparison

	/**
	 * The type two values of types t1 and t2 are compared (and computed) in: the wider of two
	 * numbers, a number or BOOLEAN or date/time over a string, DATE with TIME gives
	 * TIMESTAMP, STRING_IGNORECASE over the other strings, BYTES over the other binary kinds.
	 */
	public static int getHigherOrder(int t1, int t2) {
		if (t1 == t2 || t2 == NULL) {
			return t1;
		}
		if (t1 == NULL) {
			return t2;
		}
		if ((t1 == DATE && t2 == TIME) || (t1 == TIME && t2 == DATE)) {
			return TIMESTAMP;
		}
		return rank(t1) >= rank(t2) ? t1 : t2;
	}

	private static int rank(int t) {
		return t >= 0 && t < RANK.length ? RANK[t] : -1;
	}

	/**
	 * Negative, zero or positive as this sorts before, with or after other. NULL sorts first.
	 * Different types are compared after converting both to getHigherOrder; when that fails and
	 * one side is a string, the two texts are compared instead.
	 */
	public int compareTo(Value other) throws Exception {
		if (this == other) {
			return 0;
		}
		boolean n1 = isNull();
		boolean n2 = other == null || other.isNull();
		if (n1 || n2) {
			return n1 == n2 ? 0 : (n1 ? -1 : 1);
		}
		int t1 = getType();
		int t2 = other.getType();
		if (t1 == t2) {
			return compareSame(other);
		}
		int t = getHigherOrder(t1, t2);
		Value a;
		Value b;
		try {
			a = convertTo(t);
			b = other.convertTo(t);
		} catch (Exception e) {
			if (isStringType(t1) || isStringType(t2)) {
				return getString().compareTo(other.getString());
			}
			throw e;
		}
		return a.compareSame(b);
	}

	// ---------------------------------------------------------------- arithmetic

	public Value add(Value other) throws Exception {
		return compute('+', other);
	}

	public Value subtract(Value other) throws Exception {
		return compute('-', other);
	}

	public Value multiply(Value other) throws Exception {
		return compute('*', other);
	}

	/** Whole-number types divide with truncation; DECIMAL to 34 significant digits. */
	public Value divide(Value other) throws Exception {
		return compute('/', other);
	}

	public Value negate() throws Exception {
		if (isNull()) {
			return this;
		}
		int t = arithmeticType(getType(), "-");
		Value a = convertTo(t);
		switch (t) {
		case DECIMAL:
			return ValueDecimal.get(a.getBigDecimal().negate());
		case DOUBLE:
			return ValueDouble.get(-a.getDouble());
		case FLOAT:
			return ValueFloat.get(-((ValueFloat) a).getFloat());
		default:
			long x = a.getLong();
			if (x == Long.MIN_VALUE) {
				throw outOfRange(t);
			}
			return fromLong(-x, t);
		}
	}

	/** Numeric type t, or DECIMAL for strings; otherwise the operator does not apply. */
	private static int arithmeticType(int t, String op) throws Exception {
		if (isStringType(t)) {
			return DECIMAL;
		}
		if (t >= BYTE && t <= FLOAT) {
			return t;
		}
		throw new Exception("Cannot apply operator " + op + " to " + typeName(t));
	}

	private Value compute(char op, Value other) throws Exception {
		if (isNull() || other.isNull()) {
			return ValueNull.INSTANCE;
		}
		int t = arithmeticType(getHigherOrder(getType(), other.getType()), String.valueOf(op));
		Value a = convertTo(t);
		Value b = other.convertTo(t);
		switch (t) {
		case DECIMAL: {
			BigDecimal x = a.getBigDecimal();
			BigDecimal y = b.getBigDecimal();
			switch (op) {
			case '+':
				return ValueDecimal.get(x.add(y));
			case '-':
				return ValueDecimal.get(x.subtract(y));
			case '*':
				return ValueDecimal.get(x.multiply(y));
			default:
				if (y.signum() == 0) {
					throw new Exception("Division by zero");
				}
				return ValueDecimal.get(x.divide(y, MathContext.DECIMAL128));
			}
		}
		case DOUBLE:
		case FLOAT: {
			double x = t == FLOAT ? ((ValueFloat) a).getFloat() : a.getDouble();
			double y = t == FLOAT ? ((ValueFloat) b).getFloat() : b.getDouble();
			double r;
			switch (op) {
			case '+':
				r = x + y;
				break;
			case '-':
				r = x - y;
				break;
			case '*':
				r = x * y;
				break;
			default:
				if (y == 0) {
					throw new Exception("Division by zero");
				}
				r = x / y;
			}
			return t == FLOAT ? ValueFloat.get((float) r) : ValueDouble.get(r);
		}
		default: {
			long x = a.getLong();
			long y = b.getLong();
			long r;
			try {
				switch (op) {
				case '+':
					r = Math.addExact(x, y);
					break;
				case '-':
					r = Math.subtractExact(x, y);
					break;
				case '*':
					r = Math.multiplyExact(x, y);
					break;
				default:
					if (y == 0) {
						throw new Exception("Division by zero");
					}
					if (x == Long.MIN_VALUE && y == -1) {
						throw outOfRange(t);
					}
					r = x / y;
				}
			} catch (ArithmeticException e) {
				throw outOfRange(t);
			}
			return fromLong(r, t);
		}
		}
	}

	private static Exception outOfRange(int t) {
		return new Exception("Numeric value out of range for " + typeName(t));
	}

	/** r as whole-number type t, checking the range. */
	private static Value fromLong(long r, int t) throws Exception {
		switch (t) {
		case BYTE:
			if (r == (byte) r) {
				return ValueByte.get((byte) r);
			}
			break;
		case SHORT:
			if (r == (short) r) {
				return ValueShort.get((short) r);
			}
			break;
		case INT:
			if (r == (int) r) {
				return ValueInt.get((int) r);
			}
			break;
		default:
			return ValueLong.get(r);
		}
		throw new Exception("Numeric value out of range for " + typeName(t) + ": " + r);
	}
}
