/*
 * Big-endian UTF-16 that neither writes nor expects a byte order mark.
 */
package ceej.io.encoders;

public class Enc_utf16be extends Enc_utf16{
	public Enc_utf16be(){
		super();
		encodingName = "";
		hasMarkChar = false;
		littleEndian = false;
		knowsEndian = true;
	}
 
}
