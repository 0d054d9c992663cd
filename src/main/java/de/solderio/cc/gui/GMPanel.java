/*
 * Swing panel that lists RDF graph map files in a table and merges them into one output file. Each
 * button's action command is routed by actionPerformed to add files, remove marked rows, renumber,
 * or merge. Merging parses each listed file, in table order, with one SAX parser and one RdfParser
 * handler, setting the row's map ID before each parse, and then writes the combined graph. A
 * corpus must be set through setCorpus before merging, because the handler is built from it.
 */
package de.solderio.cc.gui;

import de.solderio.cc.gm.RdfParser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.Connection;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/** Merges several RDF graph maps into one graph file. */
public class GMPanel extends JPanel implements ActionListener {
  protected Connection refCon = null;
  protected GUI parent = null;
  private Corpus corpus = null;

  /**
   * The table model is shared with the JTable, and the table itself is passed to removeMarkedRows
   * and renumber so they can act on its selection.
   */
  private GMFiletable files = new GMFiletable();
  private JTable table = new JTable(files);

  public GMPanel(Connection _refCon) {
    super(new BorderLayout());
    refCon = _refCon;

    JPanel buttons = new JPanel();
    buttons.setLayout(new BoxLayout(buttons,BoxLayout.X_AXIS));
    addButton(buttons,"Hinzuf\u00fcgen ...","addCommand");
    addButton(buttons,"Entfernen","removeCommand");
    addButton(buttons,"Neu nummerieren","renumberCommand");
    addButton(buttons,"Mischen ...","mergeCommand");

    add("Center",new JScrollPane(table));
    add("South",buttons);
  }

  private void addButton(JPanel _buttons, String _label, String _command) {
    JButton b = new JButton(_label);
    b.addActionListener(this);
    // actionPerformed matches this command string, not the German label, so labels can change
    // without touching the dispatch.
    b.setActionCommand(_command);
    _buttons.add(b);
  }

  /** passes in an actual corpus, whose name the merged graph gets */
  public void setCorpus(Corpus newCorpus) {
    corpus = newCorpus;
  }

  /** for a callback towards the GUI object ... */
  public void setParent(GUI _parent) {
    parent = _parent;
  }

  /** The handler for the command button click. */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("addCommand")) addMaps();
    else if (e.getActionCommand().equals("removeCommand")) files.removeMarkedRows(table);
    else if (e.getActionCommand().equals("renumberCommand")) files.renumber(table);
    else if (e.getActionCommand().equals("mergeCommand")) mergeMaps();
  }

  /** Asks for RDF maps and appends them to the table. */
  private void addMaps() {
    JFileChooser chooser = new JFileChooser();
    chooser.addChoosableFileFilter(new RDFFilter());
    chooser.setMultiSelectionEnabled(true);
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      File[] selected = chooser.getSelectedFiles();
      for (int i=0;i<selected.length;i++)
        files.addFile(selected[i].getAbsolutePath());
    }
  }

  /** Asks for the target file and merges all maps of the table into it. */
  private void mergeMaps() {
    JFileChooser chooser = new JFileChooser();
    chooser.addChoosableFileFilter(new RDFFilter());
    if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
    String filename = chooser.getSelectedFile().getAbsolutePath();
    // A name without a dot gets ".rdf" appended, so "graph" becomes "graph.rdf" while "graph.xml"
    // stays as it is.
    if (chooser.getSelectedFile().getName().indexOf(".")<0)
      filename=filename+".rdf";
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setValidating(false);
      // no external entities from the input files
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser saxParser = factory.newSAXParser();
      // The same handler receives every file, and writeGraph runs only after the last one, so all
      // maps end up in one graph.
      RdfParser merger = new RdfParser(corpus.getCorpus(), refCon);
      for (int row=0;row<files.getRowCount();row++) {
        // The map ID must be set before parse, since parse drives the handler through the whole
        // file.
        merger.setMapId(files.getID(row));
        saxParser.parse(new File(files.getFile(row)), merger);
      }
      merger.writeGraph(filename);
    } catch (Exception e) {
      JOptionPane.showMessageDialog(this,"Fehler beim Mischen: "+e.getMessage(),
        "Mische Graphen",JOptionPane.ERROR_MESSAGE);
    }
  }
}
