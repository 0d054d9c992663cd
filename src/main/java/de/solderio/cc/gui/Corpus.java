/*
 * Swing panel that shows and switches the database catalog of a shared connection: setCorpus
 * issues a USE statement and relabels only on success, and resetCorpus returns to the catalog
 * active at construction.
 */
package de.solderio.cc.gui;

import java.awt.FlowLayout;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class Corpus extends JPanel {
	private String currentCorpus = "";
	private String initCorpus = null;
	private Connection con;
	private JLabel corpusLabel;
	private static final String SET_CATALOG = "use ";
	public Corpus(Connection _con) {
		super(new FlowLayout());
		con = _con;
		try {
			if(con != null && !con.isClosed())
				currentCorpus = con.getCatalog();
			// With no open connection both values stay empty.
			initCorpus = currentCorpus;
		} catch(SQLException se) {}
		corpusLabel = new JLabel();
		add(corpusLabel);
		setSize(300,100);
		update();
	}
	public void update() {
		corpusLabel.setText("corpus: "+currentCorpus);
	}
	public String getCorpus() {
		return currentCorpus;
	}
	public void setCorpus(String _corpus) {
		boolean changed = false;
		Statement stmt = null;
		try {
			stmt = con.createStatement();
			// Backticks in the name are doubled and the whole name is quoted, e.g. a`b becomes
			// `a``b`.
			stmt.executeUpdate(SET_CATALOG+"`"+_corpus.replaceAll("`", "``")+"`");
			currentCorpus = _corpus;
			changed = true;
			stmt.close();
		} catch(SQLException e) {
			System.err.println("[setCorpus] "+e.getMessage());
		}
		if(changed) update();
	}
	public void resetCorpus() {
		if(initCorpus != null) setCorpus(initCorpus);
	}
}
