package com.galvonor.excel.records;

import java.io.IOException;

/**
 * The RStringRecord is similar to label record, but its record type is different from that of LabelRecord
 * <p>
 *
 * @see LabelRecord
 */
public class RStringRecord extends LabelRecord {
    /**
     * The id for this record.
     */
    public static final int ID = 0xD6;

    /**
     * Creates new instance of RStringRecord object.
     *
     * @param source
     *            the source to read the record from.
     *
     * @throws IOException
     *             if IO error occurs.
     */
    RStringRecord(RecordDataSource source) throws IOException {
        // LabelRecord parses all of the content; this class differs only in the ID that getID
        // reports.
        super(source);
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
