package rallavex.api;

import java.io.File;

import rallavex.util.BigBadMama;
import rallavex.util.PHashtable;

class TranslationTable {
    public static final char TRANSLATE_DELIMITER = '|';

    PHashtable m_hashTranslations = null;

    /**
     * <code> public TranslationTable(String sFile) </code>
     * <br><b>PUBLIC</b> Constructor. Takes a filename as an argument 
     *
     */
    public TranslationTable(String sFile) {
        loadTranslations(sFile);        
    }

    /**
     * <code> public void reset()</code>
     * <br><b>PUBLIC</b> resets the translation table so a new one can be loaded.
     *
     */
    public void reset() {
        // Until loadTranslations runs again, every translate call returns null.
        m_hashTranslations = null;
    }

    /**
     * <code> public void loadTranslations(String) </code>
     * <br><b>PUBLIC</b> loads translations from a filename into the local hash.
     *
     */
    public void loadTranslations(String sFile) {
        // Bare file names are resolved under this relative directory.
        final String sPATH = "rallavex/api/CommandData/";// TODO: put in app config

        String sFilePath = sPATH + sFile;

        // If the file name was a relative or absolute path, use that instead
        if ((sFile.indexOf('/') >= 0) || (sFile.indexOf(File.separatorChar) >= 0)) {
            sFilePath = sFile;
        }

        // Build the translation hash table and load into memory
        m_hashTranslations = BigBadMama.buildHashFromFile(sFilePath, TRANSLATE_DELIMITER, false, null);
    }

    /**
     * <code> public String translate(String)</code>
     * <br><b>PUBLIC</b> returns the translation for a given key
     *
     */
    public String translate(String sKey) {
        String sResult = null;

        // Before a load or after reset(), lookups return null rather than failing.
        if (null != m_hashTranslations) {
            sResult = (String)m_hashTranslations.get(sKey);
        }

        return sResult;
    }
}
