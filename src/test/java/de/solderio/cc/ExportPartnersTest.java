package de.solderio.cc;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** k2Export and ks2Export read the database en on the host tech (README: hosts setting). */
public class ExportPartnersTest {
	static final String WORDS = "INSERT INTO wortliste (wort_nr,wort_bin) VALUES (1,'a'),(2,'b'),(3,'c'),(4,'d')";

	@Test
	public void k2ExportListsNeighbours() throws Exception {
		TestDb.create("en", new String[] {WORDS,
			"INSERT INTO kollok_nb VALUES (1,2,10),(1,3,30),(1,4,20)", "INSERT INTO kollok_sig VALUES (2,1,50)" }).close();
		TestDb.startCapture();
		k2Export.main(new String[0]);
		// the finalizer thread may print its line at any time
		String out = TestDb.stopCapture().replaceAll("#### finalize called in thread mode\n", "");
		assertTrue(out, out.startsWith("c d b \na \na \na \n"));
	}

	@Test
	public void ks2ExportListsCollocations() throws Exception {
		TestDb.create("en", new String[] {WORDS,
			"INSERT INTO kollok_sig VALUES (1,2,10),(1,3,30),(1,4,20)", "INSERT INTO kollok_nb VALUES (2,1,50)" }).close();
		TestDb.startCapture();
		ks2Export.main(new String[0]);
		// the finalizer thread may print its line at any time
		String out = TestDb.stopCapture().replaceAll("#### finalize called in thread mode\n", "");
		assertTrue(out, out.startsWith("c d b \na \na \na \n"));
	}
}
