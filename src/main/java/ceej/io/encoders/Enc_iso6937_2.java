/*
 * Converts chars to ISO_6937-2-ADD bytes and back. Each char maps to one byte, or to a lead byte
 * from 193 to 207 followed by a second byte. Both directions use static tables that are built when
 * first needed.
 */
package ceej.io.encoders;

import ceej.io.MultiByteToChar;

import java.io.IOException;

/**
 * Encoding iso6937_2
 */
public class Enc_iso6937_2 extends MultiByteToChar{
	static Object iso6937_2_toUnicode;
	static Object iso6937_2_fromUnicode;
	
	/**
	 * Holds a lead byte left over from the end of the previous writeBytes buffer, or -1 when none
	 * is pending.
	 */
	int storeByte=-1;

	public Enc_iso6937_2(){
		encodingName="iso6937_2";
	}
	
	public Object loadUnicodeMapping(boolean toUnicode){
		if(toUnicode){
			if(iso6937_2_toUnicode==null){
				iso6937_2_toUnicode=createCharMap(char2char_iso6937_2, toUnicode);
				// Once both tables exist, the shared source string is set to null because neither
				// direction needs it again.
				if(iso6937_2_fromUnicode!=null)
					char2char_iso6937_2=null;
			}
			return iso6937_2_toUnicode;
		}
		if(iso6937_2_fromUnicode==null){
			iso6937_2_fromUnicode=createCharMap(char2char_iso6937_2, toUnicode);
			if(iso6937_2_toUnicode!=null)
				char2char_iso6937_2=null;
		}
		return iso6937_2_fromUnicode;
	}
	
	@Override
	public void writeChars(char[] buf, int offset, int len) throws IOException{
		ensureBytes(len*2); //reserve 2 times for the worst case
		for(int i=0;i<len;++i){
			char ch=buf[offset+i];
			char temp=convertFromUnicode(ch);
			if(temp==ERROR_CHAR) //unmappable char, replace with question mark
				temp='?';

			// A mapped value above 255 is a two-byte code, so its high byte is written first.
			if(temp>255)
				byteBuffer[curBytePos++]=(byte)(temp>>8);
			
			byteBuffer[curBytePos++]=(byte)temp;
		}
	}
	static String 	char2char_iso6937_2=charMapFromCharset("ISO_6937-2-ADD", 0xffff);

	@Override
	public void writeBytes(byte[] buf, int offset, int len) throws IOException{
		ensureChars(len+1); //reserve one extra for the case that a two byte sequence is split at the edge of a buffer.
			
		char decoded;
		for(int i=0;i<len;){
			int temp;
			// A held-over lead byte is used without advancing i, so the first byte of this buffer
			// becomes its second byte.
			if(storeByte!=-1){
				temp=storeByte;
				storeByte=-1;
			}else
				temp=0xff&buf[offset+i++];
			
			//two byte sequence?
			if((temp>=193)&&(temp<=207)){
				if(i==len){
					storeByte=temp;
					break;
				}
				// For example, lead 0xC1 followed by 0x61 gives 0xC161, which is looked up as one
				// code.
				temp<<=8;
				temp|=0xff&buf[offset+i++];
				decoded=convertToUnicode((char)temp);
				charBuffer[curCharPos++]=decoded;
				continue;
			}
			decoded=convertToUnicode((char)temp);
			charBuffer[curCharPos++]=decoded;
		}
	}
}
