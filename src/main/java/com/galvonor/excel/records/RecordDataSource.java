package com.galvonor.excel.records;

import java.io.IOException;

/**
 * This class serves as the abstract base class for all classes that are able to read from the record content.
 * <p>
 */
abstract class RecordDataSource {
    /**
     * Reads a byte from the current position within in the record and at the same time increments it. The read byte is
     * a signed value.
     *
     * @return the read byte.
     * @throws IOException
     *             if the end of the current record has been reached.
     */
    byte readByte() throws IOException {
        // The narrowing cast maps 128 to 255 onto -128 to -1, so 0xFF becomes -1.
        return (byte) readUnsignedByte();
    }

    /**
     * Reads a byte from the current position within in the record and at the same time increments it. The read byte is
     * an unsigned value.
     *
     * @return the read byte.
     *
     * @throws IOException
     *             if IO error occurs.
     */
    abstract int readUnsignedByte() throws IOException;

    /**
     * Reads a short value. 2 bytes are read from the current position within the record.
     *
     * @return the read short value.
     *
     * @throws IOException
     *             if IO error occurs.
     */
    short readShort() throws IOException {
        return (short) readUnsignedShort();
    }

    /**
     * Reads an unsigned short value. 2 bytes are read from the current position within the record.
     *
     * @return the read unsigned short value.
     *
     * @throws IOException
     *             if the end of the current record has been reached.
     */
    int readUnsignedShort() throws IOException {
        // Little-endian: the first byte read is the low byte, so bytes 0x34 0x12 give 0x1234.
        // Swapping the two reads would swap the halves.
        final int ls = readUnsignedByte();
        final int ms = readUnsignedByte();

        return ms << 8 | ls;
    }

    /**
     * Reads an int value. 4 bytes are read from the current position within the record.
     *
     * @return the read int value.
     *
     * @throws IOException
     *             if IO error occurs.
     */
    int readInt() throws IOException {
        // Keeps only the low 32 bits, so 0xFFFFFFFF becomes -1.
        return (int) readUnsignedInt();
    }

    /**
     * Reads an unsigned int value. 4 bytes are read from the current position within the record.
     *
     * @return the read unsigned int value.
     *
     * @throws IOException
     *             if IO error occurs.
     */
    long readUnsignedInt() throws IOException {
        // The halves are widened to long before shifting, so the result stays in 0 to 2^32 - 1 and
        // never turns negative.
        final long ls = readUnsignedShort();
        final long ms = readUnsignedShort();

        return ms << 16 | ls;
    }

    /**
     * Reads a long value. 8 bytes are read from the current position within the record.
     *
     * @return the read long value.
     *
     * @throws IOException
     *             if IO error occurs.
     */
    long readLong() throws IOException {
        // The low word comes first; ms << 32 may set the sign bit, which gives the full
        // two's-complement value.
        final long ls = readUnsignedInt();
        final long ms = readUnsignedInt();

        return ms << 32 | ls;
    }

    /**
     * Reads a double value. 8 bytes are read from the current position within the record.
     *
     * @return the read double value.
     *
     * @throws IOException
     *             if IO error occurs.
     */
    double readDouble() throws IOException {
        // The eight little-endian bytes are taken as the raw IEEE 754 bit pattern.
        return Double.longBitsToDouble(readLong());
    }

    /**
     * Reads a String with one byte-sized length. 1 byte is read for the length of the string and then the string
     * itself is read.
     *
     * @return the read string.
     *
     * @throws IOException
     *             if IO error occurs.
     */
    String readShortString() throws IOException {
        // The one-byte prefix limits the length to 255.
        return readString(readUnsignedByte());
    }

    /**
     * Reads a String with two byte-sized length. 2 bytes are read for the length of the string and then the string
     * itself is read.
     *
     * @return the String.
     *
     * @throws IOException
     *             if IO error occurs.
     */
    String readLongString() throws IOException {
        // The two-byte prefix limits the length to 65535.
        return readString(readUnsignedShort());
    }

    /**
     * Reads a String with given length which is less or equal to 2^16 - 1.
     * 
     * @param length The length of the string.
     * @return the String.
     *
     * @throws IOException
     *             if IO error occurs.
     */
    abstract String readString(int length) throws IOException;

    /**
     * Gets the offset of the current record (the one that will be returned by a call to read...()). The offset is zero
     * based, that is, the first record in the source has offset 0.
     *
     * @return offset of the current record.
     *
     */
    abstract int getCurrentRecordOffset();
}
