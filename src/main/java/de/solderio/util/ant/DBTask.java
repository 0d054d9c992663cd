/*
 * Gives Ant tasks a JDBC connection built from a property file. The setters take the file path and
 * the database name from the build file. prepare reads the file, fills the placeholders of
 * connectStringDataDB and opens currentCon through DBTools. execute only calls prepare, so
 * currentCon exists only after prepare has run.
 */
package de.solderio.util.ant;

import de.solderio.util.DBTools;

import java.io.FileInputStream;
import java.sql.Connection;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task with a database connection. The attribute dbConnection names a DB property file
 * (driver, connectStringDataDB, host, port, user, password), database the catalog to open.
 */
public class DBTask extends Task {
	protected Connection currentCon = null;
	protected String dbConnection = null;
	protected String database = null;

	public void setDbConnection(String _dbConnection) {
		dbConnection = _dbConnection;
	}

	public void setDatabase(String _database) {
		database = _database;
	}

	/**
	 * Reads the DB property file and opens currentCon.
	 */
	public void prepare() throws BuildException {
		Properties dbResources = new Properties();
		FileInputStream in = null;

		// Checked first, so a missing attribute gets its own message instead of a FileInputStream
		// failure.
		if (dbConnection == null)
			throw new BuildException("[DBTask] dbConnection not set");
		try {
			in = new FileInputStream(dbConnection);
			dbResources.load(in);
		} catch (Exception e) {
			// Any failure while opening or reading the file ends the build here with this message.
			throw new BuildException("Property-Datei " + dbConnection + " nicht gefunden");
		} finally {
			try { if (in != null) in.close(); } catch (Exception ign) {}
		}

		String driver = dbResources.getProperty("driver");
		String connectString = dbResources.getProperty("connectStringDataDB");
		// host, port and user fall back to defaults. driver, connectStringDataDB and password have
		// no default and stay null when absent.
		String host = dbResources.getProperty("host", "127.0.0.1");
		String port = dbResources.getProperty("port", "3306");
		String user = dbResources.getProperty("user", "root");
		String password = dbResources.getProperty("password");

		// new StringBuffer(null) throws, so connectStringDataDB must be present in the file.
		StringBuffer url = new StringBuffer(connectString);
		int subPos = url.toString().indexOf("${host}");
		if (subPos >= 0) { url.replace(subPos, subPos + 7, host); }
		subPos = url.toString().indexOf("${port}");
		if (subPos >= 0) { url.replace(subPos, subPos + 7, port); }
		subPos = url.toString().indexOf("${database}");
		if (subPos >= 0) { url.replace(subPos, subPos + 11, database); }

		// execConnect ends the JVM on a failed connection instead of throwing a BuildException.
		currentCon = DBTools.execConnect(driver, url.toString(), user, password);
	}

	public void execute() throws BuildException {
		prepare();
	}
}
