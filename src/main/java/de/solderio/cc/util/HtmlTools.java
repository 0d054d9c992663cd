package de.solderio.cc.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Diese Klasse ueberfuehrt die Umlaute und einige andere Sonderzeichen in
 * die entsprechenden HTML-Codes (so dass z.B 'ü' als '&uuml;' angezeigt wird).
 */
public class HtmlTools {

    /**
     * Echoes the stdin in HTML-encoding. The intended usage is as a unix-filter:
     *    cat xyz.txt | java HtmlTools
     */
    public static void main (String[] args) throws IOException {

        // Goes to stderr so stdout carries only the encoded text.
        System.err.println ("Echoes the stdin in HTML-encoding.");

        // ISO-8859-1 maps each input byte to one char, so umlaut bytes arrive as the chars
        // HTMLencode switches on.
        BufferedReader in =
            new BufferedReader (new InputStreamReader (System.in, "ISO-8859-1"));

        String line = null;

        while ((line = in.readLine ())!=null) {
            System.out.println (HTMLencode (line));
        }

    }


    /**
     * Wandelt Umlaute und andere deutsche Sonderzeichen in HTML-Codes um
     * (z.B. '&uuml;'), ebenso '"' und '&amp;'.
     *
     * @param _source Original
     *
     * @return der umgewandelte String
     */
      public static String HTMLencode (String _source) {
      if (_source == null) {
       return null;
    }
    StringBuffer out=new StringBuffer();
    char c;

    for (int pos=0; pos<_source.length (); pos++)
    {   c = _source.charAt (pos);
        // Entities are written only to out, never rescanned, so their '&' is not encoded twice:
        // "ü&" gives "&uuml;&amp;".
        switch (c)
    {
          case '\u00f6': out.append ("&ouml;");   // kleines ö
              break;
        case '\u00d6': out.append ("&Ouml;");   // großes Ö
        break;
        case '\u00e4': out.append ("&auml;");   // kleines ä
          break;
        case '\u00dc': out.append ("&Uuml;");   // großes Ü
             break;
        case '\u00c4': out.append ("&Auml;");   // großes Ä
             break;
        case '\u00fc': out.append ("&uuml;");   // kleines ü
             break;
        case '\u00df': out.append ("&szlig;");  // scharfes S
             break;
        case '"': out.append ("&quot;");
           break;
             case '&': out.append ("&amp;");
             break;
         default: out.append (c);
         }
     }
     return out.toString();
      }


    /**
     * Substitution zur Cmd-Zeilen-Unterdrückung
     */
      public static String SpaceEncoder (String _source) {
      // Null input throws NullPointerException here.
      int position = 0;

      while ((position=_source.indexOf (' ', position))!= -1) {
         // Example: "a b c" becomes "a\ b\ c". Adding two resumes the search after the escaped
         // space, so the same space is never found again.
         _source=_source.substring (0,position) + "\\ " +
           _source.substring (position + 1, _source.length());
         // skip the inserted backslash and the escaped space
         position += 2;
       }

      return _source;
    }




}
