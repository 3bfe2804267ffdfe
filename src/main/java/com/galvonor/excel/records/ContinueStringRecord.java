package com.galvonor.excel.records;

import java.io.IOException;

/**
 * <p>
 * A BIFF8 record class that represents a part of a large string, when the string cannot fit in one Excel record
 * (so it is split into chunks with the parts that cannot fit being put into Continue records). Since the
 * <code>Record</code> type doesn't know about Continue records, this class needs to be known by STRING records,
 * so it can create it when writing.
 * </p>
 * <p>
 * A Continue record contains the rest of a string that didn't fit on a previous record. On the last chunk of the
 * string, the last character is excluded based on the next length (it is the null-terminator). This implementation
 * does not exclude the null-terminator, but rather copies it into the end of the text. This is for simplicity, as
 * there is no way to tell a Continue record that it is the last one from the current information available
 * (without complicating the design, assuming it is needed).
 * </p>
 * <p>
 * Thread safety: Instances of this class are immutable and can be accessed only by the classes in this
 * implementation of Excel API during the write operation. This prevents usage of this class by other code in
 * multiple threads. Therefore, it can be viewed as thread-safe.
 * </p>
 *
 */
public class ContinueStringRecord implements WriteableRecord {

    /**
     * <p>
     * A <code>int</code> providing ID of this record.
     * </p>
     * <p>
     * Note: this constant is not used in <code>StringRecord</code> since it gets created explicitly from there
     * instead of being read by the <code>RecordSource</code>.
     * </p>
     */
    public static final int ID = 0x003C;

    /**
     * <p>
     * An integer representing the maximum length (in characters) of a chunk of a string inside a
     * <code>ContinueStringRecord</code>.
     * </p>
     */
    private static final int MAX_TEXT_LENGTH = 4000;

    /**
     * <p>
     * A <code>String</code> providing the text of the continue string record. It is initialized in the constructor
     * and does not change afterwards.
     * </p>
     */
    private final String text;

    /**
     * <p>
     * This constructor creates a <code>ContinueStringRecord</code> with the specified text.
     * </p>
     * @param text
     *            The string providing the text of this record.
     * @throws IllegalArgumentException
     *             if the text is <code>null</code> or has more than 4000 characters.
     */
    public ContinueStringRecord(String text) {
        if (text == null) {
            throw new IllegalArgumentException("Text must not be null");
        }

        // At most 4000 characters are allowed; at 2 bytes each plus the flag byte, this is at most
        // 8001 content bytes.
        if (text.length() > MAX_TEXT_LENGTH) {
            throw new IllegalArgumentException("Text exceeds the maximum length");
        }

        // Empty text is accepted and gives a 1-byte content of just the flag.
        this.text = text;
    }

    /**
     * <p>
     * Should return the ID of this type of records which is <code>0x003C</code>.
     * </p>
     * @return <code>0x003C</code>
     */
    public int getID() {
        return ID;
    }

    /**
     * <p>
     * Returns the text of a part of the current string from continue record.
     * </p>
     * @return the text of this record
     */
    public String getText() {
        return text;
    }

    /**
     * <p>
     * Returns the number of bytes that have to be written in a record with this type of content. The string is
     * encoded as specified in <code>writeContents</code>.
     * </p>
     * @return the number of bytes that have to be written in a record with this type of content
     * @see com.galvonor.excel.records.ContinueStringRecord#writeContents(RecordOutputSource output)
     */
    public int getContentSize() {
        // 1 is the new flag field on a Continue record
        return 1 + (2 * text.length());
    }

    /**
     * <p>
     * Writes this record object to the stream using the given <code>RecordOutputSource</code>. It doesn't write the
     * ID and the record size but just the contents. The string is encoded in the same encoding as the String
     * Records in Excel Format.
     * </p>
     * @param output
     *            the source to output this record to
     * @throws IOException
     *             if the IO problem occurs while outputting the record
     * @throws IllegalArgumentException
     *             if the given output source is <code>null</code>
     * @see com.galvonor.excel.records.StringRecord
     */
    public void writeContents(RecordOutputSource output) throws IOException {
        if (output == null) {
            throw new IllegalArgumentException("Output source must not be null");
        }

        // The flag value 1 is put because we want to be excplicit about the fact that
        // the following string is being encoded in UTF16LE
        output.writeUnsignedByte(1);

        // Two bytes per character follow the flag, which matches the count getContentSize reports.
        // For example, "abc" gives 1 + 6 = 7 bytes.
        output.writeString(text);
    }
}
