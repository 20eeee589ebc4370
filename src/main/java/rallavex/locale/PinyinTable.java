package rallavex.locale;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import rallavex.constants.SystemPath;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.FileAccess;
import rallavex.util.trace.Trace;

/*
* This is a class to read the chinese character input table.
* This is typically in the form of:
* <serial number> <pinyin> <hanzi>
*/

public class PinyinTable {

		// directory of the table file
	private final String TABLE_DIR = SystemPath.LANGUAGE;
	private final String TABLE_NAME_BASE = "pinyin";
	private final String TABLE_NAME_EXT = ".htm";

		// number of table lines to read
	private final int TABLE_LEVEL = 6847;
	private final int NUM_PINYIN = 200; // expect about 200 entries

	//////////////////////////////////////////////////////////
	// Members

	/*  m_pinyinTable is a hashtable of pinyins and the corresponding hanzi
	 *  
	 * m_pinyinTable     
	 * +-------+      +-----------++-----------+
	 * |       |      |           ||           |   vector                   
	 * | pinyin| ---> | <hanzi>   || <hanzi>   |  
	 * |       |      |           ||           |     
	 * |       |      |           ||           |
	 * |       |      |           ||           | 
	 * +-------+      +-----------++-----------+
	 */
	private Hashtable m_pinyinTable = new Hashtable(NUM_PINYIN);


	private Hashtable m_compactPinyinTable = new Hashtable(NUM_PINYIN);

	///////////////////////////////////////////////////////////////
	// Methods

	/* Load the pinyin table */
	public void loadTable() {
		String fileName = TABLE_DIR + TABLE_NAME_BASE + TABLE_NAME_EXT;
		InputStream inputStream = FileAccess.getInstance().getInputStream(fileName);
		// On a missing file both tables stay empty.
		if (inputStream == null) {
			Trace.traceDebug(this, "Input stream is null");
			return;
		}

		BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
		if (bufferedInputStream == null) {
			Trace.traceDebug(this, "buffered Input stream is null");
			return;
		}

		// Each line, including its terminator, must fit in 20 bytes. The unused bytes stay zero
		// and end up in the String, but only the first char of the hanzi field is used.
		byte[] bytes = new byte[20];
		for (int i = 0; i < 20; i++)
			bytes[i] = 0;

		int i = 0;
		int numOfChineseChar = 0;
		int index = 1;

		try {
			do {
				bytes[i] = (byte) bufferedInputStream.read();
				if (bytes[i] == 13 || bytes[i] == 10) {
					// Terminators must be LF or CRLF; after a CR the next byte is discarded
					// unconditionally.
					if (bytes[i] == 13) {
						bufferedInputStream.read(); // get rid of the 10
					}
					String line;
					if (NativeAccess.getInstance().HasSubSystem()) {
						line = new String(bytes);
					}
					else {
						line = new String(bytes, "UTF-8");
					}
					// The 1-based line number becomes the frequencyIndex, so earlier lines rank as
					// more frequent.
					index = numOfChineseChar + 1; //line 1 actually counted as number 1 in the table
					processLine(line, index);

					for (int j = 0; j < 20; j++)
						bytes[j] = 0;
					numOfChineseChar++;
					i = 0;
				}
				else
					i++;
			} while (numOfChineseChar != TABLE_LEVEL);
		} catch (IOException e) {
		}
		try {
			bufferedInputStream.close();
		} catch (IOException e) {
		}

		buildCompactPinyinTable();
		// Nulls the vector table after compacting, so only the compact table remains and loadTable
		// can run only once per instance.
		resetPinyinTable();
	}

	private Hashtable getPinyinTable() {
		return m_pinyinTable;
	}

	public Hashtable getCompactPinyinTable() {
		return m_compactPinyinTable;
	}

	/* Reset the pinyin table */
	public void resetPinyinTable() {
		m_pinyinTable = null;
	}

	////////////////////////////////////////////////////////////////////
	// Internal functional methods

	private static String[] splitString(String str, String separator) {
		Vector stringVector = new Vector();

		int index = str.indexOf(separator);
		int separatorSize = separator.length();

		while (index != -1) {
			stringVector.addElement(str.substring(0, index));
			str = str.substring(index + separatorSize);

			index = str.indexOf(separator);
		}

		stringVector.addElement(str);

		String[] stringArray = new String[stringVector.size()];
		for (int i = 0; i < stringArray.length; i++) {
			stringArray[i] = (String) stringVector.elementAt(i);
		}

		return stringArray;
	}

	/**
	 * Expects single-space-separated fields "<serial> <pinyin> <hanzi>"; fewer than three fields
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private void processLine(String line, int index) {
		String[] elements = splitString(line, " ");
		String hanziStr = elements[2];
		byte[] hanziBytes = hanziStr.getBytes();

		String pinyinStr = elements[1];

		addToHashTables(hanziBytes, pinyinStr, index);
	}

	private void addToHashTables(byte[] chineseBytes, String pinyin, int frequency) {
		try {
			new String(chineseBytes, "UTF-8");

			String chinese;
			// With the subsystem, loadTable decoded the line with the platform charset, so the
			// bytes are decoded here as UTF-8; without it, loadTable already decoded the line as
			// UTF-8.
			if (NativeAccess.getInstance().HasSubSystem()) {
				chinese = new String(chineseBytes, "UTF-8");
			}
			else {
				chinese = new String(chineseBytes);
			}
			// An empty hanzi field adds nothing.
			if (chinese.length() > 0) {
				char chineseChar = chinese.charAt(0);
				Hanzi hanzi = new Hanzi(frequency, chineseChar, pinyin);

				addToPinyinTable(hanzi);
			}
		} catch (UnsupportedEncodingException e) {
			Trace.traceError(this, "Unsupported encoding");
		}

	}

	/**
	 * Keys are tone-stripped, so "ma1" and "ma3" share one vector kept in ascending frequencyIndex
	 * order. loadTable calls this with increasing indices, so the search always ends by appending:
	 * with 8 entries, i goes 4, 6, 7, then append.
	 */
	private void addToPinyinTable(Hanzi hanzi) {

		String pinyin = stripToneFromPinyin(hanzi.pinyin);

		Vector hanziVector = (Vector) m_pinyinTable.get(pinyin);

		if (hanziVector != null) {

			int i = 0;
			int numberInVector = hanziVector.size();
			i = numberInVector / 2;

			while (true) {
				Hanzi currHanzi = (Hanzi) hanziVector.elementAt(i);
				if (i > 0) {
					Hanzi prevHanzi = (Hanzi) hanziVector.elementAt(i - 1);
					if (currHanzi.frequencyIndex > hanzi.frequencyIndex && prevHanzi.frequencyIndex < hanzi.frequencyIndex) { // found a match
						hanziVector.insertElementAt(hanzi, i);
						break;
					}
					else if (prevHanzi.frequencyIndex > hanzi.frequencyIndex) {
						i = i / 2;
					}
					else if (currHanzi.frequencyIndex < hanzi.frequencyIndex) {
						if (i == numberInVector - 1) {
							hanziVector.addElement(hanzi);
							break;
						}
						i = (i + numberInVector) / 2; // move halfway toward the end of the vector
					}
				}
				else { // we must be at the first element
					if (currHanzi.frequencyIndex > hanzi.frequencyIndex) { // current hanzi is higher frequency
						hanziVector.insertElementAt(hanzi, i);
						break;
					}
					else if (numberInVector == 1) { // current hanzi is lower frequency & singleton
						hanziVector.addElement(hanzi);
						break;
					}
					else { // current hanzi is lower frequency. search for insertion point
						i = (i + numberInVector) / 2; // move halfway toward the end of the vector
					}
				}
			}
		}
		else { // otherwise create a new one
			hanziVector = new Vector();
			hanziVector.addElement(hanzi);
		}
		// Needed for a new vector; for an existing one it stores the same object again.
		m_pinyinTable.put(pinyin, hanziVector);
	}

	// This is an optimization for Chinese input. We build a table that
	// has each matching pinyin followed by the hanzi matches for that
	// pinyin (concatenated).
	private void buildCompactPinyinTable() {
		String hanziStrings = "";
		String pinyin = "";

		Enumeration keys = m_pinyinTable.keys();
		Vector hanziVector = new Vector();

		while (keys.hasMoreElements()) {
			hanziStrings = "";
			pinyin = (String) keys.nextElement();
			hanziVector = (Vector) m_pinyinTable.get(pinyin);
			for (int i = 0; i < hanziVector.size(); i++) {
				hanziStrings += ((Hanzi) hanziVector.elementAt(i)).toString();
			}
			m_compactPinyinTable.put(pinyin, hanziStrings);
		}

	}

	/**
	 * Removes one trailing digit only, so "zhong1" becomes "zhong". An empty pinyin throws
	 * StringIndexOutOfBoundsException.
	 */
	private String stripToneFromPinyin(String pinyin) {
		int len = pinyin.length();
		String onlyPinyin = pinyin;
		if (pinyin.substring(len - 1).equals("0") || pinyin.substring(len - 1).equals("1")
			|| pinyin.substring(len - 1).equals("2") || pinyin.substring(len - 1).equals("3")
			|| pinyin.substring(len - 1).equals("4") || pinyin.substring(len - 1).equals("5")
			|| pinyin.substring(len - 1).equals("6") || pinyin.substring(len - 1).equals("7")
			|| pinyin.substring(len - 1).equals("8") || pinyin.substring(len - 1).equals("9")) {

			onlyPinyin = pinyin.substring(0, len - 1);
		}
		return onlyPinyin;
	}

}
