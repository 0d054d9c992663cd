/*
 * Holds one graph node with its position, level, reference and event strings, a default type and
 * weight, per-map variants and counts of outgoing and incoming edges. Graph indexes a node by
 * getId and getLabel, raises the edge counts through incOutEdges and incInEdges, and uses
 * getNumEdges to drop unconnected nodes. print writes the node as an rdf:Description.
 */
package de.solderio.cc.gm;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;

public class Node
{
	private String id = null;
	private String label = null;
	private String level = null;
	private String refId = null;
	private String posx = null;
	private String posy = null;
	private String time = null;
	private String event = null;
	/**
	 * The constructor does not set these; they come from setType, setWeight or addVariant with a
	 * null map id, and print writes them only when they are not null.
	 */
	private String v0Type = null;
	private String v0Weight = null;
	private Hashtable variants = new Hashtable();

	/**
	 * Both counters start at zero and only grow, so getNumEdges is zero only for a node that no
	 * added edge points to or from.
	 */
	private int outEdges = 0;
	private int inEdges = 0;

	public Node( String node_id, String node_label, String node_level, String node_ref, String node_posx, String node_posy, String node_timestamp, String node_event )
	{
		id = node_id;
		label = node_label;
		level = node_level;
		refId = node_ref;
		posx = node_posx;
		posy = node_posy;
		time = node_timestamp;
		event = node_event;
	}

	public void setRefId( int _id )
	{
		refId = "" + _id;
	}

	public void setType( String _type )
	{
		v0Type = _type;
	}

	public void setWeight( String _weight )
	{
		v0Weight = _weight;
	}

	public void incOutEdges()
	{
		outEdges ++;
	}

	public void incInEdges()
	{
		inEdges ++;
	}

	public int getNumEdges()
	{
		return outEdges + inEdges;
	}

	// add a variant from a nodelist.
	public void addVariant( String mapId, String node_type, String node_weight )
	{
		// A null map id means the default variant: the values go into v0Type and v0Weight instead
		// of the table. Otherwise a repeated map id replaces its earlier entry.
		if( mapId != null )
			variants.put( mapId, new VariantData( node_type, node_weight ) );
		else
		{
			v0Type = node_type;
			v0Weight = node_weight;
		}
	}

	public void print( Writer out ) throws IOException
	{
		// write node RDF to the output stream.
		// the values are escaped, as they may hold XML special characters
		out.write( "  <rdf:Description rdf:ID=\"node_" + Graph.escape( label ) + "\">\n"  +
			   "    <st:ID>" + Graph.escape( id ) + "</st:ID>\n" +
			   "    <st:label>" + Graph.escape( label ) + "</st:label>\n" +
			   "    <st:nodelevel>" + Graph.escape( level ) + "</st:nodelevel>\n" +
			   "    <st:ref_wort_nr>" + Graph.escape( refId ) + "</st:ref_wort_nr>\n" +
			   "    <st:pos_x>" + Graph.escape( posx ) + "</st:pos_x>\n" +
			   "    <st:pos_y>" + Graph.escape( posy ) + "</st:pos_y>\n" +
			   "    <st:timestamp>" + Graph.escape( time ) + "</st:timestamp>\n" +
			   "    <st:event>" + Graph.escape( event ) + "</st:event>\n" );

		if( v0Type != null )
			out.write( "    <st:nodetype>" + Graph.escape( v0Type ) + "</st:nodetype>\n" );

		if( v0Weight != null )
			out.write( "    <st:weight>" + Graph.escape( v0Weight ) + "</st:weight>\n" );

		Enumeration e = variants.keys();
		while( e.hasMoreElements() )
		{
			String varkey = (String)e.nextElement();
			VariantData var = (VariantData)variants.get( varkey );

			out.write( "    <st:variant index=\"" + Graph.escape( varkey ) + "\" type=\"" + Graph.escape( var.type ) + "\" weight=\"" + Graph.escape( var.weight ) + "\"/>\n" );
		}

		out.write( "  </rdf:Description>\n" );
	}

	public String getId()
	{
		return id;
	}

	public String getLabel()
	{
		return label;
	}

	public void setPos( String _posx, String _posy )
	{
		posx = _posx;
		posy = _posy;
	}

}
