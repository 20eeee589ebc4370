package ceej.io.encoders;

import java.io.CharConversionException;
import java.io.IOException;

/**
 * Encoding to Japanese, using iso2022jp
 */
public class Enc_iso2022jp extends Enc_jis0208 {
	//code states are the two bytes following the escape byte
	final static char CODE_ASCII=(char)('('<<8|'B');
	final static char CODE_JISX0201_1976=(char)('('<<8|'J');
	final static char CODE_JISX0208_1978=(char)('$'<<8|'@');
	final static char CODE_JISX0208_1983=(char)('$'<<8|'B');

	final static char CODE_JISX0201_1976_KANA=(char)('('<<8|'I');

	final static char CODE_SHIFTOUT=14;
	final static char CODE_SHIFTIN=15;

	final static byte ESCAPE=0x1b;

	Enc_jis0201 jis0201encoder=new Enc_jis0201();

	char codeState=CODE_ASCII;
	char oldState=CODE_ASCII;
	byte[] pushbackBuffer;
	int pushbackLength;

	public Enc_iso2022jp(){
		encodingName="";
	}

	@Override
	public void writeChars(char[] buf, int offset, int len) throws IOException{
		ensureBytes(len*5); //worst case: a 3 byte escape sequence plus 2 bytes per char
		for(int i=0;i<len;++i){
			char ch=buf[offset+i];
			if(ch<' '||(ch<=127&&codeState!=CODE_JISX0201_1976)){
				if(codeState!=CODE_ASCII){
					codeState=CODE_ASCII;
					byteBuffer[curBytePos++]=ESCAPE;
					byteBuffer[curBytePos++]='(';
					byteBuffer[curBytePos++]='B';
				}
				byteBuffer[curBytePos++]=(byte)ch;
			}else if(ch>=65377&&ch<=65439){
				//half-width katakana
				if(codeState!=CODE_JISX0201_1976_KANA){
					codeState=CODE_JISX0201_1976_KANA;
					byteBuffer[curBytePos++]=ESCAPE;
					byteBuffer[curBytePos++]='(';
					byteBuffer[curBytePos++]='I';
				}
				byteBuffer[curBytePos++]=(byte)(ch-0xff40);
			}else if(ch==165||ch==8254){//yen and overline take the place of backslash and tilde
				if(codeState!=CODE_JISX0201_1976){
					byteBuffer[curBytePos++]=ESCAPE;
					byteBuffer[curBytePos++]='(';
					byteBuffer[curBytePos++]='J';
					codeState=CODE_JISX0201_1976;
				}
				byteBuffer[curBytePos++]=(byte)((ch==165)?'\\':'~');
			}else if(ch<=223){ //ascii ends at 127, 0201 ends at 223
				if(codeState!=CODE_JISX0201_1976){
					byteBuffer[curBytePos++]=ESCAPE;
					byteBuffer[curBytePos++]='(';
					byteBuffer[curBytePos++]='J';
					codeState=CODE_JISX0201_1976;
				}
				char temp=jis0201encoder.convertFromUnicode(ch);
				if(temp==ERROR_CHAR)
					temp='?';
				byteBuffer[curBytePos++]=(byte)temp;
			}else{
				char temp=convertFromUnicode(ch);
				if(temp==ERROR_CHAR||temp=='?') //not in JIS X 0208 (an empty slot of a page gives '?')
					temp=0x2129; //fullwidth question mark
				if(codeState!=CODE_JISX0208_1983){
					codeState=CODE_JISX0208_1983;
					byteBuffer[curBytePos++]=ESCAPE;
					byteBuffer[curBytePos++]='$';
					byteBuffer[curBytePos++]='B';
				}
				byteBuffer[curBytePos++]=(byte)(temp>>8);
				byteBuffer[curBytePos++]=(byte)temp;
			}
		}
	}

	public void pushback(byte[] stuff, int off, int len){
		if(pushbackBuffer==null)
			pushbackBuffer=new byte[Math.max(1024,len)];
		System.arraycopy(stuff, off, pushbackBuffer, 0, len);
		pushbackLength=len;
	}

	@Override
	public void writeBytes(byte[] buf, int offset, int len) throws IOException{
		if(pushbackBuffer!=null&&pushbackLength!=0){
			if(pushbackBuffer.length<len+pushbackLength){
				byte[] obuf=new byte[len+pushbackLength];
				System.arraycopy(pushbackBuffer,0,obuf,0,pushbackLength);
				pushbackBuffer=obuf;
			}
			System.arraycopy(buf, offset, pushbackBuffer, pushbackLength, len);
			len+=pushbackLength;
			pushbackLength=0;
			writeBytesBuffered(pushbackBuffer,0,len);
		}else
			writeBytesBuffered(buf,offset,len);
	}

	public void writeBytesBuffered(byte[] buf, int offset, int len) throws IOException{
		ensureChars(len); //there are less chars than bytes
		for(int i=0;i<len;){
			int temp=0xff&buf[offset+i++];

			if(temp==ESCAPE){
				if(i+2>len){ //escape sequence cut off at the end of the buffer, keep the rest for the next call
					pushback(buf,offset+i-1,len-i+1);
					return;
				}
				codeState=(char)((0xff&buf[offset+i++])<<8|(0xff&buf[offset+i++]));
			}else if(temp==CODE_SHIFTOUT||temp==CODE_SHIFTIN){
				if(temp==CODE_SHIFTOUT){
					oldState=codeState;
					codeState=CODE_SHIFTOUT;
				}else
					codeState=oldState;
			}else{
				switch(codeState){
					case CODE_JISX0208_1978:
					case CODE_JISX0208_1983:{
						//2 byte codes
						if(i+1>len){ //second byte is missing, keep the first for the next call
							pushback(buf,offset+i-1,1);
							return;
						}
						temp=(temp<<8)|0xff&buf[offset+i++];
						char decoded=convertToUnicode((char)temp);
						charBuffer[curCharPos++]=decoded;
						break;
					}
					case CODE_ASCII:
						charBuffer[curCharPos++]=(char)temp;
						break;
					case CODE_SHIFTOUT:
					case CODE_JISX0201_1976_KANA:{
						if(temp=='~')
							charBuffer[curCharPos++]=(char)8254; //overline
						else if(temp<=0x5f) //half-width katakana as writeChars writes them, 0x5c among them (wa)
							charBuffer[curCharPos++]=(char)(temp+0xff40);
						else{
							//fall back to the jis0201 table
							char decoded=jis0201encoder.convertToUnicode((char)temp);
							if(decoded==0) //char outside of table
								charBuffer[curCharPos++]=(char)temp;
							else
								charBuffer[curCharPos++]=decoded;
						}
						break;
					}
					case CODE_JISX0201_1976:{
						char decoded=jis0201encoder.convertToUnicode((char)temp);
						if(decoded==0) //char outside of table
							charBuffer[curCharPos++]=(char)temp;
						else
							charBuffer[curCharPos++]=decoded;
						break;
					}
					default:
						throw new CharConversionException();
				}
			}
		}
	}
}
