/*
 * Parses one text line into an attribute name, its index in a fixed list and a value. The name
 * runs up to the first tab, with one trailing colon dropped, and must exactly match a listed name.
 * The value is everything after that tab, with each unescaped single quote prefixed by a backslash
 * and trailing spaces cut. A bad name, no character after the tab or an empty value throws
 * DBsrcEntryException.
 */
package de.solderio.cc;

public class DBsrcEntry {
    
    /**
     * A name's position in this array is its attribute number, so the order must match the byte
     * constants below.
     */
    private String[] validAttr = { "WRT-NR", "WORT",   "ANZAHL", "QUELLE",
				   "BESCHR", "REL",    "GRUPPE", "GRAM", 
				   "BEISP",  "B-TYP",  "BSP-NR", "SACH",
				   "PRAGMA", "MORPH",  "LINK",   "LINK2" };
  
    public static final byte _wrt_nr = 0;
    public static final byte _wort   = 1;
    public static final byte _anz    = 2;
    public static final byte _quelle = 3;
    public static final byte _beschr = 4;
    public static final byte _rel    = 5;
    public static final byte _gruppe = 6;
    public static final byte _gram   = 7;
    public static final byte _beisp  = 8;
    public static final byte _b_typ  = 9;
    public static final byte _bsp_nr = 10;
    public static final byte _sach   = 11;
    public static final byte _pragma = 12;
    public static final byte _morph  = 13;
    public static final byte _link   = 14;
    public static final byte _link2  = 15;
    
    private String theAttr = null;
    private int    theAttrNr = -1;
    private String theVal = null;
    
    public DBsrcEntry (String entry) throws DBsrcEntryException
    {
	int i = 0;
	
	while (i < entry.length() && !(entry.charAt(i) == '\t'))
	    i++;

	String attr;
	if (i > 0 && entry.charAt(i-1)==':')
	    attr = entry.substring(0, i-1);
	else
	    attr = entry.substring(0, i);
	
	// Requires at least one character after the tab; isValidAttr also sets theAttrNr when it
	// matches.
	if (i < entry.length()-1 && isValidAttr(attr)) {
	    this.theAttr = attr;
	    
	    StringBuffer value = new StringBuffer();
	    char prev = ' ';
	    char cur;
	    
	    while (i++ < entry.length() - 1) {
		// Example: it's becomes it\'s, while an already escaped \' is copied unchanged.
		if (entry.charAt(i) == '\'' && prev != '\\') { // an already escaped ' doesn't get escaped twice
		    value.append('\\');
		}

		prev = cur = entry.charAt(i);
		value.append(cur);
	    }

	    // remove spaces from end of string
	    i = value.length();
	    while (--i >= 0 && value.charAt(i) == ' ');
	    // Example: "ab  " stops i at 1, so the length becomes 2; a value of only spaces ends at
	    // length 0 and is rejected below.
	    value.setLength(i+1);

	    this.theVal = new String(value);
	    if (theVal.length() == 0)
		throw new DBsrcEntryException ("Value has 0 length: '" + entry+ "'");
	}
	else
	    throw new DBsrcEntryException ("No valid attribute value string: '" +entry+ "'");
    }
    
    private boolean isValidAttr (String attr) {
	for (int i = 0; i < this.validAttr.length; i++) {
	    if (this.validAttr[i].equals(attr)) {
		this.theAttrNr = i;
		return true;
	    }
	}
	return false;
    }
    
    public int getAttrNr() { return this.theAttrNr; }
    public String getAttr() { return this.theAttr; }
    public String getVal()  { return this.theVal; }
}
