package com.galvonor.excel.records;

import java.io.IOException;

/**
 * Represents a record which can be written to a <code>RecordOutputSource</code>.
 *
 *
 */
public interface WriteableRecord extends Record {
    /**
     * Gets the size of this record's content. This is without the first four bytes ID and content size.
     * @return The size, 0 or greater.
     */
    public int getContentSize();
    /**
     * Writes the contents of the record to the output.
     * @param output Where to write the record.
     * @exception IOException Thrown if an I/O error occurs
     */
    public void writeContents(RecordOutputSource output) throws IOException;
}
