package de.solderio.cc.gui;

import de.solderio.cc.gm.Edge;
import de.solderio.cc.gm.Graph;
import de.solderio.cc.gm.Node;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/** Creates graphs from a word database. */
public class GraphDistiller extends JPanel implements ActionListener {
  // component-wide resource holders
  protected Connection coCon = null;
  protected Connection refCon = null;
  protected GUI parent = null;

  /** container for the graph information */
  private Graph graph = null;

  /** the actual corpus selected in the parent GUI's combo box */
  private Corpus corpus = null;

  // text fields for storing the GUI data
  private JTextField minFakTF,minSrcAnzTF,minSigTF;

  // the annotation checkbox
  private JCheckBox annoCeb;

  // we store the actual parameters for comparing with the GUI data, later ...
  private int minFak;
  private int minSrcAnz;
  private int minSig;
  private boolean loadAnnos;
  private String graphCorpus;

  // table reference word id => corpus word id
  protected Hashtable words;
  // list of all corpus word ids
  protected ArrayList ids;

  // SQL statements
  private static final String GET_NODE_CANDIDATE =
    "SELECT wort_nr,wort_bin,qual_pos FROM wortliste WHERE anzahl>=? AND qual_pos>=?";
  private static final String GET_MIN_WORDID =
    // the lowest id of the word is used
    "SELECT MIN(wort_nr) FROM wortliste WHERE wort_bin=?";
  private static final String GET_NODE_ANNOS =
    "SELECT prim_type FROM r_word_prim WHERE wort_nr=? LIMIT 1";
  private static final String GET_EDGE_ANNOS =
    "SELECT word_nr2,rel_type FROM r_word_rels WHERE word_nr1=?";

  public GraphDistiller(Connection _coCon,Connection _refCon) {
    super();
    setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

    JPanel controls = new JPanel(new GridLayout(3,2,10,10));
    JPanel buttons = new JPanel();
    buttons.setLayout(new BoxLayout(buttons,BoxLayout.X_AXIS));

    // the database connection handler
    coCon = _coCon;
    refCon = _refCon;

    // now we fill all the controls in
    JLabel l;
    l = new JLabel("relative H\u00c3\u20acufigkeit des Wortes");
    l.setToolTipText("im Fachkorpus mind. so viel h\u00c3\u20acufiger als normal");
    minFakTF = new JTextField("1");
    minFakTF.setToolTipText("im Fachkorpus mind. so viel h\u00c3\u20acufiger als normal");
    controls.add(l); controls.add(minFakTF);
    l = new JLabel("Mindestanzahl eines Wortes im Korpus");
    minSrcAnzTF = new JTextField("1");
    controls.add(l); controls.add(minSrcAnzTF);
    l = new JLabel("Mindestst\u00c3\u20acrke ungetypter Kanten");
    minSigTF = new JTextField("4");
    controls.add(l); controls.add(minSigTF);
    annoCeb = new JCheckBox("f\u00c3\u0152ge annotierte Kanten hinzu",true);
    // ... unless not provided
    if (refCon==null) {
      annoCeb.setSelected(false);
      annoCeb.setEnabled(false);
    }

    // the buttons
    JButton b = new JButton("Vorschau");
    b.addActionListener(this);
    b.setActionCommand("previewCommand");
    buttons.add(b);
    b = new JButton("Speichern ...");
    b.addActionListener(this);
    b.setActionCommand("saveCommand");
    buttons.add(b);
    b = new JButton("Batch ...");
    b.addActionListener(this);
    b.setActionCommand("batchExport");
    buttons.add(b);

    add(controls);
    add(annoCeb);
    add(buttons);
  }

  /** passes in an actual corpus to change the source */
  public void setCorpus(Corpus newCorpus) {
    corpus = newCorpus;
  }

  /** for a callback towards the GUI object ... */
  public void setParent(GUI _parent) {
    parent = _parent;
  }

  /** The handler for the command button click. */
  public void actionPerformed(ActionEvent e) {
    // These strings must match the action commands set in the constructor.
    if (e.getActionCommand().equals("previewCommand")) showGraphSize();
    else if (e.getActionCommand().equals("saveCommand")) saveGraph();
    else if (e.getActionCommand().equals("batchExport")) batchExportSelection();
  }

  /** A combined test to check if the current parameters match the recent
   *  requests.
   */
  private boolean isGraphValid() {
    // Compares the corpus and the text fields with the values used by the last updateGraph; text
    // that is not a number throws NumberFormatException.
    return (corpus.getCorpus().equals(graphCorpus)&&
            (Integer.parseInt(minFakTF.getText())==minFak)&&
            (Integer.parseInt(minSrcAnzTF.getText())==minSrcAnz)&&
            (Integer.parseInt(minSigTF.getText())==minSig)&&
           (annoCeb.isSelected()==loadAnnos));
  }

  /** Prepares the node numbers for the preview. */
  private void showGraphSize() {
    // rebuild the graph with the current parameters
    updateGraph();
    int nodCnt = 0;
    int edgCnt = 0;
    if (graph!=null) {
      nodCnt = graph.countNodes();
      edgCnt = graph.countEdges();
    }
    // we show the data in a dialog box
    String[] messages = new String[3];
    messages[0] = new String("neuer Graph:");
    messages[1] = new String(nodCnt+" Knoten");
    messages[2] = new String(edgCnt+" Kanten");
    JOptionPane.showMessageDialog(this,messages,"Grapheigenschaften",
      JOptionPane.INFORMATION_MESSAGE);
  }

  /** Called when the write button is pushed.
   *  Opens a save dialog window, stores the actual graph to the given file.
   */
  private void saveGraph() {
    // check if graph contents are correct
    if (!isGraphValid()) updateGraph();
    JFileChooser chooser = new JFileChooser();
    chooser.addChoosableFileFilter(new RDFFilter());
    int returnVal = chooser.showSaveDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      String filename = chooser.getSelectedFile().getAbsolutePath();
      // ".rdf" is appended only when the file name has no dot at all.
      if (chooser.getSelectedFile().getName().indexOf(".")<0)
        filename=filename+".rdf";
      graph.writeGraph(filename);
    }
  }

  /** special export for multiple corpora. */
  public void batchExportSelection() {
    parent.initCorpusList();
    // ask for the target directory and the corpora
    Object[] messages = new Object[3];
    messages[0] = new String("Korpus exportieren");
    JList catLi = new JList(parent.availableCorpora.toArray());
    catLi.setSelectedIndex(0);
    JScrollPane scrollPane = new JScrollPane(catLi);
    messages[1] = scrollPane;
    // Defaults to the user's home directory; the literal is used only if the property is missing.
    JTextField outdirTF = new JTextField(System.getProperty("user.home","pfad"));
    messages[2] = outdirTF;
    Object[] options = new String[2];
    options[0] = new String("Exportieren");
    options[1] = new String("Abbruch");
    int retVal = JOptionPane.showOptionDialog(this,messages,
      "Korpus exportieren",JOptionPane.DEFAULT_OPTION,
      JOptionPane.QUESTION_MESSAGE,null,options,options[0]);
    // process all the chosen corpora ...
    if (retVal==JOptionPane.YES_OPTION) {
      int len = parent.availableCorpora.size();
      // Several corpora can be selected. The shared corpus object is set to each title in turn, so
      // afterwards it stays on the last exported title.
      for (int i=0;i<len;i++) if (catLi.isSelectedIndex(i)) {
        String title = (String)parent.availableCorpora.get(i);
        corpus.setCorpus(title);
        updateGraph();
        graph.writeGraph(new File(outdirTF.getText(),title+".rdf").getPath());
      }
    }
  }

  /** Queries the database for the maximum occurence factor, used to
   *  scale the node weights.
   */
  private int getMaxFaktor() {
    PreparedStatement stmt = null;
    ResultSet rs = null;

    // Stays 1 if the query fails or returns no row.
    int res = 1;
    try {
      stmt = coCon.prepareStatement("SELECT MAX(qual_pos) FROM wortliste");
      rs = stmt.executeQuery();
      if (rs.next()) res = rs.getInt(1);
    }
    catch (SQLException e) {
      System.err.println("getMaxFaktor: "+e.getMessage());
    }
    finally {
      try { stmt.close(); } catch (Exception e) { }
    }
    return(res);
  }

  /** Queries the database for the largest collocation significance score. */
  private int getMaxSig() {
    PreparedStatement stmt = null;
    ResultSet rs = null;

    // Stays 1 if the query fails or returns no row.
    int res = 1;
    try {
      stmt = coCon.prepareStatement("SELECT MAX(signifikanz) FROM kollok_sig");
      rs = stmt.executeQuery();
      if (rs.next()) res = rs.getInt(1);
    }
    catch (SQLException e) {
      System.err.println("getMaxSig: "+e.getMessage());
    }
    finally {
      try { stmt.close(); } catch (Exception e) { }
    }
    return(res);
  }

  /** Retrieves all the nodes to include. */
  private void getNodes() {
    PreparedStatement stmt = null;
    PreparedStatement wnrStmt = null;
    PreparedStatement annoStmt = null;
    ResultSet rs = null;
    ResultSet rsAnno = null;
    ResultSet rsWnr = null;

    System.out.println("Geduld, bitte ...");
    words=new Hashtable();
    ids=new ArrayList();

    try {
      // Node weights are scaled into 0.3..1.0, e.g. with a maximum qual_pos of 10 a word with
      // qual_pos 5 gets 0.3+0.07*5 = 0.65.
      double weightFactor = (1.0-0.3)/getMaxFaktor();
      stmt = coCon.prepareStatement(GET_NODE_CANDIDATE);
      // without a reference corpus the nodes get no reference ids and types
      if (refCon!=null) {
        // for the word numbers ...
        wnrStmt = refCon.prepareStatement(GET_MIN_WORDID);
        // for the respective annotations
        annoStmt = refCon.prepareStatement(GET_NODE_ANNOS);
      }
      // we use the text fields here
      stmt.setInt(1,minSrcAnz);
      stmt.setInt(2,minFak);
      rs = stmt.executeQuery();
      while (rs.next()) {
        int wnr = rs.getInt(1);
        String word = rs.getString(2);
        // node weight starts at 0.3
        double factor = 0.3+weightFactor*rs.getDouble(3);
        Node n = new Node(""+wnr,word,"1","","0","0","0","");
        n.setWeight(""+factor);

        // look if we can add an annotation, first
        int wwnr = 0;
        if (wnrStmt!=null) {
          wnrStmt.setString(1,word);
          rsWnr = wnrStmt.executeQuery();
        }
        // MIN() yields one row even without a match, and a NULL result reads as 0, which counts as
        // no reference id.
        if (rsWnr!=null && rsWnr.next()) {
          wwnr = rsWnr.getInt(1);
          n.setRefId(wwnr);
          annoStmt.setInt(1,wwnr);
          // Only the first primary type is used, because the query is limited to one row.
          rsAnno = annoStmt.executeQuery();
          if (rsAnno.next()) {
            n.setType(rsAnno.getString(1));
          }
        }
        graph.addNode(n);
        // remember the node number for edge generation
        Integer id = new Integer(wnr);
        ids.add(id);
        // Only matched reference ids are stored; if two corpus words share one reference id, the
        // later one replaces the earlier mapping.
        if (wwnr>0) words.put(new Integer(wwnr),id);
      }
    }
    catch (SQLException se) {
      System.err.println("getNodes failed ("+se.getMessage()+")");
    }
    finally {
      try { if (rs!=null) rs.close(); stmt.close(); } catch (Exception ignored) { }
      try { wnrStmt.close(); annoStmt.close(); } catch (Exception ignored) { }
      rs=null;
    }
  }

  /**
   * Maps a reference word id to its corpus word id; 0 means the word is not a node.
   */
  private final int getWordNr(int _nr) {
    int res = 0;
    // try to get id ...
    Integer nr = (Integer)words.get(new Integer(_nr));
    if (nr!=null) res=nr.intValue();
    return(res);
  }

  /** Adds annotation edges, if valid. */
  private void getAnnos() {
    if (!loadAnnos) return;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    int from = 0;
    int to = 0;

    try {
      stmt = refCon.prepareStatement(GET_EDGE_ANNOS);
      // search all nodes in the word table ...
      Enumeration e = words.keys();
      while (e.hasMoreElements()) {
        // get the reference word id ...
        Integer wnr = (Integer)e.nextElement();
        // ... and the corpus word id it maps to
        Integer fromNr = (Integer)words.get(wnr);
        // skip missing ids
        if (fromNr==null) continue;
        // look up the relations of this word in r_word_rels
        from=fromNr.intValue();
        stmt.setInt(1,wnr.intValue());
        rs=stmt.executeQuery();
        while (rs.next()) {
          to = getWordNr(rs.getInt(1));
          // An edge is added only if the related word is also a node of this graph.
          if (to>0) graph.addEdge(new Edge(from,to,rs.getString(2),"1"));
        }
      }
    } catch (SQLException se) {
      System.err.println("getAnnos failed ("+se.getMessage()+")");
      } finally {
        try {
          if (rs != null) rs.close();
          stmt.close();
        } catch (Exception e) {}
        rs = null;
        stmt = null;
      }
  }

  /** Retrieves all the collocation edges for all retrieved nodes which
   *  are above the significance "minSig".
   */
  private void getCooccs() {
    PreparedStatement stmt = null;
    ResultSet rs = null;

    int idanz = 0;
    int from = 0;
    int to = 0;
    double weightFactor = 1.0/getMaxSig();
    try {
      // The query returns only the five strongest partners above minSig (a score equal to minSig
      // is excluded), and partners that are not graph nodes are skipped, so a node can end up with
      // fewer edges than its limit.
      stmt = coCon.prepareStatement("SELECT wort_nr2,signifikanz FROM kollok_sig WHERE wort_nr1=? AND signifikanz>? ORDER BY signifikanz DESC LIMIT 5");
      // generate the edges
      idanz = ids.size();
      for (int i=0;i<idanz;i++) {
        Integer wnr = (Integer)ids.get(i);
        from = wnr.intValue();
        // see how much edges were previously stored
        int edgesSaved = 0;
        Node n = graph.getNodeById(""+from);
        // Nodes are looked up by the string form of their id, the same form used when they were
        // created in getNodes.
        if (n!=null) edgesSaved=n.getNumEdges();
        // generate up to 5 edges, minus the already entered ones
        int limit = 5-edgesSaved;
        if (limit>0) {
          // try to get new collocation partners
          stmt.setInt(1,from);
          stmt.setInt(2,minSig);
          rs = stmt.executeQuery();
          while (rs.next()) {
            // Rows left after the limit is used up are read but ignored.
            if (limit>0) {
              to=rs.getInt(1);
              // only add collocates which are nodes of the graph
              if (ids.contains(new Integer(to))) {
                graph.addEdge(new Edge(from,to,"0",""+weightFactor*rs.getDouble(2)));
                limit--;
              }
            }
          }
        }
      }
    }
    catch (SQLException se) {
      System.err.println("getCooccs failed ("+se.getMessage()+")");
    }
    finally {
      try {
        if (rs != null) rs.close();
        stmt.close();
      } catch (Exception ignored) { }
      rs=null;
    }
  }

  /** Removes all nodes from the graph which aren't bound to edges. */
  private void dropSingletons() {
    graph.dropSingletons();
  }

  /** Updates the graph and its contents. */
  private void updateGraph() {
    // Order matters: the parameters must be stored before getNodes, getNodes fills the word tables
    // that getAnnos and getCooccs read, and getCooccs counts the edges already added by getAnnos.
    // The graph is replaced before the text fields are parsed, so text that is not a number throws
    // NumberFormatException and leaves an empty graph.
    graph = new Graph(corpus.getCorpus());
    // remember the actual values
    graphCorpus = corpus.getCorpus();
    minFak = Integer.parseInt(minFakTF.getText());
    minSrcAnz = Integer.parseInt(minSrcAnzTF.getText());
    minSig = Integer.parseInt(minSigTF.getText());
    loadAnnos = annoCeb.isSelected();
    // ... and add the regarding nodes and edges
    getNodes();
    getAnnos();
    getCooccs();
    dropSingletons();
  }
}
