package com.galvonor.excel.records;

import java.io.IOException;

/**
 * Represents a row record.
 * <p>
 */
public class RowRecord implements WriteableRecord {
	/**
	 * Constant for this record ID.
	 */
	public static final int ID = 0x0208;

	/**
	 * Constant representing size of this record's content.
	 */
	private static final int CONTENT_SIZE = 16;
	/**
	 * Constant representing row size options. This constant has prefixed values by it's spec.
	 */
	private static final int ROW_OPTIONS = 0x100;

	/**
	 * Constant representing row height. This constant has prefixed values by it's spec.
	 */
	private static final int ROW_HEIGHT = 0x80F0;

	/**
	 * Index of this row.
	 */
	private final int rowIndex;
	/**
	 * First used column.
	 */
	private final int firstColumn;
	/**
	 * Last used column.
	 */
	private final int lastColumn;

	/**
	 * Creates a new RowRecord with the specified row index. The first and last column parameters are
	 * used for specifying first and last column to be used at this row. These values restricted to
	 * 0x0000-0x00FF range, since XLS format supports at most 256 columns.
	 * <p>
	 * All rows have fixed height value initialized the same.
	 * 
	 * <p>
	 * The first and last column values are restricted according to XLS specification (see
	 * documentation).
	 * </p>
	 * 
	 * @param rowIndex
	 *            index of the row this ID is used for. This value is restricted
	 *            to range 0x0000-0xFFFF.
	 * @param firstColumn
	 *            first column to use.
	 * @param lastColumn
	 *            last column to use.
	 * 
	 * @exception IllegalArgumentException
	 *                thrown if one of the parameters is out of range
	 */
	public RowRecord(int rowIndex, int firstColumn, int lastColumn) {
		// The row must fit 16 bits. Columns are written as 16-bit fields but limited to 0 to 255,
		// so lastColumn + 1 is at most 256.
		if ((rowIndex < 0) || (rowIndex > ByteHelper.SHORT_MAX_VALUE)) {
			throw new IllegalArgumentException("Row index (" + rowIndex + ") is out of range");
		}
		if ((firstColumn < 0) || (firstColumn > ByteHelper.BYTE_MAX_VALUE)) {
			throw new IllegalArgumentException("First column (" + firstColumn + ") is out of range");
		}
		if ((lastColumn < 0) || (lastColumn > ByteHelper.BYTE_MAX_VALUE)) {
			throw new IllegalArgumentException("Last column (" + lastColumn + ") is out of range");
		}
		this.rowIndex = rowIndex;
		this.firstColumn = firstColumn;
		this.lastColumn = lastColumn;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getContentSize() {
		// Fixed size, matching the seven fields that writeContents writes.
		return CONTENT_SIZE;
	}

	/**
	 * @return First column that should be used at this row, inclusive.
	 */
	public int getFirstColumn() {
		return firstColumn;
	}

	/**
	 * @return Last column that should be used at this row, inclusive.
	 */
	public int getLastColumn() {
		return lastColumn;
	}

	/**
	 * @return Row index this records denotes.
	 */
	public int getRowIndex() {
		return rowIndex;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getID() {
		return ID;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @exception IOException
	 *                thrown if IO error occurs.
	 */
	public void writeContents(RecordOutputSource output) throws IOException {
		if (output == null) {
			throw new IllegalArgumentException("Output source must not be null");
		}
		// Asserting row index is already validated
		output.writeUnsignedShort(rowIndex);

		// writing first used column. Restricted to 0-255 range.
		output.writeUnsignedShort(firstColumn);
		// writing last used column plus one, i.e. the
		// first column after the used ones.
		output.writeUnsignedShort(lastColumn + 1);

		// Every row is written with the same fixed height.
		output.writeUnsignedShort(ROW_HEIGHT);

		// This field is always written as zero.
		output.writeUnsignedShort(0);

		// This field is always written as zero.
		output.writeUnsignedShort(0);

		// The write order must follow the record layout. The seven fields total 2 * 6 + 4 = 16
		// bytes, which matches CONTENT_SIZE.
		output.writeUnsignedInt(ROW_OPTIONS);
	}
}
