/*
 * The driver proper, without registering itself (Driver does that). It accepts URLs of the form
 *
 *   jdbc:mydb://[host[:port][,host[:port]...]][/[database]][?key=value[&key=value...]]
 *
 * and returns null from connect for any other URL, so DriverManager can try other drivers. The
 * host text goes to Connection with its ports still attached, because Connection splits the list
 * and parses each host:port itself; a missing port means 6666. The URL parameters are added to a
 * copy of the caller's Properties, since Connection.close clears the Properties it was given.
 */
package myDB.jdbc;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Logger;

public class MyDriver implements java.sql.Driver {

	/** Every URL this driver accepts starts with this. */
	static final String URL_PREFIX = "jdbc:mydb:";

	static final int DEFAULT_PORT = 6666;

	public MyDriver() {
	}

	/**
	 * Splits "host:port" at its first colon into {host, port}. The port entry is null when there
	 * is no colon or nothing follows it, so "localhost" gives {"localhost", null} and
	 * "localhost:666" gives {"localhost", "666"}.
	 */
	static String[] parseHostPortPair(String hostPortPair) {
		String[] pair = new String[2];
		if (hostPortPair == null) {
			return pair;
		}
		String s = hostPortPair.trim();
		int colon = s.indexOf(':');
		if (colon == -1) {
			pair[0] = s;
		} else {
			pair[0] = s.substring(0, colon).trim();
			String port = s.substring(colon + 1).trim();
			pair[1] = (port.length() == 0) ? null : port;
		}
		return pair;
	}

	/**
	 * Parses url and adds its parameters to props. Returns {host, database}, where host is the
	 * host list exactly as written (ports included, "localhost" when empty) and database is "" when
	 * absent, or null when url is not a MyDB URL. A parameter named useSSL in any case is also
	 * stored under USESSL, the key MySocket reads; the original key is kept as well.
	 */
	String[] parseURL(String url, Properties props) {
		if (url == null || !url.startsWith(URL_PREFIX)) {
			return null;
		}
		String rest = url.substring(URL_PREFIX.length());
		if (!rest.startsWith("//")) {
			return null;
		}
		rest = rest.substring(2);

		int q = rest.indexOf('?');
		if (q != -1) {
			String query = rest.substring(q + 1);
			rest = rest.substring(0, q);
			Iterator it = StringUtils.split(query, "&", false).iterator();
			while (it.hasNext()) {
				String param = (String) it.next();
				int eq = param.indexOf('=');
				String key = (eq == -1) ? param : param.substring(0, eq);
				String value = (eq == -1) ? "" : param.substring(eq + 1);
				if (key.length() > 0) {
					props.setProperty(key, value);
				}
			}
		}
		Iterator keys = props.stringPropertyNames().iterator();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			if (key.equalsIgnoreCase("USESSL") && !key.equals("USESSL") && props.getProperty("USESSL") == null) {
				props.setProperty("USESSL", props.getProperty(key));
			}
		}

		String host = rest;
		String database = "";
		int slash = rest.indexOf('/');
		if (slash != -1) {
			host = rest.substring(0, slash);
			database = rest.substring(slash + 1);
		}
		if (host.trim().length() == 0) {
			host = "localhost";
		}
		return new String[] { host, database };
	}

	public boolean acceptsURL(String url) throws SQLException {
		return parseURL(url, new Properties()) != null;
	}

	/**
	 * Returns null for a URL that is not a MyDB URL; otherwise opens a connection to the hosts
	 * named in it.
	 */
	public java.sql.Connection connect(String url, Properties info) throws SQLException {
		Properties props = new Properties();
		if (info != null) {
			Iterator it = info.stringPropertyNames().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				props.setProperty(key, info.getProperty(key));
			}
		}

		String[] parsed = parseURL(url, props);
		if (parsed == null) {
			return null;
		}

		// The port of the first host; Connection keeps it but connects by re-parsing the host text.
		int port = DEFAULT_PORT;
		String firstHost = (String) StringUtils.split(parsed[0], ",", true).get(0);
		String portText = parseHostPortPair(firstHost)[1];
		if (portText != null) {
			try {
				port = Integer.parseInt(portText);
			} catch (NumberFormatException nfe) {
				throw new SQLException("Illegal connection port value '" + portText + "'", "01S00");
			}
		}

		return new Connection(parsed[0], port, props, parsed[1], url, this);
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	/**
	 * Describes the properties the driver reads, with the values url and info give them.
	 */
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		Properties props = new Properties();
		if (info != null) {
			props.putAll(info);
		}
		parseURL(url, props);

		String[] names = { "user", "password", "useSSL", "socketTimeout", "connectTimeout" };
		String[] descriptions = { "User name", "Password", "Connect over SSL when true",
				"Read timeout in milliseconds, 0 for none", "Connect timeout in milliseconds" };
		DriverPropertyInfo[] result = new DriverPropertyInfo[names.length];
		for (int i = 0; i < names.length; i++) {
			result[i] = new DriverPropertyInfo(names[i], props.getProperty(names[i]));
			result[i].description = descriptions[i];
			result[i].required = false;
		}
		return result;
	}

	/**
	 * Not fully JDBC compliant: there are no updatable or scrollable results and no metadata
	 * queries.
	 */
	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("Feature not implemented", "S1C00");
	}
}
