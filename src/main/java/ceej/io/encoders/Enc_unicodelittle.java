/*
 * Little-endian UTF-16 that writes an FF FE mark first and requires it on input.
 */
package ceej.io.encoders;

public class Enc_unicodelittle extends Enc_utf16{
	public Enc_unicodelittle(){
		super();
		encodingName = "unicodelittle";
		hasMarkChar = true;
		littleEndian = true;
		knowsEndian = true;
	}
}
