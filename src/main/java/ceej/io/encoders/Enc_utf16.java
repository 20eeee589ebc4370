package ceej.io.encoders;

import ceej.io.MultiByteToChar;

import java.io.CharConversionException;
import java.io.IOException;

public class Enc_utf16 extends MultiByteToChar{
	boolean hasMarkChar;
	boolean littleEndian;
	boolean knowsEndian;
	//remember a byte between calls
	int storeByte=-1;
    
	
	public Enc_utf16() {
		super();
		encodingName = "utf16";
		hasMarkChar = true;
	}

	public Object loadUnicodeMapping(boolean toUnicode){
		return null;
	}

	public void writeChars(char c[], int offset, int length) throws IOException {
		ensureBytes((length+1)*2);
		//write the byte mark if we have to
		if (hasMarkChar){
			byteBuffer[curBytePos++] = (byte)(littleEndian ? 255 : 254);
			byteBuffer[curBytePos++] = (byte)(littleEndian ? 254 : 255);
			hasMarkChar=false;
		}
		for(int i=0;i<length;i++){
			char ch=c[offset+i];
			//swap the bytes for little endian output
			if (littleEndian) ch = (char)((ch<<8)|(ch>>8));
			byteBuffer[curBytePos++]=(byte) (ch>>8);
			byteBuffer[curBytePos++]=(byte)ch;
		}
	}

	public void writeBytes(byte b[], int offset, int length) throws IOException {
		ensureChars(length+2);
		int p=0;
		while(p<length){            
            char ch;
            int b1;
            if (storeByte!=-1){
                b1 = storeByte;
                storeByte = -1;
            }
            else{
                b1 = 0xFF & b[offset+p++];
            	if (p==length){
    				storeByte = b1;
    				return;
                }
            }
            int b2 = 0xFF & b[offset+p++];
			if (littleEndian) ch = (char) (b1+(b2<<8));
			else ch = (char)((b1<<8)+b2);
			if (hasMarkChar){
				//use the byte order mark if present
				if (!knowsEndian){
					if(ch==65534){
						littleEndian=true;
					}
					else if (ch==65279){
						littleEndian=false;
					}
					else throw new CharConversionException();
				}
				else{
					//in the known byte order a valid mark always reads as 0xFEFF
					if (ch!=65279) throw new CharConversionException();
				}
				hasMarkChar = false;
				continue;
			}
			charBuffer[curCharPos++]=ch;
		}
	}
}
