package de.solderio.xml;

/**
 * An XML element handled by a XMLParser: its name and what it holds.
 */
public interface Element {
	public String getName();

	public Object getContainer();
}
