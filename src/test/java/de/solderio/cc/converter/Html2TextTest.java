/*
 * Tests Html2Text in two ways. Through main, a page is named in a file-list file and the output
 * goes to a file. Through filter, the rules are read from a reader. The cases cover the default
 * rules, where entities are decoded and comments, script and style are dropped; rules loaded with
 * -r; a throwout whose end marker never comes; and highlight regions handed to a TagReader.
 */
package de.solderio.cc.converter;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

public class Html2TextTest {
	static File file(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	/**
	 * A null rules array means the default rules. Otherwise only rules[0] is written to a rules
	 * file and passed with -r.
	 */
	static String convert(String[] rules, String html) throws Exception {
		File dir = Files.createTempDirectory("h2t").toFile();
		File page = file(dir, "page.html", html);
		File list = file(dir, "list", page.getPath() + "\n");
		File out = new File(dir, "out.txt");
		String[] args = rules == null ? new String[] {"-f", list.getPath(), "-o", out.getPath()}
			: new String[] {"-r", file(dir, "rules", rules[0]).getPath(), "-f", list.getPath(), "-o", out.getPath()};
		Html2Text.main(args);
		return new String(Files.readAllBytes(out.toPath()), "UTF-8");
	}

	@Test
	public void defaultRules() throws Exception {
		assertEquals("Titel\n\nGr\u00fc\u00dfe & mehr Text: a < b, \"zitiert\" Link\nEnde\n",
			convert(null, "<html><head><title>Titel</title>\n<script type=\"text/javascript\">\nvar x = \"<b>\";\n"
			+ "</script><style>p { }</style>\n</head><body>\n<!-- ein Kommentar\n\u00fcber zwei Zeilen -->\n"
			+ "<p>Gr&uuml;&szlig;e &amp; mehr&nbsp;Text: a &lt; b, &quot;zitiert&quot; <a href=\"x\">Link</a></p>\nEnde\n"));
	}

	@Test
	public void rulesFromFile() throws Exception {
		// The throwout removes [alte] and leaves both spaces. The replace line with a single
		// quoted word leaves the text unchanged, and the // line is ignored.
		assertEquals("Die  Hund bellt.\n", convert(new String[] {"// Test\nthrowout '[' ']'\nreplace 'kaputt\nreplace 'Katze' 'Hund'\n"},
			"Die [alte] Katze bellt.\n"));
	}

	@Test
	public void unclosedThrowoutEndsWithItsInput() throws Exception {
		Html2Text converter = new Html2Text(new BufferedReader(new StringReader("throwout '<!--' '-->'\n")));
		StringWriter out = new StringWriter();
		// The open comment swallows the rest of the first input. The second call starts outside
		// it, so the open region does not carry over between filter calls.
		converter.filter(new StringReader("a <!-- offen\nweg\n"), out);
		converter.filter(new StringReader("eins\nzwei\n"), out);
		assertEquals("a\neins\nzwei\n", out.toString());
	}

	@Test
	public void highlightGoesToTagReader() throws Exception {
		Html2Text converter = new Html2Text(new BufferedReader(new StringReader("highlight '<b' '</b>'\n")));
		final ArrayList found = new ArrayList();
		converter.setTagReader(new TagReader() {
			public void setTagContent(String _content) { found.add(_content); }
		});
		StringWriter out = new StringWriter();
		// Tags inside the highlighted region are stripped, so the reader receives fett und breit
		// exactly once.
		converter.filter(new StringReader("x <b class=\"k\">fett <i>und</i> breit</b> y\n"), out);
		assertEquals("[fett und breit]", found.toString());
	}
}
