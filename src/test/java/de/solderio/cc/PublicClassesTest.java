/*
 * Checks several public helper classes directly: the line Version prints, StringHash values,
 * moving both ways through CharacterIteratorStream, and how DBsrcEntry splits and escapes an
 * attribute line.
 */
package de.solderio.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.text.CharacterIterator;

import org.junit.Test;

public class PublicClassesTest {
	@Test
	public void versionLine() throws Exception {
		TestDb.startCapture();
		Version.main(new String[0]);
		// Revision and date appear without their keyword markers, as GenericVersion.stripKeyword
		// leaves them.
		assertEquals("ConceptComposer (cc) Version 6.3.0, Revision 1.89, 2005/06/15 15:28:01\n", TestDb.stopCapture());
	}

	@Test
	public void stringHash() {
		// ((97*37)+98)*37+99
		assertEquals(136518, new StringHash().getHash("abc"));
		assertEquals(1259532205, new StringHash().getHash("Das ist ein etwas laengerer Satz."));
	}

	@Test
	public void characterIteratorStreamBothWays() throws Exception {
		File f = File.createTempFile("iter", ".txt");
		FileWriter w = new FileWriter(f);
		w.write("abc");
		w.close();
		CharacterIteratorStream it = new CharacterIteratorStream(f);
		assertEquals('a', it.first());
		assertEquals('b', it.next());
		assertEquals('c', it.next());
		// next past the last character gives DONE and leaves the index at 3, one past the end;
		// previous from there steps back to c.
		assertEquals(CharacterIterator.DONE, it.next());
		assertEquals(3, it.getIndex());
		assertEquals('c', it.previous());
		assertEquals('b', it.previous());
		assertEquals('a', it.previous());
		assertEquals(CharacterIterator.DONE, it.previous());
		assertEquals('c', it.last());
		it.close();
	}

	@Test
	public void dbsrcEntry() throws Exception {
		// The colon after the attribute, the tab and trailing blanks are removed, and the
		// apostrophe comes back escaped with a backslash.
		DBsrcEntry entry = new DBsrcEntry("WORT:\tHaus's  ");
		assertEquals("WORT", entry.getAttr());
		assertEquals(DBsrcEntry._wort, entry.getAttrNr());
		assertEquals("Haus\\'s", entry.getVal());
		// An unknown attribute, a blank value, an empty line and a missing attribute must each
		// throw DBsrcEntryException.
		String[] bad = {"FARBE\trot", "WORT\t   ", "", "\tHaus"};
		for (int i = 0; i < bad.length; i++) {
			try {
				new DBsrcEntry(bad[i]);
				fail(bad[i]);
			} catch (DBsrcEntryException e) { }
		}
	}
}
