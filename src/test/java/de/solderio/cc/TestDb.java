package de.solderio.cc;

import de.solderio.util.DBTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

/** Makes a fresh test database on the local MariaDB from sql/schema.sql. */
public class TestDb {
	public static Connection create(String db, String[] rows) throws Exception {
		Connection con = DBTools.execConnect("127.0.0.1", "3306", "root", "", "");
		exec(con, "DROP DATABASE IF EXISTS " + db);
		exec(con, "CREATE DATABASE " + db + " DEFAULT CHARSET utf8mb4");
		exec(con, "USE " + db);
		String schema = new String(Files.readAllBytes(new File("sql/schema.sql").toPath()), "UTF-8");
		// Full-line -- comments are removed first, then the rest is split at every semicolon;
		// blank pieces, such as the text after the last semicolon, are skipped.
		String[] parts = schema.replaceAll("(?m)^--.*$", "").split(";");
		for (int i = 0; i < parts.length; i++)
			if (parts[i].trim().length() > 0) exec(con, parts[i]);
		// rows may be null, which adds no data.
		for (int i = 0; rows != null && i < rows.length; i++)
			exec(con, rows[i]);
		return con;
	}

	/**
	 * The System.out saved by startCapture, which stopCapture puts back.
	 */
	private static PrintStream out;
	private static ByteArrayOutputStream captured;

	/** Sends System.out into a buffer until stopCapture. */
	public static void startCapture() throws Exception {
		out = System.out;
		captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true, "UTF-8"));
	}

	public static String stopCapture() throws Exception {
		System.setOut(out);
		return captured.toString("UTF-8");
	}

	/** Runs a program's main in a JVM of its own (for mains that end with System.exit). */
	public static String java(File dir, String mainClass, String[] args) throws Exception {
		return java(dir, System.getProperty("java.class.path"), mainClass, args);
	}

	public static String java(File dir, String classPath, String mainClass, String[] args) throws Exception {
		String[] cmd = new String[args.length + 4];
		cmd[0] = "java"; cmd[1] = "-cp"; cmd[2] = classPath;
		cmd[3] = mainClass;
		System.arraycopy(args, 0, cmd, 4, args.length);
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		// Output is read to the end before waitFor, so a child that writes a lot can't stall on a
		// full pipe; stderr is already merged into it.
		String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
		p.waitFor();
		return out;
	}

	public static void exec(Connection con, String sql) throws Exception {
		Statement stmt = con.createStatement();
		try { stmt.execute(sql); } finally { stmt.close(); }
	}
}
