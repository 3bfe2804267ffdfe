package com.galvonor.excel.records;

import com.galvonor.excel.ErrorCode;

import java.io.IOException;

/**
 * <p>
 * This class represents the BOOLERR record used to store Boolean and error values. It is considered a cell record
 * when it refers to only one cell, or a cell range record when it refers to multiple cells. It is read by
 * retrieving an appropriate constructor of this class from a <code>RecordDataSource</code> object. Not thread-safe
 * (instances are not shared, since construction is sequential and the instances are returned from factory method
 * in single thread).
 * </p>
 *
 */
public class BoolErrRecord extends CellRecord implements WriteableRecord {
    /**
     * <p>
     * A <code>int</code> providing ID of this record, which is <code>0x0205</code>.
     * </p>
     */
    public static final int ID = 0x0205;

    /**
     * <p>
     * An integer providing the size of the contents of the record.
     * </p>
     */
    private static final int CONTENT_SIZE = 8;

    /**
     * <p>
     * The field represents the value of the cell. If <code>true</code>, the cell is an error, otherwise boolean.
     * </p>
     */
    private final boolean isError;

    /**
     * <p>
     * The value of the cell. Can be a boolean or an error record.
     * </p>
     */
    private final int value;

    /**
     * <p>
     * This constructor instantiates a new <code>BoolErrRecord</code> object reading data from the given
     * <code>RecordDataSource</code>. After the cell header it reads the value byte and the error flag byte.
     * </p>
     * @param source
     *            the record source to read the record contents from
     * @throws IOException
     *             if there is an IO error when reading the data
     */
    BoolErrRecord(RecordDataSource source) throws IOException {
        // The superclass reads the 6-byte cell header: row, column and a skipped 2-byte field.
        super(source);

        // The value byte comes before the flag byte. Any nonzero flag marks an error.
        value = source.readUnsignedByte();
        isError = source.readByte() != 0;
    }

    /**
     * <p>
     * This constructor is used to create a BOOLERR record object for the given row, column, and number value. This
     * constructor is used when writing, but not when reading. It instantiates a new <code>BoolErrRecord</code> for
     * the cell in the given row and column, with the specified boolean value.
     * </p>
     * @param row
     *            the row of the cell of this record
     * @param column
     *            the column of the cell of this record
     * @param value
     *            the value of the cell of this record
     * @throws IllegalArgumentException
     *             if the row is out of range (not in the range 0~65535), or the column is out of range (not in the
     *             range 0~255).
     */
    public BoolErrRecord(int row, int column, boolean value) {
        super(row, column);

        // A boolean is stored as 1 or 0 in the same byte that holds an error code; only isError
        // tells the two apart.
        isError = false;

        if (value) {
            this.value = 1;
        } else {
            this.value = 0;
        }
    }

    /**
     * <p>
     * This constructor is used to create a BOOLERR record object for the given row, column, and number error value.
     * This constructor is used when writing, but not when reading. It instantiates a new <code>BoolErrRecord</code>
     * for the cell in the given row and column, with the specified error value.
     * </p>
     * @param row
     *            the row of the cell of this record
     * @param column
     *            the column of the cell of this record
     * @param value
     *            the value of the cell of this record. This is a boolean number value or error code.
     * @throws IllegalArgumentException
     *             if the row is out of range (not in the range 0~65535), or the column is out of range (not in the
     *             range 0~255), or the error value is <code>null</code>
     */
    public BoolErrRecord(int row, int column, ErrorCode value) {
        super(row, column);

        if (value == null) {
            throw new IllegalArgumentException("Value must not be null");
        }

        isError = true;
        // The error code shares the value byte with the boolean and is written as one unsigned
        // byte.
        this.value = value.getCode();
    }

    /**
     * <p>
     * Determines if this record holds an error code.
     * </p>
     * @return <code>true</code> if the cell associated to this record contains an error code
     */
    public boolean isError() {
        return isError;
    }

    /**
     * <p>
     * Returns an error code. The values that can be returned by this method are described below: 00H #NULL! 07H
     * #DIV/0! 0FH #VALUE! 17H #REF! 1DH #NAME? 24H #NUM! 2AH #N/A.
     * </p>
     * @return an error code
     */
    public int getErrorCode() {
        // The stored byte is returned whether or not this record holds an error, so check isError
        // first.
        return value;
    }

    /**
     * <p>
     * Returns a boolean value.
     * </p>
     * @return a boolean value.
     */
    public boolean getBoolean() {
        // Any nonzero byte counts as true, so an error record with code 0x07 would also answer
        // true here.
        return value != 0;
    }

    /**
     * <p>
     * Returns the ID of this type of records, which is <code>0x0205</code>.
     * </p>
     * @return the ID of this type of records, which is <code>0x0205</code>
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
     * <p>
     * Writes this record object to the stream using the given <code>RecordOutputSource</code>. It writes the row,
     * the column, a 2-byte unused element, and then the value and the error flag.
     * </p>
     * @param output
     *            the source to output this record to
     * @throws IOException
     *             if the IO problem occurs while outputting the record
     * @throws IllegalArgumentException
     *             if the given output source is <code>null</code>
     */
    public void writeContents(RecordOutputSource output) throws IOException {
        if (output == null) {
            throw new IllegalArgumentException("Output source must not be null");
        }

        // Layout is row 2, column 2, unused 2, value 1, flag 1, which is 8 bytes and must match
        // CONTENT_SIZE.
        output.writeUnsignedShort(getRow());
        output.writeUnsignedShort(getColumn());

        output.writeUnsignedShort(0);

        output.writeUnsignedByte(value);
        if (isError) {
            output.writeUnsignedByte(1);
        } else {
            output.writeUnsignedByte(0);
        }
    }
}
