package ceej.util;

import java.io.UTFDataFormatException;

/**
 * UTF8-String conversions
 */
public class UTF {

    public static int getEncodedLength(char[] data, int offset, int byteCount) { return new String(data, offset, byteCount).getBytes(java.nio.charset.StandardCharsets.UTF_8).length; }
    
    public static int getDecodedLength(byte[] data, int offset, int byteCount) { return new String(data, offset, byteCount, java.nio.charset.StandardCharsets.UTF_8).length(); }

	public static byte[] encodeString(String s) throws UTFDataFormatException { return s.getBytes(java.nio.charset.StandardCharsets.UTF_8); }
	
	public static byte[] encodeString(char[] s, int o, int l) throws UTFDataFormatException {
		return UTF.encodeString(new String(s, o, l));
	}

	public static String decodeString(byte[] s) throws UTFDataFormatException {
	    return nativeDecodeString(s, 0, -1);
	}
	public static String nativeDecodeString(byte[] s, int o, int l) throws UTFDataFormatException {
		// A length of -1 means to the end of the array.
		return new String(s, o, l < 0 ? s.length - o : l, java.nio.charset.StandardCharsets.UTF_8);
	}

	public static char[] decodeString(byte[] s, int off, int len) throws UTFDataFormatException {
	    String res = nativeDecodeString(s, off, len);
	    char[] ca = new char[res.length()];
	    res.getChars(0, ca.length, ca, 0);
	    return ca;
	}
	
	private static native byte getTrailingBytesForUTF8(int c);

	/**
	 * The length of the complete UTF-8 sequences among the first count bytes: a sequence cut off at
	 * the end is left out.
	 */
	public static int utf8InputDataLength(byte[] usrc, int count) throws UTFDataFormatException {
		for (int start = count - 1; start >= 0 && start >= count - 4; start--) {
			int c = usrc[start] & 0xff;
			if ((c & 0xc0) == 0x80)
				continue;  // a trailing byte: look further back for its lead byte
			int length = c < 0x80 ? 1 : c >= 0xf0 ? 4 : c >= 0xe0 ? 3 : 2;
			return start + length > count ? start : count;
		}
		return count;
	}

	/**
	 * Calculates the number of bytes for the unicode string when converted
	 * to its byte form.
	 * Does not check for invalid surrogates (like single unmatched surrogates)
	 *
	 * @param src the String or character array.
	 * @param srcOff the offset into the input array (0 when entire string)
	 * @param srcLen the number of chars to process
	 */
	public static int utf8Length(char[] src, int srcOff, int srcLen) {
		int o = srcOff;
		int total = 0;
		for(int i = 0; i < srcLen; i++) {
			char c = src[o+i];
			if(c <= 0x0000007F) {
				total++;
			} else if(c <= 0x000007FF) {
				total+=2;
			} else {
				total+=3;
			}
		}
		return total;
	}


	/**
	 * Converts a unicode string to a byte array containing the same data
	 * in UTF8 encoding.
	 */
	public static byte[] unicodeToUTF8(String src) {
		char[] a = src.toCharArray();
		return unicodeToUTF8(a, 0, a.length);
	}

    public static byte[] unicodeToUTF8(char[] src) {
		return unicodeToUTF8(src, 0, src.length);
    }

    public static byte[] unicodeToUTF8(char[] src, int off, int len) {
		int total = 0;
		for(int i = 0; i < len; i++) {
			char c = src[off+i];
			if(c <= 0x0000007F) {
				total++;
			} else if(c <= 0x000007FF) {
				total+=2;
			} else if ((0xd800 <= c) && (c <= 0xdfff)) {
			    // assume surrogates are valid UTF16 => 4 bytes to encode
			    i++; // skip next surrogate
			    total+=4;
			} else {
				total+=3;
			}
		}

		byte[] result = new byte[total];

		int idx = 0;
		for(int i = 0; i < len; i++) {
			char c = src[off+i];
			if(c <= 0x0000007F) {
				result[idx++] = (byte) c;
			} else if(c <= 0x000007FF) {
				result[idx++] = (byte) (0xc0 | ((c >> 6) & 31));
				result[idx++] = (byte) (0x80 | (c & 63));
			} else if ((0xd800 <= c) && (c <= 0xdfff)) {
			    // assume surrogates are valid UTF16 => 4 bytes to encode

			    int w = (c & 0x3ff);
			    c = src[off+(++i)];
			    w = (w<<10)+(c & 0x3ff);
			    w+=0x10000;

			    result[idx++] = (byte) (0xf0 | ((w >> 18) & 7));

			    result[idx++] = (byte) (0x80 | ((w >> 12) & 63));
			    result[idx++] = (byte) (0x80 | ((w >> 6) & 63));
			    result[idx++] = (byte) (0x80 | (w & 63));
			} else {

				result[idx++] = (byte) (0xe0 | ((c >> 12) & 15));

				result[idx++] = (byte) (0x80 | ((c >> 6) & 63));
				result[idx++] = (byte) (0x80 | (c & 63));
			}
		}

		return result;
	}

}
