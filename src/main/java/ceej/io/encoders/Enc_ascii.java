package ceej.io.encoders;

import ceej.io.TextEncodingConverter;

import java.io.IOException;


/**
Converter for the <i>'ascii'</i> character reader streams.
Characters outside the 7-bit range are replaced on conversion.
<p>
See also: <a href="TextEncodingConverter.html"><code>ceej.io.TextEncodingConverter</code></a> 
*/
public class Enc_ascii extends TextEncodingConverter {

	/** Creates a new instance of Enc_ascii */
	public Enc_ascii() { encodingName = "ascii"; }

	public void writeChars(char[] buf, int off,int len) throws IOException{

		if (byteBuffer==null) {
			byteBuffer=new byte[Math.min(len,1024)];
		}

		// sometimes we have to enlarge our buffer
		if (len > byteBuffer.length-curBytePos) {
			byte[] newBuf=new byte[curBytePos+len];
			System.arraycopy(byteBuffer,0,newBuf,0,curBytePos);
			byteBuffer=newBuf;
		}

		// copy the chars over into the byte buffer, casting as we go
		char c;
		for (int i=0;i<len; i++) {
			c=buf[off+i];
			if (c >= 0x80) c='?';
			byteBuffer[curBytePos++]=(byte)(c);
		}

	}//writeChars(char[],int,int)


	public void writeBytes(byte[] buf, int off,int len) throws IOException
	{
		if (charBuffer==null) {
			charBuffer=new char[Math.min(len,1024)];
		}

		// sometimes we have to enlarge our buffer
		if (len > charBuffer.length-curCharPos) {
			char[] newBuf=new char[curCharPos+len];
			System.arraycopy(charBuffer,0,newBuf,0,curCharPos);
			charBuffer=newBuf;
		}

		// copy the bytes over into the char buffer, casting as we go
		char c;
		for (int i=0;i<len;i++) {
			c=(char)(0x00FF & buf[off+i]);
			// non-ASCII bytes become the Unicode replacement character
			if (c >=0x80) c='\ufffd';
			charBuffer[curCharPos++]=c;
		}

	}//writeBytes(byte[],int,int)


}//Enc_ascii
