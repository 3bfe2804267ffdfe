package com.galvonor.excel.records;

import java.io.IOException;

/**
 * <p>
 * A record class that holds a byte array representing a record that can be read from an Excel file. It is used
 * when no processing of the record needs to be done other than storing the contents so that they can be written
 * back.
 * </p>
 * <p>
 * Thread safety: This class is immutable and its instances are not shared among several threads (constructed in
 * single thread and passed to Workbook and used in single thread during the saving operation). Therefore, it can
 * be viewed as thread-safe.
 * </p>
 *
 */
public class LiteralWriteableRecord implements WriteableRecord {

    /**
     * <p>
     * <code>int</code> field providing the ID of the underlying record.
     * </p>
     */
    private final int id;

    /**
     * <p>
     * Contains the contents of this <code>LiteralWriteableRecord</code>.
     * </p>
     */
    private final byte[] contents;

    /**
     * <p>
     * This constructor initializes fields id and contents. That is, it assigns the given id to the id of this
     * record and stores the contents of <code>contents</code> in the contents field.
     * </p>
     * @param id
     *            the id of the underlying record
     * @param contents
     *            the contents of the underlying record, which will be copied into this object
     * @throws IllegalArgumentException
     *             if the <code>contents</code> parameter is <code>null</code>
     */
    public LiteralWriteableRecord(int id, byte[] contents) {
        if (contents == null) {
            throw new IllegalArgumentException("Contents must not be null");
        }

        this.id = id;

        // The array is copied, so later changes to the caller's array cannot alter the bytes
        // written. An empty array gives a record with no content.
        this.contents = new byte[contents.length];

        System.arraycopy(contents, 0, this.contents, 0, contents.length);
    }

    /**
     * <p>
     * Returns the content size of this object, which is then number of bytes to be passed into
     * <code>writeContents</code>.
     * </p>
     * @return the number of bytes that have to be written in a record with this type of content
     */
    public int getContentSize() {
        return contents.length;
    }

    /**
     * <p>
     * Returns a byte array that represents a record that can be read from an Excel file.
     * </p>
     * @return a byte array that represents a record that can be read from an Excel file
     */
    public byte[] getContents() {
        // A fresh copy is returned, so callers cannot change the stored contents.
        byte[] result = new byte[contents.length];

        System.arraycopy(contents, 0, result, 0, contents.length);

        return result;
    }

    /**
     * <p>
     * Returns the ID of the underlying record.
     * </p>
     * @return the ID of the underlying record.
     */
    public int getID() {
        return id;
    }

    /**
     * Writes this record object to the stream using the given <code>RecordOutputSource</code>. It doesn't write the
     * ID and the record size, it only writes the byte array of the contents of this records conforming to the
     * specifications.
     *
     * @param output
     *            the source to output this record to
     * @throws IOException
     *             if an IO problem occurs while outputting the record
     * @throws IllegalArgumentException
     *             if the given output source is <code>null</code>
     */
    public void writeContents(RecordOutputSource output) throws IOException {
        if (output == null) {
            throw new IllegalArgumentException("Output source must not be null");
        }

        // The bytes are written unchanged. Their count is the content size, so the two always
        // agree.
        output.writeBytes(contents);
    }
}
