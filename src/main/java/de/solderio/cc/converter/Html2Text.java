package de.solderio.cc.converter;

import gnu.getopt.Getopt;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

/** ------------------------------------------------------------------------------
 *
 * <P>Converter for removing HTML-specific character sequences and tags from
 * text files. The result is raw text.</P>
 *
 * <P>The filtering is performed based on a rule file. Every rule line starts
 * with its type, followed by two arguments enclosed in single quotes. If the
 * line contains "nocase", the rule is applied case insensitive. Lines
 * starting with "//" and empty lines are skipped. Within the arguments a
 * character may be written as hexadecimal escape starting with &amp;h.</P>
 *
 * <DL>
 *   <DT><p><B>THROWOUT</B></p></DT>
 *   <DD><p> All character sequences enclosed by the two given strings are
 *           suppressed completely, including the enclosing strings. The
 *           suppressed area may span over several lines.</p></DD>
 *
 *   <DT><p><B> REPLACE</B></p></DT>
 *   <DD><p>Replaces every occurrence of the first argument by the
 *          second.</p></DD>
 *
 *   <DT><p><B> HIGHLIGHT</B></p></DT>
 *   <DD><p>The content between the tag started by the first argument and the
 *          second argument is freed from tags and passed to a TagReader for
 *          further processing.</p></DD>
 * </DL>
 *
 * <p>Example of a rule file:</p>
 *
 * <PRE>
 * // remove scripts
 * throwout '&lt;script' '&lt;/script&gt;' nocase
 * replace '&amp;nbsp;' ' ' nocase
 * </PRE>
 *
 * <P>For extracting tag content a TagReader has to be set
 * (see {@link #setTagReader(TagReader)}). The mechanic of filtering is
 * described in <B>de.solderio.cc.converter.Rule</B>.</P>
 *
 * --------------------------------------------------------------------------- */
public class Html2Text{

  private static final String RESOURCE_PKG = "de.solderio.cc.resources";
  /**
   * The leading slash makes getResource search from the classpath root, giving
   * '/de/solderio/cc/resources/defaults/Html2Text_rules_Version1.1.inf'.
   */
  private static final String RULES_PATH =
    "/" + RESOURCE_PKG.replace('.', '/') + "/defaults";

  private static final String RULES_NAME = "Html2Text_rules_Version1.1.inf";


  /**
   * Stays null when the default rule resource cannot be found.
   */
  ArrayList rules = null; // Rules
  String args[] = null; // Command-line-commandos
  boolean verbose = false; // = true -> tell more about failures/events

  /**
   * Creates a new HTML-converter based on the default set of rules, which
   * is loaded from the class resources.
   */
  public Html2Text() throws IOException{
    BufferedReader in = null;

    URL ruleLocation = getClass().getResource(RULES_PATH + "/" + RULES_NAME);
    // A missing resource is reported but not thrown, which leaves rules null.
    if(ruleLocation == null){
      System.err.println("FATAL: Cant locate rulefile: "
                          + RULES_PATH + "/" + RULES_NAME );
      return;
    }

    // Open rulefile
    in = new BufferedReader(new InputStreamReader(ruleLocation.openStream()));
    try { rules = readRules(in); } finally { in.close(); }
  }

  /**
   * Creates a new HTML-converter based on given rules.<p>
   * Reads convert-rules from the given file _ruleFile.
   * @param _ruleFile file with additional ruledefintions.
   */
  public Html2Text(String _ruleFile)throws IOException{
    BufferedReader in = null;

    in = new BufferedReader(new FileReader(_ruleFile));
    try { rules = readRules(in); } finally { in.close(); }
  }

  /**
   * Creates a new HTML-converter based on given rules.<p>
   * Reads convert-rules from the given reader, which is closed afterwards.
   * @param _in reader with ruledefintions.
   */
  public Html2Text(BufferedReader _in)throws IOException{

    try { rules = readRules(_in); } finally { _in.close(); }
  }

  /**
   * Filter process _in, write it to _out.
   * @param _in Filter <code>_in</code>.
   * @param _out Write with this Writer.
   */
  public void filter(Reader _in, Writer _out ) throws IOException {
    // Filterprocess //////////////
    String line = null;
    Rule currentRule = null;
    String tmp = null;
    boolean lastLineWasEmpty = false; // Used for replacing mulipl.
                                      // empty lines by single one.
    BufferedReader in = new BufferedReader(_in);
    BufferedWriter out = new BufferedWriter(_out);

    // Reset Rules
    Iterator it = rules.iterator();
    // Clear the throwout and highlight state before each input. Most of it is static in Rule and
    // shared by all rules, so it would otherwise carry over from a previous input.
    while(it.hasNext() ){
      ((Rule) it.next()).reset();
    }

    line = in.readLine();
    while (line != null) {
      // 1.) Filtering /////////////////////
      try{
        // Ask all rules to process the line.
        it = rules.iterator();
        // Rules run in file order, each on the output of the one before.
        while (it.hasNext() ){
          currentRule = (Rule) it.next();
          tmp = currentRule.apply(line);
          // For throwout we expects a null value, which indicates, that
          // the processing of the rest of the line is not allowed.
          if (tmp != null){
            // A null result leaves the line as the previous rule returned it.
            line = tmp;
          }
        }
      // Throwout rules requests rereading of text.
      } catch(ReReadException ree){
        // Overwrite line, because we can't return a new line (Exception is used)
        line = ree.getMessage();
        if(verbose){
          System.out.println("[info] rereading line with {" + ree.getMessage() + "}...");
        }
        // Restart the whole rule chain on the remainder behind arg2 without reading a new line.
        // Writing and setIgnoreMode are skipped for the consumed part.
        continue;
      }
      // The ignore flag is static in Rule, so asking the last rule applied answers for all of
      // them; without rules the line is written as it is.
      line = line.trim();

      // 2.) Write result /////////////////////
      if( currentRule == null || !currentRule.isInIgnoreMode() ){
        if( line.length() == 0 ){
          // Runs of empty lines collapse into a single empty line.
          if (! lastLineWasEmpty ){
            lastLineWasEmpty = true;
            out.newLine();
          }
        } else {
          lastLineWasEmpty = false;
          out.write(line);
          out.newLine();
        }
      }
      // Ignore mode latched during this line takes effect only from the next one, so text before
      // an unclosed throwout start is still written.
      if( currentRule != null ) currentRule.setIgnoreMode();
      line = in.readLine();
    }
    // Only flushed, not closed, so main can send several inputs to one writer.
    out.flush();
  } // Filter

  /**
   * Prints all rules in memory to stdout.
   */
  public void printRules(){
    Iterator itPrint = rules.iterator();
    while (itPrint.hasNext() ){
      System.out.println(itPrint.next());
    }
  }

  /**
   * Filter used objects as TagReader.
   * Needed to extract TAG-content.
   */
  public void setTagReader(TagReader _obj){
    Rule aRule = null;
    // The tag reader is static in Rule, so setting it on the first rule sets it for all rules.
    if( (rules != null) && ((aRule = (Rule) rules.get(0)) != null) ){
      aRule.setTagReader(_obj);
    }
  }

  /**
   * Simulate readline() on a Reader.
   * Line terminated by ASCII(10) or EOF; the linebreak is kept.
   */
  String readLine(Reader in)throws IOException{
    StringBuffer buf = new StringBuffer();
    int c;

    // CR characters are dropped and LF is kept, e.g. 'ab\r\n' gives 'ab\n'. Null is returned only
    // when nothing was read.
    while ( (c = in.read() ) != -1){
      if (c == 13) continue; // strip caraige return
      buf.append((char) c);
      if (c == 10) break; // Found linebreak
    }

    if (buf.length() == 0){
      return null;
    } else {
      return buf.toString();
    }
  }

  /** Read rules from rule file.
   * @param _ruleFile Pointer to rule file
   * @return ArrayList with all found Rules.
   */
  ArrayList readRules(BufferedReader _ruleFile) throws IOException{
    String line = null;
    StringTokenizer st = null;
    // Counts from 0 and includes comment and empty lines, so messages give zero-based line
    // numbers.
    int lineCounter = 0;

    ArrayList rules = new ArrayList();

    int type = Rule.TYPE_REPLACE;
    Rule newRule = null;

    // Start reading file line by line
    while ( (line = _ruleFile.readLine() ) != null) {
      line = line.trim();
      if(line.startsWith("//") || line.length()==0){
        lineCounter++;
        continue;
      }

      // Differentiate type of the line
      if(line.startsWith("replace")){
        type = Rule.TYPE_REPLACE;
      } else if(line.startsWith("throwout")){
        type = Rule.TYPE_THROWOUT;
      } else if(line.startsWith("highlight")){
        type = Rule.TYPE_HIGHLIGHT;
      } else {
        // An unknown keyword keeps the type of the previous rule line, which is replace for the
        // first one.
        System.err.println("[Error] Unknown type detected in line "
                            + lineCounter );
      }

      // Differentiate "nocase"
      int mode;
      // 'nocase' is matched anywhere in the line, the arguments included.
      if(line.indexOf("nocase") != -1){
        mode = Rule.MODE_CASEINSENSITIVE;
      } else {
        mode = Rule.MODE_CASESENSITIVE;
      }

      // Extract words /////////////
      int parsePos = 0;
      // The arguments are delimited by the first four single quotes, so a quote inside an argument
      // has to be written as a hex escape.
      int arg1Start = line.indexOf("'"); // Anfang arg1
      if( arg1Start != -1 ){
        parsePos = arg1Start + 1;
      } else {
        System.err.println("[Error] Parsing error detected in line "
                            + lineCounter );
      }
      int arg1End = line.indexOf("'", parsePos); // Ende arg1
      if( arg1End != -1 ){
        parsePos = arg1End + 1;
      } else {
        System.err.println("[Error] Parsing error detected in line "
                            + lineCounter );
      }
      int arg2Start = line.indexOf("'", parsePos); // Anfang arg2
      if( arg2Start != -1 ){
        parsePos = arg2Start + 1;
      } else {
        System.err.println("[Error] Parsing error detected in line "
                            + lineCounter );
      }
      int arg2End = line.indexOf("'", parsePos); // Ende arg2
      if( arg2End != -1 ){
        parsePos = arg2End + 1;
      } else {
        System.err.println("[Error] Parsing error detected in line "
                            + lineCounter );
        // a missing quote leaves all later ones missing too: the line gives no rule
        lineCounter++;
        continue;
      }
      String arg1 = line.substring(arg1Start + 1, arg1End);
      String arg2 = line.substring(arg2Start + 1, arg2End);

      if( !verbose ){
        newRule = new Rule(hexConvert(arg1), hexConvert(arg2),
                           type, mode);
      } else {
        newRule = new Rule(hexConvert(arg1), hexConvert(arg2),
                           type, mode);
        newRule.setVerbose(true);
      }

      rules.add(newRule);
      lineCounter++;
    } // while read lines

    if (verbose){
      System.err.println("[Info] " + rules.size() + " rules loaded.");
    }
    return rules;
  }

  /**
   * Replaces every hexadecimal escape in a rule argument by the character it
   * denotes. An escape starts with &amp;h, followed by two hex digits and one
   * terminating character.
   *
   * @param _data Rule argument, possibly containing hexadecimal escapes.
   *
   * @return converted data, or <code>null</code> if a hexadecimal value could
   *         not be parsed (an error message is printed on stderr).
   */
  private String hexConvert(String _data){
    int currentPos = 0;
    char currentChar = 0;

    // Each escape is five characters: '&h', two hex digits and one terminator, which is dropped.
    // Values up to ff are taken; text that is no hex number makes the whole argument null.
    while( (currentPos = _data.indexOf("&h", currentPos)) != -1 ){
      try{
        Integer binValue = Integer.valueOf(_data.substring((currentPos + 2),
                                                     (currentPos + 4) ), 16);
        currentChar = (char) binValue.intValue();
        _data = _data.substring(0, currentPos) +
                currentChar +
                _data.substring(currentPos + 5, _data.length() );
      } catch(NumberFormatException nfe){
        System.err.println("Can't parse hex char:" + (int) currentChar );
        return null;
      }
    }
    return _data;
  } // convertHex

  /**
   * Create Html2Text object on basis of arguments by commandline.
   * @param args see Html2Text
   */
  static public void main (String[] args) throws Exception{
    Getopt g = new Getopt("Html2Text", args, "?r:f:o:");
    int c = 0;
    boolean error = false;
    String ruleFile = null, fileList = null,
           outFile = null;
    // Option letters followed by ':' take an argument; getopt returns '?' for unknown options.
    while( !error && (c = g.getopt() ) != -1 ){
      switch(c){
        case 'f':  fileList = g.getOptarg();
                   break;
        case 'o':  outFile = g.getOptarg();
                   break;
        case 'r':  ruleFile = g.getOptarg();
                   break;
        case '?':  error = true;
                   break;
      }
    }
    // usage() exits with status 1, so nothing below runs after an error or a missing file list.
    if(error) Html2Text.usage();
    if(fileList == null){
      System.err.println("no fileList given");
      Html2Text.usage();
    }

    // Build Hmtltextfilter
    Html2Text converter = null;
    if(ruleFile == null){
      System.err.println("[info] Loading rules from ressources...");
      converter = new Html2Text();
    } else {
      converter = new Html2Text(ruleFile);
    }
    // Writer
    Writer out = null;
    if(outFile == null){
      out = new BufferedWriter(new OutputStreamWriter(System.out));
    } else {
      out = new BufferedWriter(new FileWriter(outFile));
    }

    // Whole process start.
    BufferedReader files = new BufferedReader(new FileReader(fileList));
    BufferedReader src = null;
    String line = null,
           currentFile = null;

    // Each line of the list names one input file. All inputs go through one converter into the
    // same writer, and filter resets the rules for each one.
    while( (line = files.readLine()) != null ){
      System.err.println("Converting file:" + line);
      src = new BufferedReader(new FileReader(line.trim() ));
      converter.filter(src, out);
      src.close();
    }
    files.close();
  }
  public static void usage(){
    System.err.println(
    "Converts HTML-tagged files into raw text\n\n"
    + "   Usage: Html2Text [-r <ruleFile>] -f fileList [-o outFile]\n");
      System.exit(1);
  }
}
