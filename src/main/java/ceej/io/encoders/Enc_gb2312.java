package ceej.io.encoders;

import ceej.io.MultiByteToChar;

import java.io.IOException;

/**
 * <p>Encoding conversion for gb2312 chinese encoding.</p>
 */
public class Enc_gb2312 extends MultiByteToChar {

    /** map for the conversion of gb2312 to unicode */
    static Object gb2312_toUnicode;

    /** map for the conversion of unicode to gb2312 */
    static Object gb2312_fromUnicode;

    int storeByte=-1;

    static String char2char_gb2312=charMapFromCharset("gb2312", 0xffff);

    /**
     * Provides conversion to and from gb2312 encoding, a chinese
     * character set.
     */
    public Enc_gb2312()
    {
        encodingName="";
    }

    public Object loadUnicodeMapping(boolean toUnicode)
    {
        if(toUnicode)
        {
            if(gb2312_toUnicode==null)
            {
                gb2312_toUnicode=createCharMap(char2char_gb2312,toUnicode);
                if(gb2312_fromUnicode!=null) //both tables built, the source string is no longer needed
                    char2char_gb2312=null;
            }
            return gb2312_toUnicode;
        }
        else
        {
            if(gb2312_fromUnicode==null)
            {
                gb2312_fromUnicode=createCharMap(char2char_gb2312,toUnicode);
                if(gb2312_toUnicode!=null)//both tables built, the source string is no longer needed
                    char2char_gb2312=null;
            }
            return gb2312_fromUnicode;
        }
    }

    public void writeChars(char[] chars, int off, int len) throws IOException
    {
        ensureBytes(len*2);
        char ch;
        for(int i=0; i<len; i++)
        {
            ch=chars[off+i];
            if(ch<0x80) {
                ch=(char)ch;
            }
            else if(ch==0xFFFD) {
                ch='?';//by default question-mark
            }
            else if(ch==0x00b7 || ch==0x2014) {
                ch='?';
            }
            else if(ch==0x2015) {
                ch=0xa1aa;
            }
            else if(ch==0x30fb) {
                ch=0xa1a4; // middle point
            }
            else{
                ch=convertFromUnicode(ch);
                if(ch==0xFFFD) {
                  ch='?'; // Return question-mark if no char
                }                
            }
            if(ch>0xff) {
                byteBuffer[curBytePos++]=(byte)(ch>>8);
            }
            byteBuffer[curBytePos++]=(byte)ch;
        }
    }

    public void writeBytes(byte[] buf, int off, int len) throws IOException
    {
        ensureChars(len+1);
        char ch;
        int by, by1, j=0;
        while(j<len)
        {
            if(storeByte!=-1)
            {
                by=storeByte;
                storeByte=-1;
            }
            else
                by=((int)buf[off+j++])&0xff;
            if(by<0x80)
                charBuffer[curCharPos++]=(char)by;
            else if(j!=len)
            {
                by1=((int)buf[off+j++])&0xff;
                if(by==0xa1 && by1==0xa4)
                    ch=0x30fb;
                else if(by==0xa1 && by1==0xaa)
                    ch=0x2015;
                else
                {
                    ch=(char)((by<<8) | by1);
                    ch=convertToUnicode(ch);
                    if(ch=='?')
                        ch=0xFFFD; //by default Unicode replacement character
                }
                charBuffer[curCharPos++]=ch;
            }
            else //save the lead byte for the next conversion
            {
                storeByte=by;
                break;
            }
        }
    }
}
