/*
 * Drives the ConceptSuite window end to end. Before each test three databases are built: a
 * reference corpus, a corpus with words and collocation weights, and an empty one. A properties
 * file points the GUI at them, and GUI.execute runs on its own thread until the frame shows. Tests
 * find components by class and button text, click later on the event thread so modal dialogs can
 * open, then poll for each dialog and answer it through its JOptionPane or JFileChooser. After
 * each test the window is closed if the thread still runs.
 */
package de.solderio.cc.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.solderio.cc.TestDb;
import de.solderio.cc.Version;
import de.solderio.cc.gm.RdfParser;
import de.solderio.cc.gm.RdfParserTest;
import de.solderio.util.DBTools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Drives the window of the gui target as a user does; needs a display (README: xvfb-run). */
public class GUITest {
	/**
	 * The reference-corpus connection stays open for the whole test and is closed in close.
	 */
	Connection refCon;
	File dir;
	/**
	 * The thread that runs gui.execute. When it ends, the window has been closed.
	 */
	Thread task;
	Frame frame;

	@Before
	public void start() throws Exception {
		refCon = TestDb.create("cc_test_gui_ref", new String[] {
			"INSERT INTO wortliste (wort_nr,wort_bin) VALUES (1,'A'),(2,'B'),(3,'C')",
			"INSERT INTO r_word_prim VALUES (1,'Konzept')", "INSERT INTO r_word_rels VALUES (1,2,'hat Teil')" });
		TestDb.create("cc_test_gui_a", new String[] {
			"INSERT INTO wortliste (wort_nr,wort_bin,anzahl,qual_pos) VALUES (11,'A',10,5),(12,'B',8,4),(13,'C',5,3),(14,'D',1,0),(15,'E',7,2)",
			"INSERT INTO kollok_sig VALUES (11,13,10),(13,11,10),(11,12,3)" }).close();
		TestDb.create("cc_test_gui_b", null).close();
		dir = Files.createTempDirectory("gui").toFile();
		File db = new File(dir, "test.db.properties");
		FileWriter w = new FileWriter(db);
		// The file names no database; the names are given through setDatabase and
		// setGdRefDatabase.
		w.write("driver=org.mariadb.jdbc.Driver\nconnectStringDataDB=jdbc:mysql://${host}:${port}/${database}\nhost=127.0.0.1\nuser=root\npassword=\n");
		w.close();
		final GUI gui = new GUI();
		gui.setDbConnection(db.getPath());
		gui.setDatabase("cc_test_gui_a");
		gui.setGdRefDbConnection(db.getPath());
		gui.setGdRefDatabase("cc_test_gui_ref");
		task = new Thread(new Runnable() { public void run() { gui.execute(); } });
		task.start();
		while ((frame = (Frame) showing("ConceptSuite", null)) == null) Thread.sleep(100);
	}

	@After
	public void close() throws Exception {
		if (task.isAlive()) closeWindow();
		refCon.close();
	}

	void closeWindow() throws Exception {
		// Posts the closing event on the event thread, then waits up to 10 s for execute to
		// return.
		onEdt(new Runnable() { public void run() { frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)); } });
		task.join(10000);
		assertFalse(task.isAlive());
	}

	/** The showing window with this title, or the showing dialog that holds a component of this class. */
	static Window showing(String title, Class cls) {
		Window[] all = Window.getWindows();
		for (int i = 0; i < all.length; i++) {
			if (!all[i].isShowing()) continue;
			// A frame matches by its title and a dialog by holding a component of cls; windows
			// that aren't showing are skipped.
			if (title != null && all[i] instanceof Frame && title.equals(((Frame) all[i]).getTitle())) return all[i];
			if (cls != null && all[i] instanceof Dialog && find(all[i], cls, null) != null) return all[i];
		}
		return null;
	}

	/** Waits for a dialog holding a component of the class and returns that component. */
	static Component dialog(Class cls) throws Exception {
		// Up to 200 tries 100 ms apart, about 20 s, before failing.
		for (int i = 0; i < 200; i++, Thread.sleep(100)) {
			Window w = showing(null, cls);
			if (w != null) return find(w, cls, null);
		}
		throw new AssertionError("no dialog with " + cls);
	}

	/** The first component of the class below c, with this text if one is given. */
	static Component find(Container c, Class cls, String text) {
		// A JMenu keeps its items in its popup, so getMenuComponents is used to reach menu items
		// that getComponents would not list.
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
		for (int i = 0; i < children.length; i++) {
			// With a text given, only an AbstractButton whose getText equals it matches. The
			// search is depth-first, so the first hit in tree order wins.
			if (cls.isInstance(children[i]) && (text == null || (children[i] instanceof AbstractButton
				&& text.equals(((AbstractButton) children[i]).getText())))) return children[i];
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], cls, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Clicks later, so that a modal dialog the click opens doesn't block the test. */
	static void click(final AbstractButton b) {
		SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
	}

	/** A button or menu item of the window, once it is there. */
	AbstractButton button(String text) throws Exception {
		// Waits up to about 5 s and returns null if the button never appears.
		for (int i = 0; i < 50 && find(frame, AbstractButton.class, text) == null; i++) Thread.sleep(100);
		return (AbstractButton) find(frame, AbstractButton.class, text);
	}

	/** Answers the open option dialog with value and returns its message. */
	static Object[] answer(final Object value) throws Exception {
		final JOptionPane pane = (JOptionPane) dialog(JOptionPane.class);
		Object[] message = (Object[]) pane.getMessage();
		// Setting the pane's value closes the dialog; a null value picks the first option.
		onEdt(new Runnable() { public void run() { pane.setValue(value == null ? pane.getOptions()[0] : value); } });
		return message;
	}

	static void choose(final File[] files) throws Exception {
		final JFileChooser chooser = (JFileChooser) dialog(JFileChooser.class);
		onEdt(new Runnable() { public void run() {
			// A single file uses setSelectedFile and several use setSelectedFiles;
			// approveSelection then closes the chooser.
			if (files.length > 1) chooser.setSelectedFiles(files); else chooser.setSelectedFile(files[0]);
			chooser.approveSelection(); } });
	}

	JLabel corpusLabel() {
		// The corpus label is the first JLabel found in the frame.
		return (JLabel) find(frame, JLabel.class, null);
	}

	static void waitFor(File f) throws Exception {
		// Waits up to 10 s for the file to have content; a file that doesn't exist yet has length
		// 0.
		for (int i = 0; i < 100 && f.length() == 0; i++) Thread.sleep(100);
		assertTrue(f.getPath(), f.length() > 0);
	}

	@Test
	public void openCorpusVersionAndCloseRestoresStartCorpus() throws Exception {
		assertEquals("corpus: cc_test_gui_a", corpusLabel().getText());
		click(button("\u00c3\u0096ffne Korpus ..."));
		final JOptionPane pane = (JOptionPane) dialog(JOptionPane.class);
		// The corpus combo box is the second element of the dialog's message.
		final JComboBox corpora = (JComboBox) ((Object[]) pane.getMessage())[1];
		onEdt(new Runnable() { public void run() { corpora.setSelectedItem("cc_test_gui_b"); } });
		answer(null);
		for (int i = 0; i < 50 && !"corpus: cc_test_gui_b".equals(corpusLabel().getText()); i++) Thread.sleep(100);
		assertEquals("corpus: cc_test_gui_b", corpusLabel().getText());

		click(button("Version"));
		// The version text is the third element of the message.
		assertEquals(new Version().getVersion(), answer(Integer.valueOf(JOptionPane.OK_OPTION))[2]);

		closeWindow();
		// Closing the window brings back the start corpus, so the switch to cc_test_gui_b is not
		// kept.
		assertEquals("corpus: cc_test_gui_a", corpusLabel().getText());
	}

	@Test
	public void graphDistillerPreviewSaveAndBatch() throws Exception {
		click(button("Exportiere Graph"));
		AbstractButton preview = button("Vorschau");
		click(preview);
		Object[] counts = answer(Integer.valueOf(JOptionPane.OK_OPTION));
		// With default parameters the corpus yields 3 nodes and 2 edges, shown at message indexes
		// 1 and 2.
		assertEquals("3 Knoten", counts[1]);
		assertEquals("2 Kanten", counts[2]);

		// The first text field two levels above the preview button serves as the minimum-factor
		// field.
		final JTextField minFak = (JTextField) find(preview.getParent().getParent(), JTextField.class, null);
		// A factor of 100 leaves no node and no edge.
		onEdt(new Runnable() { public void run() { minFak.setText("100"); } });
		click(preview);
		counts = answer(Integer.valueOf(JOptionPane.OK_OPTION));
		assertEquals("0 Knoten", counts[1]);
		assertEquals("0 Kanten", counts[2]);

		onEdt(new Runnable() { public void run() { minFak.setText("1"); } });
		click(button("Speichern ..."));
		// The chooser gets the bare name graph, and the file appears as graph.rdf.
		choose(new File[] {new File(dir, "graph")});
		File saved = new File(dir, "graph.rdf");
		waitFor(saved);
		// The saved graph is read back through RdfParser against the reference corpus and
		// rewritten, and the copy still has 3 nodes and 2 edges.
		RdfParser parser = new RdfParser("check", refCon);
		parser.setMapId("1");
		SAXParserFactory.newInstance().newSAXParser().parse(saved, parser);
		File copy = new File(dir, "copy.rdf");
		parser.writeGraph(copy.getPath());
		String graph = new String(Files.readAllBytes(copy.toPath()), "UTF-8");
		// split(...).length - 1 counts the markers, as long as the text doesn't end with one.
		assertEquals(3, graph.split("rdf:ID=\"node_").length - 1);
		assertEquals(2, graph.split("rdf:ID=\"edge_").length - 1);

		// same parameters, another corpus: the graph is built anew
		click(button("\u00c3\u0096ffne Korpus ..."));
		final JComboBox corpora = (JComboBox) ((Object[]) ((JOptionPane) dialog(JOptionPane.class)).getMessage())[1];
		onEdt(new Runnable() { public void run() { corpora.setSelectedItem("cc_test_gui_b"); } });
		answer(null);
		for (int i = 0; i < 50 && !"corpus: cc_test_gui_b".equals(corpusLabel().getText()); i++) Thread.sleep(100);
		click(button("Speichern ..."));
		choose(new File[] {new File(dir, "graph-b")});
		File savedB = new File(dir, "graph-b.rdf");
		waitFor(savedB);
		graph = new String(Files.readAllBytes(savedB.toPath()), "UTF-8");
		// The empty corpus cc_test_gui_b gives no nodes with the same settings.
		assertEquals(0, graph.split("rdf:ID=\"node_").length - 1);

		click(button("Batch ..."));
		final JOptionPane pane = (JOptionPane) dialog(JOptionPane.class);
		final Object[] message = (Object[]) pane.getMessage();
		onEdt(new Runnable() { public void run() {
			// The batch dialog's message holds a scrolled corpus list at index 1 and an output
			// directory field at index 2.
			JList list = (JList) ((JScrollPane) message[1]).getViewport().getView();
			list.setSelectedValue("cc_test_gui_a", false);
			((JTextField) message[2]).setText(dir.getPath()); } });
		answer(null);
		// Batch output is named after the corpus and written to the chosen directory.
		waitFor(new File(dir, "cc_test_gui_a.rdf"));

		click(button("Zeige Korpusdaten"));
		for (int i = 0; i < 50 && !corpusLabel().isShowing(); i++) Thread.sleep(100);
		assertTrue(corpusLabel().isShowing());
		// Showing the corpus data replaces the graph panel, so the preview button is no longer
		// showing.
		assertFalse(preview.isShowing());
	}

	@Test
	public void graphPreviewWithoutReferenceCorpus() throws Exception {
		// Without a reference corpus the same data gives 2 nodes instead of 3; the distiller is
		// used without any window.
		Connection con = DBTools.execConnect("127.0.0.1", "3306", "root", "", "cc_test_gui_a");
		GraphDistiller distiller = new GraphDistiller(con, null);
		distiller.setCorpus(new Corpus(con));
		click((AbstractButton) find(distiller, AbstractButton.class, "Vorschau"));
		Object[] counts = answer(Integer.valueOf(JOptionPane.OK_OPTION));
		assertEquals("2 Knoten", counts[1]);
		con.close();
	}

	@Test
	public void graphMergerRenumbersAndMerges() throws Exception {
		File a = RdfParserTest.map(dir, "a.rdf", RdfParserTest.node("1", "A", "2") + RdfParserTest.node("2", "X", "1"), RdfParserTest.edge("1", "2"));
		File b = RdfParserTest.map(dir, "b.rdf", RdfParserTest.node("5", "A", "4"), "");
		click(button("Mische Graphen"));
		click(button("Hinzuf\u00fcgen ..."));
		// a is chosen twice, which makes three rows; the third row is then removed.
		choose(new File[] {a, b, a});
		final JTable table = (JTable) find(frame, JTable.class, null);
		for (int i = 0; i < 50 && table.getRowCount() < 3; i++) Thread.sleep(100);
		onEdt(new Runnable() { public void run() { table.setRowSelectionInterval(2, 2); } });
		click(button("Entfernen"));
		for (int i = 0; i < 50 && table.getRowCount() > 2; i++) Thread.sleep(100);
		assertEquals(2, table.getRowCount());
		// Setting the first row's id to 401 makes renumbering give the next row 402.
		onEdt(new Runnable() { public void run() { table.getModel().setValueAt(Integer.valueOf(401), 0, 0); } });
		click(button("Neu nummerieren"));
		for (int i = 0; i < 50 && !Integer.valueOf(402).equals(table.getValueAt(1, 0)); i++) Thread.sleep(100);
		assertEquals(Integer.valueOf(402), table.getValueAt(1, 0));

		click(button("Mischen ..."));
		choose(new File[] {new File(dir, "merged")});
		File merged = new File(dir, "merged.rdf");
		waitFor(merged);
		String graph = new String(Files.readAllBytes(merged.toPath()), "UTF-8");
		assertTrue(graph, graph.contains("<st:variant index=\"401\" type=\"2\""));
		assertTrue(graph, graph.contains("<st:variant index=\"402\" type=\"4\""));
		// A from both maps merges into one node, plus X, which makes two nodes.
		assertEquals(2, graph.split("rdf:ID=\"node_").length - 1);
	}
}
