/*
 * Holds one list entry as a mutable record of plain getters and setters, with no checks on the
 * values passed in. The constructor clears every field through setToNull and then stamps datum
 * with the current date. Some setters also change the mode, and modeIsSet and getMode let callers
 * ask whether any of those has run and which one ran last.
 */
package de.solderio.cc;

import java.util.Calendar;

/*
 * Listeneintrag; die Setter der Inhaltsfelder merken sich im Modus, welches Feld zuletzt gesetzt wurde.
 */

public class ListEntry
{
	/**
	 * Holds the constant of the last content setter called; 0 means none has been called yet.
	 */
	private byte _MODE;
	/**
	 * The mode constants run from 1 to 9, so 0 is free to mean "no mode yet"; modeIsSet depends on
	 * every constant being positive.
	 */
	public static final byte REL_MODE = 1;
	public static final byte BESCHR_MODE = 2;
	public static final byte GRAM_MODE = 3;
	public static final byte BEISP_MODE = 4;
	public static final byte SACH_MODE = 5;
	public static final byte PRAGMA_MODE = 6;
	public static final byte MORPH_MODE = 7;
	public static final byte WORT_MODE = 8;
	public static final byte LINK_MODE = 9;
	
	/**
	 * The int fields wrt_nr, bsp_nr and gruppe use -1 as their unset value, anz uses 0, rel uses
	 * '?' and the String fields use null; setToNull restores these values.
	 */
	private String wort;
	private int wrt_nr;
	private int anz;
	private String quelle;
	private String beschr;
	private String gram;
	private String beisp;
	private String b_typ;
	private int bsp_nr;
	private char rel;
	private int gruppe;
	
	/**
	 * Text date built as year-month-day with no zero padding; Calendar.MONTH counts from 0, so
	 * March gives 2 + 1 = 3.
	 */
	private String datum;
	
	private String sach;
	private String pragma;
	private String morph;
	private String link;
	
	
	
	
	public ListEntry()
	{
		// This must run before datum is assigned, because setToNull leaves datum alone and would
		// not clear it anyway.
		setToNull();
		
		Calendar cal = Calendar.getInstance();
		
		datum = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH)+1) + "-" + cal.get(Calendar.DAY_OF_MONTH);
		
	}
	
	/**
	 * Clears the mode and every content field but not datum, so an entry keeps its construction
	 * date or the value of the last setDate.
	 */
	public void setToNull()
	{
		_MODE = 0;
		wort = null;
		wrt_nr = -1;
		anz = 0;
		quelle = null;
		beschr = null;
		gram = null;
		beisp = null;
		b_typ = null;
		bsp_nr = -1;
		rel = '?';
		gruppe = -1;
		sach = null;
		pragma = null;
		morph = null;
		link = null;
	}
	
	public boolean modeIsSet()
	{
	  	return (_MODE > 0);
	}
	
	public byte getMode()
	{
		return _MODE;
	}
	
	
	public void setWort(String wort)
	{
		this.wort = wort;
		// Both word setters report WORT_MODE.
		_MODE = WORT_MODE;
	}
	
	public void setWrt_nr(int wrt_nr)
	{
		this.wrt_nr = wrt_nr;
		_MODE = WORT_MODE;
	}
	
	/**
	 * The setters for anz, quelle, b_typ, bsp_nr, gruppe and datum leave _MODE unchanged, so
	 * calling them never makes modeIsSet return true.
	 */
	public void setAnz(int anz)
	{
		this.anz = anz;
	}
	
	public void setQuelle(String quelle)
	{
		this.quelle = quelle;
	}
	
	public void setBeschr(String beschr)
	{
		this.beschr = beschr;
		_MODE = BESCHR_MODE;
	}
	
	public void setGram(String gram)
	{
		this.gram = gram;
		_MODE = GRAM_MODE;
	}
	
	public void setBeisp(String beisp)
	{
		this.beisp = beisp;
		_MODE = BEISP_MODE;
	}
	
	public void setB_typ(String b_typ)
	{
		this.b_typ = b_typ;
	}
	
	public void setBsp_nr(int bsp_nr)
	{
		this.bsp_nr = bsp_nr;
	}
	
	public void setRel(char rel)
	{
		this.rel = rel;
		_MODE = REL_MODE;
	}
	
	public void setGruppe (int gruppe)
	{
		this.gruppe = gruppe;
	}
	
	public void setDate(String datum)
	{
		this.datum = datum;
	}
	
	public void setSach(String sach)
	{
		this.sach = sach;
		_MODE = SACH_MODE;
	}
	
	public void setPragma(String pragma)
	{
		this.pragma = pragma;
		_MODE = PRAGMA_MODE;
	}
	
	public void setMorph(String morph)
	{
		this.morph = morph;
		_MODE = MORPH_MODE;
	}
	
	public void setLink(String link)
	{
		this.link = link;
		_MODE = LINK_MODE;
	}
	
	public String getDate()
	{
		return datum;
	}
	
	public String getWort()
	{
		return wort;
	}
	
	public int getWrt_nr()
	{
		return wrt_nr;
	}
	
	public int getAnz()
	{
		return anz;
	}
	
	public String getQuelle()
	{
		return quelle;
	}
	
	public String getBeschr()
	{
		return beschr;
	}
	
	public String getGram()
	{
		return gram;
	}
	
	public String getBeisp()
	{
		return beisp;
	}
	
	public String getB_typ()
	{
		return b_typ;
	}
	
	public int getBsp_nr()
	{
		return bsp_nr;
	}
	
	public char getRel()
	{
		return rel;
	}
	
	public int getGruppe()
	{
		return gruppe;
	}
	
	public String getSach()
	{
		return sach;
	}
	
	public String getPragma()
	{
		return pragma;
	}
	
	public String getMorph()
	{
		return morph;
	}
	
	public String getLink()
	{
		return link;
	}
}
