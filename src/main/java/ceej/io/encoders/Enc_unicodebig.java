/*
 * Big-endian UTF-16 that writes an FE FF mark first and requires it on input.
 */
package ceej.io.encoders;

public class Enc_unicodebig extends Enc_utf16{
	public Enc_unicodebig(){
		super();
		encodingName = "unicodebig";
		hasMarkChar = true;
		littleEndian = false;
		knowsEndian = true;
	}
}
