package de.solderio.cc;

import de.solderio.util.DBTools;

import gnu.getopt.Getopt;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Scores every word of the current corpus against a reference corpus and writes the score to
 * wortliste.qual_pos. A filtered word gets 0.
 */
public class CreateHitlist {

    //minSameChars=4: Filtere Zeichenketten wie : 'aaaa', 'oooooooooo'
    //maxConsecutivePairs = 3: Filtere Worte mit mehr als 3 hintereinander folgenden 
    // gleichen Zeichen-Pairs
    // Filtere 'aaabbbccc' NICHT
    int minSameChars = 4;   
    int maxConsecutivePairs = 3;
    
    //Calculate: final Factor
    float factor = 0;
    /**
     * These stay 1 unless initFactor reads both corpus sizes. calculateHitlistValue uses them in
     * the LR formula.
     */
    int refCorpusLength = 1;
    int curCorpusLength = 1;
    
    static final String SQL_DELETE_OLD_HIT_VALUES="UPDATE wortliste set qual_pos = NULL";
    static final String SQL_GET_CORPUS_LENGTH = "SELECT SUM(anzahl) FROM wortliste";
    static final String SQL_GET_CURRENT_WORDS = "SELECT wort_nr, wort_bin, anzahl FROM wortliste";
    static final String SQL_GET_REFERENCE_WORD = "SELECT anzahl FROM wortliste WHERE wort_bin = ?";
    /**
     * SUM adds the counts of all spellings that share wort_alph. HAVING drops the row of an
     * unknown word, so it reads as no row, as in the case-sensitive lookup.
     */
    static final String SQL_GET_REFERENCE_WORD_CASE_INSENSITIVE = "SELECT sum(anzahl) FROM wortliste WHERE wort_alph = ? HAVING count(*) > 0";
    static final String SQL_UPDATE_HITLIST_VALUE = "UPDATE wortliste SET qual_pos=? WHERE wort_nr = ?";
    /**
     * With -k or keepValues, a stored value can only be lowered, never raised; a word without a
     * value (NULL) gets the new one.
     */
    static final String SQL_UPDATE_HITLIST_VALUE_KEEP_OLD =   "UPDATE wortliste SET qual_pos=LEAST(IFNULL(qual_pos, 2147483647), ?) WHERE wort_nr = ?";
    static final String SQL_GET_GRAMMAR                   =   "SELECT grammatik from grammatik g, wortliste w where w.wort_nr=g.wort_nr AND wort_alph = ?";
    
    Connection currentCon = null;
    Connection referenceCon = null;
    

    Properties properties = null;
    
    //Should words that are not contained in the references corpus get
    //a positive hitlist value ?
    boolean recognizeUnknown = false;
    
    //Should illformed words be filtered (assign 0 as hitlist value)
    boolean filterIllformed = false;
    
    //Should words be filtered that are (with high probability) NOT technical terms
    // e.g. prepositions, verbs, conjunctions, etc.
    boolean filterWordforms = false;

    //Should the old hit list values be kept? Otherwise all values will be
    //cleared first.
    boolean keepValues = false;

	//Should the hitlist run in case-insensitive mode?
	boolean caseInsensitive = false;

	//HQ (relative frequency ratio) or LR = log-likelihood-ratio
	boolean relativeFreqRatio = true;

    //Should extra comments be given?
    boolean verbose = false;

    //This is the name of the database currently computing the hitlist values
    String currentDatabase = null;
      
    public CreateHitlist () {}

    
    /**
     * Call setCurrentDatabase first if its value should serve as the default database name. A
     * missing or unreadable property file ends the JVM with exit code -1.
     */
    public void init (String propFile) {
	//Read the properties-file
	try {	
	    properties = new Properties();
	    FileInputStream in = new FileInputStream(propFile);
	    try { properties.load(in); } finally { in.close(); }
	} catch(FileNotFoundException e) {
	    System.err.println("Error: Could not find Property-file ("+propFile+")");
	    System.exit(-1);
        } catch(IOException e) {
	    System.err.println("Error: Could not read Property-file ("+propFile+")");
	    System.exit(-1);
        }
	
	//Connect to the current corpus
	currentCon = DBTools.execConnect(
				     properties.getProperty("CurrentCorpus.host", "localhost"),
				     properties.getProperty("CurrentCorpus.port", "3306"),
				     properties.getProperty("CurrentCorpus.user", "root"),
				     properties.getProperty("CurrentCorpus.password", ""),
				     properties.getProperty("CurrentCorpus.db", currentDatabase)
				     );

	//Connect to the reference corpus
	referenceCon = DBTools.execConnect(
				     properties.getProperty("ReferenceCorpus.host", "localhost"),
				     properties.getProperty("ReferenceCorpus.port", "3306"),
				     properties.getProperty("ReferenceCorpus.user", "root"),
				     properties.getProperty("ReferenceCorpus.password", ""),
				     properties.getProperty("ReferenceCorpus.db", "wortschatz")
				     );


	// This must follow both connect calls, because it queries both corpora.
	initFactor();   //Calculate the factor
	System.out.println("Factor set to:"+factor);

	// A property overrides a command-line flag only when the key is present, so a property set to
	// false switches off a flag given with -u, -i, -w, -k or -c.
	String filter = null;

	//Should illformed words be filtered (assign 0 as hitlist value)
	filter = properties.getProperty("filterIllformed");
	if (filter != null) filterIllformed= Boolean.valueOf(filter).booleanValue();
	System.out.println("Filtering illformed word:"+filterIllformed);

	//Should words be filtered that are (with high probability) NOT technical terms
	// e.g. prepositions, verbs, conjunctions, etc.
	filter = properties.getProperty("filterWordforms");
	if (filter != null) filterWordforms = Boolean.valueOf(filter).booleanValue();
	System.out.println("Filtering unwanted wordforms:"+filterWordforms);
	
	
	filter = properties.getProperty("recognizeUnknown");
	if (filter != null) recognizeUnknown= Boolean.valueOf(filter).booleanValue();
	System.out.println("Recognize unknown wordforms:"+recognizeUnknown);
	
	//Should the old hit list values be kept? Otherwise all values will be
	//cleared first.
	filter = properties.getProperty("keepValues");
	if (filter != null) keepValues = Boolean.valueOf(filter).booleanValue();
	System.out.println("Keep old hitlist values :"+keepValues);

	filter = properties.getProperty("caseInsensitive");
	if (filter != null) {
	    caseInsensitive = Boolean.valueOf(filter).booleanValue();
	    System.out.println("caseInsensitive = "+caseInsensitive);	
	}
	
	filter = properties.getProperty("sigFormula");
	if (filter != null) {
	    // Any value other than LR, in any case, keeps the HQ formula.
	    if (filter.equalsIgnoreCase("LR")) {
		relativeFreqRatio = false;
	    }
	    if (relativeFreqRatio) {
		System.out.println("sigFormula = HQ");	
		
	    } else {    //USE LR
		System.out.println("sigFormula = LR");	
	    }
	}


	filter = properties.getProperty("verbose");
	if (filter != null) {
	    verbose = Boolean.valueOf(filter).booleanValue();
	    System.err.println("verbose = "+verbose);	
	}

    }


    public void setCurrentDatabase(String db) {
        currentDatabase = db;

    }


    private void initFactor() {
	ResultSet referenceCorpusResults, currentCorpusResults;
	PreparedStatement referenceCorpusQuery = null;
	PreparedStatement currentCorpusQuery = null;
	
	try {
	    //Get the length of the current and the reference corpus
	    currentCorpusQuery = currentCon.prepareStatement(SQL_GET_CORPUS_LENGTH);
	    referenceCorpusQuery = referenceCon.prepareStatement(SQL_GET_CORPUS_LENGTH);	    
	    currentCorpusResults = currentCorpusQuery.executeQuery();
	    referenceCorpusResults = referenceCorpusQuery.executeQuery();
	    if (currentCorpusResults.next()) {
		if (referenceCorpusResults.next()) {
		    refCorpusLength = referenceCorpusResults.getInt(1);
		    curCorpusLength = currentCorpusResults.getInt(1);
		    // See calculateFactor for how the quotient is formed from these two sums.
		    factor=calculateFactor (refCorpusLength, curCorpusLength);
		    referenceCorpusResults.close();
		    currentCorpusResults.close();
		} else {
		    System.err.println("Error: Can't get corpus length in reference corpus");
		}
	    } else {
		System.err.println("Error: Can't get corpus length in current corpus");
	    }
	} catch (SQLException e) {
	    System.err.println("SQL-Exception while calculating factor ("+e.getMessage()+")");
	} finally {
	    try {
		currentCorpusQuery.close();
		referenceCorpusQuery.close();
	    } catch (Exception ignore) {}
        }
    }



    
    public void updateHitlist() {
	Statement wordQuery = null;
	PreparedStatement refCountStmt = null, updateStmt = null;
	ResultSet wordQueryResults, refCountResultSet;
	String sql = null;
	int count = 0;

	try {
	    wordQuery = currentCon.createStatement(); //Statement for wordQuery
	    if (caseInsensitive) {
		sql=SQL_GET_REFERENCE_WORD_CASE_INSENSITIVE;
	    } else {
		sql=SQL_GET_REFERENCE_WORD;
	    }
	    refCountStmt = referenceCon.prepareStatement(sql);
	    
	    //Update or delete old hitlist values
	    if (!keepValues) {
		updateStmt = currentCon.prepareStatement(SQL_UPDATE_HITLIST_VALUE);
		if (verbose) System.err.println("[CreateHitlist] Deleting old values from hitlist");
		// Runs before the select, so words skipped by an exception later keep NULL.
		wordQuery.executeUpdate(SQL_DELETE_OLD_HIT_VALUES);
	    } else {
		updateStmt = currentCon.prepareStatement(SQL_UPDATE_HITLIST_VALUE_KEEP_OLD);
		if (verbose) System.err.println("[CreateHitlist] Keeping old hitlist values");
	    }
	    
	    wordQueryResults = wordQuery.executeQuery(SQL_GET_CURRENT_WORDS);
	    refCountResultSet = null;
	    while (wordQueryResults.next()) {
		//Now get the reference-value for this word from the reference corpus.
		//Filtered words get 0 as hitlist value.
		
		int hitlistValue = 0;    //Hitlist value for this word
		
		// Filtering works on the bracket-stripped form, but the reference lookup below uses the
		// raw wort_bin value.
		String currentWord = wordQueryResults.getString(2);
		//Strip off leading '[' and trailing ']'
		if (currentWord.startsWith("[") && currentWord.lastIndexOf(']') > 0)  {
		    //Exclude leading/trailing '[' and ']'
		    currentWord = currentWord.substring(currentWord.indexOf('[') + 1,currentWord.lastIndexOf(']'));
		}
		if (filterIllformed && filterIllformedWords(currentWord)) {
		    if (verbose) System.err.println("[CreateHitlist] Filtering illformed: "+currentWord);
		    hitlistValue = 0;
		} else if (filterWordforms && filterWordForm(currentWord)) {
		    //Filter part-of-speech tags
		    //Verbs start with '{v', prepositions with '{prep' and artticles with '{det'		
		    if (verbose) System.err.println("[CreateHitList] Filtering wordform: "+currentWord);
		    hitlistValue = 0;
		} else {
		    //Get the reference count for that word
		    refCountStmt.setString(1, wordQueryResults.getString(2));
		    refCountResultSet = refCountStmt.executeQuery();
		    if (refCountResultSet.next()) {
			hitlistValue=calculateHitlistValue(refCountResultSet.getInt(1),wordQueryResults.getInt(3));
			if (verbose) System.err.println("[CreateHitList] Adding word that was found in reference corpus: "+currentWord);
		    } else {
			if (recognizeUnknown) {
			    hitlistValue = calculateHitlistValue(0, wordQueryResults.getInt(3));
			    if (verbose) System.err.println("[CreateHitList] Adding word although not in reference corpus: "+currentWord);
			} else {
			    hitlistValue = 0;
			    if (verbose) System.err.println("[CreateHitList] Error: Can't get count for word '"+currentWord+"' in reference corpus");
			    if (verbose) System.err.println("[CreateHitList] Filtering because word in not in reference corpus: "+wordQueryResults.getString(2));
			}

		    }   
		    refCountResultSet.close();
		}
		

		//Now update this value in the original table...
		updateStmt.setInt(1,hitlistValue);
		updateStmt.setInt(2,wordQueryResults.getInt(1));
		// wort_nr is expected to identify one row. More than one changed row is only reported, not
		// rolled back.
		if ((count = updateStmt.executeUpdate()) > 1 ) {
		    System.err.println("Warning: More than one row affected, when updating '"+wordQueryResults.getString(2)+"')");
		}

	    }
	    wordQueryResults.close();
	} catch (SQLException e) {
	    System.err.println("SQL-Exception while calculating factor ("+e.getMessage()+")");
	} finally {
	    try {
		wordQuery.close();
		refCountStmt.close();
		updateStmt.close();
	    } catch (Exception ignore) {}
        }    

	//Close database connections
	try {
	    // Both connections are closed here, so an instance can run updateHitlist only once.
	    currentCon.close();
	    referenceCon.close();
	} catch (SQLException e) {
	    System.err.println("Error while closing the connection to the DB ("+e.getMessage()+")");
	}

    }

    
    
    
    //Returns true if the given word is filtered out.
    public boolean filterIllformedWords(String word) {
	// One-character words are always filtered, and words shorter than minSameChars are always
	// kept. Longer words are filtered for a run of pairs or a leading run.
	if (word.length() < 2) {
	    return true;
	} else if (word.length() < minSameChars) {
		return false;
	}	    

	//Count consecutive pairs of identical characters
	char currentChar = word.charAt(0);
	char nextChar;
	int pos = 0, pairs = 0, len=word.length();
	nextChar=currentChar;

	// A matching pair consumes both characters, and a differing character resets the count to 0.
	// For example, "aabbccdd" gives 4 pairs, which exceeds 3, so the word is filtered, also when
	// other characters follow.
	while (++pos < len) {
	    nextChar=word.charAt(pos);
	    if (nextChar == currentChar) {
		if (++pairs > maxConsecutivePairs) return true;
		if (++pos < len) currentChar=word.charAt(pos);
	    } else {
		currentChar = nextChar;
		pairs = 0;
	    }
	}
	if (pairs > maxConsecutivePairs) return true;

	//Filter words starting with minSameChars identical characters
	currentChar = word.charAt(0);
	pos=1;
	// The early return guarantees length >= minSameChars, so charAt stays in range. For example,
	// "aaaab" is filtered.
	while (pos < minSameChars) {
	    if (word.charAt(pos++) != currentChar) return false;
	}
	return true;     //Filter word
    }
    

    /**
     * Returns true if any grammar row of the word contains one of the listed tags. The match is by
     * substring, so "{v" also hits any tag starting with "{v". Words without grammar rows are
     * kept.
     */
    public boolean filterWordForm (String word) throws SQLException {
	//Filter (lazily) some unwanted wordforms
	//Verbs start with '{v', prepositions with '{prep' and artticles with '{det'
	if (word.startsWith("[") && word.endsWith("]"))  {
	    //Exclude leading/trailing '[' and ']'
	    word = word.substring(1, word.length()-1);
	}
	
	ResultSet rs= null;
	// A new statement is prepared on the reference connection for every call.
	PreparedStatement gramQuery =  referenceCon.prepareStatement(SQL_GET_GRAMMAR);
	gramQuery.setString(1, word);
	rs=gramQuery.executeQuery();
	if (rs != null && rs.next()) {
	    String grammar = null;
	    boolean result=false;
	    do {
		grammar=rs.getString(1);
		//Parse the grammatik-string: does it contain {v,{prep,{det,{konj,{pron,{adv,{ptkl,{adj
		if (grammar.indexOf("{v") != -1 ||
		    grammar.indexOf("{prep") != -1 ||
		    grammar.indexOf("{det") != -1 ||
		    grammar.indexOf("{konj") != -1 ||
		    grammar.indexOf("{pron") != -1 ||
		    grammar.indexOf("{adv") != -1 ||
		    grammar.indexOf("{ptkl") != -1 ||
		    grammar.indexOf("{adj") != -1) {
		    result = true;
		    break;
		}
	    } while (rs.next());
	    rs.close();
	    gramQuery.close();	
	    return result;
	} else { //Keep 'unknown' words
	    rs.close();
	    gramQuery.close();
	    return false;
	}
    }


    
    float calculateFactor (int ref, int cur) {
	// This is integer division, truncated before the widening to float. For example, 1000 and 300
	// give 3.0.
	return ref/cur;
    }
    
    int calculateHitlistValue (int ref, int cur) {
	float curFloat = cur;
	double index_d;
	
	if (relativeFreqRatio) {
	    // HQ score: factor times the word's share of the combined count. For example, with factor
	    // 3, cur 10 and ref 20: 3*10/30 = 1. A word missing from the reference corpus gets the
	    // full factor.
	    return Math.round(factor * curFloat / (curFloat + ref));
	} else { //use LR
	    //If this word is NOT found in the reference corpus, return the magic value -1.
	    if (ref == 0) return -1;
	    double k1 = cur;
	    double n1 = curCorpusLength;
	    double k2 = ref;
	    double n2 = refCorpusLength;
	    double p = (k1+k2) / (n1+n2);
	    double p1 = k1 / n1;
	    double p2 = k2 / n2;
	    double numerator = 0;
	    double log_l = 0;
	    // Scores only words that are relatively more frequent in the current corpus. All others
	    // get 0.
	    if (p1 > p2) { //Check whether this word might be a technical term
		// Two times the log-likelihood ratio of separate rates p1 and p2 against the pooled rate
		// p.
		log_l = log_L(p1, k1, n1) + log_L(p2, k2, n2) - log_L(p, k1, n1) - log_L(p, k2, n2);
		numerator = 2 * log_l;
	    } else {
		numerator = 0;
	    }
	    index_d = Math.round( numerator);
	    return (int) index_d;
	}
    }
    

    //Used for LR-formula
    private double log_L(double p, double k, double n) {
	// Binomial log-likelihood without the binomial coefficient, which cancels out in the ratio.
	return k * Math.log(p) + (n-k) * Math.log(1 - p);
    }


    
    public static void usage() {
	System.out.println("Usage:  \n"+
			   "\t java de.solderio.cc.CreateHitlist [-u] [-i] [-w] [-?] -p <propertyFile>\n\n"+
			   " u : add words not contained in the reference corpus (default: OFF)\n"+
			   " i : filter illformed wordforms (default: OFF) \n"+
			   " w : filter some unwanted wordforms (verbs, prepositions, etc) (default: OFF)\n"+
			   " c : case-insensitive lookup in reference corpus (DEFAULT: OFF)\n"+
			   " ? : print this usage message\n");
	System.exit(-1);
    }


    public static void main(String[] args) {
	try {
	    CreateHitlist hitlist = new CreateHitlist();
	    // Getopt also accepts -k, and -p takes an argument.
	    Getopt g = new Getopt("CreateHitlist", args, "uiwkcp:");
	    int c;
	    String propertyFile = null;
	    
	    while ((c = g.getopt()) != -1) {
		switch(c) {
		    case 'u':
			hitlist.recognizeUnknown = true;
			break;
		    case 'i':
			hitlist.filterIllformed = true;
			break;
		    case 'w':
			hitlist.filterWordforms = true;
			break;
		    case 'k':
			hitlist.keepValues = true;
			break;		       
		    case 'c':
			hitlist.caseInsensitive = true;
			break;
		    case 'p':
			propertyFile = g.getOptarg();
			break;	       	       
		    case '?':
			// Unknown options are skipped after getopt's message, not treated as fatal.
			continue; // getopt() already printed an error
			
		    default:
			CreateHitlist.usage();
	 		
		}
	    }

	    // usage() exits, so init never runs without a property file.
	    if (propertyFile == null) CreateHitlist.usage();
	    hitlist.init(propertyFile);
	    hitlist.updateHitlist();
	    
	}
	catch (Exception e) {
	    System.err.println(e.toString());
	    e.printStackTrace(new PrintWriter(System.err, true));
	}
    }
    

}
