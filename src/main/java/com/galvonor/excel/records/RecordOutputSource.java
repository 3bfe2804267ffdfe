package com.galvonor.excel.records;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Represents an output source for XLS records. This output source can be used when an XLS document is generated. It can
 * write primitive values (bytes, shorts, ints and long), as well as strings.
 * <p>
 * <em>absolute offset</em>: used by the getOffset(WriteableRecord) method. It is the absolute offset where a
 * WriteableRecord sits if it is the current record.
 * </p>
 * <p>
 */
public class RecordOutputSource {
    /**
     * Minimum output size.
     */
    private static final int MIN_OUTPUT_SIZE = 4096;

    /**
     * List of records that should be writen to the output.
     */
    private final WriteableRecord[] records;

    /**
     * Determines whether the records have already been written.
     */
    private boolean hasBeenWritten = false;

    /**
     * Current offset.
     */
    private int offset = 0;

    /**
     * Read-only. Stream used to write this as a whole.
     */
    private final OutputStream output;

    /**
     * Creates a new RecordOutputSource.
     * 
     * @param records
     *            the array of records to write to the output. Cannot be <code>null</code> and cannot contain any
     *            <code>null</code>s.
     * @param output
     *            OutputStream able to write the output. Cannot be null.
     */
    public RecordOutputSource(WriteableRecord[] records, OutputStream output) {
        if (output == null) {
            throw new IllegalArgumentException("OutputStream must not be null");
        }
        if (records == null) {
            throw new IllegalArgumentException("Array with records must not be null");
        }
        this.output = output;
        // Copied element by element, so later changes to the caller's array do not change what is
        // written. Nulls are rejected here because getOffset, getSize and write use every element.
        this.records = new WriteableRecord[records.length];
        for (int i = 0; i < records.length; ++i) {
            if (records[i] == null) {
                throw new IllegalArgumentException("Array with records must not contain null values");
            }
            this.records[i] = records[i];
        }
    }

    /**
     * Writes a byte to the current offset within the stream.
     * 
     * @param value
     *            a byte to write to the stream. A byte is a signed value.
     * @throws IOException
     *             if IO error occurs.
     */
    public void writeByte(byte value) throws IOException {
        // The byte is sign-extended to int, but only its low 8 bits are written, so -1 comes out
        // as 0xFF.
        writeUnsignedByte(value);
    }

    /**
     * Writes an unsigned byte to the current offset within the stream. As Java has only signed bytes, the parameter
     * will be cast down from int to byte.
     * 
     * @param value
     *            a byte to write to the stream. A byte is an unsigned value.
     * @throws IOException
     *             if IO error occurs.
     */
    public void writeUnsignedByte(int value) throws IOException {
        // OutputStream.write(int) writes only the low 8 bits. offset counts every byte, and the
        // padding in write depends on it.
        output.write(value);
        ++offset;
    }

    /**
     * Writes a short into the stream at the current offset.
     * 
     * @param value
     *            a short to write to the stream. A short is a signed value.
     * @throws IOException
     *             if IO error occurs.
     */
    public void writeShort(short value) throws IOException {
        writeUnsignedShort(value);
    }

    /**
     * Writes an unsigned short to the current offset. As Java has only signed shorts, the parameter will be cast down
     * from int to short.
     * 
     * @param value
     *            a short to be written to the stream. a short is an unsigned value.
     * @throws IOException
     *             if IO error occurs.
     */
    public void writeUnsignedShort(int value) throws IOException {
        // Low byte first. Only the low 16 bits of value reach the stream, so 0x1234 is written as
        // 0x34 and then 0x12.
        writeUnsignedByte(value);
        writeUnsignedByte(value >> 8);
    }

    /**
     * Writes an int value to the stream at the current offset.
     * 
     * @param value
     *            the int to write to stream. the int is a signed value.
     * @throws IOException
     *             if IO error occurs.
     */
    public void writeInt(int value) throws IOException {
        // The shift extends the sign, but only the low 16 bits of the upper half are written.
        writeUnsignedShort(value);
        writeUnsignedShort(value >> 16);
    }

    /**
     * Writes an unsigned int value. As java treats every data type as signed one except for char datatype, so the long
     * value to be written is cast down into an int which is signed 32 bit value.
     * 
     * @param value
     *            a long value to be written to the stream. long is an unsigned value.
     * @throws IOException
     *             if IO error occurs.
     */
    public void writeUnsignedInt(long value) throws IOException {
        // Only the low 32 bits survive the cast; higher bits are dropped without error.
        writeInt((int) value);

    }

    /**
     * Writes a long value to the stream at the current offset.
     * 
     * @param value
     *            a long to be written to the stream. long is a signed value.
     * @throws IOException
     *             if IO error occurs.
     */
    public void writeLong(long value) throws IOException {
        // Low word first, matching readLong in RecordDataSource.
        writeUnsignedInt(value);
        writeUnsignedInt(value >> 32);
    }

    /**
     * Writes the double value as the long value of its bit representation.
     * 
     * @param value
     *            a double to be written to the stream.
     * @throws IOException
     *             if IO error occurs.
     */
    public void writeDouble(double value) throws IOException {
        writeLong(Double.doubleToLongBits(value));
    }

    /**
     * Writes the given byte values to the stream.
     * 
     * @param values
     *            a byte array to be written to the stream.
     * @throws IOException
     *             if IO error occurs.
     */
    public void writeBytes(byte[] values) throws IOException {
        if (values == null) {
            throw new IllegalArgumentException("Values must not be null");
        }
        for (int i = 0; i < values.length; ++i) {
            writeByte(values[i]);
        }
    }

    /**
     * Writes a long string to the stream. This is represented with a short value followed by a flag byte and the
     * characters. The short value specifies the length of the string, in characters, and the characters are written
     * as UTF-16LE. This string is written at the current offset.
     * 
     * @param value
     *            a String to be written to the stream.
     * @throws IOException
     *             if IO error occurs.
     */
    public void writeLongString(String value) throws IOException {
        if (value == null) {
            throw new IllegalArgumentException("Value must not be null");
        }
        writeLongString(value, value.length());
    }

    /**
     * Writes a long string to the stream at the current offset.
     * 
     * @param value
     *            the String to be written to the stream.
     * @param length
     *            the length of the characters to be written. Assertion: length >= value.length().
     * @throws IOException
     *             if IO error occurs.
     */
    public void writeLongString(String value, int length) throws IOException {
        if (value == null) {
            throw new IllegalArgumentException("Value must not be null");
        }
        // The length prefix may be larger than value, but only value's characters follow the flag
        // byte.
        if (length < value.length()) {
            throw new IllegalArgumentException("Length (" + length
                    + ") is smaller than the " + "length of value");
        }

        // The length must fit the unsigned 16-bit prefix.
        if (length > ByteHelper.SHORT_MAX_VALUE) {
            throw new IllegalArgumentException("Length (" + length + ") is out of range");
        }
        writeUnsignedShort(length);
        // Flag marking the characters as UTF-16
        writeByte((byte) 1);
        writeString(value);
    }

    /**
     * Writes a short string to the stream. This is represented with a byte value followed by a flag byte and the
     * characters. The byte value specifies the length of the string, in characters, and the characters are written
     * as UTF-16LE. This string is written at the current offset.
     * 
     * @param value
     *            a String to be written to the stream.
     * @throws IOException
     *             if IO error occurs.
     */
    public void writeShortString(String value) throws IOException {
        if (value == null) {
            throw new IllegalArgumentException("Value must not be null");
        }
        // The length must fit the one-byte prefix.
        if (value.length() > ByteHelper.BYTE_MAX_VALUE) {
            throw new IllegalArgumentException("Length of value is out of range");
        }
        writeUnsignedByte(value.length());
        // Flag marking the characters as UTF-16
        writeByte((byte) 1);
        writeString(value);
    }

    /**
     * Writes the given String to the stream.
     * 
     * @param value
     *            a String to be written to the stream.
     * @throws IOException
     *             if IO error occurs.
     */
    public void writeString(String value) throws IOException {
        if (value == null) {
            throw new IllegalArgumentException("Value must not be null");
        }
        // The encoding name UTF-16LE produces no byte-order mark, so each char takes exactly two
        // bytes: 'A' is written as 0x41 0x00.
        writeBytes(value.getBytes(ByteHelper.CHARSET_UTF16LE));
    }

    /**
     * The current absolute offset
     * @return The current absolute offset
     */
    public int getCurrentOffset() {
        // The count covers all bytes written since construction: headers, contents and padding.
        return offset;
    }

    /**
     *  Calculates the absolute offset of the given WriteableRecord.
     * @param record The record the absolute offset of which will be calculated
     * @return The absolute offset of <code>record</code>, or -1 if it is not among the records
     */
    public int getOffset(WriteableRecord record) {
        if (record == null) {
            throw new IllegalArgumentException("Record must not be null");
        }

        // Each record before the target takes 4 header bytes plus its content. Example: records
        // with content sizes 16 and 10 put a third one at 20 + 14 = 34. The match is by identity,
        // so an equal but distinct record is not found.
        int recOffset = 0;
        int i = 0;
        while (i < records.length && records[i] != record) {
            recOffset += 4 + records[i++].getContentSize();
        }
        // The loop ran off the end, so the record is not in this source.
        if (i >= records.length) {
            recOffset = -1;
        }
        return recOffset;
    }

    /**
     * <p>
     * Gets the size of this source.
     * </p>
     * <p>
     * The source's size is equal to 4 * records.length + sum { records[ i].getContentSize(); i is in [ 0, records.length - 1] },
     * but at least MIN_OUTPUT_SIZE.
     * </p>
     * @return The size of this source
     */
    public int getSize() {
        // Example: two records with 16 bytes of content each add up to 40, which is then reported
        // as 4096.
        int size = 0;
        for (int i = 0; i < records.length; ++i) {
            size += 4 + records[i].getContentSize();
        }

        if (size < MIN_OUTPUT_SIZE) {
            size = MIN_OUTPUT_SIZE;
        }

        return size;
    }

    /**
     * <p>Writes the records to the output.</p>
     *
     * @exception IllegalStateException Thrown if write has already been called
     * @exception IOException Thrown if an I/O error occurs while writing to the output stream
     */
    public void write() throws IOException {
        if (hasBeenWritten) {
            throw new IllegalStateException("Write has already been called");
        }
        // The flag is set before any byte is written, so a write that fails partway cannot be
        // retried on the same object.
        hasBeenWritten = true;
        for (int i = 0; i < records.length; ++i) {
            WriteableRecord rec = records[i];
            // Header: ID and then content size, each two bytes. getOffset assumes each record
            // spans 4 + getContentSize bytes, so writeContents must write exactly that many.
            writeUnsignedShort(rec.getID());
            writeUnsignedShort(rec.getContentSize());
            rec.writeContents(this);
        }
        // Pads with 0xFF up to MIN_OUTPUT_SIZE, the same floor that getSize reports. offset counts
        // every byte written through this object, including bytes from direct calls made before
        // write.
        while (offset < MIN_OUTPUT_SIZE) {
            writeByte((byte) 0xFF);
        }
    }

    /**
     * Gets the underlying records.
     * 
     * @return The underlying records. Never null nor contain null.
     */
    public WriteableRecord[] getRecords() {
        // A fresh array is returned, so callers cannot replace the records that will be written.
        WriteableRecord[] result = new WriteableRecord[records.length];

        for (int i = 0; i < records.length; ++i) {
            result[i] = records[i];
        }

        return result;
    }
}
