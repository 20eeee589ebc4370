/*
 * Decodes cp950 bytes into characters. A byte below 0x80 is copied straight through as one char.
 * Any other byte is joined with the next byte into a 16-bit code, which is passed to
 * convertToUnicode. A lead byte that ends a buffer waits in storeByte until the next writeBytes
 * call.
 */
package ceej.io.encoders;

import ceej.io.MultiByteToChar;

import java.io.IOException;

public class Enc_cp950 extends MultiByteToChar{
	static Object cp950_toUnicode, cp950_fromUnicode;
	// lead byte of a double-byte character left over from the previous call
	int storeByte=-1;

	public Enc_cp950(){
		this.encodingName="";
	}
    /**
     * Each direction's map is built once into a static field. The shared source string is dropped
     * only after both maps exist.
     */
    public Object loadUnicodeMapping(boolean toUnicode){
        if(toUnicode){
    		if(cp950_toUnicode==null){
    			cp950_toUnicode=createCharMap(char2char_cp950,toUnicode);
    			if(cp950_fromUnicode!=null) char2char_cp950=null;
    		}
    		return (cp950_toUnicode);  
    	} else {
    		if(cp950_fromUnicode==null){
    			cp950_fromUnicode=createCharMap(char2char_cp950,toUnicode);
    			if(cp950_toUnicode!=null) char2char_cp950=null;
    		}
    		return(cp950_fromUnicode);
    	}
    }
	public void writeBytes(byte[] buffer, int start, int length) throws IOException {
		ensureChars(length+1);
        char _char;
        int  _byte;
        int _pos=0;
        while(_pos<length) {
           if(storeByte!=-1){
           	_byte=storeByte;
           	storeByte=-1;
           } else {
           	_byte=0xFF&buffer[start+_pos++];
           }
           if(_byte<0x80) {
           	charBuffer[curCharPos++] = (char) _byte;
           } else{ 
           	// The lead byte is the buffer's last byte, so it is saved and the loop ends without
           	// writing a char.
           	if(_pos==length){
           		storeByte=_byte;
           		break;
           	}else{ 
           		// For example, bytes 0xA4 and 0x40 give the code 0xA440 before conversion.
           		_char=(char)((_byte<<8)|(0xFF&buffer[start+_pos++]));
           		char tempChar=convertToUnicode(_char);
           		// an unmapped character comes back as '?'
           		if(tempChar!='?' && _char!='?') _char=tempChar;
           		else _char=0xFFFD;
           	}
          	charBuffer[curCharPos++] = _char;
           }
      } 
	}
    /**
     * Table taken from the platform's cp950 charset for codes up to 0xffff, read by
     * loadUnicodeMapping.
     */
    static String char2char_cp950 = charMapFromCharset("cp950", 0xffff);
}
