package com.galvonor.excel.records;

import java.io.IOException;

/**
 * This class represents String record.
 */
public class StringRecord implements Record {
    /**
     * Contains the constant for the String ID (519 or 0x207)
     */
    public static final int ID = 0x207;

    /**
     * The string value for this string record.
     */
    private final String text;

    /**
     * Creates new instance of StringRecord object.
     *
     * @param source
     *            the source to read the record from.
     *
     * @throws IOException
     *             if IO error occurs.
     */
    StringRecord(RecordDataSource source) throws IOException {
        // The whole content is a single string with a two-byte character count; the source follows
        // any CONTINUE records.
        text = source.readLongString();
    }

    /**
     * Gets the string value for this string record.
     *
     * @return the string value for this string record.
     */
    public String getText() {
        return text;
    }

    /**
     * Gets the ID of this record, which must be ID constant.
     * 
     * @return ID constant.
     */
    public int getID() {
        return ID;
    }
}
