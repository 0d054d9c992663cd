/*
 * Runs Kollokationsschnittmenge on a test database with a property file of its German keys, and
 * checks the words that co-occur with both given words. A second test points at port 1, so the
 * connection fails, and checks the message printed by a separate JVM.
 */
package de.solderio.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class KollokationsschnittmengeTest {
	@Test
	public void printsSharedCollocations() throws Exception {
		TestDb.create("cc_test_schnitt", new String[] {
			"INSERT INTO wortliste (wort_nr,wort_bin) VALUES (1,'A'),(2,'B'),(3,'X'),(4,'Y'),(5,'Z'),(6,'O''Brien')",
			// B-X twice: the second row must not mark X a second time
			"INSERT INTO kollok_sig_alle VALUES (1,3,10),(1,4,5),(2,3,7),(2,3,7),(2,4,9),(2,5,3),(6,3,4)" }).close();
		File props = File.createTempFile("schnitt", ".properties");
		FileWriter w = new FileWriter(props);
		w.write("user=root\npasswort=\ndatenbankserver=127.0.0.1\ndatenbankport=3306\ndatenbank=cc_test_schnitt\nsprache=de\n");
		w.close();

		TestDb.startCapture();
		Kollokationsschnittmenge.main(new String[] {props.getPath(), "A", "B"});
		String out = TestDb.stopCapture();
		// X pairs with A at 10 and B at 7, and Y with A at 5 and B at 9. Each printed value is the
		// larger of the two.
		assertTrue(out, out.contains("X\t10\n"));
		assertTrue(out, out.contains("Y\t9\n"));
		// Four lines: X, Y and two further lines. Z pairs only with B and is left out.
		assertEquals(out, 4, out.split("\n").length);

		TestDb.startCapture();
		// A word with an apostrophe must be found in wortliste; it shares only X with A.
		Kollokationsschnittmenge.main(new String[] {props.getPath(), "O'Brien", "A"});
		out = TestDb.stopCapture();
		assertTrue(out, out.endsWith("X\t10\n"));
	}

	@Test
	public void endsWithoutConnection() throws Exception {
		File props = File.createTempFile("schnitt", ".properties");
		FileWriter w = new FileWriter(props);
		w.write("user=root\npasswort=\ndatenbankserver=127.0.0.1\ndatenbankport=1\ndatenbank=cc_test_schnitt\nsprache=de\n");
		w.close();
		// Runs the program in its own JVM and returns its printed output.
		String out = TestDb.java(new File("."), "de.solderio.cc.Kollokationsschnittmenge", new String[] {props.getPath(), "A", "B"});
		assertTrue(out, out.contains("Datenbank-URL"));
		assertFalse(out, out.contains("NullPointerException"));
	}
}
