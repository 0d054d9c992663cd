/*
 * Starts de.solderio.cc.Main in a separate JVM with a project folder, as a user runs it, and
 * checks the output and what the build wrote. project writes the two property files a run needs,
 * with test.db.properties in the form DBTask.prepare reads. The tests cover the usage text, a
 * missing project, loopccneu with and without validWordRegexp, build resources on a path with a
 * space, and groupbaseforms on a test database.
 */
package de.solderio.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Runs the launcher as a user does, in a JVM of its own (Ant ends with System.exit). */
public class MainTest {
	/**
	 * The working folder of the test run; binaryPath and -h point below it.
	 */
	static final String HOME = new File("").getAbsolutePath();

	static String run(File dir, String[] args) throws Exception {
		// Returns the whole output of the run as one string.
		return TestDb.java(dir, "de.solderio.cc.Main", args);
	}

	/** Writes <name>.options.properties and test.db.properties into a new folder. */
	static File project(String name, String options) throws Exception {
		File dir = Files.createTempDirectory("cc").toFile();
		// dir is the project folder; data lies below it, and dbConnection=test pairs with the
		// test.db.properties written next to it.
		write(new File(dir, name + ".options.properties"), "dataPath=" + dir + "/data\ndbConnection=test\n"
			+ "binaryPath=" + HOME + "/stubs/bin\n" + options);
		// DBTask.prepare fills ${host}, ${port} and ${database} from host, port and the project's
		// database value.
		write(new File(dir, "test.db.properties"), "driver=org.mariadb.jdbc.Driver\n"
			+ "connectStringDataDB=jdbc:mysql://${host}:${port}/${database}\nhost=127.0.0.1\nport=3306\nuser=root\npassword=\n");
		return dir;
	}

	static void write(File f, String text) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	@Test
	public void usageAndMissingProject() throws Exception {
		File dir = Files.createTempDirectory("cc").toFile();
		// A run without a project prints only the usage text.
		assertTrue(run(dir, new String[] {"-h", HOME, "gui"}).contains("Usage:"));
		// no build starts without the project file
		assertTrue(run(dir, new String[] {"-h", HOME, "-p", "nothere", "gui"}).trim().endsWith("Can't find project properties"));
	}

	@Test
	public void loopccneuCollectsTheWords() throws Exception {
		File dir = project("loop", "");
		new File(dir, "data").mkdir();
		// Two sentences give seven distinct words; Knoten and Netz occur twice but appear once in
		// wl.
		write(new File(dir, "data/text"), "1\tDas Netz hat Knoten.\n2\tKnoten und Kanten im Netz.\n");
		String out = run(dir, new String[] {"-h", HOME, "-p", "loop", "loopccneu"});
		assertTrue(out, out.contains("BUILD SUCCESSFUL"));
		List words = Files.readAllLines(new File(dir, "data/wl").toPath());
		Collections.sort(words);
		assertEquals(Arrays.asList(new String[] {"Das", "Kanten", "Knoten", "Netz", "hat", "im", "und"}), words);

		// validWordRegexp=K.* keeps only the matching words Kanten and Knoten.
		dir = project("loop", "validWordRegexp=K.*\n");
		new File(dir, "data").mkdir();
		write(new File(dir, "data/text"), "1\tDas Netz hat Knoten.\n2\tKnoten und Kanten im Netz.\n");
		run(dir, new String[] {"-h", HOME, "-p", "loop", "loopccneu"});
		words = Files.readAllLines(new File(dir, "data/wl").toPath());
		Collections.sort(words);
		assertEquals(Arrays.asList(new String[] {"Kanten", "Knoten"}), words);
	}

	@Test
	public void buildfileFromAPathWithASpace() throws Exception {
		// The resources are copied below a folder whose name has a space. That folder is put first
		// on the class path, so Main loads the build file from there.
		File res = new File(Files.createTempDirectory("cc").toFile(), "cc home");
		String[] files = {"buildfiles/build-cc_Version1.1.xml", "defaults/default.options.properties"};
		for (int i = 0; i < files.length; i++) {
			File to = new File(res, "de/solderio/cc/resources/" + files[i]);
			to.getParentFile().mkdirs();
			Files.copy(new File(HOME, "target/classes/de/solderio/cc/resources/" + files[i]).toPath(), to.toPath());
		}
		File dir = project("loop", "");
		new File(dir, "data").mkdir();
		write(new File(dir, "data/text"), "1\tNetz\n");
		String out = TestDb.java(dir, res + File.pathSeparator + System.getProperty("java.class.path"), "de.solderio.cc.Main",
			new String[] {"-h", HOME, "-p", "loop", "loopccneu"});
		assertTrue(out, out.contains("BUILD SUCCESSFUL"));
	}

	/**
	 * One line per link: source word, link, target word and the target's type.
	 */
	static String links(Connection con) throws Exception {
		ResultSet rs = con.createStatement().executeQuery("SELECT w1.wort_bin,l.link,w2.wort_bin,w2.type FROM link l,"
			+ " wortliste w1, wortliste w2 WHERE w1.wort_nr=l.wort_nr1 AND w2.wort_nr=l.wort_nr2 ORDER BY 1,2");
		StringBuffer b = new StringBuffer();
		while (rs.next())
			b.append(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getInt(4) + "\n");
		return b.toString();
	}

	@Test
	public void groupbaseformsLinksGroups() throws Exception {
		Connection con = TestDb.create("cc_test_group", new String[] {
			"INSERT INTO wortliste (wort_nr,wort_bin,wort_alph,anzahl) VALUES (1,'Netz','Netz',9),(2,'Netzes','Netzes',3),"
			+ "(3,'Netze','Netze',2),(4,'E-Mail','E-Mail',5),(5,'Email','Email',2),(6,'und','und',50)" });
		File dir = project("group", "database=cc_test_group\ntreeFile=" + HOME + "/data/grundformen.de\n");
		String out = run(dir, new String[] {"-h", HOME, "-p", "group", "groupbaseforms"});
		assertTrue(out, out.contains("BUILD SUCCESSFUL"));
		// Netze and Netzes get a G link to Netz. Each word of a group, including the base, gets a
		// p link to the bracketed group name. E-Mail and Email form a group without a G link, and
		// und gets no links.
		assertEquals("E-Mail p [E-Mail] 1\nEmail p [E-Mail] 1\nNetz p [Netz] 1\n"
			+ "Netze G Netz 0\nNetze p [Netz] 1\nNetzes G Netz 0\nNetzes p [Netz] 1\n", links(con));
		// link_label must hold a row for G; the next row is checked only by its label.
		ResultSet rs = con.createStatement().executeQuery("SELECT link,label FROM link_label ORDER BY 1");
		assertTrue(rs.next()); assertEquals("G", rs.getString(1));
		assertTrue(rs.next()); assertEquals("Teil von:", rs.getString(2));
		con.close();
	}
}
