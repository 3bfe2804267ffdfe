package com.galvonor.excel.records;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A BIFF8 record class that represents a sequential list of RK values in one row of the Excel worksheet.
 * Sequential means without interruption. It is read by invoking the appropriate constructor from a
 * <code>RecordDataSource</code>.
 *
 */
public class MulRKRecord implements Record {
    /**
     * <p>
     * A <code>int</code> providing the ID of a MULRK Record.
     * </p>
     */
    public static final int ID = 0xBD;

    /**
     * <p>
     * A <code>int</code> providing the row index of the current multiple RK record. This field initialized in the
     * constructor and does not change afterwards.
     * </p>
     */
    private final int row;

    /**
     * <p>
     * A <code>int</code> providing the column index of the first column in the sequence of RK values of this row.
     * </p>
     */
    private final int firstColumn;

    /**
     * <p>
     * An array of <code>double</code> providing a sequential list of RK values. The column index of each of the
     * cells can be retrieved by adding the position in the array to the column of the first cell.
     * </p>
     */
    private final double[] values;

    /**
     * This constructor instantiates a new <code>MulRKRecord</code> object reading data from the given
     * <code>RecordDataSource</code>. It decodes RK values, which are simply numeric values with 30-bits, that copy
     * an integer or with the most significant 30 bits of a 64-bit floating-point number, followed by 34 zero bits.
     * It uses the <code>RKRecord.decodeRkValue(long value)</code> method, reading data in chunks of 6 bytes. It
     * simply continues trying to read until it reaches the end of the record with an EOFException, so the trailing
     * last column index is not read as a value. The formatting data of each value is skipped in this
     * implementation.
     *
     * @param source
     *            the record source to read the record contents from
     * @throws IOException
     *             if there is an IO error when reading the data, or if the data has invalid format
     * @throws IllegalArgumentException
     *             if the given record data source represents an unexpected record, determined during the
     *             construction process
     */
    MulRKRecord(RecordDataSource source) throws IOException {
        List result = new ArrayList();

        /*
         * The record contents are as follows: the first two bytes are the row index of the sequence, the next two
         * bytes are the index of the first column that represents the sequential list, then comes the RK values
         * (each of which takes 6 bytes as follows: a 2-byte field containing the formatting data applicable to the
         * column of that RK field, which is ignored by this class, and a 4 byte field containing the actual RK
         * value) and the last two bytes of the record contain the column index of the last column in the range.
         */

        row = source.readUnsignedShort();
        firstColumn = source.readUnsignedShort();

        // Each pass reads one 6-byte entry: a 2-byte format field, which is skipped, then a 4-byte
        // RK value. The loop ends only when a read runs past the record and throws EOFException;
        // any other IOException propagates. For example, 22 content bytes hold 4 header bytes and
        // 3 entries. The trailing 2-byte last-column field is taken by the format read of a 4th
        // pass, and the following 4-byte read fails, so it never becomes a value.
        try {
            while (true) {
                source.readUnsignedShort();
                double rk = RKRecord.decodeRkValue(source.readUnsignedInt());
                result.add(new Double(rk));
            }
        } catch (EOFException e) {
            // end of the record reached
        }

        // The collected values are copied into a primitive array.
        values = new double[result.size()];

        for (int i = 0; i < result.size(); i++) {
            values[i] = ((Double) result.get(i)).doubleValue();
        }
    }

    /**
     * Returns the row index of this object in the worksheet. The row is represented by an <code>int</code>.
     *
     * @return the row index of this object in the worksheet
     */
    public int getRow() {
        return row;
    }

    /**
     * Returns the column index of this object in the worksheet. The column is represented by an
     * <code>int</code>.
     *
     * @return the column index of this object in the worksheet
     */
    public int getFirstColumn() {
        return firstColumn;
    }

    /**
     * Returns the number value of a cell at a given index in the array. The array provides the values of the range
     * of columns represented by this object. The index has to be from <code>0</code> to the length of the array
     * minus <code>1</code>.
     *
     * @param index
     *            the index in the array of values
     * @return the value of the cell at the given index in the array of values of this object
     * @throws IllegalArgumentException
     *             if the index is out of range
     */
    public double getValue(int index) {
        // The value at index i belongs to column firstColumn + i.
        if (index >= 0 && index < values.length) {
            return values[index];
        } else {
            throw new IllegalArgumentException("'index' must be >= 0 and < " + values.length);
        }
    }

    /**
     * Returns the array of values of the range of cells represented by this object.
     *
     * @return the array of values of this object
     */
    public double[] getValues() {
        // The internal array itself is returned, so changes made by the caller show up in this
        // record.
        return values;
    }

    /**
     * Returns the number of columns covered by this object, or the length of the array of values it contains.
     *
     * @return the number of columns covered by this object, or the length of the array of values it contains
     */
    public int getColumnCount() {
        // The count excludes the trailing last-column field, which is never stored.
        return values.length;
    }

    /**
     * Returns the ID of this type of records, which is <code>0x00BD</code>.
     *
     * @return the ID of this type of records, which is <code>0x00BD</code>
     */
    public int getID() {
        return ID;
    }
}
