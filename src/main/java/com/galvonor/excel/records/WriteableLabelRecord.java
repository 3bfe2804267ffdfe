package com.galvonor.excel.records;

import java.io.IOException;

/**
 * Represents a label record which can be written, with the same ID as
 * {@link com.galvonor.excel.records.LabelRecord LabelRecord} (0x204).
 * <p>
 */
public class WriteableLabelRecord extends CellRecord implements WriteableRecord {
    /**
     * Constant for this record ID.
     */
    public static final int ID = 0x0204;

    /**
     * Constant for the fixed part of the content. 9 bytes come from: row(2), column(2), XF(2), string length (2)
     * and string flag (1). Every character adds 2 bytes.
     */
    private static final int CONTENT_SIZE = 9;

    /**
     * The text to write with this label record.
     */
    private final String text;

    /**
     * Length of the label written as the string length.
     */
    private final int totalLength;

    /**
     * Creates new instance of WriteableLabelRecord object.
     * <p>
     * <code>fullLength</code> specifies the length of the whole string value, written as its length. Where it is
     * greater than the length of <code>text</code>, the remaining characters must follow in
     * {@link com.galvonor.excel.records.ContinueStringRecord ContinueStringRecord}s.
     * </p>
     * 
     * @param row
     *            the row of this label string.
     * @param column
     *            the column of this label string.
     * @param text
     *            the actual text to write.
     * @param fullLength
     *            total length for this label.
     */
    public WriteableLabelRecord(int row, int column, String text, int fullLength) {
        super(row, column);
        if (text == null) {
            throw new IllegalArgumentException("Text must not be null");
        }
        if (fullLength < text.length()) {
            throw new IllegalArgumentException("Full length of text must not be smaller than length of text");
        }
        // These match the limits that writeLongString checks, so a bad length fails at
        // construction instead of partway through writing.
        if (fullLength > ByteHelper.SHORT_MAX_VALUE) {
            throw new IllegalArgumentException("Text is greate than the allowed length");
        }

        this.text = text;
        this.totalLength = fullLength;
    }

    /**
     * {@inheritDoc}
     */
    public int getID() {
        return ID;
    }

    /**
     * @return The string value to write for this cell.
     */
    public String getText() {
        return text;
    }

    /**
     * {@inheritDoc}
     */
    public int getContentSize() {
        // Counts only the characters of text, not totalLength: "abc" gives 9 + 2 * 3 = 15.
        return CONTENT_SIZE + 2 * text.length();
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
        // Field order: row, column, a two-byte field written as 0, then the string.
        output.writeUnsignedShort(getRow());
        output.writeUnsignedShort(getColumn());
        output.writeUnsignedShort(0);

        // The length prefix carries totalLength, while only the characters of text follow it.
        output.writeLongString(text, totalLength);
    }
}
