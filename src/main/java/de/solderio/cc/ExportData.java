/*
 * Exports either the saetze table or the wortliste table to a tab-separated text file in the
 * directory given by args[2], one row per line, printing progress dots to stderr. The constructor
 * reads properties/<name>.options.properties, which names a second file,
 * properties/<dbConnection>.db.properties, and the database. It then opens the static connection
 * that getData later reads. main picks the mode, builds the instance, calls getData and finally
 * calls finalize to close the connection, so getData only works after the constructor has run.
 */
package de.solderio.cc;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class ExportData {

	/**
	 * Shared by all instances: the constructor assigns it, getData queries through it and finalize
	 * closes it.
	 */
	private static Connection conn = null;

	/**
	 * Export mode values that main and getData switch on: 1 exports sentences from saetze, 2
	 * exports words from wortliste.
	 */
	private final static byte _EXP_SATZ = 1;
	private final static byte _EXP_WORT = 2;

	/*
	 * Properties loaded from the property files.
	 */
	static Properties dbResources;
	static Properties projectResources;

	private static Connection execConnect(String host, String port,
			String userName, String passwd, String dbName, String driver,
			String connectString) {
		Connection conn = null;

		try {
			// Any exception in this block, including a null driver or connectString or a
			// placeholder missing from the connect string, prints the error and ends the process
			// with status 1.
			Class.forName(driver).newInstance();
			Properties prop = System.getProperties();
			prop.put("jdbc.drivers", driver);
			System.setProperties(prop);

			StringBuffer buf = new StringBuffer(connectString);
			int i = buf.toString().indexOf("<host>");
			buf.replace(i, i + 6, host);
			i = buf.toString().indexOf("<port>");
			buf.replace(i, i + 6, port);
			i = buf.toString().indexOf("<database>");
			// A missing placeholder makes indexOf return -1, and replace then throws, which ends
			// up in the exit path below.
			buf.replace(i, i + 10, dbName);

			conn = DriverManager.getConnection(buf.toString(), userName, passwd);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			System.exit(1);
		}

		return conn;
	}

	private void SQLDebug(SQLException e) {
		e.printStackTrace();

		// Displays the details of the SQL exception.
		System.err.println("Exception: " + e.getMessage());
		System.err.println("SQLState:  " + e.getSQLState());
		System.err.println("VendorErr: " + e.getErrorCode());
	}

	/*
	 * Doubles apostrophs in a string, because they are the string start anchors
	 */
	private String SQLEscapeApostroph(String s) {
		StringBuffer b = new StringBuffer();
		int l = s.length();

		for (int i = 0; i < l; i++) {
			char c = s.charAt(i);
			// Each apostrophe is written twice, so "it's" becomes "it''s".
			if (c == '\'') {
				b.append('\'');
			}
			b.append(c);
		}
		return b.toString();
	}

	public void getData(File outputFile, byte _EXP_MODE) {
		ResultSet rslt;
		String sqlStatement = null;
		Statement stmt = null;
		Statement pStmt = null;
		boolean moreEntries;
		int nrOfRows = 100;
		int a, b;
		BufferedWriter outputWriter;

		try {
			outputWriter = new BufferedWriter(new FileWriter(outputFile));
		} catch (java.io.IOException e) {
			System.err.println("ExportData: could not open file " + outputFile);
			return;
		}

		try {
			switch (_EXP_MODE) {
			case _EXP_SATZ:
				sqlStatement = "SELECT COUNT(*) FROM saetze";
				break;
			case _EXP_WORT:
				sqlStatement = "SELECT COUNT(*) FROM wortliste";
				break;
			default:
				break;
			}

			stmt = conn.createStatement();
			rslt = stmt.executeQuery(sqlStatement);

			// rows per progress dot
			if (rslt.next()) {
				// Splits the rows into 100 blocks, one dot each: 12345 rows give 123 rows per dot,
				// 12300 rows in the loop and 45 rows left for the tail loop. With fewer than 100
				// rows this is 0, so only dots are printed and the tail loop writes every row.
				nrOfRows = rslt.getInt(1) / 100;
			}
			rslt.close();

			switch (_EXP_MODE) {
			case _EXP_SATZ:
				sqlStatement = "SELECT bsp_nr,beispiel FROM saetze ORDER BY bsp_nr";
				break;
			case _EXP_WORT:
				sqlStatement = "SELECT wort_bin,wort_nr FROM wortliste";
				break;
			default:
				break;
			}
			pStmt = conn.createStatement();
			rslt = pStmt.executeQuery(sqlStatement);

			// On entering the write loops the cursor already stands on an unwritten row, and
			// next() after each write keeps that true until the rows run out.
			if (rslt.next()) {
				moreEntries = true;
				for (a = 0; a < 100; a++) {
					System.err.print(".");
					for (b = 0; b < nrOfRows; b++) {
						outputWriter.write(rslt.getString(1), 0, rslt.getString(1).length());
						outputWriter.write("	", 0, 1);
						outputWriter.write(rslt.getString(2), 0, rslt.getString(2).length());
						outputWriter.write("\n", 0, 1);

						if (!rslt.next()) {
							moreEntries = false;
							break;
						}
					}
					// Breaks the dot line after every 50 dots, giving two lines for a full run.
					if (a % 50 == 49) {
						System.err.println();
					}
					if (!moreEntries) {
						break;
					}

				}
				if (moreEntries) {
					// A do-while is used because the cursor already holds the next unwritten row.
					do {
						outputWriter.write(rslt.getString(1), 0, rslt.getString(1).length());
						outputWriter.write("	", 0, 1);
						outputWriter.write(rslt.getString(2), 0, rslt.getString(2).length());
						outputWriter.write("\n", 0, 1);
					} while (rslt.next());
					System.err.println();
				}
			}
			rslt.close();
			outputWriter.close();

		} catch (SQLException e) {

			SQLDebug(e);

		} catch (IOException e) {

			System.err.println("ExportData: couldn't write to file " + outputFile
					+ "text");

		} finally {
			// also after an error: keep what was written, release the statements
			try { outputWriter.close(); } catch (IOException e) { }
			try { stmt.close(); pStmt.close(); } catch (Exception e) { }
		}

	}

	/**
	 * Constructor of the class. Loads the needed properties and connects to the
	 * database.
	 */
	public ExportData(String propsFile) {
		projectResources = new Properties();
		try {
			FileInputStream in = new FileInputStream("properties/" + propsFile
					+ ".options.properties");
			try { projectResources.load(in); } finally { in.close(); }
		} catch (Exception e) {
			System.err.println("Property-Datei properties/" + propsFile
					+ ".options.properties nicht gefunden");
		}
		String dbConnection = projectResources.getProperty("dbConnection",
				"default");
		String dbName = projectResources.getProperty("database", "wortschatz");

		dbResources = new Properties();
		try {
			FileInputStream in = new FileInputStream("properties/" + dbConnection
					+ ".db.properties");
			try { dbResources.load(in); } finally { in.close(); }
		} catch (Exception e) {
			System.err.println("Property-Datei properties/" + dbConnection
					+ ".db.properties nicht gefunden");
		}
		String driver = dbResources.getProperty("driver");
		String connectString = dbResources.getProperty("connectString");
		String hostName = dbResources.getProperty("host", "127.0.0.1");
		String password = dbResources.getProperty("password");
		String port = dbResources.getProperty("port", "3306");
		String userName = dbResources.getProperty("user", "root");

		/*
		 * Connect to the database
		 */
		conn = execConnect(hostName, port, userName, password, dbName, driver,
				connectString);
		if (conn == null) {
			System.err.println("Database connection failed");
		}
	}

	/**
	 * Closes the shared static connection; main calls this directly once the export is done.
	 */
	protected void finalize() {
		try {
			conn.close();
		} catch (SQLException e) {
			System.err.println(e.getMessage());
		}

	}

	public static void main(String[] args) throws IOException, IllegalArgumentException {

		ExportData instance;
		File outputFile = null;
		int _EXP_MODE;
		
		// args[0] chooses the mode, args[1] names the properties prefix and args[2] is the output
		// directory.
		if (args[0].equals("saetze")) {
			_EXP_MODE = _EXP_SATZ;
		} else if (args[0].equals("woerter")) {
			_EXP_MODE = _EXP_WORT;
		} else {
			throw new IllegalArgumentException("Don't know what to export");
		}
		File outputDir = new File(args[2]);
		// Checked before connecting, so an unwritable directory fails without opening a database
		// connection.
		if (!outputDir.canWrite()) {
			throw new IOException("Can't open "+outputDir.getAbsolutePath()+" for writing");
		}
		
		instance = new ExportData(args[1]);
		
		switch (_EXP_MODE) {
		case _EXP_SATZ :
			// The output file name depends on the mode: "text" for sentences and "allews" for
			// words.
			outputFile = new File(args[2], "text");
			break;
		case _EXP_WORT :
			outputFile = new File(args[2], "allews");
			break;
		}
		
		instance.getData(outputFile, (byte) _EXP_MODE);
		
		instance.finalize();

	}

}
