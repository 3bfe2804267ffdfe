package com.galvonor.excel.compounddocument;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * Package internal class used to help other classes in byte operations.
 * </p>
 *
 */
final class ByteHelper {
    /**
     * <p>
     * Represents CHARSET used, when transforming bytes to string.
     * </p>
     */
    public static final String CHARSET = "UTF-16LE";

    /**
     * <p>
     * Represents the int size.
     * </p>
     */
    public static final int INT_SIZE = 4;

    /**
     * <p>
     * Represents bits in bytes.
     * </p>
     */
    private static final int BYTE_BITS_SIZE = 8;

    /**
     * <p>
     * Represents bits in shorts.
     * </p>
     */
    private static final int SHORT_BITS_SIZE = 2 * BYTE_BITS_SIZE;

    /**
     * <p>
     * Represents the byte mask.
     * </p>
     */
    private static final int BYTE_MASK = 0xff;

    /**
     * <p>
     * Empty constructor to prevent instantiation of this class.
     * </p>
     */
    private ByteHelper() {
    }

    /**
     * <p>
     * Method to transform an array of bytes into the required String.
     * </p>
     *
     * @param bytes
     *            input bytes
     * @param offset
     *            offset in bytes
     * @param size
     *            size of the encoded the data
     * @return the decoded string
     * @throws Exception
     *             if the encoding fails
     */
    public static String decodeString(byte[] bytes, int offset, int size)
                throws Exception {
        return new String(bytes, offset, size, CHARSET);
    }

    /**
     * <p>
     * Method to transform an array of bytes into the required short.
     * </p>
     *
     * @param bytes
     *            input bytes
     * @param offset
     *            offset in bytes of the start of the short
     * @return the decoded short
     */
    public static int decodeShort(byte[] bytes, int offset) {
        return toInt(bytes[offset++])
                    | (toInt(bytes[offset]) << BYTE_BITS_SIZE);
    }

    /**
     * <p>
     * Method to transform an array of bytes into the required int.
     * </p>
     *
     * @param bytes
     *            input bytes
     * @param offset
     *            offset in bytes of the start of the int
     * @return the decoded int
     */
    public static int decodeInt(byte[] bytes, int offset) {
        return decodeShort(bytes, offset)
                    | (decodeShort(bytes, offset + ByteHelper.INT_SIZE / 2) << SHORT_BITS_SIZE);
    }

    /**
     * <p>
     * Method to transform the given byte to non negative integer value from 0 to 255
     * </p>
     *
     * @param val byte value
     * @return the converted value.
     */
    public static int toInt(byte val) {
        return BYTE_MASK & val;
    }

    /**
     * <p>
     * Method to fill the given buffer from the stream. A single read may deliver fewer bytes than asked for, so
     * reads are repeated until the buffer is full or the stream ends.
     * </p>
     *
     * @param stream the stream to read.
     * @param buf the buffer to fill.
     * @return the number of bytes read, or -1 if the stream ended before the first byte.
     * @throws IOException if a read error occurs.
     */
    public static int readFully(InputStream stream, byte[] buf) throws IOException {
        int got = 0;
        int received = 0;
        while (got < buf.length && received != -1) {
            received = stream.read(buf, got, buf.length - got);
            got += Math.max(received, 0);
        }
        return (got == 0 && received == -1) ? -1 : got;
    }

    /**
     * <p>
     * Method to close the given stream.
     * </p>
     *
     * @param stream the stream to close.
     */
    public static void closeStream(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ex) {
                // ignore
            }
        }
    }
}
