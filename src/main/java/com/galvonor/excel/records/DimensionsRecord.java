package com.galvonor.excel.records;

import java.io.IOException;

/**
 * This class is a writeable record for the DIMENSIONS record. It represents the data in this record, namely the
 * minimum and maximum row and column indexes of the worksheet. This class is thread-safe as the fields cannot be
 * changed.
 *
 */
public class DimensionsRecord implements WriteableRecord {

    /**
     * The ID of DIMENSIONS records.
     */
    public static final int ID = 0x0200;

    /**
     * The size of the contents of DIMENSIONS records in bytes.
     */
    private static final int CONTENT_SIZE = 14;

    /**
     * This integer field provides the first row index of the worksheet. It is initialized in the constructor and
     * cannot be changed afterwards.
     */
    private final int firstRow;

    /**
     * This integer field provides the last row index of the worksheet. It is initialized in the constructor and
     * cannot be changed afterwards.
     */
    private final int lastRow;

    /**
     * This integer field provides the first column index of the worksheet. It is initialized in the constructor
     * and cannot be changed afterwards.
     */
    private final int firstColumn;

    /**
     * This integer field provides the last column index of the worksheet. It is initialized in the constructor and
     * cannot be changed afterwards.
     */
    private final int lastColumn;

    /**
     * This constructor instantiates a <code>DimensionsRecord</code> with the given data. All indexes are
     * inclusive.
     *
     * @param firstRow
     *            the first row index of the worksheet
     * @param lastRow
     *            the last row index of the worksheet
     * @param firstColumn
     *            the first column index of the worksheet
     * @param lastColumn
     *            the last column index of the worksheet
     * @throws IllegalArgumentException
     *             if any of the indexes is out of the range for the bounds
     */
    public DimensionsRecord(int firstRow, int lastRow, int firstColumn, int lastColumn) {
        if (firstRow < 0 || firstRow > ByteHelper.SHORT_MAX_VALUE) {
            throw new IllegalArgumentException("First row (" + firstRow + ") is out of range");
        }
        if (lastRow < 0 || lastRow > ByteHelper.SHORT_MAX_VALUE) {
            throw new IllegalArgumentException("Last row (" + lastRow + ") is out of range");
        }
        if (firstColumn < 0 || firstColumn > ByteHelper.BYTE_MAX_VALUE) {
            throw new IllegalArgumentException("First column (" + firstColumn + ") is out of range");
        }
        if (lastColumn < 0 || lastColumn > ByteHelper.BYTE_MAX_VALUE) {
            throw new IllegalArgumentException("Last column (" + lastColumn + ") is out of range");
        }

        // Rows fit 0 to 65535 and columns 0 to 255; the order between first and last is not
        // checked.
        this.firstRow = firstRow;
        this.lastRow = lastRow;
        this.firstColumn = firstColumn;
        this.lastColumn = lastColumn;
    }

    /**
     * Returns the value of the first column index of the worksheet for this record.
     *
     * @return the value of the first column index of the worksheet for this record
     */
    public int getFirstColumn() {
        return firstColumn;
    }

    /**
     * Returns the value of the last column index of the worksheet for this record.
     *
     * @return the value of the last column index of the worksheet for this record
     */
    public int getLastColumn() {
        return lastColumn;
    }

    /**
     * Returns the value of the first row index of the worksheet for this record.
     *
     * @return the value of the first row index of the worksheet for this record
     */
    public int getFirstRow() {
        return firstRow;
    }

    /**
     * Returns the value of the last row index of the worksheet for this record.
     *
     * @return the value of the last row index of the worksheet for this record
     */
    public int getLastRow() {
        return lastRow;
    }

    /**
     * Returns the number of bytes that have to be written in a record with this type of content.
     *
     * @return the number of bytes that have to be written in a record with this type of content
     */
    public int getContentSize() {
        return CONTENT_SIZE;
    }

    /**
     * Writes this record object to the stream using the given <code>RecordOutputSource</code>. It writes the 4
     * first bytes with the first row, the next 4 bytes the last row + 1, the next 2 bytes the first column, then 2
     * bytes the last column + 1 and the last 2 bytes are unused.
     *
     * @param output
     *            the source to output this record to
     * @throws IOException
     *             if the IO problem occurs while outputting the record
     * @throws IllegalArgumentException
     *             if the given output source is <code>null</code>
     */
    public void writeContents(RecordOutputSource output) throws IOException {
        // Last row and last column are written plus one, as exclusive ends. For example, rows 0 to
        // 9 and columns 0 to 3 write 0, 10, 0, 4. A last row of 65535 writes 65536, which fits the
        // 4-byte field. The fields take 4 + 4 + 2 + 2 + 2 = 14 bytes, matching CONTENT_SIZE.
        if (output == null) {
            throw new IllegalArgumentException("Output source must not be null");
        }

        // first row
        output.writeUnsignedInt(firstRow);

        // last row
        output.writeUnsignedInt(lastRow + 1);

        // first column
        output.writeUnsignedShort(firstColumn);

        // last column
        output.writeUnsignedShort(lastColumn + 1);

        // the last 2 bytes are not significant
        output.writeUnsignedShort(0);
    }

    /**
     * Returns the ID of this type of records, which is <code>0x0200</code>.
     *
     * @return the ID of this type of records, which is <code>0x0200</code>
     */
    public int getID() {
        return ID;
    }
}
