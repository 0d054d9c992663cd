/*
 * Holds a graph of Node and Edge objects and writes it as one RDF/XML document. Nodes are stored
 * twice, by label and by id. Edges are stored by their id and look up their end nodes by id to
 * count edges, so nodes must be added before the edges that touch them. dropSingletons uses those
 * counts to remove unconnected nodes. writeGraph opens a UTF-8 file and hands it to print, which
 * writes the header, node list, edge list and metadata in that order and then closes the writer.
 */
package de.solderio.cc.gm;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class Graph
{
	public String mapId;
	private String title = "my name is nothing";
	/**
	 * Keyed by node label; print and countNodes read this table, so two nodes with the same label
	 * count and print as one.
	 */
	private Hashtable nodes = null;
	/**
	 * Keyed by node id; edge counting and dropSingletons read this table.
	 */
	private Hashtable nodeById = null;
	private Hashtable edges = null;

	public Graph()
	{
		nodes = new Hashtable();
		nodeById = new Hashtable();
		edges = new Hashtable();
	}

	public Graph( String _title )
	{
		title = _title;
		nodes = new Hashtable();
		nodeById = new Hashtable();
		edges = new Hashtable();
	}

	/**
	 * Writes &, <, > and " of a value as entities, so that the RDF stays well-formed.
	 */
	static String escape( String _value )
	{
		if( _value == null )
			return null;
		// & is replaced first so that the & of the later entities is not escaped again; "a<b"
		// becomes "a&lt;b". Null passes through as null.
		return _value.replaceAll( "&", "&amp;" ).replaceAll( "<", "&lt;" ).replaceAll( ">", "&gt;" ).replaceAll( "\"", "&quot;" );
	}

	public Node getNode( String _id )
	{
		return (Node)nodes.get( _id );
	}

	public Node getNodeById( String _id )
	{
		return (Node)nodeById.get( _id );
	}

	public Edge getEdge( String _id )
	{
		return (Edge)edges.get( _id );
	}

	public void addNode( Node node )
	{
		nodes.put( node.getLabel(), node );
		nodeById.put( node.getId(), node );
	}

	public void addEdge( Edge e )
	{
		edges.put( e.getId(), e );

		// increase the outward edge count for the "from" node.
		Node n;
		n = (Node)nodeById.get( e.getFrom() );
		if( n != null )
			n.incOutEdges();

		// and the inward edge count for the "to" node.
		n = (Node)nodeById.get( e.getTo() );
		if( n != null )
			n.incInEdges();
	}

	public int countEdges()
	{
		return edges.size();
	}

	public int countNodes()
	{
		return nodes.size();
	}

	public void dropSingletons()
	{
		ArrayList toRemove = new ArrayList();
		Enumeration e = nodeById.keys();

		// first remember all singletons for later removal.
		while( e.hasMoreElements() )
		{
			String id = (String)e.nextElement();
			Node n = (Node)nodeById.get( id );
			if( n != null )
			{
				// A node with no edge in either direction is dropped from the label table at once.
				if( n.getNumEdges() <= 0 )
				{
					toRemove.add( id );
					nodes.remove( n.getLabel() );
				}
			}
		}

		// and remove them from the node-by-id list (=entire graph).
		for( int i = toRemove.size() - 1; i >= 0; i-- )
			nodeById.remove( toRemove.get(i) );
	}

	private void printHeader( Writer out ) throws IOException
	{
		out.write( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" );
		out.write( "<rdf:RDF\n" +
			   "  xmlns:rdf =\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"\n" +
			   "  xmlns:rdfs=\"http://www.w3.org/2000/01/rdf-schema#\"\n" +
			   "  xmlns:st=\"http://www.graphmaker.example/dtd/st#\"\n" +
			   "  xml:base=\"http://www.graphmaker.example/dtd/semantictalk/fit_fuer_den_wissenswettbewerb\">\n\n" );

		String user = System.getProperty("user.name", "nobody" );

		out.write( "<!-- das brauchen wir noch nicht\n" +
			   "xmlns:owl=\"http://www.w3.org/2002/07/owl#\"\n" +
			   "<owl:Ontology rdf:about=\"\">\n" +
			   "  <owl:versionInfo>$Id: fit_fuer_den_wissenswettbewerb.daml,v 1.0 2004/08/19 06:24:16 jdoe</owl:versionInfo>\n" +
			   "  <rdfs:comment>" + title + "</rdfs:comment>\n" +
			   "  <rdfs:comment>graph creator: " + user + "</rdfs:comment>\n" +
			   "  <rdfs:comment>graph editor: " + user + "</rdfs:comment>\n" +
			   "</owl:Ontology>\n" +
			   "-->\n\n" );
	}

	/**
	 * All view settings are fixed numbers; only the map description follows the title.
	 */
	private void printMeta( Writer out ) throws IOException
	{
		// write RDF metadata to the output stream.
		out.write	( "<rdf:Description rdf:ID=\"metadata\">\n" +
	    			"  <st:zoomValue>30</st:zoomValue>\n" +
	   	 		"  <st:rotAngle>204</st:rotAngle>\n" +
				"  <st:locRadius>0</st:locRadius>\n" +
	    			"  <st:hypValue>-100</st:hypValue>\n" +
	    			"  <st:visValue>99</st:visValue>\n" +
	    			"  <st:ofsXValue>34</st:ofsXValue>\n" +
	    			"  <st:ofsYValue>-8</st:ofsYValue>\n" +
	    			"  <st:labelValue>70</st:labelValue>\n" +
	    			"  <st:map_description>" + escape( title ) + "</st:map_description>\n" +
	    			"  <st:skin>default_skin</st:skin>\n" +
	    			"  <st:referenceDB>no domain</st:referenceDB>\n" +
	    			"</rdf:Description>\n\n"
				);

	}

	public void print( Writer out ) throws IOException
	{
		printHeader( out );

		// write node list to the output stream.
		out.write( "<!-- Beschreibung der Knoten -->\n" );
		out.write( "<rdf:Description rdf:ID=\"fit_fuer_den_wissenswettbewerb_nodes\">\n" );
		out.write( "  <st:hasNode rdf:parseType=\"Collection\">\n" );

		// Hashtable key order is unspecified, so nodes and edges come out in no set order.
		Enumeration e = nodes.keys();
		while( e.hasMoreElements() )
		{
			Node node = (Node)nodes.get( e.nextElement() );
			node.print( out );
		}
		out.write( "   </st:hasNode>\n" +
			   "</rdf:Description>\n\n" );

		// write edge list to the output stream.
		out.write( "<!-- Beschreibung der Kanten -->\n" );
		out.write( "<rdf:Description rdf:ID=\"fit_fuer_den_wissenswettbewerb_edges\">\n" );
		out.write( "  <st:hasEdge rdf:parseType=\"Collection\">\n" );

		Enumeration edgeKeys = edges.keys();
		while( edgeKeys.hasMoreElements() )
		{
			Edge edge = (Edge)edges.get( edgeKeys.nextElement() );
			edge.print( out );
		}

		out.write( "  </st:hasEdge>\n" +
			   "</rdf:Description>\n" );

		printMeta( out );

		out.write( "</rdf:RDF>\n" );

		// The writer is closed here, so the caller cannot write to it after print returns.
		out.close();
	}

	public void writeGraph( String _file )
	{
		Writer out = null;
		// open output file stream.
		try
		{
			out = new OutputStreamWriter( new FileOutputStream( _file ), "UTF-8" );
			print( out );
		}
		catch( Exception e )
		{
			System.err.println( "[Graph.write] " + e.getMessage() );
		}
		finally
		{
			// print closes it; after an error it is closed here
			try { if( out != null ) out.close(); } catch( IOException e ) { }
		}
	}

}
