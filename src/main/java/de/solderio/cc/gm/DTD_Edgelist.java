package de.solderio.cc.gm;

import de.solderio.xml.ElementImpl;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

/** handles the edge list element.
 */
public class DTD_Edgelist extends ElementImpl
{
	/**
	 * Type 2 makes DTD_RdfDesc read each following description as an edge until this list closes.
	 */
	public void doStartTag( String _rawName, AttributeList _attList ) throws SAXException
	{
		// the following rdf descriptions are edges.
		((RdfParser)parser).setElementType( 2 );

		name = _rawName;
		attList = _attList;
	}

	/**
	 * Resetting to type 0 sends later descriptions to the skipping branch; finishMap runs only
	 * when the edge list closes.
	 */
	public void doEndTag( StringBuffer _content ) throws SAXException
	{
		((RdfParser)parser).setElementType( 0 );
		((RdfParser)parser).finishMap();

		// end of the edge list
		stack.removeAllElements();
		stack = null;
	}
}
