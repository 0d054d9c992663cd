/*
 * Feeds HtmlTools.main ISO-8859-1 text on System.in and checks that the captured output holds HTML
 * entities. It then checks that SpaceEncoder puts a backslash before each space.
 */
package de.solderio.cc.util;

import static org.junit.Assert.assertEquals;

import de.solderio.cc.TestDb;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class HtmlToolsTest {
	@Test
	public void encodesLatin1Input() throws Exception {
		InputStream in = System.in;
		System.setIn(new ByteArrayInputStream("Gr\u00fc\u00dfe & \"\u00c4rger\"\n".getBytes("ISO-8859-1")));
		TestDb.startCapture();
		try {
			HtmlTools.main(new String[0]);
		} finally {
			// System.in is restored even if main throws, while stdout is only restored by
			// stopCapture.
			System.setIn(in);
		}
		assertEquals("Gr&uuml;&szlig;e &amp; &quot;&Auml;rger&quot;\n", TestDb.stopCapture());
		assertEquals("a\\ b\\ c", HtmlTools.SpaceEncoder("a b c"));
	}
}
