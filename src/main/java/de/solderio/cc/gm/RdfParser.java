/*
 * Merges several graph maps, read as RDF through SAX, into one Graph whose node ids come from the
 * wortliste table. The constructors register which handler class each element name maps to.
 * addNode and addEdge feed the shared Graph, with nodeIdMapping translating the ids used inside
 * the current map into merged ids. Nodes are matched by label, so the same label in two maps
 * becomes one node carrying a variant per map id. finishMap clears the per-map id translation, and
 * setNodePosOnly turns a later pass into a layout-only update of nodes already present.
 */
package de.solderio.cc.gm;

import de.solderio.util.DBTools;
import de.solderio.xml.XMLParser;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class RdfParser extends XMLParser {

	// Variablen
	private Graph g;
	/**
	 * Maps node ids as written in the current map to merged ids; edges are resolved through it, so
	 * it must hold the nodes of the same map.
	 */
	private Hashtable nodeIdMapping = null;
	/**
	 * Highest wort_nr handed out so far; starts at the table maximum and grows by one for each
	 * label not found in wortliste.
	 */
	private int maxId = 0;

	static final int ET_UNDEF=0, ET_NODE=1, ET_EDGE=2;
	private int elementType = ET_UNDEF;
	/**
	 * When true, addNode only copies positions onto nodes already in the graph and addEdge does
	 * nothing.
	 */
	public boolean setNodePosOnly = false;

	public RdfParser()
		throws FactoryConfigurationError, ParserConfigurationException, SAXException {
		super();
		elementMapper.put("st:hasNode", "de.solderio.cc.gm.DTD_Nodelist");
		elementMapper.put("st:hasEdge", "de.solderio.cc.gm.DTD_Edgelist");
		elementMapper.put("rdf:Description", "de.solderio.cc.gm.DTD_RdfDesc");
		elementMapper.put("st:ID", "de.solderio.xml.DataElement");
		elementMapper.put("st:label", "de.solderio.xml.DataElement");
		elementMapper.put("st:nodetype", "de.solderio.xml.DataElement");
		elementMapper.put("st:nodelevel", "de.solderio.xml.DataElement");
		elementMapper.put("st:weight", "de.solderio.xml.DataElement");
		elementMapper.put("st:ref_wort_nr", "de.solderio.xml.DataElement");
		elementMapper.put("st:pos_x", "de.solderio.xml.DataElement");
		elementMapper.put("st:pos_y", "de.solderio.xml.DataElement");
		elementMapper.put("st:timestamp", "de.solderio.xml.DataElement");
		elementMapper.put("st:event", "de.solderio.xml.DataElement");
		elementMapper.put("st:from_id", "de.solderio.xml.DataElement");
		elementMapper.put("st:to_id", "de.solderio.xml.DataElement");
		elementMapper.put("st:edgetype", "de.solderio.xml.DataElement");
		elementMapper.put("st:weight", "de.solderio.xml.DataElement");
		elementMapper.put("st:event", "de.solderio.xml.DataElement");
		// Opens its own connection, while the other constructor takes one from the caller;
		// getMaxId below needs con, so it must come after this.
		con = DBTools.execConnect("dbhost.example", "3306", "root", "XXX", "de");
		g = new Graph();
		getMaxId();
		nodeIdMapping = new Hashtable();
	}

	public RdfParser(String _graphName, Connection _con)
		throws FactoryConfigurationError, ParserConfigurationException, SAXException {
		super();
		elementMapper.put("st:hasNode", "de.solderio.cc.gm.DTD_Nodelist");
		elementMapper.put("st:hasEdge", "de.solderio.cc.gm.DTD_Edgelist");
		elementMapper.put("rdf:Description", "de.solderio.cc.gm.DTD_RdfDesc");
		elementMapper.put("st:ID", "de.solderio.xml.DataElement");
		elementMapper.put("st:label", "de.solderio.xml.DataElement");
		elementMapper.put("st:nodetype", "de.solderio.xml.DataElement");
		elementMapper.put("st:nodelevel", "de.solderio.xml.DataElement");
		elementMapper.put("st:weight", "de.solderio.xml.DataElement");
		elementMapper.put("st:ref_wort_nr", "de.solderio.xml.DataElement");
		elementMapper.put("st:pos_x", "de.solderio.xml.DataElement");
		elementMapper.put("st:pos_y", "de.solderio.xml.DataElement");
		elementMapper.put("st:timestamp", "de.solderio.xml.DataElement");
		elementMapper.put("st:event", "de.solderio.xml.DataElement");
		elementMapper.put("st:from_id", "de.solderio.xml.DataElement");
		elementMapper.put("st:to_id", "de.solderio.xml.DataElement");
		elementMapper.put("st:edgetype", "de.solderio.xml.DataElement");
		elementMapper.put("st:weight", "de.solderio.xml.DataElement");
		elementMapper.put("st:event", "de.solderio.xml.DataElement");
		con = _con;
		g = new Graph(_graphName);
		getMaxId();
		nodeIdMapping = new Hashtable();
	}

	public void setMapId(String _val) {
		g.mapId = _val;
	}
	
	public void setElementType(int _val) {
		elementType = _val;
	}

	public int getElementType() {
		return elementType;
	}
	/**
	 * An empty wortliste gives one row holding SQL NULL, which getInt reads as 0. On an
	 * SQLException the message is printed and maxId keeps its earlier value.
	 */
	private int getMaxId() {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.createStatement();
			rs = stmt.executeQuery("SELECT MAX(wort_nr) FROM wortliste");
			if(rs.next()) { maxId = rs.getInt(1); }
			else { maxId = 0; }
			rs.close();
			stmt.close();
		} catch(SQLException se) {
			System.err.println("SQL-Exception while setting max wort_nr ("+se.getMessage()+")");
		}
		return maxId;
	}

	/**
	 * Returns the lowest wort_nr whose wort_bin equals the label, or null when none matches, since
	 * MIN over no rows yields NULL and getString returns that as null. SQL errors are swallowed
	 * and also give null, so addNode then allocates a new id.
	 */
	private String getRefId(String _label) {
		String res = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("SELECT MIN(wort_nr) FROM wortliste WHERE wort_bin=?");
			stmt.setString(1, _label);
			rs = stmt.executeQuery();
			if (rs.next()) { res = rs.getString(1); }
			rs.close();
			stmt.close();
		} catch (SQLException se) { }
		return res;
	}

	public void addNode(
		String node_id, String node_label,
		String node_type, String node_level, String node_weight,
		String node_ref, String node_posx, String node_posy,
		String node_timestamp, String node_event
	) {
		// Nodes are looked up by label, not by the map's own node_id, which is why the same word
		// from different maps merges into one node.
		Node node = g.getNode(node_label);
		if(setNodePosOnly) {
			// In the layout pass, labels unknown to the graph are skipped and no id mapping is
			// recorded.
			if(node!=null) { node.setPos(node_posx, node_posy); }
			return;
		}
		String id;
		if (node == null) {
			String refId = getRefId(node_label);
			// Example: a label not in wortliste with maxId 500 gets id "501", and the next new
			// label gets "502".
			if (refId == null)	{ id = "" + (++maxId); }
			else { id = refId; }
			node = new Node(id, node_label, node_level, node_ref, node_posx, node_posy, node_timestamp, node_event);
			g.addNode(node);
		} else {
			id = node.getId();
		}
		// Runs for new and existing nodes alike, so each map containing the label adds a variant
		// under its own map id.
		node.addVariant(g.mapId, node_type, node_weight);
		// Edges of this map name their ends by node_id; the same node_id in two maps may point to
		// different merged ids.
		nodeIdMapping.put(node_id, id);
	}

	public void addEdge(
		String edge_from, String edge_to,
		String edge_type, String edge_weight, String edge_event
	) {
		// Edges are not touched in the layout pass.
		if(setNodePosOnly) { return; }
		String from=null, to=null;
		from = (String)nodeIdMapping.get(edge_from);
		to = (String)nodeIdMapping.get(edge_to);
		// An edge whose end was not added in this map, or since the last finishMap, is reported
		// and dropped.
		if (from==null || to==null) { 
			System.err.println("## lose Ecke: "+edge_from+"-"+edge_to);
			return;
		}
		// Edge ids join the merged node ids, e.g. from 501 to 502 gives "501-502", so the same
		// directed pair from several maps becomes one edge with several variants, while 502 to 501
		// stays a separate edge.
		String id = from+"-"+to;
		Edge edge = g.getEdge(id);
		if (edge == null) {
			edge = new Edge(id, from, to, edge_event);
			g.addEdge(edge);
		}
		edge.addVariant(g.mapId, edge_type, edge_weight);
	}

	/**
	 * Call between maps: otherwise node ids of the previous map stay resolvable for the next map's
	 * edges.
	 */
	public void finishMap() {
		nodeIdMapping = new Hashtable();
		elementType = ET_UNDEF;
	}

	/**
	 * Writes the merged graph to standard output as RDF in UTF-8.
	 */
	public void print() {
		try {
			g.print(new OutputStreamWriter(System.out, "UTF-8"));
		} catch (IOException e) {
			System.err.println("[RdfParser.print] " + e.getMessage());
		}
	}

	public void writeGraph(String _file) {
		g.writeGraph(_file);
	}

	/**
	 * Expects at least 25 file arguments: the first 24 are merged under map ids 401 to 424, then
	 * argv[24] is read with setNodePosOnly set, so it only supplies positions.
	 */
	public static void main(String[] argv) throws Exception {
		RdfParser myParser = null;
		try {
			int i;
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(false);
			// no external entities from the input files
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
		
			myParser = new RdfParser();
			// Example: i = 0 gives map id "401" for argv[0], and i = 23 gives "424" for argv[23].
			for(i=0; i<24; i++) {
				myParser.setMapId("" + (401+i));
				saxParser.parse(new File(argv[i]), myParser);
			}
			// finally recall map to pick up layout-info
			myParser.setNodePosOnly = true;
			// After the loop i is 24, so this parses the 25th argument.
			saxParser.parse(new File(argv[i]), myParser);
			myParser.print();
		} catch (SAXParseException spe) {
            // Error generated by the parser
            System.out.println("\n** Parsing error"
                + ", line " + spe.getLineNumber()
                + ", uri " + spe.getSystemId());
            System.out.println("   " + spe.getMessage() );
            System.err.println("\n ### Seen "+myParser.elementCounter+" elements so far.");
            
            // Use the contained exception, if any
            Exception x = spe;
            if (spe.getException() != null)
                x = spe.getException();
            x.printStackTrace();
        } catch (SAXException sxe) {
            // Error generated by this application
            // (or a parser-initialization error)
            Exception x = sxe;
            if (sxe.getException() != null)
                x = sxe.getException();
            x.printStackTrace();
        } catch (ParserConfigurationException pce) {
            // Parser with specified options can't be built
            pce.printStackTrace();
        } catch (IOException ioe) {
            // I/O error
            ioe.printStackTrace();
        } catch (Throwable t) {
        	t.printStackTrace();
        }

		// Exits with status 0 whether or not an error was caught above.
		System.exit(0);
	}
}
