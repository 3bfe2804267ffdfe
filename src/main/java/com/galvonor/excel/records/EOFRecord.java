package com.galvonor.excel.records;

import java.io.IOException;

/**
 * This class is a writeable record for global and worksheet EOF records. It is read by invoking the appropriate
 * constructor from a <code>RecordDataSource</code>. EOF records are used as markers for the end of the global
 * workbook stream and for the end of each worksheet. They carry no data. This class is thread-safe as it has no
 * state.
 *
 */
public class EOFRecord implements WriteableRecord {

    /**
     * The ID of EOF records.
     */
    public static final int ID = 0x0A;

    /**
     * An integer providing the size of the contents of the record.
     */
    private static final int CONTENT_SIZE = 0;

    /**
     * This constructor instantiates a new <code>EOFRecord</code> object for the given
     * <code>RecordDataSource</code>. Nothing is read since the record has no contents.
     *
     * @param source
     *            the record source of the record
     */
    EOFRecord(RecordDataSource source) {
        // do nothing
    }

    /**
     * This constructor instantiates a new <code>EOFRecord</code> with contentSize equal to <code>0</code>.
     */
    public EOFRecord() {
        // do nothing
    }

    /**
     * Returns the ID of this type of records, which is <code>0x000A</code>. <br>
     * The ID is represented by an <code>int</code>.
     *
     * @return the ID of this type of records, which is <code>0x000A</code>
     */
    public int getID() {
        return ID;
    }

    /**
     * Returns the number of bytes that have to be written in a record with this type of content. Since it
     * represents only a marker and no data, the contents of the EOF record is empty and this method returns
     * <code>0</code>.
     *
     * @return the number of bytes that have to be written in a record with this type of content
     */
    public int getContentSize() {
        // Only the record header is written for EOF, since its content is empty.
        return CONTENT_SIZE;
    }

    /**
     * Writes this record object to the stream using the given <code>RecordOutputSource</code>. It doesn't write
     * anything, given the the <code>getContentSize</code> is <code>0</code>.
     *
     * @param output
     *            the source to output this record to
     * @throws IOException
     *             if the IO problem occurs while outputting the record
     * @throws IllegalArgumentException
     *             if the given output source is <code>null</code>
     */
    public void writeContents(RecordOutputSource output) throws IOException {
        // The null check is kept even though nothing is written, so every writeContents keeps the
        // same contract.
        if (output == null) {
            throw new IllegalArgumentException("Output must not be null");
        }
    }
}
