package de.solderio.cc.gm;

import de.solderio.xml.ElementImpl;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

/** handles the node list element.
 */
public class DTD_Nodelist extends ElementImpl
{
	/**
	 * ET_NODE makes DTD_RdfDesc read each following description as a node.
	 */
	public void doStartTag( String _rawName, AttributeList _attList ) throws SAXException
	{
		// the following rdf descriptions are nodes.
		((RdfParser)parser).setElementType( RdfParser.ET_NODE );

		name = _rawName;
		attList = _attList;
	}

	/**
	 * ET_UNDEF sends any later description outside a list to the skipping branch; unlike the edge
	 * list, no finishMap runs here.
	 */
	public void doEndTag( StringBuffer _content ) throws SAXException
	{
		((RdfParser)parser).setElementType( RdfParser.ET_UNDEF );

		// end of the node list
		stack.removeAllElements();
		stack = null;
	}
}
