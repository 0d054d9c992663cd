/*
 * Links words in the wortliste table into groups through the link table, in two passes started by
 * execute. It first makes sure wortliste has a type column and link_label holds the 'p' (group)
 * and 'G' (base form) labels. The base-form pass walks word numbers in chunks of CHUNKSIZE. It
 * reduces each wort_bin with the Decomposer into the numberOfWord and wordsForBaseform maps, then
 * writes a type-1 group-name row plus 'p' and 'G' links for each base form. The spelling pass
 * reuses maxWordNr and merges words whose wort_alph match once hyphens are removed into an
 * existing 'p' group or a new one. Most SQL errors are printed to stderr and the run goes on.
 */
package de.solderio.cc;

import de.solderio.ling.Decomposer;
import de.solderio.util.DBTools;
import de.solderio.util.ant.DBTask;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.apache.tools.ant.BuildException;

/**
 * build an ant task for group the basic forms of each word
 */
public class GroupBaseforms extends DBTask
{
    /**
     * Used only as a probe: any SQLException from it is taken to mean the type column is missing.
     */
    public static String CHECK_TYPE =
        "SELECT type FROM wortliste WHERE wort_nr=0";
    /**
     * Existing rows get type 0, which marks ordinary words; group-name rows are inserted with type
     * 1, and that keeps them out of FETCH_SPELLING_GROUPS.
     */
    public static String ALTER_ADD_TYPE =
        "ALTER TABLE wortliste ADD type tinyint(3) unsigned not null default 0";

    public static String CHECK_LINK_LABEL =
        "SELECT link FROM link_label WHERE link=?";
    public static String INSERT_LINK_LABEL =
        "INSERT INTO link_label (link,label,inv_label) VALUES (?,?,?)";

    public static String GET_MAX_WORTNR =
        "SELECT MAX(wort_nr) FROM wortliste";
    /**
     * Half-open range, wort_nr >= start and < stop, so consecutive chunks never overlap.
     */
    public static String FETCH_WORDS_IN_RANGE=
        "SELECT wort_nr,wort_bin FROM wortliste WHERE wort_nr>=? AND wort_nr<?";
    /**
     * MIN picks the lowest number when wort_bin occurs more than once; with no match MIN yields
     * SQL NULL, which getInt reads as 0.
     */
    public static String GET_WORTNR =
        "SELECT MIN(wort_nr) FROM wortliste WHERE wort_bin=?";
    /**
     * 'p' links point from a member word (wort_nr1) to its group-name row (wort_nr2).
     */
    public static String ADD_LINK_GROUP =
        "INSERT INTO link (wort_nr1,wort_nr2,link) VALUES (?,?,'p')";
    /**
     * 'G' links point from a variant (wort_nr1) to its base-form word (wort_nr2).
     */
    public static String ADD_LINK_BASEFORM =
        "INSERT INTO link (wort_nr1,wort_nr2,link) VALUES (?,?,'G')";
    public static String GET_NR_OF_GROUPNAME =
        "SELECT wort_nr FROM wortliste WHERE type=1 AND wort_bin=?";
    public static String ADD_GROUPNAME =
        "INSERT INTO wortliste (wort_alph,wort_bin,insert_date,change_date,type) VALUES (?,?,now(),now(),1)";

    /**
     * Keys are wort_alph with hyphens stripped; only type-0 words whose wort_bin is longer than
     * two count, and only keys shared by at least two such rows in the range are returned.
     */
    public static String FETCH_SPELLING_GROUPS =
        "SELECT REPLACE(wort_alph,'-','') AS w, COUNT(*) AS anz FROM wortliste WHERE wort_nr>=? AND wort_nr<? AND type=0 AND LENGTH(wort_bin)>2 GROUP BY w HAVING anz>1";
    /**
     * Not limited to a wort_nr range, so a group gathers its members from the whole table;
     * ordering by anzahl puts the most frequent spelling first.
     */
    public static String GET_SPELLING_GROUP =
        "SELECT wort_nr,wort_bin FROM wortliste WHERE REPLACE(wort_alph,'-','')=? ORDER BY anzahl DESC";
    /**
     * Moves one member's 'p' link from one group to another; used by getUniqueGroupNr when merging
     * groups.
     */
    public static String CHANGE_LINK_TARGET =
        "UPDATE link SET wort_nr2=? WHERE wort_nr1=? AND wort_nr2=? AND link='p'";

    /**
     * Set by getBaseForms and read again by getSpellingVariants, so the spelling pass relies on
     * the base-form pass having run first.
     */
    private int     maxWordNr = 0;      // the greatest word number in table
    private String  treeFile = null;    // file for de.solderio.ling.Decomposer
    private Decomposer zerleger = null; // the word decomposer object
    /**
     * Per chunk: wort_bin to wort_nr of the fetched rows, acting as a cache in front of the
     * GET_WORTNR lookup.
     */
    private Hashtable   numberOfWord = null;
    /**
     * Per chunk: base form to the HashSet of fetched words that reduce to it; words equal to their
     * own base form are not stored here.
     */
    private Hashtable   wordsForBaseform = null;

    /**
     * Word-number span of one chunk; both passes step through 0..maxWordNr in this size, which
     * bounds how large the two maps grow.
     */
    private static final int CHUNKSIZE = 100000;

    public void setTreeFile(String tree) {
        treeFile = tree;
    }

    /**
     * Only "de" passes silently; any other value prints a warning, and the value is not stored
     * anywhere.
     */
    public void setLanguage(String language)
    {
        if (!language.equals("de"))
        {
            System.err.println("[GroupBaseforms] Sorry, I can't handle language "
                               +language);
            System.err.println("  Nevertheless I will try, so don't be suprised at the results");
        }
    }

    /**
     * The Decomposer is built here, so fetchBaseforms needs prepare to have run; treeFile is
     * handed to init as it was set.
     */
    public void prepare()
        throws BuildException
    {
        super.prepare();

        // init Zerleger
        zerleger = new Decomposer();
        zerleger.init(treeFile);
    }

    /**
     * Must precede every query that names the type column. Any SQLException from the probe leads
     * to the ALTER TABLE, not only a missing column. Only a failure of that ALTER becomes a
     * BuildException that stops the task.
     */
    private final void checkWortlisteOnTypeRow()
        throws BuildException
    {
        Statement       stmt = null;
        ResultSet       rs = null;

        try
        {
            // look if wortliste has the type row
            stmt = currentCon.createStatement();
            // Only whether this query fails matters; its rows are never read.
            rs = stmt.executeQuery(CHECK_TYPE);
            rs.close();
            stmt.close();
        }
        catch (SQLException ex)
        {
            // had an error, so it has no type row
            try
            {
                if (rs != null)
                    rs.close();
            }
        catch (SQLException ign) {}
            // The Statement from the probe is reused for the ALTER TABLE.
            try
            {
                // so add a type row
                stmt.executeUpdate(ALTER_ADD_TYPE);
                stmt.close();
            }
            catch (SQLException except)
            {
                // oh we're desperate
                try
                {
                    if (rs != null)
                        rs.close();
                    if (stmt != null)
                        stmt.close();
                }
        catch (SQLException ex2) {}
                // and we're screaming aloud
                throw new BuildException("[GroupBaseform] wortliste has no type; I can't add it.");
            }
        }
    }

    /**
     * Inserts the 'p' and 'G' rows into link_label only when CHECK_LINK_LABEL finds none, so
     * repeated runs add no duplicates. Failures are printed and swallowed, so the task continues
     * without the labels.
     */
    private final void checkLinkLabels()
        throws BuildException
    {
        PreparedStatement addStmt = null;
        PreparedStatement chkStmt = null;
        ResultSet         rs = null;

        try
        {
            chkStmt = currentCon.prepareStatement(CHECK_LINK_LABEL);
            addStmt = currentCon.prepareStatement(INSERT_LINK_LABEL);

            // check on grouping label
            chkStmt.setString(1,"p");
            rs = chkStmt.executeQuery();
            if (!rs.next())
            {
                // not found, so set it
                addStmt.setString(1,"p");
                addStmt.setString(2,"Teil von:");
                addStmt.setString(3,"Teile:");
                addStmt.executeUpdate();
            }
            rs.close();

            // check on baseform label
            chkStmt.setString(1,"G");
            rs = chkStmt.executeQuery();
            if (!rs.next())
            {
                // not found, so set it
                addStmt.setString(1,"G");
                addStmt.setString(2,"Grundform:");
                addStmt.setString(3,"Form(en):");
                addStmt.executeUpdate();
            }
            rs.close();
            chkStmt.close();
            addStmt.close();
        }
        catch (SQLException ex)
        {
            System.err.println("Can't add link label:\n"+ex.getMessage());
            try
            {
                if (rs != null)
                    rs.close();
                if (chkStmt != null)
                    chkStmt.close();
                if (addStmt != null)
                    addStmt.close();
            }
            catch (SQLException ign) {}
        }
    }

    /**
     * Rebuilds both maps from scratch for [start, stop), so a chunk never sees words cached from
     * an earlier one. When a wort_bin occurs twice in the range, the later row's number replaces
     * the earlier one in numberOfWord. On an SQL error the maps keep what was read so far, and
     * addBaseGroups still processes them.
     */
    private final void fetchBaseforms(int start, int stop)
        throws BuildException
    {
        PreparedStatement   stmt = null;
        ResultSet           rs = null;

        numberOfWord    = new Hashtable();
        wordsForBaseform = new Hashtable();

        try
        {
            stmt = currentCon.prepareStatement(FETCH_WORDS_IN_RANGE);
            stmt.setInt(1,start);
            stmt.setInt(2,stop);
            rs = stmt.executeQuery();
            while (rs.next())
            {
                int wnbr = rs.getInt(1);
                String word = rs.getString(2);

                // A word that comes back unchanged is recorded only in numberOfWord.
                String baseform = zerleger.grundFormReduktion(word);

                // store word number
                numberOfWord.put(word,new Integer(wnbr));

                // got a baseform?
                if (!word.equals(baseform))
                {
                    // add word to the set of words that are reducable to the baseform
                    HashSet set = (HashSet)wordsForBaseform.get(baseform);
                    if (set != null)
                        set.add(word);
                    else
                    {
                        set = new HashSet();
                        set.add(word);
                        wordsForBaseform.put(baseform,set);
                    }
                }
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException ex)
        {
            System.err.println("[GroupBaseforms] can't read words for base forms:\n"+ex.getMessage());
            try
            {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
            }
            catch (SQLException ign) {}
        }
    }

    /**
     * Cache first, database second: a word outside the current chunk, such as a base form, is
     * looked up with GET_WORTNR. Returns 0 when the word is not in wortliste or the query fails,
     * and callers treat 0 as no such word. Numbers read from the database are not added to the
     * cache.
     */
    private final int getWordNr(String word)
    {
        // get wort_nr known in hash?
        Integer number = (Integer) numberOfWord.get(word);
        if (number != null)
            return number.intValue();

        // no, so look for the least wort_nr of the word
        PreparedStatement   stmt = null;
        ResultSet           rs = null;
        int                 nr = 0;

        try
        {
            stmt = currentCon.prepareStatement(GET_WORTNR);
            stmt.setString(1,word);
            rs = stmt.executeQuery();
            if (rs.next())
            {
                // got it
                nr = rs.getInt(1);
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException ex)
        {
            System.err.println("[GroupBaseforms] can't read wort_nr");
            try
            {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
            }
            catch (SQLException ign) {}
        }

        // return wort_nr
        return nr;
    }

    /**
     * Builds one IN list from every word, each passed through DBTools.SQLEscapeApostroph and
     * wrapped in quotes, and keeps the single row with the highest anzahl. For an empty set it
     * returns "-" without querying; if no row matches or the query fails it returns null.
     */
    private final String getMostFreqWord(Set words)
    {
        // get the most frequent word of a set of words
        Statement       stmt = null;
        ResultSet       rs = null;
        StringBuffer    sql = new StringBuffer("SELECT wort_bin FROM wortliste WHERE wort_bin in (");
        int             i=0;
        String          res = null;

        if (words.size() < 1)
        {
            System.err.println("[GroupBaseforms] word set is empty\n");
            return new String("-");
        }

        try
        {
            // build sql statement
            stmt = currentCon.createStatement();

            // set all the words
            Iterator    it = words.iterator();
            while (it.hasNext())
            {
                sql.append("'" + DBTools.SQLEscapeApostroph((String)it.next())
                           + "'");
                if (it.hasNext())
                    sql.append(",");
            }
            sql.append(") ORDER BY anzahl desc limit 1");

            // fetch them
            rs = stmt.executeQuery(sql.toString());
            if (rs.next())
            {
                // got it
                res = rs.getString(1);
                rs.close();
                stmt.close();
            }
        }
        catch (SQLException ex)
        {
            System.err.println("[GroupBaseforms] could not get group name: \n"+ex.getMessage());
            try
            {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
            }
            catch (SQLException ign) {}
        }

        // return result
        return res;
    }

    /**
     * Returns the wort_nr of the type-1 row whose wort_bin is groupName, inserting that row first
     * when it is missing, so two calls with one name yield one row. The new row's number is read
     * back by rerunning the same select after the insert. Returns 0 when either step fails.
     */
    private final int addGroupName(String groupName)
    {
        // do we know already this basic form?
        PreparedStatement   stmt = null;
        PreparedStatement   sql = null;
        ResultSet           rs = null;
        int                 nr = 0;

        try
        {
            stmt = currentCon.prepareStatement(GET_NR_OF_GROUPNAME);
            stmt.setString(1,groupName);
            rs = stmt.executeQuery();
            if (rs.next())
            {
                // got it
                nr = rs.getInt(1);
                rs.close();
                stmt.close();
                return nr;
            }

            // no, so insert it
            sql = currentCon.prepareStatement(ADD_GROUPNAME);
            sql.setString(1,groupName);
            sql.setString(2,groupName);
            sql.executeUpdate();
            sql.close();

            // and fetch its number from db
            rs = stmt.executeQuery();
            if (rs.next())
            {
                // got it
                nr = rs.getInt(1);
                rs.close();
                stmt.close();
                return nr;
            }
            // oops, something went wrong
            return nr;
        }
        catch (SQLException ex)
        {
            System.err.println("[GroupBaseforms] could not group names: \n"+ex.getMessage());
            try
            {
                if (stmt != null)
                    stmt.close();
                if (sql != null)
                    sql.close();
            }
            catch (SQLException ign) {}
            return nr;
        }
    }

    /**
     * nr is the base form's wort_nr and group its wort_bin. For variants {a, b} and group row
     * number g, this writes (a,g,'p'), (a,nr,'G'), (b,g,'p'), (b,nr,'G') and finally (nr,g,'p') as
     * (wort_nr1, wort_nr2, link) rows.
     */
    private final void addBaseformGroup(int nr, String group, Set variants)
    {
        // add all the links of a baseform group
        PreparedStatement   lnk1 = null;
        PreparedStatement   lnk2 = null;

        int                 nbr = 0;

        // get name
        nbr = addGroupName("["+group+"]");

        // and add all the links
        try
        {
            lnk1 = currentCon.prepareStatement(ADD_LINK_GROUP);
            lnk2 = currentCon.prepareStatement(ADD_LINK_BASEFORM);


            // Parameter 2 is set once and stays in force for every execution; only parameter 1
            // changes per variant.
            lnk1.setInt(2,nbr);
            lnk2.setInt(2,nr);

            for (Iterator i = variants.iterator(); i.hasNext();)
            {
                String word = (String) i.next();
                int number = getWordNr(word);
                lnk1.setInt(1,number);
                lnk2.setInt(1,number);

                lnk1.executeUpdate();
                lnk2.executeUpdate();
            }
            // lnk1 still carries the group number in parameter 2, so this puts the base form
            // itself into its group.
            lnk1.setInt(1,nr);
            lnk1.executeUpdate();
        }
        catch (SQLException ex)
        {
            System.err.println("[GroupBaseforms] could not insert link: \n"+ex.getMessage());
        }
        finally
        {
            try
            {
                if (lnk1 != null)
                    lnk1.close();
                if (lnk2 != null)
                    lnk2.close();
            }
            catch (SQLException ign) {}
        }
    }

    /**
     * Used when the base form has no wortliste row. The group is named after its most frequent
     * variant, and only 'p' links are written, one per variant.
     */
    private final void addGroup(Set variants)
    {
        // add all the links of a group without baseform
        PreparedStatement   lnk = null;
        int                 nbr = 0;

        // get name
        nbr = addGroupName("["+getMostFreqWord(variants)+"]");

        // and add all the links
        try
        {
            lnk = currentCon.prepareStatement(ADD_LINK_GROUP);
            lnk.setInt(2,nbr);

            for (Iterator i = variants.iterator(); i.hasNext();)
            {
                String word = (String) i.next();
                int number = getWordNr(word);
                lnk.setInt(1,number);

                lnk.executeUpdate();
            }
        }
        catch (SQLException ex)
        {
            System.err.println("[GroupBaseforms] could not insert link: \n"+ex.getMessage());
        }
        finally
        {
            try
            {
                if (lnk != null)
                    lnk.close();
            }
            catch (SQLException ign) {}
        }
    }

    /**
     * A base form present in wortliste (number > 0) gets a full group with 'G' links even for a
     * single variant. An absent one forms a group only when at least two variants reduce to it, so
     * a lone variant without a base-form row is skipped.
     */
    private final void addBaseGroups()
    {
        // run through the set build gropus out of it
        for (Enumeration e = wordsForBaseform.keys(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            int number = getWordNr(key);
            HashSet va = (HashSet) wordsForBaseform.get(key);
            if (number > 0 || va.size() > 1)
            {
                if (number > 0)
                // exists a baseform?
                    addBaseformGroup(number,key,va);
                else
                // add group to database
                    addGroup(va);
            }
            // else: nothing happens
        }
    }

    /**
     * If the MAX query fails or the table is empty, maxWordNr stays 0 and the loop below still
     * runs the single chunk [0, CHUNKSIZE).
     */
    private final void getBaseForms()
        throws BuildException
    {
        Statement       stmt = null;
        ResultSet       rs = null;
        int             start = 0;
        int             stop = 0;

        // get max word id
        maxWordNr = 0;
        try
        {
            stmt = currentCon.createStatement();
            rs = stmt.executeQuery(GET_MAX_WORTNR);
            if (rs.next())
                maxWordNr = rs.getInt(1);
            rs.close();
            stmt.close();
        }
        catch (SQLException ex)
        {
            System.err.println("[GroupBaseforms] can't read max wort_nr:\n"+ex.getMessage());
            try
            {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
            }
            catch (SQLException ign) {}
        }

        // take words into blocks
        for (start = 0; start <= maxWordNr; start += CHUNKSIZE)
        {
            stop = start + CHUNKSIZE; // set end

            fetchBaseforms(start,stop);    // fetch block of words
            // Must follow fetchBaseforms, because addBaseGroups reads the maps that call just
            // rebuilt.
            addBaseGroups();
        }
    }

    /**
     * The set holds word numbers, as getSpellingGroup fills it. All 'p' links of those words are
     * read; the wort_nr2 of the first row becomes the target group, and links to other groups are
     * redirected to it. Every word that already had a 'p' link is removed from the set, leaving
     * only words still to link. Returns 0 for an empty set or when no word has a 'p' link.
     */
    private final int getUniqueGroupNr(Set groupNrs)
    {
        // returns the number of the first existing group and moves the other groups' links to it
        Statement       stmt = null;
        PreparedStatement changeStmt = null;
        ResultSet       rs = null;
        StringBuffer    sql = new StringBuffer("SELECT wort_nr1,wort_nr2 FROM link WHERE link='p' AND wort_nr1 in (");
        int             res = 0;

        if (groupNrs.size() < 1)
            return 0;

        try
        {
            // build sql statement
            stmt = currentCon.createStatement();

            // set all the words
            Iterator    it = groupNrs.iterator();
            while (it.hasNext())
            {
                // The Integer values append as plain numbers, so this IN list needs no quoting.
                sql.append(it.next());
                if (it.hasNext())
                    sql.append(",");
            }
            sql.append(")");

            // fetch them
            rs = stmt.executeQuery(sql.toString());
            ArrayList       toRemove = new ArrayList();
            changeStmt = currentCon.prepareStatement(CHANGE_LINK_TARGET);

            // Example: words {5, 9, 12} with links (5,100) and (9,200): res becomes 100, (9,200)
            // is moved to (9,100), 5 and 9 are removed, 12 is left for the caller and 100 is
            // returned.
            while (rs.next())
            {
                int wnbr1 = rs.getInt(1);
                int wnbr2 = rs.getInt(2);

                // yet got group nr?
                if (res == 0)
                    res = wnbr2;

                // wnbr2 already memorized?
                if (wnbr2 != res)
                {
                    // no, so redirect this link to the first group
                    changeStmt.setInt(1,res);
                    changeStmt.setInt(2,wnbr1);
                    changeStmt.setInt(3,wnbr2);
                    changeStmt.executeUpdate();
                    toRemove.add(new Integer(wnbr1));
                }
                else
                    // yes, so remove wnbr1 from grouping
                    toRemove.add(new Integer(wnbr1));
            }
            rs.close();
            stmt.close();
            changeStmt.close();

            // remove the already linked words, the rest is added to the group with nr res
            groupNrs.removeAll(toRemove);
        }
        catch (SQLException ex)
        {
            // and we're screaming aloud
            System.err.println("[GroupBaseforms] could not unify groups: \n"+ex.getMessage());
            try
            {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
                if (changeStmt != null)
                    changeStmt.close();
            }
            catch (SQLException ign) {}
        }

        // return nr of existing group
        return res;
    }

    /**
     * Collects the wort_nr of every word whose hyphen-free wort_alph equals asciiWord. Any groups
     * they already belong to are merged, and the remaining words go into that group or into a new
     * one named after the most frequent spelling.
     */
    private final void getSpellingGroup(String asciiWord)
    {
        PreparedStatement   stmt = null;
        PreparedStatement   grp = null;
        ResultSet           rs = null;
        int                 i=0;
        int                 nbr = 0;

        String              groupName = null;
        HashSet             set = new HashSet();


        try
        {
            stmt = currentCon.prepareStatement(GET_SPELLING_GROUP);
            stmt.setString(1,asciiWord);
            rs = stmt.executeQuery();
            if (rs.next())
            {
                // accumulate group
                set.add(new Integer(rs.getInt(1)));
                // Only the first, most frequent row names the group; its wort_bin is bracketed
                // below if a new group is needed.
                groupName     = rs.getString(2);
            }

            while (rs.next())
            {
                set.add(new Integer(rs.getInt(1)));
            }
            rs.close();
            stmt.close();
            rs = null;
            stmt = null;

            // okay, set group of words
            nbr = getUniqueGroupNr(set);
            // 0 means no member had a 'p' link yet, so a fresh group-name row is made.
            if (nbr == 0)
            {
                // get name for group
                nbr = addGroupName("["+groupName+"]");
            }

            // getUniqueGroupNr may have removed every member, meaning all were already linked, so
            // nothing is inserted. Since GET_SPELLING_GROUP spans the whole table, a key returned
            // again for a later chunk ends here.
            if (set.size() < 1)
                return;

            // and add all the links
            grp = currentCon.prepareStatement(ADD_LINK_GROUP);
            grp.setInt(2,nbr);

            for (Iterator aGroup = set.iterator(); aGroup.hasNext();)
            {
                Integer number = (Integer) aGroup.next();
                grp.setInt(1,number.intValue());

                grp.executeUpdate();
            }
            grp.close();
            grp = null;
        }
        catch (SQLException ex)
        {
            System.err.println("[GroupBaseforms] can't fetch spelling group: "+ex.getMessage());
            try
            {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
                if (grp != null)
                    grp.close();
            }
            catch (SQLException ign) {}
        }
    }

    /**
     * Each key returned for [start, stop) is passed to getSpellingGroup while this result set is
     * still open; each call opens its own statements on currentCon.
     */
    private final void fetchSpellingVariants(int start, int stop)
        throws BuildException
    {
        PreparedStatement   stmt = null;
        ResultSet           rs = null;

        try
        {
            stmt = currentCon.prepareStatement(FETCH_SPELLING_GROUPS);
            stmt.setInt(1,start);
            stmt.setInt(2,stop);
            rs = stmt.executeQuery();
            while (rs.next())
            {
                // get groups for this ascii word
                getSpellingGroup(rs.getString(1));
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException ex)
        {
            System.err.println("[GroupBaseforms] can't read spelling variants:\n"+ex.getMessage());
            try
            {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
            }
            catch (SQLException ign) {}
        }
    }

    /**
     * Reuses maxWordNr from getBaseForms instead of querying again, so both passes use the same
     * chunk boundaries; group-name rows added meanwhile carry type 1 and are filtered out by the
     * query.
     */
    private final void getSpellingVariants()
        throws BuildException
    {
        int start = 0;
        int stop = 0;

        // take words into blocks
        for (start = 0; start <= maxWordNr; start += CHUNKSIZE)
        {
            stop = start + CHUNKSIZE; // set end

            fetchSpellingVariants(start,stop);    // fetch block of words
        }
    }

    /**
     * The order is required. The type column must exist before any query names it, and the labels
     * are written before links carrying them. getBaseForms sets maxWordNr for getSpellingVariants.
     * Spelling variants run last, so they join the 'p' groups already made for base forms instead
     * of forming parallel ones.
     */
    public void execute()
        throws BuildException
    {
        // Runs the inherited DBTask step before anything here uses currentCon.
        super.execute();

        // look, if wortliste has a type row
        checkWortlisteOnTypeRow();

        // are the grouping link labels in the database?
        checkLinkLabels();

        // and now do the job
        getBaseForms();

        // get all spelling variants
        getSpellingVariants();
    }
}
