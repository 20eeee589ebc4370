/*
 * Converts between Shift_JIS bytes and Unicode, sending single-byte characters through the jis0201
 * converter and double-byte ones through the inherited table. Output encodes each char on its own.
 * Input may split a double-byte pair across calls, so a dangling lead byte is kept in storeByte
 * and decoded first on the next writeBytes call.
 */
package ceej.io.encoders;

import java.io.IOException;

/**Converter between SJIS and unicode.
*/
public class Enc_sjis extends Enc_sjis_int{
    Enc_jis0201 jis0201;
    //remember a byte between calls
    int storeByte=-1;

    public Enc_sjis(){
        jis0201=new Enc_jis0201();
        encodingName="sjis";
    }

    public void writeChars(char c[], int offset, int length) throws IOException {
        // Each char writes at most two bytes.
        ensureBytes(length*2);
        for(int i=0;i<length;i++){
            char ch=c[offset+i];
            char f=jis0201.convertFromUnicode(ch);
            // U+FFFD means jis0201 has no single-byte form, so the double-byte table is tried
            // next.
            if(f=='\uFFFD'){
                f=convertFromUnicode(ch);
                // With no table entry, U+2014 becomes 81 5C, U+FF3C becomes 81 5F, and anything
                // else is written as '?'.
                if(f=='\uFFFD' || f==0){
                    switch(ch){
                        case 0x2014:
                            byteBuffer[curBytePos++]=(byte) 0x81;
                            byteBuffer[curBytePos++]=(byte) 0x5C;
                            break;
                        case 0xFF3C:
                            byteBuffer[curBytePos++]=(byte) 0x81;
                            byteBuffer[curBytePos++]=(byte) 0x5F;
                            break;
                        default:
                            byteBuffer[curBytePos++]=(byte) 0x3F;
                    }
                }
                else{
                    byteBuffer[curBytePos++]=(byte) ((f>>8) & 0xFF);
                    byteBuffer[curBytePos++]=(byte) (f & 0xFF);
                }
            }
            else if(f==0 && ch!=0){
                switch(ch){
                    case 0x00A2:
                        byteBuffer[curBytePos++]=(byte) 0x81;
                        byteBuffer[curBytePos++]=(byte) 0x91;
                        break;
                    case 0x00A3:
                        byteBuffer[curBytePos++]=(byte) 0x81;
                        byteBuffer[curBytePos++]=(byte) 0x92;
                        break;
                    case 0x005C:
                        byteBuffer[curBytePos++]=(byte) 0x5C;
                        break;
                    case 0x007E:
                        byteBuffer[curBytePos++]=(byte) 0x7E;
                        break;
                    default:
                        byteBuffer[curBytePos++]=(byte) 0x3F;
                }
            }
            else byteBuffer[curBytePos++]=(byte) f;
        }
    }

    public void writeBytes(byte b[], int offset, int length) throws IOException {
        // The extra slot covers a lead byte carried over from the previous call.
        ensureChars(length+1);
        char c;
        int p=0;
        while(p<length){
            int b1;
            // A carried lead byte is decoded before any new byte and does not advance p.
            if (storeByte!=-1){
                b1 = storeByte;
                storeByte = -1;
            }
            else b1=0xFF & b[offset+p++];
            if(b1<0x80) {
                // In the single-byte range, 0x5C reads as U+00A5 and 0x7E as U+203E.
                if (b1==0x5C) c=(char)0xA5;
                else if (b1==0x7E) c=(char)0x203E;
                else c = (char)b1;
            }
            else if(b1>=0xA1 && b1<=0xDF){
                c=jis0201.convertToUnicode((char)b1);
            }
            else if(b1==0x80 || b1==0xA0 || b1>=0xFD){
                c='\uFFFD';
            }
            else{
                int b2;
                // If input ends right after a lead byte, nothing is emitted for it until more
                // bytes arrive.
                if (p < length)
                    b2 = b[offset+p++] & 0xFF;
                else{
                    //not enough bytes here, store b1 for next call
                    storeByte=b1;
                    return;
                }
                // The remaining lead bytes, EB..EF and FA..FC, still consume their trail byte but
                // yield U+FFFD.
                if((b1>=0x81&&b1<=0x9F)||(b1>=0xE0&&b1<=0xEA)){
                    c=convertToUnicode((char)((b1<<8)|b2));
                }
                else if(b1>=0xF0&&b1<=0xF9){
                    // F0..F9 map into the private use area from U+E000, 188 codes per lead byte,
                    // with trail 0x7F skipped. For example, F1 80 gives 188 + (0x80 - 0x41) = 251,
                    // which is U+E0FB.
                    if((b2>=0x40&&b2<=0x7E)||(b2>=0x80&&b2<=0xFC)){
                        c=(char)(0xE000+(188*(b1-0xF0)+(b2<0x80?b2-0x40:b2-0x41)));
                    }
                    else c='\uFFFD';
                }
                else c='\uFFFD';
            }
            charBuffer[curCharPos++]=c;
        }
    }
}
