/*
 * Checks CreateHitlist against two test databases, a reference corpus and a current corpus. Each
 * run calls its main with a generated property file and reads back qual_pos of the current word
 * list in word-number order. A second test calls the ill-formed-word filter directly.
 */
package de.solderio.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

public class CreateHitlistTest {
	/**
	 * Writes host and database of both corpora to a temp property file and appends extra, such as
	 * a sigFormula line; the path is passed with -p.
	 */
	static String props(String extra) throws Exception {
		File f = File.createTempFile("hitlist", ".properties");
		FileWriter w = new FileWriter(f);
		w.write("CurrentCorpus.host=127.0.0.1\nCurrentCorpus.db=cc_test_cur\n"
			+ "ReferenceCorpus.host=127.0.0.1\nReferenceCorpus.db=cc_test_ref\n" + extra);
		w.close();
		return f.getPath();
	}

	static String values(Connection con) throws Exception {
		// One entry per word in wort_nr order, as word=qual_pos; getInt reads a NULL qual_pos as
		// 0.
		ResultSet rs = con.createStatement().executeQuery("SELECT wort_bin,qual_pos FROM wortliste ORDER BY wort_nr");
		StringBuffer b = new StringBuffer();
		while (rs.next()) b.append(rs.getString(1) + "=" + rs.getInt(2) + " ");
		return b.toString();
	}

	@Test
	public void hqAndLrScores() throws Exception {
		TestDb.create("cc_test_ref", new String[] {
			"INSERT INTO wortliste (wort_bin,wort_alph,anzahl) VALUES ('a','a',900),('Netz','Netz',100)" }).close();
		Connection con = TestDb.create("cc_test_cur", new String[] {
			"INSERT INTO wortliste (wort_bin,wort_alph,anzahl) VALUES ('a','a',30),('Netz','Netz',50),('Knoten','Knoten',20)" });

		// factor 1000/100 = 10: Netz 10*50/150 = 3, a 10*30/930 = 0, Knoten is unknown
		CreateHitlist.main(new String[] {"-p", props("")});
		assertEquals("a=0 Netz=3 Knoten=0 ", values(con));

		// LR: only words relatively more frequent than in the reference count; -u gives unknown -1
		CreateHitlist.main(new String[] {"-u", "-p", props("sigFormula=LR\n")});
		assertEquals("a=0 Netz=87 Knoten=-1 ", values(con));

		// -c: a word unknown to the reference corpus stays 0; '[' without ']' is an ordinary word
		TestDb.exec(con, "INSERT INTO wortliste (wort_bin,wort_alph,anzahl) VALUES ('[Netz','[Netz',5)");
		CreateHitlist.main(new String[] {"-c", "-p", props("")});
		assertEquals("a=0 Netz=3 Knoten=0 [Netz=0 ", values(con));

		// -k: a stored value is only lowered, but a word without one gets it
		TestDb.exec(con, "UPDATE wortliste SET qual_pos=NULL WHERE wort_bin='Netz'");
		// With qual_pos cleared on Netz, the expected 3 shows the missing value was filled in
		// rather than left empty.
		CreateHitlist.main(new String[] {"-k", "-p", props("")});
		assertEquals("a=0 Netz=3 Knoten=0 [Netz=0 ", values(con));
		con.close();
	}

	@Test
	public void illformedWords() {
		CreateHitlist hitlist = new CreateHitlist();
		// true marks a word as ill-formed. The cases fix that a single letter, a run of four equal
		// letters and four doubled pairs are caught, while three pairs, a triple and an ordinary
		// word pass.
		assertTrue(hitlist.filterIllformedWords("x"));
		assertTrue(hitlist.filterIllformedWords("aaaab"));
		assertTrue(hitlist.filterIllformedWords("aabbccdd"));
		assertFalse(hitlist.filterIllformedWords("aabbcc"));
		assertFalse(hitlist.filterIllformedWords("aaa"));
		assertFalse(hitlist.filterIllformedWords("Netzwerk"));
	}
}
