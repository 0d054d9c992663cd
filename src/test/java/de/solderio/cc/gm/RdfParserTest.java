/*
 * Tests RdfParser, which merges RDF concept maps and matches node labels against the wortliste
 * table. Helpers write map files with a node collection, an edge collection and metadata. The
 * first test feeds two maps to one parser under map ids 401 and 402 and checks the merged graph it
 * writes. The second runs the parser's main in its own JVM over 24 maps plus a layout map. Each
 * test rebuilds its database with TestDb.create before parsing.
 */
package de.solderio.cc.gm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.solderio.cc.TestDb;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;

public class RdfParserTest {
	public static String node(String id, String label, String type) {
		// pos_x is the id followed by 0, so node 7 sits at 70, the value the layout test swaps
		// out.
		return "<rdf:Description rdf:ID=\"n" + id + "\"><st:ID>" + id + "</st:ID><st:label>" + label
			+ "</st:label><st:nodetype>" + type + "</st:nodetype><st:pos_x>" + id + "0</st:pos_x></rdf:Description>\n";
	}

	public static String edge(String from, String to) {
		// The edge's rdf:ID is built from its source id alone.
		return "<rdf:Description rdf:ID=\"e" + from + "\"><st:from_id>" + from + "</st:from_id><st:to_id>" + to
			+ "</st:to_id><st:edgetype>0</st:edgetype><st:weight>3</st:weight></rdf:Description>\n";
	}

	/** Writes a map file as Graph writes it: a node list, an edge list and metadata. */
	public static File map(File dir, String name, String nodes, String edges) throws Exception {
		File f = new File(dir, name);
		FileWriter w = new FileWriter(f);
		w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:st=\"http://st#\">\n"
			+ "<rdf:Description rdf:ID=\"nodes\"><st:hasNode rdf:parseType=\"Collection\">\n" + nodes
			+ "</st:hasNode></rdf:Description>\n<rdf:Description rdf:ID=\"edges\"><st:hasEdge rdf:parseType=\"Collection\">\n" + edges
			+ "</st:hasEdge></rdf:Description>\n<rdf:Description rdf:ID=\"metadata\"><st:zoomValue>30</st:zoomValue></rdf:Description>\n</rdf:RDF>\n");
		w.close();
		return f;
	}

	static int count(String text, String part) {
		int n = 0;
		// Each search resumes one character after the last hit, so overlapping hits count;
		// count("aaa", "aa") is 2.
		for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) n++;
		return n;
	}

	@Test
	public void mergesTwoMapsByLabel() throws Exception {
		// Katze and Maus are known as words 5 and 9; Hund & Co is not in the list.
		Connection con = TestDb.create("cc_test_rdf", new String[] {
			"INSERT INTO wortliste (wort_nr,wort_bin,wort_alph,anzahl) VALUES (5,'Katze','Katze',3),(9,'Maus','Maus',2)" });
		File dir = Files.createTempDirectory("rdf").toFile();
		File a = map(dir, "a.rdf", node("1", "Katze", "2") + node("2", "Maus", "1"), edge("1", "2"));
		File b = map(dir, "b.rdf", node("7", "Katze", "4") + node("8", "Hund &amp; Co", "1"), edge("7", "8"));

		RdfParser parser = new RdfParser("test", con);
		javax.xml.parsers.SAXParser sax = SAXParserFactory.newInstance().newSAXParser();
		parser.setMapId("401");
		sax.parse(a, parser);
		parser.setMapId("402");
		sax.parse(b, parser);
		File out = new File(dir, "merged.rdf");
		parser.writeGraph(out.getPath());

		String merged = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		// Katze from both maps becomes one node with word number 5. The unknown label is given 10,
		// one above the highest listed number 9.
		assertEquals(3, count(merged, "rdf:ID=\"node_"));
		assertTrue(merged.contains("<st:ID>5</st:ID>\n    <st:label>Katze</st:label>"));
		assertTrue(merged.contains("<st:ID>10</st:ID>\n    <st:label>Hund &amp; Co</st:label>"));
		// Each source map contributes a variant whose index is its map id and whose type is the
		// node type in that map.
		assertTrue(merged.contains("<st:variant index=\"401\" type=\"2\""));
		assertTrue(merged.contains("<st:variant index=\"402\" type=\"4\""));
		assertTrue(merged.contains("rdf:ID=\"edge_5-9\""));
		assertTrue(merged.contains("rdf:ID=\"edge_5-10\""));
		assertEquals(2, count(merged, "rdf:ID=\"edge_"));
		// the merged map can be read again
		sax.parse(out, new org.xml.sax.helpers.DefaultHandler());
		con.close();
	}

	@Test
	public void mainMergesTwentyFourMapsAndTakesLayoutFromTheLast() throws Exception {
		// Database de holds only Katze as word 3, so Maus gets 4, as the expected edge_3-4 shows.
		TestDb.create("de", new String[] {"INSERT INTO wortliste (wort_nr,wort_bin,wort_alph) VALUES (3,'Katze','Katze')" }).close();
		File dir = Files.createTempDirectory("rdf").toFile();
		String[] args = new String[25];
		// Maps m0 to m23 give Katze the types 0 to 23; the last argument is a map that places
		// Katze at pos_x 99.
		for (int i = 0; i < 24; i++)
			args[i] = map(dir, "m" + i + ".rdf", node("1", "Katze", "" + i) + node("2", "Maus", "1"), edge("1", "2")).getPath();
		args[24] = map(dir, "layout.rdf", node("7", "Katze", "0").replace("<st:pos_x>70<", "<st:pos_x>99<"), "").getPath();

		String out = TestDb.java(dir, "de.solderio.cc.gm.RdfParser", args);
		// Anything the child prints before the XML declaration is skipped.
		String graph = out.substring(out.indexOf("<?xml"));
		assertEquals(2, count(graph, "rdf:ID=\"node_"));
		assertTrue(graph.contains("<st:ID>3</st:ID>\n    <st:label>Katze</st:label>"));
		assertTrue(graph.contains("<st:pos_x>99</st:pos_x>"));
		// 72 is three per map for 24 maps. m23 carries id 424 and Katze type 23, so map i gets id
		// 401 + i.
		assertEquals(72, count(graph, "<st:variant index=\"4"));
		assertTrue(graph.contains("<st:variant index=\"424\" type=\"23\""));
		assertEquals(1, count(graph, "rdf:ID=\"edge_3-4\""));
	}
}
