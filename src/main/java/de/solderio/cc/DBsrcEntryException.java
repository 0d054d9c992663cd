package de.solderio.cc;

/**
 * Thrown by DBsrcEntry for an unknown attribute, a missing value or an empty value.
 */
public class DBsrcEntryException extends Exception {
    /**
     *   
     *   @param s Message to be printed
     */
    public DBsrcEntryException (String s) {
	super (s);
    }
}
