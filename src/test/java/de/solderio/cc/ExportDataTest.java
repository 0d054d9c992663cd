/*
 * Runs ExportData as a main program on a test database with 150 sentences and two words. It checks
 * the tab-separated files written into a temp folder: text for saetze and allews for woerter.
 */
package de.solderio.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class ExportDataTest {
	@Test
	public void writesSentencesAndWords() throws Exception {
		StringBuffer rows = new StringBuffer("INSERT INTO saetze (bsp_nr,beispiel) VALUES (1,'Satz 1')");
		// Builds one multi-row INSERT for sentences 2 to 150 after the first row.
		for (int i = 2; i <= 150; i++) rows.append(",(" + i + ",'Satz " + i + "')");
		TestDb.create("cc_test_export", new String[] {rows.toString(),
			"INSERT INTO wortliste (wort_nr,wort_bin) VALUES (7,'Netz'),(8,'Knoten')" }).close();
		// the project file is read as properties/<name>.options.properties
		FileWriter w = new FileWriter("target/cc-test-export.options.properties");
		w.write("dbConnection=default\ndatabase=cc_test_export\n");
		w.close();
		File out = Files.createTempDirectory("export").toFile();

		// The project name is resolved below properties/, so ../target/cc-test-export reaches the
		// file written above.
		ExportData.main(new String[] {"saetze", "../target/cc-test-export", out.getPath()});
		List text = Files.readAllLines(new File(out, "text").toPath());
		assertEquals(150, text.size());
		assertEquals("1\tSatz 1", text.get(0));
		assertEquals("150\tSatz 150", text.get(149));

		ExportData.main(new String[] {"woerter", "../target/cc-test-export", out.getPath()});
		List words = Files.readAllLines(new File(out, "allews").toPath());
		// The checks do not depend on the order of allews lines, only on their count and one line.
		assertEquals(2, words.size());
		assertTrue(words.contains("Netz\t7"));
	}
}
