package de.solderio.cc.gm;

import de.solderio.xml.ElementImpl;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

/** handles the node list element.
 */
public class DTD_Nodelist extends ElementImpl
{
	/**
	 * Type 1 makes DTD_RdfDesc read each following description as a node.
	 */
	public void doStartTag( String _rawName, AttributeList _attList ) throws SAXException
	{
		// the following rdf descriptions are nodes.
		((RdfParser)parser).setElementType( 1 );

		name = _rawName;
		attList = _attList;
	}

	/**
	 * Type 0 sends any later description outside a list to the skipping branch; unlike the edge
	 * list, no finishMap runs here.
	 */
	public void doEndTag( StringBuffer _content ) throws SAXException
	{
		((RdfParser)parser).setElementType( 0 );

		// end of the node list
		stack.removeAllElements();
		stack = null;
	}
}
