package ceej.io.encoders;

import ceej.io.MultiByteToChar;
import ceej.util.UTF;

import java.io.IOException;

public class Enc_utf8 extends MultiByteToChar{
	public String getEncodingName(){
		return "utf8";
	}

	public void writeChars(char[] c, int offset, int length) throws IOException{
		ensureBytes(length*3);
		char ch;
		int curBytePos = this.curBytePos;
		byte[] byteBuffer = this.byteBuffer;
		for(int p=0;p<length;p++){
			ch = c[offset+p];
			if ((ch>>>7)==0) byteBuffer[curBytePos++]=(byte)ch;
			else if ((ch>>>11)==0){
				byteBuffer[curBytePos++]=(byte)(0xC0|((ch>>6)&0x1F));
				byteBuffer[curBytePos++]=(byte)(0x80|(ch&0x3F));
			}
			else{
				byteBuffer[curBytePos++]=(byte)(0xE0|((ch>>12)&0xF));
				byteBuffer[curBytePos++]=(byte)(0x80|((ch>>6)&0x3F));
				byteBuffer[curBytePos++]=(byte)(0x80|(ch&0x3F));
			}
		}
		this.curBytePos = curBytePos;
	}

	public void writeBytes(byte b[], int offset, int length) throws IOException{
		addToBuffer(b,offset,length);
		//length of the complete utf8 data in the buffer
		int uinputlen = UTF.utf8InputDataLength(byteBuffer,curBytePos);
		if (uinputlen==0) return;
		//convert them for output
		char[] c = UTF.decodeString(byteBuffer, 0, uinputlen);
		//move rest of byteBuffer down
		if (uinputlen==curBytePos) curBytePos = 0;
		else{
			curBytePos -= uinputlen;
			System.arraycopy(byteBuffer,uinputlen, byteBuffer,0,curBytePos);
		}
		//put converted array into buffer
		addToBuffer(c, 0, c.length);
	}

	/** This encoding is built in and has no mapping; always returns null.
	 @param toUnicode whether to load the toUnicode mapping or not. */
	public Object loadUnicodeMapping(boolean toUnicode){
		return null;
	}
}
