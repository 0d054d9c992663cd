package de.solderio.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Connection and SQL helpers shared by the database programs and tasks.
 */
public class DBTools {

	public static final String MYSQL_DRIVER = "org.mariadb.jdbc.Driver";

	/**
	 * Connects to jdbc:mysql://host:port/database through the MariaDB driver.
	 */
	public static Connection execConnect(String host, String port,
			String userName, String passwd, String dbName) {
		return execConnect(MYSQL_DRIVER, "jdbc:mysql://" + host + ":" + port
				+ "/" + dbName, userName, passwd);
	}

	/**
	 * Loads the driver and connects to the url. Any failure ends the program, as in ExportData.
	 */
	public static Connection execConnect(String driver, String url,
			String userName, String passwd) {
		Connection conn = null;

		try {
			Class.forName(driver);
			conn = DriverManager.getConnection(url, userName, passwd);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			System.exit(1);
		}
		return conn;
	}

	public static void SQLDebug(SQLException e) {
		e.printStackTrace();

		// Displays the details of the SQL exception.
		System.err.println("Exception: " + e.getMessage());
		System.err.println("SQLState:  " + e.getSQLState());
		System.err.println("VendorErr: " + e.getErrorCode());
	}

	/*
	 * Doubles apostrophs in a string, because they are the string start anchors
	 */
	public static String SQLEscapeApostroph(String s) {
		StringBuffer b = new StringBuffer();
		int l = s.length();

		for (int i = 0; i < l; i++) {
			char c = s.charAt(i);
			if (c == '\'') {
				b.append('\'');
			}
			b.append(c);
		}
		return b.toString();
	}
}
