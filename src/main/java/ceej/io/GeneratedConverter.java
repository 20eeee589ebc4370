package ceej.io;

/**
 * Shared superclass for text converters that use generated
 * Unicode character mapping tables.
 */
/*
 * Mapping table format: a string of chars.  CODE_RLE switches to run
 * entries (the default), CODE_PAIRS switches to plain pair entries.
 *
 * A run entry is a count char (optionally with SPECIAL_RLE_MASK or
 * DIFF_RLE_MASK set), followed by the first source char and the first
 * target char.  The source advances by one per step; the target
 * advances by one (SPECIAL_RLE_MASK), by the next char minus 63
 * (DIFF_RLE_MASK), or is read from the next char.
 *
 * A pair entry is a source char followed by a target char.
 */
public abstract class GeneratedConverter
    extends TextEncodingConverter
{
    protected GeneratedConverter() {
    }

    public abstract Object loadUnicodeMapping(boolean convertTo);


    /**
     * Tables load on first use. The high byte picks a 256-char page; pages past the table's end or
     * with no entries give U+FFFD.
     */
    public char convertToUnicode(char c) {
        if (toUnicodeMapping == null) toUnicodeMapping = (CharPage[])loadUnicodeMapping(true);
        int page = c >> 8;
        if (page >= toUnicodeMapping.length) return '\ufffd';
        CharPage cp = toUnicodeMapping[page];
        if (cp == null) return '\ufffd';
        return cp.getMapping(c);
    }

    public char convertFromUnicode(char c) {
        if (fromUnicodeMapping == null) fromUnicodeMapping = (CharPage[])loadUnicodeMapping(false);
        int page = c >> 8;
        if (page >= fromUnicodeMapping.length) return '\ufffd';
        CharPage cp = fromUnicodeMapping[page];
        if (cp == null) return '\ufffd';
        return cp.getMapping(c);
    }

    /**
     * Builds one CharPage per 256-char block in two passes over the same string. The first records
     * the count and the lowest and highest key per page; the second fills the pages. Both passes
     * must decode runs identically, or the second writes outside the sized pages. When to is true
     * pages are keyed by source chars, otherwise by target chars.
     */
    protected Object createCharMap(String charMapString, boolean to) {

        // walk to determine structure of new table
        int[] counts = new int[256];
        char[] maxPage = new char[256];
        char[] minPage = new char[256];
        char[] docData = charMapString.toCharArray();
        for (int i = 0; i < 256; i++) {
            // Starts at the highest char so the first key seen lowers it.
            minPage[i] = (char) 0xffff; // max possible
        }
        boolean doingRle = true;
        for (int i = 0, l = docData.length; i < l;) {
            char scode = docData[i++];
            if (scode == CODE_RLE) {
                doingRle = true;
                continue;
            } else if (scode == CODE_PAIRS) {
                doingRle = false;
                continue;
            }

            // anything else is a run or a pair
            int opCount = doingRle ? scode : 1;
            boolean wordRle = (opCount & SPECIAL_RLE_MASK) != 0;
            boolean byteDiff = (opCount & DIFF_RLE_MASK) != 0;
            opCount &= ~(SPECIAL_RLE_MASK|DIFF_RLE_MASK);

            char source = docData[doingRle ? i++ : i-1];
            char target = docData[i++];
            while (opCount > 0) {
                char start = to ? source : target;
                counts[start >> 8] += 1;
                if (minPage[start >> 8] > start)
                    minPage[start >> 8] = start;
                if (maxPage[start >> 8] < start)
                    maxPage[start >> 8] = start;
                opCount--;

                // Extra target chars are read only between steps, so a run of n reads n-1 of them
                // unless SPECIAL_RLE_MASK is set; that flag wins if both are set. With
                // DIFF_RLE_MASK a char of 64 adds one and 63 repeats the target.
                if (doingRle && opCount > 0) {
                    source += 1;
                    if (wordRle)
                        target += 1;
                    else if (byteDiff) {
                        target += (docData[i++] - 63);
                    } else
                        target = docData[i++];
                }
            }
        }

        int presentPageMax = 0;
        for (int i = 0; i < 256; i++)
            if (0 < counts[i])
                presentPageMax = i;

        // build data table
        CharPage[] iBldMap = new CharPage[presentPageMax+1];
        for (int i = 0; i < iBldMap.length; i++) {
            if (counts[i] == 0) {
                continue;
            }
            // Percentage of the page's key span actually used. Example: 5 keys from 0x20 to 0x7f
            // span 96 chars, giving 5, so the page becomes 5 pairs rather than 96 slots.
            int fill = 100 * counts[i] / (maxPage[i] - minPage[i] + 1);
            if (counts[i] < 10 && fill < 30) { // few, sparse entries: store as pairs
                iBldMap[i] = new CharPage(false, minPage[i], counts[i]);
            } else {
                iBldMap[i] = new CharPage(true, minPage[i], maxPage[i] - minPage[i] + 1);
                // Direct slots with no entry decode to '?', not U+FFFD.
                for (int mk = 0; mk < iBldMap[i].data.length; mk++)
                    iBldMap[i].data[mk] = '?';
            }
        }

        doingRle = true;
        for (int i = 0, l = docData.length; i < l;) {
            char scode = docData[i++];
            if (scode == CODE_RLE) {
                doingRle = true;
                continue;
            } else if (scode == CODE_PAIRS) {
                doingRle = false;
                continue;
            }

            // anything else is a run or a pair
            int opCount = doingRle ? scode : 1;
            boolean wordRle = (opCount & SPECIAL_RLE_MASK) != 0;
            boolean byteDiff = (opCount & DIFF_RLE_MASK) != 0;
            opCount &= ~(SPECIAL_RLE_MASK|DIFF_RLE_MASK);

            char source = docData[doingRle ? i++ : i-1];
            char target = docData[i++];
            while (opCount > 0) {
                char start, stop;
                if (to) {
                    start = source;
                    stop = target;
                } else {
                    start = target;
                    stop = source;
                }
                int idx = (start >> 8);
                CharPage cp = iBldMap[idx];
                // With duplicate keys, a direct page keeps the last value written.
                if (cp.directMap)
                    cp.data[start - cp.startChar] = stop;
                else {
                    // startChar serves as the fill position for pair pages
                    cp.data[cp.startChar++] = start;
                    cp.data[cp.startChar++] = stop;
                }
                opCount--;

                if (doingRle && opCount > 0) {
                    source += 1;
                    if (wordRle)
                        target += 1;
                    else if (byteDiff) {
                        target += (docData[i++] - 63);
                    } else
                        target = docData[i++];
                }
            }
        }

        // now sort any non-directMap pages
        for (int i = 0; i < iBldMap.length; i++) {
            // Pair pages must be sorted because getMapping's early exit treats data[0] as the
            // smallest key.
            if (iBldMap[i] == null || iBldMap[i].directMap)
                continue;
            iBldMap[i].sort();
        }

        return iBldMap;
    }

    /**
     * A mapping table (pair entries) built at load from the JDK's charset of that name: each code
     * of one byte (maxCode 0xff) or of two bytes, high byte first (maxCode 0xffff), that decodes
     * to one char. Where the
     * JDK lacks the charset, the system's charmap file of that name (glibc's
     * /usr/share/i18n/charmaps) is read instead; with neither, the table is empty.
     */
    protected static String charMapFromCharset(String charsetName, int maxCode) {
        StringBuffer map = new StringBuffer();
        map.append(CODE_PAIRS);
        if (!java.nio.charset.Charset.isSupported(charsetName))
            return charMapFromCharmapFile(charsetName, map);
        java.nio.charset.CharsetDecoder decoder = java.nio.charset.Charset.forName(charsetName).newDecoder();
        java.nio.charset.CharsetEncoder encoder = decoder.charset().newEncoder();
        java.nio.CharBuffer out = java.nio.CharBuffer.allocate(4);
        for (int code = maxCode > 0xff ? 0x100 : 0; code <= Math.min(maxCode, 0xfffd); code++) {
            byte[] bytes = code > 0xff ? new byte[] {(byte)(code >> 8), (byte)code} : new byte[] {(byte)code};
            decoder.reset();
            out.clear();
            if (decoder.decode(java.nio.ByteBuffer.wrap(bytes), out, true).isError()
                || decoder.flush(out).isError() || out.position() != 1 || out.get(0) == ERROR_CHAR)
                continue;
            // A code that the JDK's encoder does not write for its char goes first, so that
            // the code it writes, later, is the one a page keeps for the char.
            char c = out.get(0);
            byte[] std = encoder.canEncode(c) ? String.valueOf(c).getBytes(decoder.charset()) : bytes;
            map.insert(java.util.Arrays.equals(std, bytes) ? map.length() : 1, new char[] {(char)code, c});
        }
        return map.toString();
    }

    private static String charMapFromCharmapFile(String name, StringBuffer map) {
        try {
            java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(
                new java.util.zip.GZIPInputStream(new java.io.FileInputStream("/usr/share/i18n/charmaps/" + name + ".gz")), "US-ASCII"));
            try {
                // lines such as "<U00C0>     /xc1/x41    LATIN CAPITAL LETTER A WITH GRAVE"
                java.util.regex.Pattern line = java.util.regex.Pattern.compile("<U([0-9A-Fa-f]{4})>\\s+/x([0-9a-fA-F]{2})(?:/x([0-9a-fA-F]{2}))?\\s.*");
                for (String s; (s = in.readLine()) != null; ) {
                    java.util.regex.Matcher m = line.matcher(s + " ");
                    if (!m.matches())
                        continue;
                    int code = Integer.parseInt(m.group(2), 16);
                    if (m.group(3) != null)
                        code = (code << 8) | Integer.parseInt(m.group(3), 16);
                    map.append((char)code).append((char)Integer.parseInt(m.group(1), 16));
                }
            } finally {
                in.close();
            }
        } catch (java.io.IOException e) {
            // no charmap here: the table stays empty
        }
        return map.toString();
    }

    CharPage[] toUnicodeMapping;
    CharPage[] fromUnicodeMapping;

    // markers switching between pair entries and run entries
    static final char CODE_PAIRS = 0xfffe;
    static final char CODE_RLE = 0xffff;
    // flags in a run's count char
    static final int DIFF_RLE_MASK = 0x200; // following targets are given as deltas offset by 63
    static final int SPECIAL_RLE_MASK = 0x400; // following targets increase by one

    class CharPage {
        public CharPage(boolean direct, char start, int length) {
            this.directMap = direct;
            if (directMap) startChar = start;
            else startChar = 0;
            data = new char[directMap ? length : length * 2];
        }
        public final char getMapping(char c) {
            if (directMap) {
                if (c < startChar || c >= startChar + data.length) return '\ufffd';
                return data[c - startChar];
            } else {
                // Relies on sorted keys. The sort only swaps strictly greater keys, so among
                // duplicate keys the last one written is found, as on a direct page.
                if (c < data[0]) return '\ufffd';
                for (int i = data.length - 2; i >= 0; i -= 2)
                    if (c == data[i]) return data[i + 1];
                return '\ufffd';
            }
        }
        /**
         * Fewer than two pairs need no sorting. Key and value swap together, so each pair stays
         * intact.
         */
        void sort() {
            // bubble sort of the key/value pairs
            if (directMap || data.length < 4)
                return;

            char[] sortData = data;
            int size = sortData.length;

            // skip sorting if already in order
            boolean checkDone = true;
            for (int i = 0; i < size-2; i+=2)
                if (sortData[i] > sortData[i + 2]) {
                    checkDone = false;
                    break;
                }
            if (checkDone)
                return;

            for (int i = size; i >= 2; i-=2)
                for (int j = 0; j < i - 2; j+=2)
                    if (sortData[j] > sortData[j + 2]) {
                        char tmp = sortData[j];
                        sortData[j] = sortData[j + 2];
                        sortData[j + 2] = tmp;
                        tmp = sortData[j+1];
                        sortData[j+1] = sortData[j + 3];
                        sortData[j + 3] = tmp;
                    }
        }

        public String toString() {
            StringBuffer sb = new StringBuffer();
            if (directMap) {
                sb.append("directMap\n");
                for (int i = 0; i < data.length; i++) {
                    sb.append(" 0x").append(Integer.toHexString(i+startChar)).append(" -> 0x").append(Integer.toHexString(data[i])).append("\n");
                }
            } else {
                sb.append("indexMap\n");
                for (int i = 0; i < data.length; i+=2) {
                    sb.append(" 0x").append(Integer.toHexString(data[i])).append(" -> 0x").append(Integer.toHexString(data[i+1])).append("\n");
                }
            }
            return sb.toString();
        }

        char startChar; // first char of a direct page, or fill position of a pair page
        boolean directMap;
        char[] data; // direct page: values; otherwise key,value pairs
    }
}
