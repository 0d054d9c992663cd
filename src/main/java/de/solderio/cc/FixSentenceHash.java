package de.solderio.cc;

import de.solderio.util.DBTools;

import gnu.getopt.Getopt;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Recomputes the StringHash value of each sentence in saetze and stores it where it differs from
 * the saved hash.
 */
public class FixSentenceHash {
	
	
	/**
	 * Creates a database connection based on the parameters.
	 * 
	 * @param dbName Name of the database
	 * @param userName Username for the database
	 * @param passwd Password for this username
	 * @param hostName Hostname for this database (must be accessible via
	 *         network)
	 * @return Connection object, or null if the connection is closed
	 * @throws SQLException
	 */
	private Connection prepareDatabase(String dbName, String userName,
			String passwd, String hostName) throws SQLException {
		// A null host or database name falls back to localhost and wortschatz; the port is always
		// 3306.
		if (hostName==null) {
			hostName = "localhost";
		}
		if (dbName==null) {
			dbName = "wortschatz";
		}
		
		final Connection connection = DBTools.execConnect(hostName, "3306",
				userName, passwd, dbName);
		if (connection.isClosed()) {
			System.err.println("### Database connection closed.");
			return null;
		}
		return connection;
	}
	
	public static void usage() {
		System.out
				.println("\nProgram fixes the sentece hash values a cc database.\n"
						+ "Usage:  \n"
						+ "	 java de.solderio.cc.FixSentenceHash "
						+ " [-?, --help] -u -p [-n] sentencefiles"
						+ "\n\t\t-u <user name for the database connection>"
						+ "\n\t\t-p <password for the database connection>"
						+ "\n\t\t[-n] <name of the database> (defaults to wortschatz)"
						+ "\n\t\t[-h] <hostname of the database> (defaults to localhost)"
						+ "\n\t\t ? : print this usage message"
						+ "\n\n");
		System.exit(-1);
	}
	
	public void doIt(Connection connection) throws SQLException {
		Statement stmt1 = connection.createStatement();
		// Both statements are prepared once and reused for every row number.
		PreparedStatement selectSatz = connection.prepareStatement("SELECT beispiel,hash FROM saetze WHERE bsp_nr=?");
		PreparedStatement updateSatz = connection.prepareStatement("UPDATE saetze SET hash=? WHERE bsp_nr=?");
		StringHash newHashCreator = new StringHash();
		int lineCount =0,newHash,indSatzNr=0;
		String beispiel = null;
		ResultSet saetzeRs = stmt1.executeQuery("SELECT min(bsp_nr),max(bsp_nr) FROM saetze");
		int minBspNr=0,maxBspNr=0;
		if (saetzeRs.next()) {
			minBspNr = saetzeRs.getInt(1);
			maxBspNr = saetzeRs.getInt(2);
		}
		saetzeRs.close();
		saetzeRs=null;
		stmt1.close();
		stmt1=null;
		// Visits row numbers one by one from min(bsp_nr) up to max(bsp_nr) inclusive; numbers
		// without a row are skipped.
		for (indSatzNr=minBspNr ; indSatzNr<=maxBspNr; indSatzNr++) {
			selectSatz.setInt(1,indSatzNr);
			saetzeRs = selectSatz.executeQuery();
			if (saetzeRs.next()) {
				beispiel = saetzeRs.getString(1);
				newHash = newHashCreator.getHash(beispiel);
				// Only changed hashes are written, and each is printed to stdout as number TAB
				// hash, so stdout lists exactly the updated rows.
				if (saetzeRs.getInt(2) != newHash) {
					updateSatz.setInt(1,newHash);
					updateSatz.setInt(2,indSatzNr);
					updateSatz.executeUpdate();
					System.out.println(indSatzNr+"	"+newHash);
					lineCount++;
				}
			}
			saetzeRs.close();
			saetzeRs=null;
			// Progress goes to stderr every 50000 row numbers, keeping it apart from the list on
			// stdout.
			if (indSatzNr % 50000 == 0) { 
				System.err.println("row "+indSatzNr+" passed");
			}
		}
		System.err.println(lineCount+" rows updated");
		selectSatz.close();
		updateSatz.close();
	}
	public static void main(String[] args) throws Exception {

		// settings, set from command line options or default
		String dbName = null;
		String userName = null;
		String passwd = null;
		String hostName = null;
		boolean verbose = false;

		// evaluate the command line, using "getopt"
		Getopt g = new Getopt("de.solderio.cc.FixSentenceHash", args, "?vn:u:p:h:");
		int c;

		// loop throug the option flags with Java GNU getopt
		while ((c = g.getopt()) != -1) {
			switch (c) {
			case 'v':
				// enable verbose output
				verbose = true;
				break;
			case 'n':
				// name of database
				dbName = g.getOptarg();
				break;
			case 'p':
				// password for database
				passwd = g.getOptarg();
				break;
			case 'h':
				// host of database
				hostName = g.getOptarg();
				break;
			case 'u':
				// username for database
				userName = g.getOptarg();
				break;
			case '?':
				// -? prints the usage, unrecognized options are ignored
				if (g.getOptopt() == '?') usage();
				break;
			default:
				usage();
			}
		}

		/*
		 * passwd and userName are necessary for the operation
		 */
		if (passwd == null || userName == null) {
			System.err
					.println("[Error] Username/Password combination must be specified");
			usage();
		}

		/*
		 * Setup the connection to the database
		 */
		final FixSentenceHash fixer = new FixSentenceHash();

		Connection connection = null;

		try {

			// connection to the database
			connection = fixer.prepareDatabase(dbName, userName, passwd,
					hostName);

			if (connection == null) {
				System.err
						.println("Fatal: Preparation of Database was not successful");
				System.exit(-1);
			}

			fixer.doIt(connection);

		} finally { // cleanup
			try {
				if (connection != null) connection.close();
			} catch (SQLException e) {
			}
		}

		System.exit(0);
	}
}
