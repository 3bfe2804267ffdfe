package com.galvonor.excel.records;

/**
 * This class represents unsupported record. This record is not decoded, just the record type is read and reading
 * continues to the next record. An instance of this class is returned by <code>{@link RecordSource#readRecord()
 * readRecord}</code> method if the reading record is not supported.
 *
 * @see RecordSource
 */
public class UnsupportedRecord implements Record {
    /**
     * The ID of this record.
     */
    private final int id;

    /**
     * Creates new instance of UnsupportedRecord object.
     *
     * @param id
     *            the ID of this record.
     */
    UnsupportedRecord(int id) {
        // Only the type is kept; the content is never parsed, and readAllRecords drops these
        // records.
        this.id = id;
    }

    /**
     * Gets the ID of this record.
     * 
     * @return the ID given at creation.
     */
    public int getID() {
        return id;
    }
}
