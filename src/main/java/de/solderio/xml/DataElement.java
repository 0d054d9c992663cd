package de.solderio.xml;

import org.xml.sax.SAXException;

/**
 * An element that holds only text; its container is that text as a String.
 */
public class DataElement extends ElementImpl {
	private String content = null;

	public void doEndTag(StringBuffer _content) throws SAXException {
		content = _content.toString().trim();
	}

	public Object getContainer() {
		return content;
	}
}
