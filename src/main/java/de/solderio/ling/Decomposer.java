package de.solderio.ling;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reduces word forms to their base form by ending rules read from a rule file. Each rule line
 * holds an ending and its replacement, separated by white space ("-" stands for nothing); lines
 * starting with '#' are comments. The longest matching ending wins, and the stem left in front
 * of it must keep at least MIN_STEM characters.
 */
public class Decomposer {
	public static final int MIN_STEM = 3;

	// endings and replacements, longest ending first
	private ArrayList endings = new ArrayList();
	private ArrayList replacements = new ArrayList();

	public void init(String treeFile) {
		BufferedReader in = null;
		String line = null;

		endings = new ArrayList();
		replacements = new ArrayList();
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(treeFile), "UTF-8"));
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				String[] rule = line.split("\\s+");
				String replacement = (rule.length < 2 || rule[1].equals("-")) ? "" : rule[1];
				// keep the list sorted by descending ending length
				int i = 0;
				while (i < endings.size() && ((String) endings.get(i)).length() >= rule[0].length())
					i++;
				endings.add(i, rule[0]);
				replacements.add(i, replacement);
			}
		} catch (IOException e) {
			System.err.println("[Decomposer] can't read rule file " + treeFile + " (" + e.getMessage() + ")");
		} finally {
			try { if (in != null) in.close(); } catch (IOException ign) {}
		}
	}

	/**
	 * Returns the base form of the word, or the word itself when no rule applies.
	 */
	public String grundFormReduktion(String word) {
		for (int i = 0; i < endings.size(); i++) {
			String ending = (String) endings.get(i);
			if (word.endsWith(ending) && word.length() - ending.length() >= MIN_STEM)
				return word.substring(0, word.length() - ending.length()) + replacements.get(i);
		}
		return word;
	}
}
