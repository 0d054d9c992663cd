/*
 * Checks that FixSentenceHash recomputes each sentence's StringHash. It must print bsp_nr and the
 * new hash only for rows whose stored hash differs, and store the new value.
 */
package de.solderio.cc;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

public class FixSentenceHashTest {
	@Test
	public void rewritesOnlyChangedHashes() throws Exception {
		int good = new StringHash().getHash("Ein guter Satz.");
		int fixed = new StringHash().getHash("Ein falscher Hash.");
		int first = new StringHash().getHash("Vor dem Start.");
		// Rows 20389000 and 20389775 hold the wrong hashes 0 and 7. The middle row already holds
		// its right hash and must not appear in the output.
		Connection con = TestDb.create("cc_test_hash", new String[] {
			"INSERT INTO saetze VALUES (20389000,'Vor dem Start.',0),(20389774,'Ein guter Satz.'," + good + "),"
			+ "(20389775,'Ein falscher Hash.',7)" });
		TestDb.startCapture();
		new FixSentenceHash().doIt(con);
		assertEquals("20389000\t" + first + "\n20389775\t" + fixed + "\n", TestDb.stopCapture());

		ResultSet rs = con.createStatement().executeQuery("SELECT hash FROM saetze ORDER BY bsp_nr");
		rs.next(); assertEquals(first, rs.getInt(1));
		rs.next(); assertEquals(good, rs.getInt(1));
		rs.next(); assertEquals(fixed, rs.getInt(1));
		con.close();
	}
}
