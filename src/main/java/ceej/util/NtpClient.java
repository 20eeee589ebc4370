/*
 * Fetches the current time from NTP servers over UDP, as milliseconds since 1970, with a fresh
 * client for each getTime call. getTimeInternal opens a DatagramSocket and starts the client's own
 * thread, whose run blocks on receive. It then sends a 48-byte client request to the given server
 * and to each listed server in turn, waiting up to 100 ms on the client's monitor after each send.
 * run accepts the first reply from mPort of a contacted address, records mReceiveTime, stores the
 * bytes in mData and notifies. The sender reads the transmit timestamp, or returns 0 if no reply
 * came.
 */
package ceej.util;

import ceej.lang.VMSupport;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Date;
import java.util.Vector;

public class NtpClient extends Thread {

    /**
     * Publicly available NIST time servers.
     */
    private static final String[] sNISTServers = {
                                     "192.43.244.18",
                                     "time.nist.gov",
                                     "131.107.1.10",
                                     "time-nw.nist.gov",
                                     "129.6.15.29",
                                     "time-b.nist.gov",
                                     "132.163.4.101",
                                     "time-a.timefreq.bldrdoc.gov",
                                     "132.163.4.102",
                                     "time-b.timefreq.bldrdoc.gov",
                                     "132.163.4.103",
                                     "time-c.timefreq.bldrdoc.gov",
                                     "128.138.140.44",
                                     "utcnist.colorado.edu",
                                     "209.0.72.7",
                                     "nist1.datum.com",
                                     "216.200.93.8",
                                     "nist1.dc.certifiedtime.com",
                                     "208.184.49.9", 
                                     "nist1.nyc.certifiedtime.com",
                                     "208.185.146.41",
                                     "nist1.sjc.certifiedtime.com"};

    /**
     * -----------------------------------------------------------------------
     * The NTP port.
     * -----------------------------------------------------------------------
     */
    public static final int NTP_PORT = 123;

    /**
     * -----------------------------------------------------------------------
     * The defined leap second indicators.
     * -----------------------------------------------------------------------
     */
    public static final int LEAP_NOWARNING = 0x00;
    public static final int LEAP_LASTMINUTE61 = 0x01;
    public static final int LEAP_LASTMINUTE59 = 0x02;
    public static final int LEAP_ALARM = 0x03;

    /**
     * -----------------------------------------------------------------------
     * The defined association modes.
     * -----------------------------------------------------------------------
     */
    public static final int MODE_RESERVED = 0;
    public static final int MODE_ACTIVE = 1;
    public static final int MODE_PASSIVE = 2;
    public static final int MODE_CLIENT = 3;
    public static final int MODE_SERVER = 4;
    public static final int MODE_BROADCAST = 5;
    public static final int MODE_CONTROL = 6;
    public static final int MODE_PRIVATE = 7;
    public static final int MODE_BCLIENT = 8;

    /**
     * -----------------------------------------------------------------------
     * The defined stratums.
     * -----------------------------------------------------------------------
     */
    public static final int STRATUM_UNSPECIFIED = 0;
    public static final int STRATUM_PRIMARY = 1;
    public static final int STRATUM_SECONDARY = 2;
    /**
     * getStratum reports raw values 16 to 127 as this value.
     */
    public static final int STRATUM_RESERVED = 16;

    /**
     * Byte offsets into the 48-byte packet: the reference id takes 4 bytes, and each timestamp
     * takes 8 bytes, 4 of seconds and 4 of fraction, so the transmit timestamp at 40 ends exactly
     * at byte 48.
     */
    private static final int REFERENCEID_OFFSET = 12;
    private static final int REFERENCETIMESTAMP_OFFSET = 16;
    private static final int ORIGINATETIMESTAMP_OFFSET = 24;
    private static final int RECEIVETIMESTAMP_OFFSET = 32;
    private static final int TRANSMITTIMESTAMP_OFFSET = 40;

    /**
     * -----------------------------------------------------------------------
     * The offset of 1900 to 1970 in milliseconds.
     * -----------------------------------------------------------------------
     */
    private static final long MS_OFFSET_1900_1970L = 2208988800000L;

    /**
     * -----------------------------------------------------------------------
     * The expected length of a NTP package.
     * -----------------------------------------------------------------------
     */
    private static final int LEN_NTP_PACKAGE = 48;

    /**
     * The servers tried after the given one (setting ceej.ntptime.servers, comma separated; else
     * the list above) and their port (setting ceej.ntptime.port).
     */
    private final String[] mServers = VMSupport.getSystemProperty("ceej.ntptime.servers", "").length() > 0
                                      ? VMSupport.getSystemProperty("ceej.ntptime.servers").split(",") : sNISTServers;
    /**
     * Used both as the destination port and for the source-port check in run; 123 unless
     * ceej.ntptime.port is set.
     */
    private final int mPort = VMSupport.getSystemPropertyInt("ceej.ntptime.port", NTP_PORT);

    /**
     * -----------------------------------------------------------------------
     * The timestamp when the packaged was received.
     * -----------------------------------------------------------------------
     */
    private long mReceiveTime;

    /**
     * -----------------------------------------------------------------------
     * The receive data.
     * -----------------------------------------------------------------------
     */
    private byte[] mData;

    /**
     * -----------------------------------------------------------------------
     * The datagram socket.
     * -----------------------------------------------------------------------
     */
    private DatagramSocket mSocket;

    /**
     * -----------------------------------------------------------------------
     * The addresses of the servers a request was sent to.
     * -----------------------------------------------------------------------
     */
    private final Vector mServerAddresses = new Vector();

    /**
     * NtpClient::NtpClient
     *
     * Constructs a fresh NtpClient instance.
     */
    private NtpClient() {}

    /**
     * NtpClient::isTimeSet
     *
     * Returns 'true' if the current time is set.
     */
    private boolean isTimeSet() {
        // mData is assigned only from run after a reply passes the address and port check, so
        // non-null means an answer has arrived.
        return mData != null;
    }

    /**
     * NtpClient::getData
     *
     * Returns the internal byte array.
     */
    private byte[] getData() {
        return mData;
    }

    /**
     * NtpClient::getLeapIndicator
     *
     * Returns the leap indicator.
     */
    private int getLeapIndicator() {
        // The leap indicator is stored in bits: 0..1 of mData[0]
        // We have to make sure we don't get sign expansion for negative
        // values, otherwise 0x01 might become 0xff
        byte leapIndicator = (byte) ((mData[0] >> 6) & 0x03);
        // The masked value is 0 to 3; 3 has no case and reaches default, which reports LEAP_ALARM.
        // A first byte of 0xE4 reads as -28, shifts to -1 and masks to 3.
        switch (leapIndicator) {
        default:                 return LEAP_ALARM;
        case LEAP_NOWARNING:     return LEAP_NOWARNING;
        case LEAP_LASTMINUTE61:  return LEAP_LASTMINUTE61;
        case LEAP_LASTMINUTE59:  return LEAP_LASTMINUTE59;
        }
    }

    /**
     * NtpClient::getVersionNumber
     *
     * Returns the version.
     */
    private int getVersionNumber() {
        // Bits 3 to 5 of the first byte: the request byte 0x1B, binary 00 011 011, carries version
        // 3 here and mode 3 in the low three bits.
        return (mData[0] >> 3) & 0x07;
    }

    /**
     * NtpClient::getMode
     *
     * Returns the mode.
     */
    private int getMode() {
        // Raw values 1 to 5 are returned as they are; 0, 6 and 7 fall to default, so MODE_CONTROL,
        // MODE_PRIVATE and MODE_BCLIENT never come out of this method.
        switch (mData[0] & 0x07) {
        default:          return MODE_RESERVED;
        case MODE_ACTIVE: return MODE_ACTIVE;
        case MODE_PASSIVE:return MODE_PASSIVE;
        case MODE_CLIENT: return MODE_CLIENT;
        case MODE_SERVER: return MODE_SERVER;
        case MODE_BROADCAST: return MODE_BROADCAST;
        }
    }

    /**
     * NtpClient::getStratum
     *
     * Returns the stratum.
     */
    private int getStratum() {
        final byte stratum = mData[1];
        switch (stratum) {
        // Raw values 2 to 15 report STRATUM_SECONDARY.
        default:                    return stratum < STRATUM_RESERVED ? STRATUM_SECONDARY : STRATUM_RESERVED;
        case STRATUM_UNSPECIFIED:   return STRATUM_UNSPECIFIED;
        case STRATUM_PRIMARY:       return STRATUM_PRIMARY;
        }
    }

    /**
     * NtpClient::getPollInterval
     *
     * Returns the poll interval.
     */
    private int getPollInterval() {
        // Byte 2 is a signed power-of-two exponent: 6 gives 64, and -1 gives 0.5, which rounds to
        // 1.
        return (int)Math.round(Math.pow(2, mData[2]));
    }

    /**
     * NtpClient::getPrecision
     *
     * Returns the precision.
     */
    private double getPrecision() {
        // Byte 3 is a signed power-of-two exponent scaled by 1000; -20 gives 1000 * 2^-20, about
        // 0.00095.
        return (1000.0 * Math.pow(2, mData[3]));
    }

    /**
     * NtpClient::getRootDelay
     *
     * Returns the total roundtrip on the packet.
     */
    private double getRootDelay() {
        final int i = 0;
        return 1000.0 * ((mData[4]*256*256*256 + mData[5]*256*256 + mData[6]*256 + mData[7] + i) / 65536.0);
    }

    /**
     * NtpClient::getRootDispersion
     *
     * Returns the time skewth.
     */
    private double getRootDispersion() {
        // Reads bytes 8 to 11 as a 16.16 fixed-point number of seconds and scales it to
        // milliseconds: bytes 00 00 80 00 give 32768 / 65536 = 0.5 s, returned as 500.0.
        return 1000.0 * ((mData[8]*256*256*256 + UnsignedByte2Int(mData[9])*256*256 + UnsignedByte2Int(mData[10])*256 + UnsignedByte2Int(mData[11])) / 65536.0);
    }

    /**
     * NtpClient::getReferenceID
     *
     * Returns the reference id.
     */
    private String getReferenceID() {
        String str = "";

        // Stratum 0 or 1 keeps the four bytes as four characters. For a secondary server the text
        // depends on the version field. STRATUM_RESERVED matches no case and yields an empty
        // string.
        switch (getStratum()) {
        case STRATUM_UNSPECIFIED:
        case STRATUM_PRIMARY:
            str += (char)mData[REFERENCEID_OFFSET];
            str += (char)mData[REFERENCEID_OFFSET+1];
            str += (char)mData[REFERENCEID_OFFSET+2];
            str += (char)mData[REFERENCEID_OFFSET+3];
            break;
        case STRATUM_SECONDARY:
            switch (getVersionNumber()) {
            case 3:
                // Version 3 reads the four bytes as a dotted IPv4 address and returns the
                // InetAddress text form; any failure becomes "unknown".
                final String hex = UnsignedByte2Int(mData[REFERENCEID_OFFSET]) + "."
                                   +UnsignedByte2Int(mData[REFERENCEID_OFFSET+1]) + "."
                                   +UnsignedByte2Int(mData[REFERENCEID_OFFSET+2]) + "."
                                   +UnsignedByte2Int(mData[REFERENCEID_OFFSET+3]);
                try {
                    str = java.net.InetAddress.getByName(hex).toString();
                }
                catch (Exception e) {
                    str = "unknown";
                }
                break;
            case 4:
                // Version 4 passes offset 12 to getTimestamp and appends the resulting number.
                str += getTimestamp(REFERENCEID_OFFSET);
                break;
            default:
                str = "unknown";
                break;
            }
            break;
        }
        return str;
    }

    /**
     * NtpClient::getTimestamp
     *
     * Returns the timestamp stored at the given offset.
     */
    private long getTimestamp(final int aOffset) {
        // Both halves are built big-endian from unsigned bytes: the first four are whole seconds
        // since 1900, the last four a fraction of 2^32. Seconds 2208988800 with fraction
        // 0x80000000 give 2208988800000 + 500 - 2208988800000 = 500 ms past 1970. fraction * 1000
        // stays below 2^42, so the long cannot overflow.
        long seconds = 0;
        long fraction = 0;
        for (int i = 0; i <= 3; i++) {
            seconds = seconds * 256 + UnsignedByte2Int(mData[aOffset+i]);
        }
        for (int i = 4; i <= 7; i++) {
            fraction = fraction * 256 + UnsignedByte2Int(mData[aOffset+i]);
        }
        return seconds * 1000L + fraction * 1000L / (0x100000000L) - MS_OFFSET_1900_1970L;
    }

    /**
     * NtpClient::getReferenceTimestamp
     *
     * Returns the reference tiestamp.
     */
    private long getReferenceTimestamp() {
        return getTimestamp(REFERENCETIMESTAMP_OFFSET);
    }

    /**
     * NtpClient::getOriginateTimestamp
     *
     * Returns the originate tiestamp.
     */
    private long getOriginateTimestamp() {
        return getTimestamp(ORIGINATETIMESTAMP_OFFSET);
    }

    /**
     * NtpClient::getReceiveTimestamp
     *
     * Returns the receive tiestamp.
     */
    private long getReceiveTimestamp() {
        return getTimestamp(RECEIVETIMESTAMP_OFFSET);
    }

    /**
     * NtpClient::getTransmitTimestamp
     *
     * Returns the transmit tiestamp.
     */
    private long getTransmitTimestamp() {
        return getTimestamp(TRANSMITTIMESTAMP_OFFSET);
    }

    /**
     * NtpClient::getRoundTripDelay
     *
     * Returns the round trip delay.
     */
    private long getRoundTripDelay() {
        // Computes (receive - originate) + (local arrival - transmit): originate 1000, server
        // receive 1040, server transmit 1041 and mReceiveTime 1090 give 40 + 49 = 89 ms.
        return getReceiveTimestamp() - getOriginateTimestamp() + (mReceiveTime - getTransmitTimestamp());
    }

    /**
     * NtpClient::UnsignedByte2Int
     */
    private static int UnsignedByte2Int(final byte aValue) {
        // Maps a byte to 0..255: -1 (0xFF) has the top bit set and gives 128 + 127 = 255, while
        // non-negative bytes pass through unchanged.
        if ((aValue & 0x80) == 0x80) {
            return 128 + (aValue & 0x7f);
        }
        return aValue;
    }

    /**
     * NtpClient::getTimeInternal
     *
     * Returns the time from a NTP server.
     */
    private long getTimeInternal(final String aAdress) {
        // Returns 0 when the socket cannot be created, and the thread is not started in that case.
        long time = 0;
        final boolean verbose = VMSupport.getSystemPropertyBool("ceej.ntptime.verbose");
        String curServer = aAdress;

        try {
            mSocket = new DatagramSocket();
        }
        catch (SocketException e) {
            return 0;
        }

        // The receiver thread starts only after mSocket is assigned, because run reads it at once,
        // and before any send, so that replies are read.
        start();

        byte[] requestPackage = new byte[LEN_NTP_PACKAGE];
        // 0x1B sets leap indicator 0, version 3 and mode 3 (client); the other 47 bytes stay zero.
        requestPackage[0] = (byte)0x1B;
        if (aAdress != null) {
            // An unknown host or a send error is swallowed, and the list below is tried next.
            try {
                final InetAddress serverAddress = InetAddress.getByName(aAdress);
                final DatagramPacket packet = new DatagramPacket(requestPackage, requestPackage.length, serverAddress, mPort);
                // The address is recorded before sending so the filter in run accepts its reply.
                mServerAddresses.addElement(serverAddress);
                mSocket.send(packet);
                // wait returns either on the 100 ms timeout or on the notify from run, so
                // isTimeSet is checked afterwards in both cases.
                synchronized(this) {
                    try {
                        wait(100);
                    }
                    catch (InterruptedException e) {}
                }
                if (isTimeSet()) {
                    time = getTransmitTimestamp();
                }
                else {
                    if (verbose)
                        System.out.println(">>> No response from NTP server: " + curServer);
                }
            }
            catch (Exception e) {}
        }

        // The check at the top of each pass catches a reply that arrived after the previous 100 ms
        // wait ended; a null aAdress starts directly here.
        for (int i = 0; i < mServers.length; i++) {
            if (isTimeSet()) {
                time = getTransmitTimestamp();
                break;
            }

            try {
                // curServer holds the last server tried and is what the verbose messages print.
                curServer = mServers[i];
                final InetAddress serverAddress = InetAddress.getByName(curServer);
                final DatagramPacket packet = new DatagramPacket(requestPackage, requestPackage.length, serverAddress, mPort);
                mServerAddresses.addElement(serverAddress);
                mSocket.send(packet);
                synchronized(this) {
                    try {
                        wait(100);
                    }
                    catch (InterruptedException e) {}
                }
                if (isTimeSet()) {
                    time = getTransmitTimestamp();
                    break;
                }
                else {
                    if (verbose)
                        System.out.println(">>> No response from NTP server: " + curServer);
                }
            }
            catch (Exception e) {}
        }

        try {
            // Closing the socket makes the receive blocked in run throw, which ends the receiver
            // thread when no reply came.
            mSocket.close();
        }
        catch (Exception e) {}
        mSocket = null;

        // A zero time stands for no reply.
        if (time != 0 && curServer != null) {
            if (verbose)
                System.out.println(">>> Got NTP time:" + time + " from server: " + curServer);
        }
        return time;
    }

    /**
     * NtpClient::toString
     */
    public String toString() {
        // Every other field reader indexes mData, so the unset case returns before any of them
        // runs.
        if (!isTimeSet()) {
            return "[time not set]";
        }

        String str = "[leap Indicator=";
        switch(getLeapIndicator()) {
        case LEAP_NOWARNING:       str += "no warning"; break;
        case LEAP_LASTMINUTE61:    str += "last minute has 61 seconds"; break;
        case LEAP_LASTMINUTE59:    str += "last minute has 59 seconds"; break;
        case LEAP_ALARM:           str += "alarm Condition (clock not synchronized)"; break;
        }

        str += ", version number=" + getVersionNumber();

        str += ", mode=";
        switch(getMode()) {
        case MODE_RESERVED:        str += "reserved"; break;
        case MODE_ACTIVE:          str += "symmetric Active"; break;
        case MODE_PASSIVE:         str += "symmetric Pasive"; break;
        case MODE_CLIENT:          str += "client"; break;
        case MODE_SERVER:          str += "server"; break;
        case MODE_BROADCAST:       str += "broadcast"; break;
        }

        str += ", stratum=";
        switch(getStratum()) {
        case STRATUM_UNSPECIFIED:  str += "unspecified"; break;
        case STRATUM_PRIMARY:      str += "primary"; break;
        case STRATUM_SECONDARY:    str += "secondary"; break;
        case STRATUM_RESERVED:     str += "reserved"; break;
        }

        str += ", id=" + getReferenceID();
        str += ", precision=" + getPrecision();
        str += ", poll interval=" + getPollInterval();
        str += ", root dispersion=" + getRootDispersion();
        str += ", receive time=" + new Date(getReceiveTimestamp());
        str += ", transmit time=" + new Date(getTransmitTimestamp());
        str += "]";
        return str;
    }

    /**
     * NtpClient::run
     */
    public void run() {
        // One buffer serves every receive; a packet from another port, or from an address not in
        // mServerAddresses, is dropped and receive is called again.
        final byte replyPackage[] = new byte[LEN_NTP_PACKAGE];
        final DatagramPacket packet = new DatagramPacket(replyPackage, replyPackage.length);
        // A closed socket or any other failure ends the loop and the thread quietly, leaving mData
        // unset.
        try {
            while (true) {
                mSocket.receive(packet);
                // Only replies from the server port of an address a request was sent to are accepted.
                if (packet.getPort() == mPort
                    && mServerAddresses.contains(packet.getAddress())) {
                    break;
                }
                // receive shrinks the packet length to the size of the datagram it got, so the
                // full 48 bytes are restored before the next receive.
                packet.setLength(replyPackage.length);
            }
            // Taken right after the accepted packet arrives; getRoundTripDelay uses it as the
            // local arrival time.
            mReceiveTime = System.currentTimeMillis();
            // Stores the receive buffer itself; mData becomes non-null here, which is the
            // condition isTimeSet tests.
            setData(packet.getData());
            synchronized(this){
                // Wakes getTimeInternal if it is waiting on this monitor.
                notify();
            }
        }
        catch (Exception e) {}
    }

    /**
     * NtpClient::setData
     */
    private void setData(byte[] aData) {
        mData = aData;
    }

    /**
     * NtpClient::getTime
     *
     * Returns the current time.
     */
    public static long getTime(final String aNtpServer) {
        // A new client is needed for each call, since getTimeInternal starts its thread and a
        // Thread can be started only once.
        NtpClient client = new NtpClient();
        return client.getTimeInternal(aNtpServer);
    }

    /**
     * NtpClient::getTime
     *
     * Returns the current time.
     */
    public static long getTime() {
        // With no preferred server, only mServers is queried.
        return getTime(null);
    }

    /**
     * NtpClient::main
     *
     * Entry point for testing.
     */
    public static void main(String[] args) {
        System.out.println("------- NTP REQUEST -------------");
        // When no server answers, this prints the date for time 0, the 1970 epoch.
        long time = NtpClient.getTime();
        Date date = new Date(time);
        System.out.println("--> current date/time: " + date);
        System.out.println("------- NTP REQUEST DONE --------");
    }
}
