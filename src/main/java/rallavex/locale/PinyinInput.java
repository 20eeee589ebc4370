package rallavex.locale;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
* Module: The Chinese Input Method Implementation
*/


public class PinyinInput {
	/**
	 * One result of getTouchTonePinyinMatches: the spelled pinyin and its concatenated hanzi.
	 */
	public class MatchResult {
		public String match = "";
		public String pinyin = "";
	}

	public static final String[] phonePadTable = { " ", "-", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz" };

	private Hashtable m_pinyinTable;

	private static final int MAX_PINYIN_LENGTH = 6; // length of longest pinyin string

	public PinyinInput(Hashtable aPinyinTable) {
		m_pinyinTable = aPinyinTable;
	}

	/**
	 * Substring match, so "an" also takes in keys such as "xian", and an empty pinyin matches
	 * every key. Each table value must be a Vector of Hanzi sorted by ascending frequencyIndex.
	 */
	public String getMatches(String pinyin) {
		String result = "";
		Vector matchVectors = new Vector();

		Enumeration e = m_pinyinTable.keys();
		while (e.hasMoreElements()) {
			String fullPinyin = (String) e.nextElement();
			if (fullPinyin.indexOf(pinyin) != -1) {
				Vector matchVector = (Vector) m_pinyinTable.get(fullPinyin);
				matchVectors.addElement(matchVector);
			}
		}

		// After getting the Vector of vectors of matching hanzi
		// rearrange them according to frequency
		Vector allMatches = mergeMatchedVectors(matchVectors);

		// After merging and sorting (according to frequency) 
		// convert them into a string and return it 
		for (int i = 0; i < allMatches.size(); i++) {
			Hanzi hanzi = (Hanzi) allMatches.elementAt(i);
			result += hanzi.toString();
		}

		return result;
	}

	/**
	 * Exact key lookup; values must be Strings of concatenated hanzi, as in the compact table.
	 * Returns null when the pinyin is absent.
	 */
	public String getFullPinyinMatches(String pinyin) {
		String result = "";

		result = (String) m_pinyinTable.get(pinyin);

		return result;
	}

	/**
	 * Given a touch tone phone pad entry, get the pinyins that match the input.
	 * For each pinyin that matches the input, there is an vector item which contains
	 * the pinyin string and the hanzi characters the pinyin matches in the dictionary.
	 */

	public Vector getTouchTonePinyinMatches(String touchTone) {
		// Null for empty input, more than six digits, or a leading 0 or 1; the result is then
		// empty.
		Vector possiblePinyins = getTouchTonePermutations(touchTone);
		Vector matches = new Vector();
		String element;
		String matchString;
		if (possiblePinyins != null) {
			for (int i = 0; i < possiblePinyins.size(); i++) {
				element = (String) possiblePinyins.elementAt(i);

				matchString = getFullPinyinMatches(element);
				MatchResult matchResult = new MatchResult();
				if (matchString != null && matchString != "") {
					matchResult.match = matchString;
					matchResult.pinyin = element;
					matches.addElement(matchResult);
				}
			}
		}

		return matches;
	}

	/**
	 * Given a touch tone phone pad entry, get the index-th pinyin that has
	 * matches in the dictionary. If there is no such pinyin, the last
	 * permutation examined is returned.
	 */

	public String getPinyinMatch(String touchTone, int index) {
		Vector possiblePinyins = getTouchTonePermutations(touchTone);
		String matchString = "";
		String element = "";
		int internalIndex = 0; // start with the first index;

		if (possiblePinyins != null) {
			for (int i = 0; i < possiblePinyins.size(); i++) {
				element = (String) possiblePinyins.elementAt(i);

				matchString = getFullPinyinMatches(element);
				if (matchString != null && matchString != "") {
					if (internalIndex == index) {
						return element;
					}
					else {
						internalIndex++;
					}
				}
			}
		}

		// Reached when fewer than index+1 permutations match.
		return element;
	}

	/**
	 * Get all of the possible permutations of phone pad entries for a given string
	 * of touch tones
	 */

	private Vector getTouchTonePermutations(String touchTone) {
		if (touchTone.length() == 0 || touchTone.length() > MAX_PINYIN_LENGTH) return null;

		String digit = touchTone.substring(0, 1);

		// A non-digit character makes decode throw NumberFormatException.
		int number = Integer.decode(digit).intValue();
		String letters = "";

		if (number < 2 || number > 9) return null;

		letters = phonePadTable[number];

		Vector permutations = new Vector();

		// Each letter is prefixed to every permutation of the remaining digits, so "23" yields 3×3
		// = 9 strings: ad, ae, af, bd, and so on. A later 0 or 1 makes the recursion return null,
		// which ends the spelling there and drops any digits after it.
		for (int i = 0; i < letters.length(); i++) {
			Vector subPermutations = getTouchTonePermutations(touchTone.substring(1));
			String newString;
			if (subPermutations != null) {
				for (int j = 0; j < subPermutations.size(); j++) {
					newString = (String) subPermutations.elementAt(j);
					newString = letters.substring(i, i + 1) + newString;
					permutations.addElement(newString);
				}
			}
			else {
				permutations.addElement(letters.substring(i, i + 1));
			}
		}

		return permutations;
	}

	/**
	 * Merge the set of vectors of hanzi together, rearrange them
	 * according to frequency.
	 * The lower the value of Hanzi.frequencyIndex, the higher is the
	 * frequency of use.
	 */

	private Vector mergeMatchedVectors(Vector matchVectors) {
		Vector resultVector = new Vector();
		// For picking up the first (unconsumed) Hanzi form
		// the list of vectors
		int numVectors = matchVectors.size();
		int[] vectorIndeces = new int[numVectors];
		int i;
		int mostFrequentVector = 0;
		for (i = 0; i < numVectors; i++)
			vectorIndeces[i] = 0;

		boolean dirty;
		do {
			// go through all the vectors
			// and pull out the Hanzi with the lowest Hanzi.frequencyIndex value
			// which gets consumed and shipped into the result vector
			dirty = false;
			Hanzi mostFrequentHanzi = new Hanzi();
			for (i = 0; i < numVectors; i++) {

				// Try to get the next unconsumed hanzi from the all the vectors,
				// and get the smallest frequencyIndex 
				int index = vectorIndeces[i];
				Vector currVector = (Vector) matchVectors.elementAt(i);
				if (index < currVector.size()) {
					Hanzi currHanzi = (Hanzi) currVector.elementAt(index);
					// if the current Hanzi has a smaller frequencyIndex, it becomes the 
					// MostFrequentHanzi 
					if (currHanzi.frequencyIndex < mostFrequentHanzi.frequencyIndex) {
						mostFrequentHanzi = currHanzi;
						mostFrequentVector = i;
					}
					dirty = true;
				}
			}

			if (dirty) {
				vectorIndeces[mostFrequentVector] += 1;

				// Copies go into the result, so later changes to it leave the table entries
				// untouched.
				resultVector.addElement(new Hanzi(mostFrequentHanzi));
			}
		} while (dirty);

		return resultVector;
	}

}
