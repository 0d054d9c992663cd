/*
 * Stand-in for gwe.sql.gweMysqlDriver, an old MySQL JDBC driver that can't be had. It registers
 * itself with the DriverManager when its class is loaded and hands every call on to the MariaDB
 * driver, so that jdbc:mysql: URLs connect.
 */
package gwe.sql;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class gweMysqlDriver implements Driver {
	private Driver driver = new org.mariadb.jdbc.Driver();

	static {
		try {
			DriverManager.registerDriver(new gweMysqlDriver());
		} catch (SQLException e) {
			throw new RuntimeException("can't register gweMysqlDriver: " + e.getMessage());
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		return driver.connect(url, info);
	}

	public boolean acceptsURL(String url) throws SQLException {
		return driver.acceptsURL(url);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		return driver.getPropertyInfo(url, info);
	}

	public int getMajorVersion() {
		return driver.getMajorVersion();
	}

	public int getMinorVersion() {
		return driver.getMinorVersion();
	}

	public boolean jdbcCompliant() {
		return driver.jdbcCompliant();
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return driver.getParentLogger();
	}
}
