package ceej.security.util.encoders;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * utility class for converting hex data to bytes and back again.
 */
public class Hex
{
    /**
     * One shared encoder instance serves every static method in this class.
     */
    private static final Encoder  encoder = new HexEncoder();

    /**
     * encode the input data producing a Hex encoded byte array.
     *
     * @param data the data to be encoded
     * @return a byte array containing the Hex encoded data.
     */
    public static byte[] encode(
        byte[]  data)
    {
        // A null array throws NullPointerException when data.length is read.
        return encode(data, 0, data.length);
    }
    /**
     * encode len bytes of the input data starting at start, producing a
     * Hex encoded byte array.
     *
     * @param data the data to be encoded
     * @return a byte array containing the Hex encoded data.
     */
    public static byte[] encode(
        byte[]  data, 
        int     start, 
        int     len)
    {
        // ByteArrayOutputStream does not throw IOException on write, so one can only come from the
        // encoder. It is rethrown unchecked, and only its text is kept in the message.
        ByteArrayOutputStream  bOut = new ByteArrayOutputStream();
        
        try
        {
            encoder.encode(data, start, len, bOut);
        }
        catch (IOException e)
        {
            throw new RuntimeException("exception encoding Hex string: " + e);
        }
        
        return bOut.toByteArray();
    }
    /**
     * Hex encode the input data, writing it to the given output stream.
     *
     * @param data the data to be encoded
     * @param out the output stream to store the encoding
     * @return the number of bytes produced.
     */
    public static int encode(
        byte[]  data, 
        OutputStream out)
        throws IOException
    {
        // Unlike the byte-array forms, the stream forms let IOException from the encoder or from
        // out reach the caller.
        return encoder.encode(data, 0, data.length, out);
    }
    /**
     * Hex encode len bytes of the input data starting at start, writing
     * it to the given output stream.
     *
     * @param data the data to be encoded
     * @param out the output stream to store the encoding
     * @return the number of bytes produced.
     */
    public static int encode(
        byte[]  data,
        int     start, 
        int     len,
        OutputStream out)
        throws IOException
    {
        return encoder.encode(data, start, len, out);
    }

    /**
     * decode the hex data in the passed in byte array into a byte array.
     *
     * @param data the hex data to be decoded
     * @return a byte array representing the decoded data.
     */
    public static byte[] decode(
        byte[]  data)
    {
        // Decodes the whole array, the same as decode(data, 0, data.length).
        ByteArrayOutputStream  bOut = new ByteArrayOutputStream();
        
        try
        {
            encoder.decode(data, 0, data.length, bOut);
        }
        catch (IOException e)
        {
            throw new RuntimeException("exception decoding Hex string: " + e);
        }
        
        return bOut.toByteArray();
    }
    
    /**
     * decode the hex data in the passed in string into a byte array.
     *
     * @param data the string to be decoded
     * @return a byte array representing the data in the string.
     */
    public static byte[] decode(
        String data)
    {
        ByteArrayOutputStream  bOut = new ByteArrayOutputStream();
        
        try
        {
            // IOException is wrapped the same way as in the array form of decode.
            encoder.decode(data, bOut);
        }
        catch (IOException e)
        {
            throw new RuntimeException("exception decoding Hex string: " + e);
        }
        
        return bOut.toByteArray();
    }
    
    /**
     * decode the hex data in the passed in string, writing it to the given
     * output stream.
     *
     * @param data the string to be decoded
     * @param out the output stream to store the decoded data
     * @return the number of bytes produced.
     */
    public static int decode(
        String data,
        OutputStream out)
        throws IOException
    {
        return encoder.decode(data, out);
    }
}
