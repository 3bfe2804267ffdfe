package com.galvonor.excel.records;

import java.io.IOException;

/**
 * This abstract class is inherited by all record objects that provide a single cell in a worksheet. Depending on
 * the exact type of cell record, the interpretation of the data may be less or more direct. This class provides
 * the basic accessor methods for the value of the row and column where the cell is located.
 *
 */
public abstract class CellRecord implements Record {

    /**
     * This <code>int</code> represents the index of the row where this object is located. This field is
     * initialized in the constructor and does no change afterwards.
     */
    private final int row;

    /**
     * The <code>int</code> represents the index of the column where this object is located. This field is
     * initialized in the constructor and does no change afterwards.
     */
    private final int column;

    /**
     * This constructor is used to create a cell object for the given row/column position. This constructor can be
     * used when writing, but not when reading.
     *
     * @param row
     *            The row of the cell from <code>0~65535</code>
     * @param column
     *            The column of the cell from <code>0~255</code>
     * @throws IllegalArgumentException
     *             if one of <code>row</code> or <code>column</code> is out of range.
     */
    protected CellRecord(int row, int column) {
        // A row must fit an unsigned 16-bit field (0 to 65535), and a column must be 0 to 255,
        // even though the column is written in 2 bytes.
        if (row < 0 || row > ByteHelper.SHORT_MAX_VALUE) {
            throw new IllegalArgumentException("Row (" + row + ") is out of range");
        }
        if (column < 0 || column > ByteHelper.BYTE_MAX_VALUE) {
            throw new IllegalArgumentException("Column (" + column + ") is out of range");
        }
        this.row = row;
        this.column = column;
    }

    /**
     * This constructor is used to create a cell object when reading. It reads the row and the column from
     * <code>RecordDataSource</code> and skips the following 2-byte field.
     *
     * @param source
     *            the source from which to read the cell header.
     * @throws IOException
     *             if the IO problem occurred.
     */
    protected CellRecord(RecordDataSource source) throws IOException {
        this.row = source.readUnsignedShort();
        this.column = source.readUnsignedShort();
        // The 2-byte field after row and column is read and discarded. This keeps subclasses
        // starting at content offset 6.
        source.readShort();
    }

    /**
     * Returns the row where this cell is located. The row is represented by an <code>int</code> value.
     *
     * @return the row where this cell is located
     */
    public int getRow() {
        return row;
    }

    /**
     * Returns the column where this cell is located. The column is represented by an <code>int</code> value.
     *
     * @return the column where this cell is located
     */
    public int getColumn() {
        return column;
    }
}
