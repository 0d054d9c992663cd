/*
 * Holds one graph edge with its default type and weight and a table of per-map variants, and
 * writes it as an rdf:Description. Graph stores edges by getId and uses getFrom and getTo to find
 * the end nodes for edge counting.
 */
package de.solderio.cc.gm;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;

public class Edge
{
	private String id = null;
	private String from = null;
	private String to = null;
	private String event = null;
	private String v0type = null;
	private String v0weight = null;

	/**
	 * Maps a map id to a VariantData; a second variant for the same map id replaces the first.
	 */
	private Hashtable variants = new Hashtable();

	// create new from stream data.
	public Edge( String edge_id, String _from, String _to, String _event )
	{
		id = edge_id;
		from = _from;
		to = _to;
		event = _event;
	}

	// create edge between numbered nodes; the id puts the smaller number first.
	public Edge( int _from, int _to, String _type, String _weight )
	{
		// The id ignores direction while from and to keep it: (5, 3) and (3, 5) both give id
		// "3-5", so Graph keeps only the later of the two.
		if( _from < _to )
			id = _from + "-" + _to;
		else
			id = _to + "-" + _from;

		from = "" + _from;
		to = "" + _to;
		v0type = _type;
		v0weight = _weight;	
	}

	// add a variant from an edge_list.
	public void addVariant( String mapId, String _type, String _weight )
	{
		variants.put( mapId, new VariantData( _type, _weight ) );
	}

	public void print( Writer out ) throws IOException
	{
		// write edge RDF to the output stream.
		out.write( "  <rdf:Description rdf:ID=\"edge_" + id + "\">\n" );
		out.write( "    <st:from_id>" + from + "</st:from_id>\n" );
		out.write( "    <st:to_id>" + to + "</st:to_id>\n" );
		out.write( "    <st:event>" + Graph.escape( event ) + "</st:event>\n" );

		// The first constructor leaves type and weight null, so those edges write no edgetype or
		// weight element.
		if( v0type != null )
			out.write( "    <st:edgetype>" + Graph.escape( v0type ) + "</st:edgetype>\n" );

		if( v0weight != null )
			out.write( "    <st:weight>" + Graph.escape( v0weight ) + "</st:weight>\n" );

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

	public String getFrom()
	{
		return from;
	}

	public String getTo()
	{
		return to;
	}

}
