package de.solderio.cc.converter;

/**
 * Most state here is static and shared by every Rule and every Html2Text in the JVM. Only arg1,
 * arg2, type, mode, ignoreCase and highlightTagContent belong to one rule.
 */
class Rule{

  public static final String HTML2TEXT_CONST = "#crlf_by_html2text";

  // Type constants
  public static final int TYPE_REPLACE = 0;
  public static final int TYPE_THROWOUT = 1;
  public static final int TYPE_HIGHLIGHT = 2;

  // Mode constants
  public static final int MODE_CASESENSITIVE   = 11;
  public static final int MODE_CASEINSENSITIVE = 12;

  String arg1 = null; // First  argument
  String arg2 = null; // Second argument
  int type = -1; // Conversiontype
  int mode = MODE_CASESENSITIVE; // Casemode
  boolean ignoreCase = false;
  /**
   * Set through any rule, it serves every highlight rule.
   */
  private static TagReader tagReader; // Rule 0 is responsible for this

  // Variables for throwout mode
  private static boolean ignoreMode = false; // Supress output -> can periode
                                             // over various lines
  private static boolean ignoreModeAtEOL = false; // setzen auf true in
                                                  // ignoreMode, wenn arg2
                                                  // nicht gefunden wurde
                                                  // (weil EOL)
  private static Rule throwoutLockObject = null;
  /**
   * Set while a highlight rule waits for the '>' that closes its start tag on a later line;
   * highlightLockObject names that rule.
   */
  private static boolean highlightWaitMode = false;
  private static Rule highlightLockObject = null;

  /**
   * Static, so setVerbose on one rule switches logging for all rules.
   */
  private static boolean verbose = false;

  /**
   * Non-null while a highlight tag body is open across lines; it collects that body's text.
   */
  private StringBuffer highlightTagContent = null;
  /** -----------------------------------------------------------------------
   *
   * Conversion rule of one of the types <b>Replace</b>, <b>Throwout</b> and
   * <b>Highlight</b>. The rules are applied line by line on the text being
   * filtered. The occurrences of the rule arguments in a line are located by
   * <B>compare</B>.
   *
   * <P>A throwout rule whose second argument is not found in the same line
   * switches into ignore mode, which suppresses all text until the second
   * argument is detected.</P>
   *
   * ------------------------------------------------------------------------*/
  // Constructors
  Rule( String _arg1, String _arg2, int _type ){
    // This constructor leaves the mode case-sensitive and ignoreCase false.
    arg1 = _arg1;
    arg2 = _arg2;
    type = _type;
  }
  /**
   * Case-insensitive rules store a lowercased first argument, and compare also lowercases both
   * sides. The second argument keeps its case, since a replace rule inserts it as it is.
   */
  Rule( String _arg1, String _arg2, int _type, int _mode ){
    if( _mode == MODE_CASEINSENSITIVE ){
      arg1 = _arg1.toLowerCase();
      arg2 = _arg2;
      ignoreCase = true;
    } else {
      arg1 = _arg1;
      arg2 = _arg2;
    }
    mode = _mode;
    type = _type;
  }

  /**
   * Reset Rule to initial state
   */
  public void reset(){
    ignoreMode = false;
    ignoreModeAtEOL = false;
    highlightWaitMode = false;
    throwoutLockObject = null;
    highlightLockObject = null;
    highlightTagContent = null;
  }

  /**
   * Applies this rule to one line.
   *
   * @param _data Line on which the rule is applied.
   * @return converted line, or <code>null</code> if the line is to be
   *         ignored or the type of the rule is unknown.
   */
  String apply(String _data) throws ReReadException{
    switch( type ){
      case TYPE_REPLACE:
        return replace(_data);
      case TYPE_THROWOUT:
        return throwout(_data);
      case TYPE_HIGHLIGHT:
        return highlight(_data);
      // A null return makes filter keep the line unchanged.
      default:
        System.err.println("WARNING: Unkown mode ("+mode+") detected");
        return null;
    } // switch
  }

  /**
   * einfaches vergleichen von zwei Strings;
   * Quellstring _src wird ab _srcStartPos auf Vorkommen von _dest durchsucht
   *
   * @param _src ... Quellstring
   * @param _dest ... Suchstring
   * @param _srcStartPos ... Startpunkt der Suche
   * @param _ignoreCase ... Gross-/Kleinschreibung ignorieren
   * @return Position des ersten Vorkommens oder -1
   */
  private int compare( String _src, String _dest, int _srcStartPos,
                       boolean _ignoreCase){

    // This also covers an empty source with a non-empty pattern. An empty pattern matches at
    // _srcStartPos when that position lies within the source.
    if( (_dest.length() ) > _src.length() ){
      return -1; // Quellstring kuerzer als Muster, sinnlos suchen
    }

    // The inner loop advances i while characters match. On a mismatch i is set back to startPos,
    // so the outer loop moves on by one. Example: compare("xABc", "ab", 0, true) returns 1.
    for( int i = _srcStartPos; i <= (_src.length() - _dest.length() ) ; i++){
      int startPos = i; // Position der Komparation
      boolean match = true;

      // Test -> if firstcaracter match try whole string
      for( int j = 0; j < _dest.length(); j++){
        if( ! _ignoreCase){
          if( _src.charAt(i) ==  _dest.charAt(j) ){
            i++; // weiter durch String
            continue;
          } else {
            match = false;
            break;
          }
        } else {
          // Option noCase aktiv, also klein schreiben
          if( Character.toLowerCase(_src.charAt(i) )
              == Character.toLowerCase(_dest.charAt(j) ) ){
            i++; // weiter durch String
            continue;
          } else {
            match = false;
            break;
          }
        }
      }
      if(match){
        // Gesamt _pattern wurde erkannt, melde position zurueck
        return startPos;
      } else {
        // interner Reset von i
        i = startPos;
      }
    }
    return -1; // nicht gefunden
  } // compare


  /**
   * Applies replace-rule.<br>
   * Exchanges all appearances of arg1 in the text of _data against arg2.
   */
  String replace(String _data){
    int currentPos = 0,
        replacePos = 0;
    boolean ignoreCase;
    if( mode == MODE_CASEINSENSITIVE ){
      ignoreCase = true;
    } else {
      ignoreCase = false;
    }

    while( (replacePos = compare(_data, arg1, currentPos, ignoreCase) ) != -1 ){
      /* Cut at first position of compareexpression (arg1) and paste arg2.
         To prevent endless loops a positioncounter is utilized, so that the
         comparison takes place only behind the pasted text.
      */
      _data = _data.substring(0, replacePos) +
              arg2 +
              _data.substring(
                (replacePos + arg1.length() ),
                _data.length() );
      // Searching resumes behind the inserted text, so replacing 'a' with 'aa' terminates instead
      // of matching its own output.
      currentPos = replacePos + arg2.length();
    }
    return _data;
  }

  /**
   * Throws out the character sequence between arg1 and arg2 (inclusive),
   * even when this text distributes itself over more lines.
   * @return Returns the filtered line, or <code>null</code> while the line is
   *         ignored.
   * @throws ReReadException containing the rest of the line behind arg2, when
   *         the ignore mode ends.
   */

  String throwout(String _text) throws ReReadException{
    String buf = new String(_text);
    int currentPos,
        startPos = 0, stopPos = 0; // Start, Endpunkte fuer Suche innerhalb
                                   // der Zeile

    if(verbose){
      System.out.println("\n[info] processing:{" + buf + "}");
      System.out.println("[info] proc rule:" + toString() );
    }

    // ** Rule is in IgnoreMode -> Detect arg2 in text and return null
    if(ignoreMode){
      // While ignore mode is on, every throwout rule answers null. Only the rule that switched it
      // on (throwoutLockObject) ends it, at the first occurrence of its own arg2.
      currentPos = compare(buf, arg2, 0, ignoreCase);
      if( currentPos == -1){
        if(verbose){
          System.out.println("[info] in ignore mode");
        }
        return null;
      } else {
        // Ignore mode and arg2 found
        if (this != throwoutLockObject){
          if(verbose){
            System.out.println("[info] in ignore mode");
          }
          return null;
        } else {
          if(verbose){
            System.out.println("[info] turning ignore mode OFF");
          }
          // Both flags are cleared before throwing so the remainder is not suppressed. Example:
          // with arg2 '-->' the line 'x --> y' is reread as ' y'.
          ignoreMode = false;
          ignoreModeAtEOL = false;
          // reread the rest of the line behind arg2
          throw new ReReadException(buf.substring((compare(buf, arg2, 0, ignoreCase) + arg2.length() ), buf.length() ));
        }
      }
    } // ignore Mode

    // ** Take care if arg2 was found
    while( stopPos != -1 ){
      // arg2 is searched from startPos + 1, after the start of arg1. Without an arg1 hit startPos
      // is -1, and the search starts at 0.
      startPos = compare(buf, arg1, startPos, ignoreCase);
      stopPos = compare(buf, arg2, (startPos + 1), ignoreCase);

      if(verbose){
        System.out.println("[info] Positions start:" + startPos +
                                     ", stop:" + stopPos );
      }
      if(startPos != -1 && stopPos != -1){
        // Cut out arg1 through arg2, e.g. 'a<script>x</script>b' with '<script' and '</script>'
        // becomes 'ab'. The next pass resumes at the same startPos.
        buf = buf.substring(0, startPos) +
              buf.substring(stopPos + arg2.length() );
      }
      if( startPos != -1 && stopPos == -1 ){
        // arg1 without arg2 latches ignore mode for the following lines. stopPos is -1, so the
        // loop ends.
        ignoreModeAtEOL = true;
        throwoutLockObject = this;
        if(verbose){
          System.out.println("[info] turning ignore mode ON");
        }
      }
      if(startPos == -1){
        stopPos = -1;
      }
    }; // while out of this line is cut away
    // Drop everything from an unclosed arg1 to the end of the line; the text before it is still
    // returned.
    if( startPos != -1 ){
      buf =buf.substring(0, startPos);
    }
    return buf;
  }

  String highlight(String _text) throws ReReadException{
    String tagContent = null;
    int currentPos = 0, // Used als Plus-Offset fuer compare at dest-Text
        replacePos = -1, // replace arg1
        endPos = -1; // was Plus-Offset for replace arg1

    // Without a tag reader the line passes unchanged.
    if(tagReader == null){
      System.err.println("H2T: tag reader not set.");
      return _text;
    }

    boolean ignoreCase;
    if( mode == MODE_CASEINSENSITIVE ){
      ignoreCase = true;
    } else {
      ignoreCase = false;
    }

    /* Es sind 2 Hauptphasen zu beobachten, die aber unterschiedliche
       Bedingungen haben:
       1. Vor ">" und zwischen Ende arg1 und start arg2 muss gesucht werden
       2. Waehrend die Wart Aktion erledigt wird, nicht
    */
    if ( highlightWaitMode && (highlightLockObject == this) ){
      // Look for ">"
      currentPos = currentPos + 1 +
                     compare(_text, ">", currentPos, ignoreCase);
      // compare returns -1 when there is no '>', which makes currentPos 0. A '>' at 5 gives 6, the
      // first character after the start tag.
      if (currentPos <= 0 ){
        // leave method with waiting before ">"
        return _text;
      // Restart
      } else {
        highlightWaitMode = false;
        highlightLockObject = this;
        highlightTagContent = new StringBuffer("");
        // During throwout ignore mode the line is returned as is.
        if(ignoreMode){
          return _text;
        }
      }
    }
    // ** Stage 1: Take care of content of currently running tag
    if( highlightTagContent != null ){
      // Take care if arg2 was found.
      endPos = compare(_text, arg2, currentPos, ignoreCase);

      // Ende der Zeile ohne arg2
      if(endPos == -1 ){
        // The tag body continues on the next line. highlight never removes text; it returns the
        // line unchanged.
        highlightTagContent.append(_text.substring(currentPos) );
        return _text; // Return Text unchanged.
      // found arg2, tag terminated
      } else {
        tagContent = _text.substring(currentPos, endPos);
        highlightTagContent.append(tagContent);
        // Empty bodies are not passed on.
        if(highlightTagContent.length() > 0){
          setTagContent( deTag(highlightTagContent.toString() ) );
        }
        currentPos = endPos + 1;
        // Closing the body ends the cross-line state.
        highlightTagContent = null;
        // Continue with other arg1 hits (returned to while-loop)
      }
    }
    // ** Stage 2: Normal search
    while( (replacePos = compare(_text, arg1, currentPos, ignoreCase) )
             != -1 ){
      currentPos = replacePos;

      replacePos = 1 + // add one to the position of ">", because that caracter isn't
                                    // interessting
                     compare(_text, ">", replacePos, ignoreCase);
      endPos = compare(_text, arg2, replacePos, ignoreCase);

      // ** Vollstaendigen Tag gefunden -> lese Content und fahre fort
      if (( replacePos > 0 )&&(endPos > replacePos ) ){
        // Plausibilitaetsgrenzen: replace arg1 sollte mindestens bis zum
        //                         Tagende (">") gehen, und arg2 nach arg1,
        //                         aber ohne das ">"
        tagContent = _text.substring(replacePos, endPos);
        currentPos = endPos + arg2.length();
        // Update Content state
        if(tagContent.length() > 0){
          setTagContent( deTag(tagContent) );
        }
      // ** entweder Tagende nicht gefunden, oder arg2 nicht gefunden
      } else {
        if (replacePos <= 0){
          // beginning to find tag's end
          if( ! highlightWaitMode ){
            highlightWaitMode = true;
            highlightLockObject = this;
          }
        } else if( (replacePos > 0) && (endPos == -1) ){
          // found beginning of a filter expression - but no arg2 in line
          // -> Line is done -> begin hihglight mode
          highlightTagContent = new StringBuffer(_text.substring(replacePos) );
        }
        break;
      }
    };

    return _text;
  }

  /**
   * Remove the line break markers from _rawContent and pass the contents to
   * the TagReader.
   */
  private void setTagContent(String _rawContent){
    if ((tagReader == null) || (_rawContent == null)){
      return;
    }

    // Remove all markers
    int pos = 0;
    // Every marker occurrence is removed, e.g. 'a#crlf_by_html2textb' becomes 'ab'. Results that
    // are empty after trimming are not passed on.
    while ((pos = _rawContent.indexOf(HTML2TEXT_CONST)) != -1 ){
      _rawContent = _rawContent.substring(0, pos) +
                    _rawContent.substring(
                      pos + HTML2TEXT_CONST.length(), _rawContent.length() );
    }
    _rawContent = _rawContent.trim();

    if(_rawContent.length() > 0){
      tagReader.setTagContent(_rawContent);
    }
  }

  /**
   * Remove all tags.
   */
  private String deTag(String _text){
    int startPos = 0, stopPos = 0;
    String res = new String(_text);

    while(stopPos != -1){
      startPos = compare(res, "<", startPos, ignoreCase);

      if(startPos == -1){
        break;
      }

      // A '<' without a later '>' ends the loop and is kept, along with the text after it.
      // 'a<i>b</i>' becomes 'ab'.
      stopPos = compare(res, ">", startPos + 1, ignoreCase);
      if(stopPos != -1){
        res = res.substring(0, startPos) +
              res.substring(stopPos + 1);
      }
    };
    return res;
  }



  public String toString(){
    switch(type){
      case TYPE_REPLACE:
        String ret = "rule: [REPLACE] ";
        if(mode == MODE_CASEINSENSITIVE) ret += "[NO CASE] ";
        ret += "\"" + arg1 +"\"" + " -> " + "\"" + arg2 +"\"";
        return ret;
      case TYPE_THROWOUT:
        ret = "rule: [THROWOUT] ";
        if(mode == MODE_CASEINSENSITIVE) ret += "[NO CASE] ";
        ret += "\"" + arg1 +"\"" + " , "+ "\"" + arg2 +"\"";
        return ret;
      // Highlight rules yield null here, which printRules prints as 'null'.
      default:
        return null;
    }
  }

  public boolean isInIgnoreMode(){
    return ignoreMode;
  }

  public void setIgnoreMode(){
    // Copies the flag latched while a line was processed, so suppression starts with the next
    // line.
    ignoreMode = ignoreModeAtEOL;
  }

  public void setVerbose(boolean _verbose){
    verbose = _verbose;
  }

  /**
   * Set TagReader for all rules.
   */
  public void setTagReader(TagReader _obj){
    tagReader = _obj;
  }

} // Rule
