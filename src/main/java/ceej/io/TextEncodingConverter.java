/*
 * Converts between Java chars and encoded bytes through two separate staging buffers. writeChars
 * encodes into a byte buffer that readBytes drains, and writeBytes decodes into a char buffer that
 * readChars drains. The conversion built into this class maps each char to one byte of the same
 * value (ISO 8859-1), so each write adds exactly as many units as it was given. Static factory
 * methods normalize an encoding name and resolve aliases through a table built on first use. They
 * then either return the built-in converter or load an encoder subclass from ENCODER_PACKAGE by
 * reflection, caching the loaded class per name. Buffers belong to each instance, while the alias
 * table and class cache are shared statics.
 */
package ceej.io;

import ceej.lang.VMSupport;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class TextEncodingConverter
{
    protected static final char ERROR_CHAR = 0xFFFD;
    /**
     * Written in place of any char above 0xff, which the single-byte mapping cannot represent.
     */
    protected static final byte ERROR_BYTE = 63;

    /**
     * Normalized name this converter was created or loaded under; getConverter assigns it directly
     * on reflectively created instances, since those are built with the no-argument constructor.
     */
    protected String  encodingName;

    /**
     * Encoded output waiting for readBytes; only the first curBytePos bytes are valid, and they
     * stay at the start of the array because reads shift any leftover bytes down.
     */
    protected byte[]  byteBuffer;
    /**
     * Decoded output waiting for readChars, kept front-aligned in the same way, with curCharPos as
     * the count of valid chars.
     */
    protected char[]  charBuffer;
    protected int     curBytePos;
    protected int     curCharPos;

    private int       systemEncoding;

    /**
     * Package searched for encoder classes named Enc_ followed by the normalized encoding name; it
     * is public and non-final, so changing it affects every later getConverter lookup.
     */
    public static String ENCODER_PACKAGE = "ceej.io.encoders";

    /**
     * Maps a normalized encoding name to the encoder Class that loaded successfully, so later
     * lookups skip Class.forName; created on the first successful load.
     */
    static Hashtable  encoderCache = null;
    /**
     * Alias map from normalized names to canonical names, built once by initAltNames from
     * altNameTable.
     */
    static Hashtable  altNames = null;
    /**
     * Holds the file.encoding value that getDefault reads on its first call.
     */
    static String     defaultEncoding;

    /**
     * No-argument constructor reached by encoder subclasses that getConverter creates through
     * newInstance and names afterwards; it allocates nothing, since both buffers are created on
     * the first write.
     */
    protected TextEncodingConverter()
    {

    }

    /** Construct a converter for the named encoding. */
    private TextEncodingConverter(String encodingName)
    {
        this.encodingName = encodingName;
        setupEncodingFromInternetName(encodingName);
    }

    public String getEncodingName() {
        return encodingName;
    }

    // *==========================================================
    // Methods for turning characters into bytes (ie writing)
    // *==========================================================

    /** Convert a sequence of characters into encoded bytes.
        The bytes will be appended to a temporary buffer. This
        buffer may be read with the readBytes method.
    */
    public void writeChars(char[] chars, int off, int len) throws IOException
    {
        // Expand the buffer if not big enough
        if ( byteBuffer == null )
            byteBuffer = new byte[ Math.min( len, 1024 ) ];

        // Grows to exactly the space needed, with no spare room; for example, a first call with
        // len 3000 allocates 1024 above and then replaces that with a 3000-byte array.
        if ( len > byteBuffer.length - curBytePos )
        {
            byte[] newBuffer = new byte[ curBytePos + len ];

            // Only the pending bytes are carried over, so encoded but unread output survives the
            // resize.
            System.arraycopy( byteBuffer, 0, newBuffer, 0, curBytePos );
            byteBuffer = newBuffer;
        }

        // The output limit equals len, so all len chars are encoded at one byte each, and the
        // write position advances by the same count.
        convert( chars, off, len, byteBuffer, curBytePos, len );
        curBytePos += len;
    }

    /** Return the number of bytes we have ready.
    */
    public int bytesAvailable()
    {
        // Counts bytes written but not yet read; it is zero before any write and again once the
        // buffer has been fully drained.
        return curBytePos;
    }

    /** Return any encoded bytes. */
    public int readBytes(byte[] bytes) throws IOException
    {
        // A single pending byte is handed over directly without the general copy; the caller's
        // array must have at least one element.
        if ( curBytePos == 1 )
        {
            bytes[0] = byteBuffer[0];
            curBytePos--;
            return 1;
        }

        // Copies as much as fits; for example, 10 pending bytes and a 4-byte array return 4 and
        // leave 6 pending.
        int n = Math.min( bytes.length, curBytePos );
        System.arraycopy( byteBuffer, 0, bytes, 0, n );
        curBytePos -= n;
        // Moves the unread tail to index 0 so the buffer stays front-aligned for the next write
        // and read.
        if ( curBytePos > 0 )
            System.arraycopy( byteBuffer, n, byteBuffer, 0, curBytePos );
        return n;
    }

    // *==========================================================
    // Methods for turning bytes into characters (ie reading)
    // *==========================================================

    /** Convert a sequence of encoded bytes into characters.
        The characters will be appended to a temporary buffer. This
        buffer may be read with the readChars method.
    */
    public void writeBytes(byte[] bytes, int off, int len) throws IOException
    {
        // Expand the buffer if not big enough
        if ( charBuffer == null )
            charBuffer = new char[ Math.min( len, 1024 ) ];

        // Same sizing rule as writeChars: the array grows to exactly curCharPos + len when the
        // free space is too small.
        if ( len > charBuffer.length - curCharPos )
        {
            char[] newBuffer = new char[ curCharPos + len ];

            System.arraycopy( charBuffer, 0, newBuffer, 0, curCharPos );
            charBuffer = newBuffer;
        }

        // Decodes len bytes into len chars, one char per byte, starting right after the chars
        // already pending.
        convert( bytes, off, charBuffer, curCharPos, len );
        curCharPos += len;
    }

    /** Return the number of characters we have ready.
    */
    public int charsAvailable()
    {
        return curCharPos;
    }

    /** Return any decoded characters. */
    public int readChars(char[] chars) throws IOException
    {
        // Same draining rule as readBytes: copies at most chars.length, returns that count and
        // shifts the rest to the front; when chars are pending, an empty array returns 0 and
        // leaves them in place.
        int n = Math.min( chars.length, curCharPos );
        System.arraycopy( charBuffer, 0, chars, 0, n );
        curCharPos -= n;
        if ( curCharPos > 0 )
            System.arraycopy( charBuffer, n, charBuffer, 0, curCharPos );
        return n;
    }



    // Built-in conversion routines: ISO 8859-1, each byte the char of the same value
    private int getNumberOfBytes(char[] chars, int off, int len) {
        // The single-byte mapping gives one output byte per input char, so the byte count equals
        // the char count.
        return len;
    }
    private int convert(char[] inputChars, int inCharOffset, int inCharLength,
                               byte[] outputBytes, int outByteOffset,
                               int maxBytes ) throws IOException {
        // Stops at whichever runs out first, input or output room, and returns how many chars were
        // consumed.
        int n = Math.min( inCharLength, maxBytes );
        for ( int i = 0; i < n; i++ )
        {
            char c = inputChars[inCharOffset + i];
            // For example, 0x00E9 becomes the byte 0xE9, while 0x20AC is above 0xff and becomes
            // ERROR_BYTE.
            outputBytes[outByteOffset + i] = c > 0xff ? ERROR_BYTE : (byte) c;
        }
        return n;
    }
    private int convert(byte[] inputBytes, int inByteOffset,
                               char[] outputChars, int outCharOffset,
                               int maxChars ) throws IOException {
        // Masking with 0xff undoes Java's signed bytes: byte 0xE9 is -23, and without the mask the
        // cast would give char 0xFFE9 instead of 0x00E9.
        for ( int i = 0; i < maxChars; i++ )
            outputChars[outCharOffset + i] = (char) ( 0xff & inputBytes[inByteOffset + i] );
        return maxChars;
    }
    /**
     * Returns 0 because the single-byte mapping keeps no partial state between calls, so no output
     * is left to emit.
     */
    private int flush(byte[] bytes, int byteOffset, int maxBytes) {
        return 0;
    }

    private void setupEncodingFromInternetName(String encoderName) {
    }
    // ISO 8859-1 is the only built-in encoding; all others come from encoder classes.
    private static boolean available(String encoderName) {
        // Returning false sends getConverter on to its own built-in name check and then to class
        // loading.
        return false;
    }

    /**
     * Normalizes a name for lookup by trimming surrounding whitespace, lowercasing, and turning
     * dots, hyphens, slashes and backslashes into underscores; for example, " ISO-8859-1 " becomes
     * "iso_8859_1", while null passes through as null.
     */
    static String cvtEncoderName(String name)
    {
        if ( name == null )
        {
            return null;
        }
        else
        {
            name = name.trim();
            return name.toLowerCase().replace('.','_').replace('-','_').replace('/','_').replace('\\','_');
        }
    }

    public static TextEncodingConverter getDefault()
    {
        // Reads the property only on the first call; the second argument is passed as the fallback
        // value.
        if ( defaultEncoding == null )
            defaultEncoding = VMSupport.getSystemProperty( "file.encoding",
                                                           "iso8859_1" );
        // An unsupported default encoding is caught below and replaced by the built-in Latin-1
        // converter, so UnsupportedEncodingException does not reach callers of this method.
        try {
            return getConverter(defaultEncoding);
        }
        catch ( UnsupportedEncodingException e )
        {
        }

        return new TextEncodingConverter( "iso8859_1" );
    }


    /**
     * Applies the same normalization and alias step as getConverter without loading anything; for
     * example, "UTF-8" becomes "utf_8" and then "utf8", while names with no alias come back only
     * normalized.
     */
    public static String lookupEncodingName(String name)
    {
        String encName = cvtEncoderName(name);
        if ( altNames == null )
            initAltNames();
        String altEncName = (String) altNames.get( encName );
        if ( altEncName != null )
            encName = altEncName;
        return encName;
    }


    public static TextEncodingConverter getConverter(String name)
                                                     throws UnsupportedEncodingException
    {
        // Fast path for the two built-in spellings, checked before normalization; the converter
        // keeps the name exactly as passed, including its case, and name must not be null.
        if ( name.equalsIgnoreCase( "iso8859_1" )
             || name.equals( "8859_1" ) ) {
            return new TextEncodingConverter( name );
        }

        // The alias step runs only after normalization because every key the lookup can match is
        // compared against the lowercased, underscored form.
        String encName = cvtEncoderName(name);

        if ( altNames == null )
            initAltNames();

        String altEncName = (String)altNames.get( encName );
        if ( altEncName != null )
            encName = altEncName;

        // available returns false, so control always reaches the checks below.
        if ( available( encName ) )
            return new TextEncodingConverter( encName );

        // Catches built-in aliases that the fast path missed; for example, "Latin1" normalizes to
        // "latin1", which the table maps to "iso8859_1".
        if ( encName.equals( "iso8859_1" ) )
            return new TextEncodingConverter( encName );

        // A cached class is instantiated anew on each call, so every caller gets its own buffers;
        // if instantiation fails, the class-name lookup below runs again.
        if ( encoderCache != null )
        {
            Class c;
            if ( ( c = (Class)encoderCache.get( encName ) ) != null )
            {
                try
                {
                    TextEncodingConverter conv =
                        (TextEncodingConverter) c.newInstance();
                    conv.encodingName = encName;
                    return conv;
                }
                catch ( Exception e )
                {
                    // fall through to try as a class
                }
            }
        }

        try {
            // For example, "UTF-8" resolves to "utf8" and loads ceej.io.encoders.Enc_utf8; that
            // class must extend this class and have an accessible no-argument constructor, or
            // newInstance or the cast fails.
            String className = ENCODER_PACKAGE+".Enc_"+encName;
            Class encoderClass = Class.forName( className );
            TextEncodingConverter conv =
                (TextEncodingConverter) encoderClass.newInstance();
            conv.encodingName = encName;

            // Only classes that were instantiated and cast successfully are cached.
            if ( encoderCache == null )
                encoderCache = new Hashtable();
            encoderCache.put( encName, encoderClass );
            return conv;
        }
        catch ( Exception e )
        {
            // Any failure, from a missing class to a wrong type, is reported with the normalized
            // name rather than the name the caller passed.
            throw new UnsupportedEncodingException( encName );
        }
    }

    /**
     * Synchronized, and rechecks altNames, so concurrent first callers build the table once; the
     * map is assigned only after every pair has been added.
     */
    static synchronized void initAltNames()
    {
        if ( altNames != null )
            return;
        Hashtable table = new Hashtable( altNameTable.length * 2 );

        // Entries are read as pairs, with the alias at the even index and its target at the odd
        // index; a repeated alias keeps the last value put.
        for ( int i = 0 ; i < altNameTable.length ; i += 2 )
        {
            table.put( altNameTable[i], altNameTable[i+1] );
        }
        altNames = table;

        // The array is dropped after use, which is why the altNames null check must come before
        // any read of altNameTable.
        altNameTable = null;
    }

    // List of alternate encoding names, as pairs of alias and encoding name.
    // Prior to looking up an encoding by name, the encoding name is gotten
    // from this table
    static String altNameTable[] =
    {
        "utf_8", "utf8",

        "iso_8859_1", "iso8859_1",
        "8859_1", "iso8859_1",
        "csisolatin1", "iso8859_1",
        "latin1", "iso8859_1",
        "l1", "iso8859_1",
        "cp819", "iso8859_1",
        "819", "iso8859_1",
        "ibm819", "iso8859_1",
        "ibm_819", "iso8859_1",
        "iso_8859_1:1978", "iso8859_1",
        "iso_8859_1:1987", "iso8859_1",
        "iso_ir_100", "iso8859_1",
        "iso_8859_1", "iso8859_1",

        "8859_2", "iso8859_2",
        "iso_8859_2:1987", "iso8859_2",
        "iso_ir_101", "iso8859_2",
        "iso_8859_2", "iso8859_2",
        "latin2", "iso8859_2",
        "l2", "iso8859_2",
        "ibm912", "iso8859_2",
        "ibm_912", "iso8859_2",
        "cp912", "iso8859_2",
        "912", "iso8859_2",
        "csisolatin2", "iso8859_2",

        "8859_3", "iso8859_3",
        "iso_8859_3:1988", "iso8859_3",
        "iso_ir_109", "iso8859_3",
        "iso_8859_3", "iso8859_3",
        "latin3", "iso8859_3",
        "l3", "iso8859_3",
        "ibm913", "iso8859_3",
        "ibm_913", "iso8859_3",
        "cp913", "iso8859_3",
        "913", "iso8859_3",
        "csisolatin3", "iso8859_3",

        "8859_4", "iso8859_4",
        "iso_8859_4:1988", "iso8859_4",
        "iso_ir_110", "iso8859_4",
        "iso_8859_4", "iso8859_4",
        "latin4", "iso8859_4",
        "l4", "iso8859_4",
        "ibm914", "iso8859_4",
        "ibm_914", "iso8859_4",
        "cp914", "iso8859_4",
        "914", "iso8859_4",
        "csisolatin4", "iso8859_4",

        "8859_5", "iso8859_5",
        "iso_8859_5:1988", "iso8859_5",
        "iso_ir_144", "iso8859_5",
        "iso_8859_5", "iso8859_5",
        "cyrillic", "iso8859_5",
        "csisolatincyrillic", "iso8859_5",
        "ibm915", "iso8859_5",
        "ibm_915", "iso8859_5",
        "cp915", "iso8859_5",
        "915", "iso8859_5",

        "8859_6", "iso8859_6",
        "iso_8859_6:1987", "iso8859_6",
        "iso_ir_127", "iso8859_6",
        "iso_8859_6", "iso8859_6",
        "ecma_114", "iso8859_6",
        "asmo_708", "iso8859_6",
        "arabic", "iso8859_6",
        "csisolatinarabic", "iso8859_6",
        "ibm1089", "iso8859_6",
        "ibm_1089", "iso8859_6",
        "cp1089", "iso8859_6",
        "1089", "iso8859_6",

        "8859_7", "iso8859_7",
        "iso_8859_7:1987", "iso8859_7",
        "iso_ir_126", "iso8859_7",
        "iso_8859_7", "iso8859_7",
        "elot_928", "iso8859_7",
        "ecma_118", "iso8859_7",
        "greek", "iso8859_7",
        "greek8", "iso8859_7",
        "csisolatingreek", "iso8859_7",
        "ibm813", "iso8859_7",
        "ibm_813", "iso8859_7",
        "cp813", "iso8859_7",
        "813", "iso8859_7",

        "8859_8", "iso8859_8",
        "iso_8859_8:1988", "iso8859_8",
        "iso_ir_138", "iso8859_8",
        "iso_8859_8", "iso8859_8",
        "hebrew", "iso8859_8",
        "csisolatinhebrew", "iso8859_8",
        "ibm916", "iso8859_8",
        "ibm_916", "iso8859_8",
        "cp916", "iso8859_8",
        "916", "iso8859_8",

        "8859_9", "iso8859_9",
        "iso_ir_148", "iso8859_9",
        "iso_8859_9", "iso8859_9",
        "latin5", "iso8859_9",
        "l5", "iso8859_9",
        "ibm920", "iso8859_9",
        "ibm_920", "iso8859_9",
        "cp920", "iso8859_9",
        "920", "iso8859_9",
        "csisolatin5", "iso8859_9",

        "8859_10", "iso8859_10",
        "iso_ir_157", "iso8859_10",
        "l6", "iso8859_10",
        "iso_8859_10:1992", "iso8859_10",
        "csisolatin6", "iso8859_10",
        "latin6", "iso8859_10",

        "8859_14", "iso8859_14",
        "iso_8859_14", "iso8859_14",
        "iso_ir_199", "iso8859_14",
        "iso_8859_14:1998", "iso8859_14",
        "latin8", "iso8859_14",
        "csisolatin8", "iso8859_14",
        "iso_celtic", "iso8859_14",
        "l8", "iso8859_14",

        "8859_15_fdis", "iso8859_15",
        "iso_8859_15", "iso8859_15",
        "iso8859_15", "iso8859_15",
        "ibm923", "iso8859_15",
        "ibm_923", "iso8859_15",
        "cp923", "iso8859_15",
        "923", "iso8859_15",
        "latin0", "iso8859_15",
        "latin9", "iso8859_15",
        "csisolatin0", "iso8859_15",
        "csisolatin9", "iso8859_15",

        "8859_16", "iso8859_16",
        "iso_8859_16", "iso8859_16",
        "iso_8859_16:2001", "iso8859_16",
        "windows_874","cp874",
        "windows_1250","cp1250",
        "windows_1251","cp1251",
        "windows_1252","cp1252",
        "windows_1253","cp1253",
        "windows_1254","cp1254",
        "windows_1255","cp1255",
        "windows_1256","cp1256",
        "windows_1257","cp1257",
        "windows_1258","cp1258",
        // 7 bit data originates from the USA (irv == international reference version)
        "us_ascii", "ascii",
        "iso646_us", "ascii",
        "iso_646_us", "ascii",
        "iso_646", "ascii",
        "iso646", "ascii",
        "646", "ascii",
        "ansi_x3_4_1968", "ascii",
        "iso_ir_6", "ascii",
        "ansi_x3_4_1986", "ascii",
        "iso_646_irv:1991", "ascii",
        "us", "ascii",
        "ibm367", "ascii",
        "cp367", "ascii",
        "csascii", "ascii",

        "unicode","utf16",
        "utf_16","utf16",
        "unicodebigunmarked","utf16be",
        "utf_16be","utf16be",
        "unicodelittleunmarked","utf16le",
        "utf_16le","utf16le",
        "DVBMarkupUTF8",  "dvbmarkuputf8",
        "6937" , "iso6937",
        "6937_2" , "iso6937_2",
        "iso_6937" , "iso6937",
        "iso_6937_2" , "iso6937_2",
        "jis auto detect", "jisautodetect",
		"ms932", "cp932",
        "ibm932", "cp932",

		// ISO-2022-JP
		"jis",            "iso2022jp",
		"iso_2022_jp",    "iso2022jp",
		"csiso2022jp",    "iso2022jp",
		"jis_encoding",   "iso2022jp",
		"csjisencoding",  "iso2022jp",

		// EUC_JP
		"eucjis",                                    "euc_jp",
		"eucjp",                                     "euc_jp",
		"extended_unix_code_packed_format_for_japanese","euc_jp",
		"cseucpkdfmtjapanese",                       "euc_jp",
		"x_euc_jp",                                  "euc_jp",
		"x_eucjp",                                   "euc_jp",

        "\u30b7\u30d5\u30c8\u7b26\u53f7\u5316\u8868\u73fe".toLowerCase(), "sjis",
		"pck",                  "sjis",
		"shift_jis",            "sjis",
		"shiftjis",             "sjis",
		"x_sjis",               "sjis",
		"ms_kanji",             "sjis",
		"csshiftjis",           "sjis",

		"windows_31j",  "cp932",
		"cswindows31j", "cp932",

    };
}
