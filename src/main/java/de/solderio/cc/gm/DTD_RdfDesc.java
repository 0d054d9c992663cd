/*
 * Turns one rdf:Description element into a graph node or edge once it closes. The enclosing list
 * handler sets the parser's element type first, so a description inside the node list is read as a
 * node and one inside the edge list as an edge; any other description is only logged. The child
 * elements gathered on the stack are matched by name, and their contents are handed to the
 * parser's addNode or addEdge.
 */
package de.solderio.cc.gm;

import de.solderio.xml.Element;
import de.solderio.xml.ElementImpl;

import java.util.Enumeration;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

/** used for nodes, edges and metadata.
 */
public class DTD_RdfDesc extends ElementImpl
{
	/**
	 * Taken from the rdf:ID attribute at the start tag and used only in the diagnostic output.
	 */
	private String id = null;

	public void doStartTag( String _rawName, AttributeList _attList ) throws SAXException
	{
		// The super call runs first, as attList is read right after it.
		super.doStartTag( _rawName, _attList );

		id = attList.getValue( "rdf:ID" );
		System.err.println( "ID: " + id );
	}

	public void doEndTag( StringBuffer _content ) throws SAXException
	{
		RdfParser myParser = (RdfParser)parser;

		// put data collected on the stack into our graph map structure,
		// depending on whether we are inside a node list (1) or an edge list (2).

		switch( myParser.getElementType() )
		{
			// Fields missing from the description keep these defaults: "0" for type, level, weight
			// and both positions, and null for the rest.
			case RdfParser.ET_NODE :
				String node_id = null;
				String node_label = null;
				String node_type = "0";
				String node_level = "0";
				String node_weight = "0";
				String node_ref = null;
				String node_posx = "0";
				String node_posy = "0";
				String node_timestamp = null;
				String node_event = null;

				// Each child is checked against every name, so a name that appears twice leaves
				// the later value; for example, two st:label children "a" and then "b" give
				// node_label "b".
				Enumeration e = stack.elements();
				while( e.hasMoreElements() )
				{
					Element tmpElement = (Element)e.nextElement();
					String st_name = tmpElement.getName();

					// take data off the stack and add it to the parser.
					if( st_name.equals( "st:ID") )
						node_id = (String)tmpElement.getContainer();

					if( st_name.equals( "st:label" ) )
						node_label = (String)tmpElement.getContainer();
	
					if( st_name.equals( "st:nodetype" ) )
						node_type = (String)tmpElement.getContainer();
	
					if( st_name.equals( "st:nodelevel" ) )
						node_level = (String)tmpElement.getContainer();
	
					if( st_name.equals( "st:weight" ) )
						node_weight = (String)tmpElement.getContainer();
	
					if( st_name.equals( "st:ref_wort_nr" ) )
						node_ref = (String)tmpElement.getContainer();
	
					if( st_name.equals( "st:pos_x" ) )
						node_posx = (String)tmpElement.getContainer();
	
					if( st_name.equals( "st:pos_y" ) )
						node_posy = (String)tmpElement.getContainer();
	
					if( st_name.equals( "st:timestamp" ) )
						node_timestamp = (String)tmpElement.getContainer();
	
					if( st_name.equals( "st:event" ) )
						node_event = (String)tmpElement.getContainer();
				}

				myParser.addNode( node_id, node_label, node_type, node_level, node_weight, node_ref, node_posx, node_posy, node_timestamp, node_event );

				break;

			case RdfParser.ET_EDGE :
				String edge_from = null;
				String edge_to = null;
				String edge_type = null;
				String edge_weight = null;
				String edge_event = null;

				// Some names mean different fields here than for nodes; for example, st:weight
				// fills edge_weight. All edge fields default to null.
				Enumeration ee = stack.elements();
				while( ee.hasMoreElements() )
				{
					Element tmpElement = (Element)ee.nextElement();
					String st_name = tmpElement.getName();

					// take data off the stack and add it to the parser.
					if( st_name.equals( "st:from_id") )
						edge_from = (String)tmpElement.getContainer();

					if( st_name.equals( "st:to_id" ) )
						edge_to = (String)tmpElement.getContainer();
	
					if( st_name.equals( "st:edgetype" ) )
						edge_type = (String)tmpElement.getContainer();
	
					if( st_name.equals( "st:weight" ) )
						edge_weight = (String)tmpElement.getContainer();
	
					if( st_name.equals( "st:event" ) )
						edge_event = (String)tmpElement.getContainer();
				}

				myParser.addEdge( edge_from, edge_to, edge_type, edge_weight, edge_event );

				break;

			// Reached when the element type is neither node nor edge, such as a description
			// outside both lists.
			default :
				System.err.println( "skipping rdf element " + id );
				break;
		}

		// end of the description
		stack.removeAllElements();
		stack = null;
	}
}
