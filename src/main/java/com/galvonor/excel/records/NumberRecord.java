package com.galvonor.excel.records;

import java.io.IOException;

/**
 * <p>
 * A BIFF8 record class that represents a number stored in a worksheet cell. It is read by invoking the appropriate
 * constructor from a <code>RecordDataSource</code>. Not thread-safe (instances are not shared, since construction
 * is sequential and the instances are returned from factory method in single thread).
 * </p>
 *
 */
public class NumberRecord extends CellRecord implements WriteableRecord {
    /**
     * <p>
     * A <code>int</code> providing ID of this record.
     * </p>
     */
    public static final int ID = 0x0203;

    /**
     * <p>
     * An integer providing the size of the contents of the record.
     * </p>
     */
    private static final int CONTENT_SIZE = 14;

    /**
     * <p>
     * The <code>double</code> providing the value of this record. It is initialized in the constructor and cannot be
     * changed afterwards.
     * </p>
     */
    private final double value;

    /**
     * This constructor instantiates a new <code>NumberRecord</code> object reading data from the given
     * <code>RecordDataSource</code>. It sets the number value for this object. The cell header is read first, then
     * the next 8 bytes are read as a double representing the number.
     *
     * @param source
     *            the record source to read the record contents from
     * @throws IOException
     *             if there is an IO error when reading the data, or if the data has invalid format
     * @throws IllegalArgumentException
     *             if the given record data source represents an unexpected record, determined during the
     *             construction process
     */
    NumberRecord(RecordDataSource source) throws IOException {
        // The 6-byte cell header is read first, then an 8-byte double, which makes the 14 bytes of
        // CONTENT_SIZE.
        super(source);
        value = source.readDouble();
    }

    /**
     * <p>
     * This constructor is used to create a number record object for the given row and column for the given value.
     * This constructor is used when writing, but not when reading. It instantiates a new <code>NumberRecord</code>
     * for the cell in the given row and column, with the given number value.
     * </p>
     * @param row
     *            the row of the cell of this record
     * @param column
     *            the column of the cell of this record
     * @param value
     *            the value of the cell of this record.
     */
    public NumberRecord(int row, int column, double value) {
        super(row, column);
        // Any double is accepted, including NaN and infinities. Row and column are already
        // range-checked by CellRecord.
        this.value = value;
    }

    /**
     * <p>
     * Returns the value of this number record. It was decoded from the 8 bytes following the cell header.
     * </p>
     * @return the double value that is the content of this object
     */
    public double getValue() {
        return value;
    }

    /**
     * <p>
     * Returns the ID of NUMBER records, which is <code>0x0203</code>.
     * </p>
     * @return the ID of this type of records, which is <code>0x0203</code>
     */
    public int getID() {
        return ID;
    }

    /**
     * <p>
     * Returns the number of bytes that have to be written in a record with this type of content.
     * </p>
     * @return the number of bytes that have to be written in a record with this type of content
     */
    public int getContentSize() {
        return CONTENT_SIZE;
    }

    /**
     * Writes this record object to the stream using the given <code>RecordOutputSource</code>. It writes the row
     * and then the column of this record, then the unused 2 bytes (since they are ignored) and then the double
     * value.
     *
     * @param output
     *            the source to output this record to
     * @throws IOException
     *             if the IO problem occurs while outputting the record
     * @throws IllegalArgumentException
     *             if the given output source is <code>null</code>
     */
    public void writeContents(RecordOutputSource output) throws IOException {
        // Layout is row 2, column 2, unused 2, then the double 8, which is 14 bytes and must equal
        // CONTENT_SIZE.
        if (output == null) {
            throw new IllegalArgumentException("Output source must not be null");
        }

        // row
        output.writeUnsignedShort(getRow());
        // column
        output.writeUnsignedShort(getColumn());
        // ignored attributes
        output.writeUnsignedShort(0);

        output.writeDouble(value);
    }
}
