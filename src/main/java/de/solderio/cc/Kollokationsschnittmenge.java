package de.solderio.cc;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Command-line tool that prints the collocations two words share, each with the higher of its two
 * significances.
 */
class Kollokationsschnittmenge 
{
	/**
	 * ein paar globale Variablen
	 */
	// wie viele Sätze wurden verarbeitet?
	int iAnzahl = 0;
	// wie viele Stoppwörter gibt es maximal in einem Satz
	int iAnzahlStoppWoerter = 100;
	// Satzzähler
	int iSatzZaehler = 1;
	// Anzahl der Wörter in einem Satz
	int iWorteImSatz;
	// int-Array zum abspeichern der WortNummern
	int []	iAktWortNr;
	// int-Array zum abspeichern der BSP_Nummern
	int []	iBsp_Nr;
	
	long lZeit = 0;
	
	// Anfragestring für Wortsuche
	String sAnfrage;
	
        String sErgebnis;
	
	// Ein Satz besteht aus mehreren Wörtern
	String [] sSaetze;
	
	String sAktWort;
	
	// Quellobjekt für StringTokenizer
	StringTokenizer StringZerleger;
	
	// Speicher für die Stoppwörter
	HashMap dieStoppWoerter;
	
	BSPInfo BSPDaten;
	
	// Objekt zum Abspeichern von Datenbank-Verbindungsinformationen
	DBInfo VerbindungsInfos;
	
	// Verbindung zur Datenbak
	Connection DBVerbindung;
	
	// für SELECT-Ausdrüche
	Statement SQLSelectStatement;
   	// für UPDATE-Ausdrüche
  	Statement SQLUpdateStatement;
	
	// Objekt für die Angabe eines DB-Objekts
	ResultSet DBErgebnis;
	
	Runtime LaufZeit;
	/**
	 * aufgerufen wird das Programm mit dem Namen einer
	 * Eigenschaftendatei, aus der die benötigten Infos für die Verbindung
	 * zur Datenbank gelesen werden, sowie mit zwei Wörtern
	 */
	public static void main(String[] args)
	{	
		try
		{	
			// Exactly three arguments are expected: the property file, then the two words.
			if (args.length == 3)
			{				
				// All work, including output and closing the connection, happens in the
				// constructor.
				new Kollokationsschnittmenge(args[0],args[1],args[2]);
			}
			else
			{
				System.out.println("Zu viele oder zu wenig Argumente!");
				System.out.println("Das Programm wird mit folgendem Parameter aufgerufen:");
				System.out.println("propertydateiname - Name der Datei mit den Starteigenschaften");
				System.out.println("Wort1 - erster Begriff für die Schnittmengenbildung");
				System.out.println("Wort2 - zweiter Begriff für die Schnittmengenbildung");
				System.out.println("");
				System.out.println("Ein Aufruf koennte also so lauten:");
				System.out.println("Prompt:>java Kollokationsschnittmenge test.properties Katze Maus");		
			}
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			System.out.println("Argumente fehlen!");
			System.out.println("");
			
			// Hilf mal aus
			System.out.println("Zu viele oder zu wenig Argumente!");
			System.out.println("Das Programm wird mit folgendem Parameter aufgerufen:");
			System.out.println("propertydateiname - Name der Datei mit den Starteigenschaften");
			System.out.println("");
			System.out.println("Ein Aufruf koennte also so lauten:");
			System.out.println("Prompt:>java Kollokationsschnittmenge test.properties");		
		}
		
	}
	
	/**
	 * Verbindet sich mit der Datenbank, holt die Kollokationen beider Wörter und gibt
	 * die gemeinsamen Kollokationen mit der jeweils höheren Signifikanz aus.
	 */
	public Kollokationsschnittmenge(String sDateiName, String sWort1, String sWort2)
	{
		// Objekt holen, das die Datenbankverbindungsinfos enthält
		this.VerbindungsInfos = this.getInfos(sDateiName);
		
		// mit der Datenbank verbinden
		this.connectDB(this.VerbindungsInfos);
		
		this.LaufZeit = Runtime.getRuntime();
		
		// Liste der Kollokationen des 1. Wortes
		HashMap dasErsteMap = new HashMap();

		try
		{		
			StringBuffer dasSQLAnfrage1 = new StringBuffer();
			StringBuffer dasSQLAnfrage2 = new StringBuffer();
			String dasKollokat;
			int dieSig1;
			int dieSig2;
		
			// Anfrage A vorbereiten und abschicken
			dasSQLAnfrage1.append("select w2.wort_bin, k.signifikanz from wortliste w, wortliste w2, kollok_sig_alle k where w.wort_bin = '");
			// The word is escaped because it is placed inside a single-quoted SQL literal.
			dasSQLAnfrage1.append(maskiereSQL(sWort1));
			dasSQLAnfrage1.append("' and k.wort_nr1 = w.wort_nr and w2.wort_nr = k.wort_nr2");
			DBErgebnis = this.SQLSelectStatement.executeQuery(new String(dasSQLAnfrage1));
			// auslesen
			while (DBErgebnis.next())
			{
				// Maps each collocate of the first word to its significance. If a collocate
				// appears twice, the last row wins.
				dasKollokat = DBErgebnis.getString(1);
				// Eintrag setzen, ein vorhandener wird überschrieben
				dasErsteMap.put(dasKollokat,new Integer(DBErgebnis.getInt(2)));
			}
			
			// Anfrage B vorbereiten und abschicken
			dasSQLAnfrage2.append("select w2.wort_bin, k.signifikanz from wortliste w, wortliste w2, kollok_sig_alle k where w.wort_bin = '");
			dasSQLAnfrage2.append(maskiereSQL(sWort2));
			dasSQLAnfrage2.append("' and k.wort_nr1 = w.wort_nr and w2.wort_nr = k.wort_nr2");
			DBErgebnis = this.SQLSelectStatement.executeQuery(new String(dasSQLAnfrage2));
			// auslesen
			while (DBErgebnis.next())
			{
				dasKollokat = DBErgebnis.getString(1);
				// Collocates found only for the second word are never added, so the map keeps only
				// first-word keys.
				if (dasErsteMap.containsKey(dasKollokat))
				{
					// eintrag enthalten? dann ersetzen mit dem besseren Wert; eine schon gesetzte
					// Kennung (weitere Zeile zum selben Wort) wird vorher entfernt
					dieSig1 = ((Integer) dasErsteMap.get(dasKollokat)).intValue() % 100000;
					dieSig2 = DBErgebnis.getInt(2);
					dieSig1 = Math.max(dieSig1,dieSig2);
					// als Kennung für beider Auftreten
					dieSig1 += 100000;
					// HashMap-Eintrag erneuern
					dasErsteMap.put(dasKollokat,new Integer(dieSig1));
				}
			}		
		}
		catch (SQLException e)
		{
			// After an SQL error, whatever the map holds so far is still printed and the
			// connection is still closed.
			System.out.println("SQL-Fehler: " + e);
		}		
		
		// HashMap iteration order is unspecified, so the output order is too.
		Iterator dieIt = dasErsteMap.entrySet().iterator();
		Map.Entry dieEntry;
		
		while (dieIt.hasNext())
		{
			dieEntry = (Map.Entry) dieIt.next();
			int dieSig = ((Integer) dieEntry.getValue()).intValue();
			
		 	// nur Einträge, die bei beiden Wörtern vorkommen
			if (dieSig > 100000)
			{
				// Output is collocate, a tab, then the significance with the marker removed.
				System.out.println(dieEntry.getKey() + "\t" + (dieSig - 100000));
			}
		}
		// Die Verbindung zur DB trennen
		this.shutDown();
	}
	
	/**
	 * maskiert Backslashes und Hochkommata, damit das Wort sicher als SQL-Zeichenkette eingesetzt werden kann
	 */
	private static String maskiereSQL(String argWort)
	{
		if (argWort == null)
		{
			return null;
		}
		// Backslash is doubled because MySQL treats it as an escape inside string literals. A
		// quote becomes two quotes, e.g. O'Brien gives O''Brien. A null word is returned as null.
		return argWort.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * liest die Parameter für die Datenbankverbindung aus der Konfigurationsdatei
	 */
	DBInfo getInfos(String argPropertyDateiName )
	{
		// Objekt das alle Infos aufnehmen soll
		DBInfo dieInfos;
		
		try
		{
			// Besorge einen lokalen Rechnernamen
			InetAddress host = InetAddress.getLocalHost();
			System.out.println("Ausgangsrechner: " + host.getHostName());
			
			// Properties des Systems
			Properties dieProps = new Properties();
			
			String dieDateiName = argPropertyDateiName;
			
			try 
			{
				// put infos in the properties object
				FileInputStream dieDatei = new FileInputStream(dieDateiName);
				try { dieProps.load(dieDatei); } finally { dieDatei.close(); }
			}
  		    	catch (IOException e)
			{
				System.out.println("Ein-/Ausgabefehler: " + e);
				// A missing or unreadable property file ends the process with status 0.
				System.exit(0);
			}
			
			String dieUser = dieProps.getProperty("user");
			String diePW = dieProps.getProperty("passwort");
			String dieRechner = dieProps.getProperty("datenbankserver");
			String dieDB = dieProps.getProperty("datenbank");
			String diePort = dieProps.getProperty("datenbankport");		
						
			// die Sprache der zu verarbeitenden Dokumente
			String	dieSprache	= dieProps.getProperty("sprache");
			
			// baue Rechneradresse mit Port
			StringBuffer dasBufferHost = new StringBuffer(dieRechner.length() + 6);
			
			dasBufferHost.append(dieRechner);
			dasBufferHost.append(":");
			// A missing port property is appended as the text "null".
			dasBufferHost.append(diePort);
			
			String dasHost = dasBufferHost.toString();
			
			// ohne Passwort keine Verbindung, dann Programmende			
			if (diePW == null)
			{
				System.out.println("Falsches Paßwort und/oder Verbindungsdaten!");
				System.exit(0);
			}
			
			// JDBC-URL zusammensetzen
			String dasDBURL = "jdbc:mysql://" + dasHost + "/" + dieDB;
			
			// URL ausgeben
			System.out.println("Datenbank-URL: " + dasDBURL);
			
			// für das Rückgabeobjekt beschreiben
			dieInfos = new DBInfo(dasDBURL, dieUser, diePW, dieSprache);
		
		}
		catch (UnknownHostException e)
		{
			// This placeholder only satisfies definite assignment. System.exit below does not
			// return.
			dieInfos = new DBInfo("","","","");
			System.out.println("Rechner nicht gefunden");
			System.out.println("Keine Datenbankverbindung, Programm wird beendet");
			System.exit(1);
		}
		
		return dieInfos;
	}
	
	/**
	 * Verbindung zur Datenbank herstellen und Statements (SQLSelectStatement) holen
	 */
	void connectDB(DBInfo argInfos)
	{
		try 
		{
			// Loading the driver class by name lets it register itself with DriverManager.
			Class.forName( "gwe.sql.gweMysqlDriver" ); // lade den Treiber
			DBVerbindung = DriverManager.getConnection( argInfos.sDBUrl, argInfos.sDBUser, argInfos.sDBPW);
			
			// für einen SELECT-Aufruf
		   	SQLSelectStatement = DBVerbindung.createStatement();
		} 
		catch ( ClassNotFoundException e)
		{
			// Without driver or connection there is nothing to query: the program ends here.
			System.out.println( e.getMessage() );
			e.printStackTrace();
			System.exit(1);
		} 
		catch ( SQLException e)
		{
			System.out.println( e.getMessage() );
			e.printStackTrace();
			System.exit(1);
		}
	}
	
	/**
	 * Ergebnis, Statement und Verbindung schließen
	 */
	void shutDown()
	{
		try
		{
			// Closes in reverse order of creation. DBErgebnis is set only by executeQuery, so it
			// stays null when the first query failed.
			if (DBErgebnis != null) DBErgebnis.close();
			SQLSelectStatement.close();
			DBVerbindung.close();
		}
		catch (SQLException e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * kleine Hilfsroutine zum Erzeugen von Zahlenstrings bei Zahlen kleiner als zehn mit einer vorangestellten
	 * Null
	 */
	protected String fuehrendeNullen(int zahl)
	{
		// For example, 7 gives "07" and 12 gives "12". Negative values also get the zero, so -3
		// gives "0-3".
		return zahl<10	?	"0" + zahl
							:	String.valueOf(zahl);
	}
	
}
