package ceej.multimedia.mpeg;

/**
 * Holds raw MPEG-2 section bytes. Header accessors read fixed offsets, and a bit reader walks the
 * same array.
 */
public class Section implements Cloneable
{
    public final static int MAX_LENGTH = 4096;

    /** This is the MPEG2 section data. */
    private byte[] mData;

    /**
     * Constructor.
     *
     * @param data byte array containing the mpeg2 section
     * @param copy if false, the class does not make a local copy of the
     * <code>data</code> byte array. The array must then be guaranteed not
     * to change for the life of the Section object.
     */
    public Section (byte[] data, boolean copy)
    {
        // A null array throws NullPointerException in both branches, from data.length or later
        // from setBitpos.
        if (copy)
        {
            mData = new byte[data.length];
            System.arraycopy(data, 0, mData, 0, data.length);
        }
        else
        {
            mData = data;
        }
        // Preloads the first 32 bits so that nextLongBits can start at bit 0.
        setBitpos(0);
    }

    /**
     * Constructor.
     *
     * @param data byte array containing the mpeg2 section
     */
    public Section (byte[] data)
    {
        this(data, true);
    }

    /**
     * The array is shared, not copied, and parsing restarts at bit 0.
     */
    void setData (byte[] data)
    {
        mData = data;
        setBitpos(0);
    }


    /**
     * Get the whole section data.
     * @return the whole section data as a byte array
     */
    public byte[] getData()
    {
        // Returns the internal array itself, so changes to it show through every accessor.
        return mData;
    }

    public boolean current_next_indicator ()
    {
        // Header accessors read up to byte 7, so arrays shorter than 8 bytes throw
        // ArrayIndexOutOfBoundsException.
        return (mData[5] & 0x01) != 0;
    }

    public int last_section_number ()
    {
        return (int) mData[7] & 0xff;
    }

    public boolean private_indicator ()
    {
        return (mData[1] & 0x40) != 0;
    }

    public int section_length ()
    {
        // The 12 bits come from the low nibble of byte 1 and all of byte 2. Bytes 0xB0 0x1D give
        // 0x01D, which is 29.
        return ((((int) mData[1] & 0xff) << 8) |
                ((int) mData[2] & 0xff)) & 0xfff;
    }

    public int section_number ()
    {
        return (int) mData[6] & 0xff;
    }

    public boolean section_syntax_indicator ()
    {
        return (mData[1] & 0x80) != 0;
    }

    public int table_id ()
    {
        return (int) mData[0] & 0xff;
    }

    public int table_id_extension ()
    {
        // Big-endian 16 bits from bytes 3 and 4. Bytes 0x12 0x34 give 4660.
        return (((((int) mData[3]) & 0xff) << 8) |
                (((int) mData[4]) & 0xff));
    }

    public int version_number ()
    {
        // Five bits, bits 1 to 5 of byte 5. Byte 0xC3 masks to 0x02, which shifts to version 1.
        return ((((int) mData[5]) & 0x3e) >> 1) & 0xffff;
    }

    public Object clone ()
    {
        // The copy constructor duplicates the bytes, but the clone restarts parsing at bit 0
        // instead of keeping this position.
        return new Section(mData);
    }

    public void dump()
    {
        dump(true);
    }

    public void dump(boolean trunc)
    {
        // Trailing zero bytes are dropped when trunc is set. All-zero data prints only the start
        // and end markers.
        int limit = mData.length;
        if (trunc)
            while (limit != 0 && (((int)mData[limit-1]) & 0xff) == 0)
                --limit;
        String s;
        System.out.print("-- SECTION START ------------");
        for (int i = 0; i < limit; ++i)
        {
            if (i % 16 == 0)
            {
                System.out.println();
                s = "";
                // Pads each offset to five columns, so 0 prints as "    0" and 1008 as " 1008".
                if (i < 10)
                    s += " ";
                if (i < 100)
                    s += " ";
                if (i < 1000)
                    s += " ";
                if (i < 10000)
                    s += " ";
                System.out.print(s + i + ": ");
            }
            int v = ((int)mData[i]) & 0xff;
            System.out.print("0x" + (v < 16 ? "0" : "")
                             + Integer.toHexString(v) + " ");
        }
        System.out.println();
        System.out.println("-- SECTION END --------------");
    }

    public int hashCode()
    {
        return (table_id() << 24) ^ (table_id_extension() << 8)
               ^ (version_number() << 16) ^ section_number()
               ^ section_length();
    }

    /**
     * Only these header fields are compared. Payload bytes and last_section_number play no part.
     */
    public boolean equals (Object other)
    {
        if (!(other instanceof Section))
            return false;
        Section s = (Section) other;
        return
            version_number() == s.version_number() &&
            section_length() == s.section_length() &&
            section_number() == s.section_number() &&
            table_id() == s.table_id() &&
            table_id_extension() == s.table_id_extension() &&
            current_next_indicator() == s.current_next_indicator() &&
            private_indicator() == s.private_indicator() &&
            section_syntax_indicator() == s.section_syntax_indicator();
    }

    public String toString()
    {
        String s = "[" + getClass().getName();
        s += ", len=" + section_length();
        s += ", table_id=" + table_id();
        s += ", table_id_extension=" + table_id_extension();
        s += ", last_section_number=" + last_section_number();
        s += ", section_number=" + section_number();
        s += ", section_syntax_indicator=" + section_syntax_indicator();
        s += ", current_next_indicator=" + current_next_indicator();
        s += ", private_indicator=" + private_indicator();
        s += ", version_number=" + version_number();
        s += "]";
        return s;
    }


    // Section parsing

    /**
     * Position of next long integer in mData still to be interpreted.
     * This attribute only has a meaning while parsing a section.
     */
    long mBitpos = 0;

    /**
     * Value of next long integer in mData to be interpreted.
     * The next 32 bits to be interpreted (not necessarily byte aligned) are
     * always pre-loaded into mBitval.
     * This attribute only has a meaning while parsing a section.
     */
    long mBitval = 0;

    /**
     * BITMASK[n] keeps the low n bits, for n from 0 to 32. Larger n throws
     * ArrayIndexOutOfBoundsException.
     */
    static final long[] BITMASK =
    {
        0x00000000,   // 0 bits
        0x00000001,   // 1 bit
        0x00000003,   // 2 bits
        0x00000007,   // 3 bits
        0x0000000f,   // 4 bits
        0x0000001f,   // 5 bits
        0x0000003f,   // 6 bits
        0x0000007f,   // 7 bits
        0x000000ff,   // 8 bits
        0x000001ff,   // 9 bits
        0x000003ff,   //10 bits
        0x000007ff,   //11 bits
        0x00000fff,   //12 bits
        0x00001fff,   //13 bits
        0x00003fff,   //14 bits
        0x00007fff,   //15 bits
        0x0000ffff,   //16 bits
        0x0001ffff,   //17 bits
        0x0003ffff,   //18 bits
        0x0007ffff,   //19 bits
        0x000fffff,   //20 bits
        0x001fffff,   //21 bits
        0x003fffff,   //22 bits
        0x007fffff,   //23 bits
        0x00ffffff,   //24 bits
        0x01ffffff,   //25 bits
        0x03ffffff,   //26 bits
        0x07ffffff,   //27 bits
        0x0fffffff,   //28 bits
        0x1fffffff,   //29 bits
        0x3fffffff,   //30 bits
        0x7fffffff,   //31 bits
        0xffffffffL   //32 bits
    };

    /**
     * Get the current position in the parsing.
     *
     * @return the current position in the parsing, in bytes.
     */
    public int getBytepos()
    {
        // Partial bytes round down, so bit 13 reports byte 1.
        return (int) (mBitpos >> 3);
    }

    /**
     * Get the current position in the parsing.
     *
     * @return the current position in the parsing, in bits.
     */
    public int getBitpos()
    {
        return (int) (mBitpos);
    }

    /**
     * Advance the current byte position by N bytes.
     *
     * @param n the number of bytes to advance.
     */
    public void advBytepos(long n)
    {
        // Consumes 8 bits per step. Zero or negative n does nothing, and reading past the end
        // yields zero bits.
        for (int i = 0; i < (int)n; ++i)
            nextLongBits(8);
    }

    /**
     * Set the current parsing position, in bits.
     * Whenever the current position is set or modified, it is important to
     * call this method in order to actualize the mBitpos and mBitval
     * attributes.
     *
     * @param bitpos the parsing position in bits
     */
    public void setBitpos(long bitpos)
    {
        mBitpos = bitpos;
        // nextLongBits treats mBitval as the 32-bit word that starts at a multiple of 32 bits.
        // Loading from the byte holding bitpos matches that only when bitpos is such a multiple,
        // as 0 is.
        int bytepos = (int) (mBitpos >> 3);
        // Near the end the missing low bytes stay zero. Two remaining bytes 0xAB 0xCD give
        // 0xABCD0000.
        if (mData.length - bytepos > 3)
            mBitval =
                ((( (long) (mData[bytepos + 0]) << 24) & 0xff000000) |
                 (( (long) (mData[bytepos + 1]) << 16) & 0x00ff0000) |
                 (( (long) (mData[bytepos + 2]) << 8)  & 0x0000ff00) |
                 (( (long) (mData[bytepos + 3]) << 0)  & 0x000000ff));
        else if (mData.length - bytepos > 2)
            mBitval =
                ((( (long) (mData[bytepos + 0]) << 24) & 0xff000000) |
                 (( (long) (mData[bytepos + 1]) << 16) & 0x00ff0000) |
                 (( (long) (mData[bytepos + 2]) << 8)  & 0x0000ff00));
        else if (mData.length - bytepos > 1)
            mBitval =
                ((( (long) (mData[bytepos + 0]) << 24) & 0xff000000) |
                 (( (long) (mData[bytepos + 1]) << 16) & 0x00ff0000));
        else if (mData.length - bytepos > 0)
            mBitval =
                ((( (long) (mData[bytepos + 0]) << 24) & 0xff000000));
        else
            mBitval = 0;
    }

    /**
     * Returns a long containing the next n bits to be read in the section.
     *
     * @param n the number of bits to read
     */
    public long nextLongBits (int n)
    {
        long l;

        // tail is the number of bits already used in the current word, and curr is the number
        // still unread. At mBitpos 40, tail is 8 and curr is 24.
        int tail = (int) (mBitpos & 0x1F);
        int curr = 32 - tail;

        // Strictly fewer bits than remain, so the word is not exhausted. With curr 24 and n 12,
        // the result is (mBitval >> 12) & 0xfff. With n 0 it returns 0 and does not move.
        if (n < curr)
        {
            l = (mBitval >> (curr - n)) & BITMASK[n];
            mBitpos += n;
        }
        else
        {
            // When n equals curr the word is used up and must be refilled. The remaining bits
            // become the high part, shifted left to make room for the rest.
            l = (mBitval & BITMASK[curr]) << (n - curr);
            mBitpos += curr;
            int next = n - curr;

            // mBitpos is now a multiple of 32, so bytepos is the first byte of the next word.
            int bytepos = (int) (mBitpos >> 3);
            if (mData.length - bytepos > 3)
                mBitval =
                    ((( (long) (mData[bytepos + 0]) << 24) & 0xff000000) |
                     (( (long) (mData[bytepos + 1]) << 16) & 0x00ff0000) |
                     (( (long) (mData[bytepos + 2]) << 8)  & 0x0000ff00) |
                     (( (long) (mData[bytepos + 3]) << 0)  & 0x000000ff));
            else if (mData.length - bytepos > 2)
                mBitval =
                    ((( (long) (mData[bytepos + 0]) << 24) & 0xff000000) |
                     (( (long) (mData[bytepos + 1]) << 16) & 0x00ff0000) |
                     (( (long) (mData[bytepos + 2]) << 8)  & 0x0000ff00));
            else if (mData.length - bytepos > 1)
                mBitval =
                    ((( (long) (mData[bytepos + 0]) << 24) & 0xff000000) |
                     (( (long) (mData[bytepos + 1]) << 16) & 0x00ff0000));
            else if (mData.length - bytepos > 0)
                mBitval =
                    ((( (long) (mData[bytepos + 0]) << 24) & 0xff000000));
            else
                mBitval = 0;

            // The low part comes from the top of the new word. With curr 4 and n 12, that is 4 old
            // bits followed by 8 new ones.
            if (next > 0)
            {
                l |= (mBitval >> (32 - next)) & BITMASK[next];
                mBitpos += next;
            }
        }
        return l;
    }

    /**
     * Returns an int containing the next n bits to be read in the section.
     *
     * @param n the number of bits to read
     */
    public int nextBits (int n)
    {
        // Values that need the 32nd bit come back negative after the cast.
        return (int) nextLongBits(n);
    }

}
