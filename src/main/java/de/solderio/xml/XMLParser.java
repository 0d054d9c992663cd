package de.solderio.xml;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributeListImpl;

/**
 * SAX handler that creates an element object for each element name listed in elementMapper
 * (element name to class name). Unmapped elements are passed over; their text goes to no one.
 */
public class XMLParser extends HandlerBase {
	protected Hashtable elementMapper = new Hashtable();
	protected Connection con = null;
	public int elementCounter = 0;

	// the open elements (null for an unmapped one) and their collected text
	private Vector openElements = new Vector();
	private Vector contents = new Vector();

	public void startDocument() throws SAXException {
		openElements.removeAllElements();
		contents.removeAllElements();
	}

	public void startElement(String _name, AttributeList _atts) throws SAXException {
		ElementImpl element = null;
		String className = (String) elementMapper.get(_name);

		elementCounter++;
		if (className != null) {
			try {
				element = (ElementImpl) Class.forName(className).newInstance();
			} catch (Exception e) {
				throw new SAXException("can't create element " + className, e);
			}
			element.parser = this;
			element.doStartTag(_name, new AttributeListImpl(_atts));
		}
		openElements.addElement(element);
		contents.addElement(new StringBuffer());
	}

	public void characters(char[] _ch, int _start, int _length) throws SAXException {
		if (contents.size() > 0)
			((StringBuffer) contents.lastElement()).append(_ch, _start, _length);
	}

	public void endElement(String _name) throws SAXException {
		int last = openElements.size() - 1;
		ElementImpl element = (ElementImpl) openElements.remove(last);
		StringBuffer content = (StringBuffer) contents.remove(last);

		if (element == null)
			return;
		element.doEndTag(content);
		// hand the finished element to the enclosing mapped element
		for (int i = last - 1; i >= 0; i--) {
			ElementImpl parent = (ElementImpl) openElements.elementAt(i);
			if (parent != null) {
				if (parent.stack != null)
					parent.stack.addElement(element);
				break;
			}
		}
	}
}
