/*
 * Runs as a database task that opens the main Swing window and blocks until that window is closed.
 * execute builds the window, the optional reference connection and the menus, then polls a flag
 * cleared by the window listener. Afterwards uninit closes the reference connection and returns
 * the shared connection to its first catalog. Menu items carry command strings that
 * actionPerformed dispatches; the corpus panel is made at start, the graph distiller and merger
 * panels on first use, and one panel at a time fills the window's center.
 */
package de.solderio.cc.gui;

import de.solderio.cc.Version;
import de.solderio.util.DBTools;
import de.solderio.util.ant.DBTask;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.tools.ant.BuildException;

public class GUI extends DBTask implements ActionListener {
	// Variablen
	private JFrame myWindow;
	/**
	 * Volatile because the window listener clears it on the event thread while execute polls it on
	 * its own thread.
	 */
	volatile boolean running = true;

	/**
	 * Panel currently shown in the center; each show method hides it before showing another.
	 */
	private JPanel activePanel;
	Corpus corpusPanel;
	private GraphDistiller gdPanel = null;
	private GMPanel gmPanel = null;

	/**
	 * Rebuilt by initCorpusList; combo box indices index straight into it.
	 */
	public List availableCorpora;

	// Menu
	private JMenuBar mainMenu;
	private JMenu fileMenu;
	private JMenuItem corpOpenMI;
	private JMenuItem graphDestMI;
	private JMenuItem graphMergMI;

	private JMenu showMenu;
	private JMenuItem showWordsMI;
	private JMenuItem showMetaMI;

	private JMenu helpMenu;
	private JMenuItem aboutMI;

	// Task:
	private Connection refCon = null;
	private String refConPropFile = null;
	private String refDb = null;
	private static final String GET_CATALOG_LIST = "SHOW DATABASES";
	private static final String GET_CC_TABLE_1 = "SHOW TABLES FROM ";
	/**
	 * A catalog counts as a corpus only if it has a table named wortliste.
	 */
	private static final String GET_CC_TABLE_2 = " LIKE 'wortliste'";

	public void setGdRefDbConnection(String _refDbCon) {
		refConPropFile = _refDbCon;
	}
	public void setGdRefDatabase(String _refDb) {
		refDb = _refDb;
	}
	/**
	 * The window must exist before createGUI fills its content pane. The loop sleeps in
	 * half-second steps so execute returns only after the window is closed, and uninit then runs
	 * with the window gone.
	 */
	public void execute() throws BuildException {
		super.execute();
		myWindow = new JFrame("ConceptSuite");
		initRefDb();
		createGUI();
		myWindow.pack();
		myWindow.setVisible(true);
		myWindow.addWindowListener( new WindowAdapter() {
			public void windowClosing(WindowEvent e) { corpusPanel.resetCorpus(); running=false; }
		} );
		while (running) {
			try {Thread.sleep(500);} 	// 0.5 seconds
			catch (Exception e) {}
		}
		uninit();
	}
	public void initRefDb() {
		Properties dbResources = new Properties();
				
		if(refConPropFile == null) return;
		try {
			FileInputStream in = new FileInputStream(refConPropFile);
			// The stream is closed even when loading fails; any failure to open or read is
			// reported and ends setup.
			try { dbResources.load(in); } finally { in.close(); }
		} catch (Exception e) {
			System.err.println("Property-Datei "+refConPropFile+" nicht gefunden");
			return;
		}
	
		String driver = dbResources.getProperty("driver");
		String connectString = dbResources.getProperty("connectStringDataDB");
		String host = dbResources.getProperty("host", "127.0.0.1");
		String port = dbResources.getProperty("port", "3306");
		String user = dbResources.getProperty("user", "root");
		String password = dbResources.getProperty("password");
		
		StringBuffer url = new StringBuffer(connectString);
		int subPos = url.toString().indexOf("${host}");
		if (subPos >= 0) { url.replace(subPos, subPos + 7, host); }
		subPos = url.toString().indexOf("${port}");
		if (subPos >= 0) { url.replace(subPos, subPos + 7, port); }			
		subPos = url.toString().indexOf("${database}");
		if (subPos >= 0) { url.replace(subPos, subPos + 11, refDb); }	
				
		Connection con = DBTools.execConnect(driver, url.toString(), user, password);
		try {
			if(!con.isClosed()) refCon = con;
		} catch(SQLException se) { }
	}
	/**
	 * Closing errors are ignored; the corpus is reset here as well as on window close, so the
	 * connection ends on its starting catalog.
	 */
	public void uninit() {
		if(refCon != null)
			try { refCon.close(); }
			catch(SQLException se) { }
		corpusPanel.resetCorpus();
	}
		
	public void createGUI() {
		try {
			// If the system look and feel can't be set, Swing keeps its default.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch(Exception e) { }
		mainMenu = new JMenuBar();
		mainMenu.add(fileMenu = new JMenu("Datei")); 
		fileMenu.add(corpOpenMI = new JMenuItem("\u00c3\u0096ffne Korpus ..."));
		corpOpenMI.addActionListener(this);
		corpOpenMI.setActionCommand("openCorpus");
		fileMenu.addSeparator();
		fileMenu.add(graphDestMI = new JMenuItem("Exportiere Graph"));
		graphDestMI.addActionListener(this);
		graphDestMI.setActionCommand("graphDest");
		fileMenu.add(graphMergMI = new JMenuItem("Mische Graphen"));
		graphMergMI.addActionListener(this);
		graphMergMI.setActionCommand("graphMerg");
		mainMenu.add(showMenu = new JMenu("Suche")); 
		showMenu.add(showWordsMI = new JMenuItem("Suche Konzepte"));
		showWordsMI.addActionListener(this);
		showWordsMI.setActionCommand("showWords");
		showMenu.add(showMetaMI = new JMenuItem("Zeige Korpusdaten"));
		showMetaMI.addActionListener(this);
		showMetaMI.setActionCommand("showMeta");
		mainMenu.add(helpMenu = new JMenu("Hilfe"));
		helpMenu.add(aboutMI = new JMenuItem("Version"));
		aboutMI.addActionListener(this);
		aboutMI.setActionCommand("showAbout");

		// The corpus panel uses the task's connection and starts as the visible panel.
		corpusPanel = new Corpus(currentCon);
		activePanel = corpusPanel;

		myWindow.getContentPane().setLayout(new BorderLayout());
		myWindow.getContentPane().add("North", mainMenu);
		myWindow.getContentPane().add("Center", corpusPanel);
	}

	/**
	 * Commands not listed here are ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("openCorpus")) showCorpusSelection();
		else if (e.getActionCommand().equals("showMeta")) showCorpusPanel();
		else if (e.getActionCommand().equals("graphDest")) showGraphDistiller();
		else if (e.getActionCommand().equals("graphMerg")) showGraphMerger();
		else if (e.getActionCommand().equals("showAbout")) showAbout();
	}
		
	public void showCorpusSelection() {
		// The list is reloaded each time, so catalogs created meanwhile appear.
		initCorpusList();
		Object[] messages = new Object[2];
		messages[0] = new String("Korpus \u00c3\u00b6ffnen");
		JComboBox catCb = new JComboBox(availableCorpora.toArray());
		// an empty list (no corpus found) shows an empty box
		if(availableCorpora.size() > 0) catCb.setSelectedIndex(0);
		messages[1] = catCb;
		Object[] options = new Object[2];
		options[0] = new String("\u00c3\u00b6ffnen");
		options[1] = new String("Abbruch");
		int retVal = JOptionPane.showOptionDialog(
			myWindow,
			messages,
			"Korpus \u00c3\u00b6ffnen",
			JOptionPane.DEFAULT_OPTION,
			JOptionPane.QUESTION_MESSAGE,
			null,
			options,
			options[0]
		);
		// Only the first option opens; cancel or closing the dialog (-1) leaves the corpus
		// unchanged. The combo index can be used on availableCorpora because the box was built
		// from that list.
		if(retVal == 0 && catCb.getSelectedIndex() >= 0) {
			corpusPanel.setCorpus((String)availableCorpora.get(catCb.getSelectedIndex()));
		}
	
	}
	
	public void showAbout() {
		Object[] messages = new Object[3];
		messages[0] = new String("ConceptComposer");
		messages[1] = new String("\u00a9 1998-2005");
		Version v = new Version();
		messages[2] = v.getVersion();
		JOptionPane.showMessageDialog(
			myWindow.getContentPane(),
			messages,
			"\u00fcber",
			JOptionPane.INFORMATION_MESSAGE
		);
	}

	public void initCorpusList() {
		availableCorpora = new ArrayList();
		Statement stmt = null, stmt2 = null;
		ResultSet rs = null, rs2 = null;
		try {
			stmt = currentCon.createStatement();
			// A second statement is needed because running another query on stmt would close rs
			// while it is still being iterated.
			stmt2 = currentCon.createStatement();
			rs = stmt.executeQuery(GET_CATALOG_LIST);
			while(rs.next()) {
				String corpus = rs.getString(1);
				// a catalog that can't be read is left out, the others are still listed
				try {
					// The catalog name is quoted with doubled backticks, as in Corpus.setCorpus.
					rs2 = stmt2.executeQuery(GET_CC_TABLE_1 + "`" + corpus.replaceAll("`", "``") + "`" + GET_CC_TABLE_2);
					if(rs2.next()) availableCorpora.add(corpus);
					rs2.close();
				} catch (SQLException e) { System.err.println("[corpuslist] "+corpus+": "+e.getMessage()); }
			}
			rs.close();
		} catch (SQLException e) { System.err.println("[corpuslist] "+e.getMessage()); }
		finally {
			// Close failures, including a statement that was never created, are ignored.
			try { stmt.close(); stmt2.close(); } catch (Exception e) { }
		}
	}

	private void showCorpusPanel() {
		if (activePanel != corpusPanel) {
			// the BorderLayout lays out a single center panel: make it the one shown
			((BorderLayout) myWindow.getContentPane().getLayout()).addLayoutComponent(corpusPanel, BorderLayout.CENTER);
			activePanel.setVisible(false);
			corpusPanel.setVisible(true);
			activePanel = corpusPanel;
		}
	}

	private void showGraphDistiller() {
		// Created once and added hidden; later calls only switch to it.
		if (gdPanel == null) {
			gdPanel = new GraphDistiller(currentCon, refCon);
			gdPanel.setCorpus(corpusPanel);
			gdPanel.setParent(this);
			gdPanel.setVisible(false);
			myWindow.getContentPane().add("Center", gdPanel);
		}
		if (activePanel != gdPanel) {
			((BorderLayout) myWindow.getContentPane().getLayout()).addLayoutComponent(gdPanel, BorderLayout.CENTER);
			activePanel.setVisible(false);
			gdPanel.setVisible(true);
			activePanel = gdPanel;
		}
	}

	private void showGraphMerger() {
		// Same lazy creation and switching as showGraphDistiller, but the merger receives only the
		// reference connection.
		if (gmPanel == null) {
			gmPanel = new GMPanel(refCon);
			gmPanel.setCorpus(corpusPanel);
			gmPanel.setParent(this);
			gmPanel.setVisible(false);
			myWindow.getContentPane().add("Center", gmPanel);
		}
		if (activePanel != gmPanel) {
			((BorderLayout) myWindow.getContentPane().getLayout()).addLayoutComponent(gmPanel, BorderLayout.CENTER);
			activePanel.setVisible(false);
			gmPanel.setVisible(true);
			activePanel = gmPanel;
		}
	}

	/**
	 * Only prints how to start the GUI; the window itself is opened by execute.
	 */
	public static void main(String[] args) {
		System.err.println("Please use \"ccomposer gui\" to open GUI.");
	}

}
