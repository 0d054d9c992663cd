package de.solderio.cc.gm;

import de.solderio.xml.ElementImpl;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

/** handles the edge list element.
 */
public class DTD_Edgelist extends ElementImpl
{
	/**
	 * ET_EDGE makes DTD_RdfDesc read each following description as an edge until this list closes.
	 */
	public void doStartTag( String _rawName, AttributeList _attList ) throws SAXException
	{
		// the following rdf descriptions are edges.
		((RdfParser)parser).setElementType( RdfParser.ET_EDGE );

		name = _rawName;
		attList = _attList;
	}

	/**
	 * Resetting to ET_UNDEF sends later descriptions to the skipping branch; finishMap runs only
	 * when the edge list closes.
	 */
	public void doEndTag( StringBuffer _content ) throws SAXException
	{
		((RdfParser)parser).setElementType( RdfParser.ET_UNDEF );
		((RdfParser)parser).finishMap();

		// end of the edge list
		stack.removeAllElements();
		stack = null;
	}
}
