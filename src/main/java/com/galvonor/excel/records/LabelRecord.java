package com.galvonor.excel.records;

import java.io.IOException;

/**
 * A BIFF8 record class that represents a label stored in a worksheet cell. That is, it represents a text content
 * in a cell. Labels in Excel are limited to 255 text bytes. This class contains only the text, not the formatting
 * data. It is read by invoking the appropriate constructor from a <code>RecordDataSource</code>.
 *
 */
public class LabelRecord extends CellRecord {

    /**
     * <p>
     * <code>int</code> field providing the ID of LABEL records.
     * </p>
     */
    public static final int ID = 0x0204;

    /**
     * <p>
     * <code>String</code> field providing the text of the label record. This is a decoded BIFF8 string.
     * </p>
     */
    private final String text;

    /**
     * This constructor instantiates a new <code>LabelRecord</code> object reading data from the given
     * <code>RecordDataSource</code>. It sets the text for this object.
     *
     * @param source
     *            the record source to read the record contents from
     * @throws IOException
     *             if there is an IO error when reading the data, or if the data has invalid format
     * @throws IllegalArgumentException
     *             if the given record data source represents an unexpected record, determined during the
     *             construction process
     */
    LabelRecord(RecordDataSource source) throws IOException {
        // The text starts right after the 6-byte cell header.
        super(source);
        // The text is read as a long string. This record is only read; it has no write path.
        text = source.readLongString();
    }

    /**
     * <p>
     * Returns the text of the current label record.
     * </p>
     * @return the text of this label
     */
    public String getText() {
        return text;
    }

    /**
     * <p>
     * Returns the ID of this type of records which is <code>0x0204</code>.
     * </p>
     * @return the ID of this type of records which is <code>0x0204</code>
     */
    public int getID() {
        return ID;
    }
}
