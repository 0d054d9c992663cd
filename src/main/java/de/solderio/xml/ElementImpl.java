package de.solderio.xml;

import java.util.Vector;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

/**
 * Base class of the element handlers that XMLParser creates by name. stack holds the mapped child
 * elements that ended inside this one, in document order.
 */
public class ElementImpl implements Element {
	protected XMLParser parser = null;
	protected String name = null;
	protected AttributeList attList = null;
	protected Vector stack = new Vector();

	public void doStartTag(String _rawName, AttributeList _attList) throws SAXException {
		name = _rawName;
		attList = _attList;
	}

	public void doEndTag(StringBuffer _content) throws SAXException {
	}

	public String getName() {
		return name;
	}

	public Object getContainer() {
		return stack;
	}
}
