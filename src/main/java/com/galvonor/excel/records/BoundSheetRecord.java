package com.galvonor.excel.records;

import java.io.IOException;

/**
 * This class is a writeable record for Bound sheet records. It is read by invoking the appropriate constructor
 * from a <code>RecordDataSource</code>. It represents the data in the BOUNDSHEET records.<br>
 * <br>
 * The BOUNDSHEET records are headers for a global workbook stream that contain data about each of the worksheets
 * in the workbook, namely their names and their positions within the stream. This class is thread-safe as the
 * fields cannot be changed.
 *
 */
public class BoundSheetRecord implements WriteableRecord {

    /**
     * The ID of this type of records, which is <code>0x85</code>.
     */
    public static final int ID = 0x85;

    /**
     * The sheet type value that represents a worksheet.
     */
    public static final int TYPE_WORKSHEET = 0x0000;

    /**
     * The size of the contents of Bound sheet records in bytes.
     */
    private static final int CONTENT_SIZE = 8;

    /**
     * An integer providing the position of the worksheet data in the global workbook stream. It is
     * <code>-1</code> if the object was manually created as opposed to read from a stream.
     */
    private final int sheetStreamPosition;

    /**
     * An integer providing the type of worksheet. It should be one of the <code>TYPE_*</code> constants. This
     * field is initialized in the constructor and cannot be changed afterwards.
     */
    private final int sheetType;

    /**
     * A string providing the name of the worksheet. It is initialized in the constructor and cannot be changed
     * afterwards.
     */
    private final String sheetName;

    /**
     * A boolean value indicating if the worksheet is visible. It is initialized in the constructor and cannot be
     * changed afterwards.
     */
    private final boolean visible;

    /**
     * The BOF record of this worksheet. It is <code>null</code> for records read from a stream.
     */
    private final BOFRecord sheetBOFRecord;

    /**
     * This constructor instantiates a new <code>BoundSheetRecord</code> object reading data from the given
     * <code>RecordDataSource</code>.
     *
     * @param source
     *            the record source to read the record contents from
     * @throws IOException
     *             if there is an IO error when reading the data, or if the data has invalid format
     * @throws IllegalArgumentException
     *             if the given record data source represents an unexpected record, determined during the
     *             construction process
     */
    BoundSheetRecord(RecordDataSource source) throws IOException {
        /**
         * The 4 first bytes of the contents are the stream position (from the beginning of the Excel data stream) to
         * the BOF record of the worksheet. The next byte is the visibility status and the following byte is the
         * type of sheet. The rest of the record is the sheet name as a short string.
         */

        sheetStreamPosition = source.readInt();
        // A visibility byte of 0 means visible; any other value is taken as hidden. writeContents
        // writes 0 or 1.
        visible = source.readByte() == 0;
        sheetType = source.readByte();
        sheetName = source.readShortString();
        // A record read from a stream has no BOF object, so getSheetBOFRecord throws for it.
        this.sheetBOFRecord = null;
    }

    /**
     * This constructor instantiates a <code>BoundSheetRecord</code> with the given values. The sheet type is one of
     * the <code>TYPE_*</code> constants in this class, the name of the sheet is provided by the <code>sheetName</code>
     * parameter and the visibility is indicated by the <code>isVisible</code> parameter.
     *
     * @param sheetType
     *            the type of the worksheet
     * @param sheetName
     *            the name of the worksheet
     * @param isVisible
     *            <code>true</code> if the worksheet is to be visible
     * @param sheetBOFRecord
     *            the BOF record header of the worksheet to which this record refers
     * @throws IllegalArgumentException
     *             if the sheet name is <code>null</code>, is empty, has more than 255 characters, or the BOF record
     *             is <code>null</code>
     */
    public BoundSheetRecord(int sheetType, String sheetName, boolean isVisible, BOFRecord sheetBOFRecord) {
        if (sheetName == null) {
            throw new IllegalArgumentException("Sheet name must not be null");
        }
        // An empty or over-length name is refused here, before the record can be written.
        if (sheetName.length() == 0) {
            throw new IllegalArgumentException("Sheet name must not be empty");
        }
        if (sheetName.length() > ByteHelper.BYTE_MAX_VALUE) {
            throw new IllegalArgumentException("Sheet name has more than 255 characters");
        }
        if (sheetBOFRecord == null) {
            throw new IllegalArgumentException("BOF record must not be null");
        }

        // The sheet type is not checked against the TYPE_ constants; it is written as one unsigned
        // byte.
        this.sheetType = sheetType;
        this.sheetName = sheetName;
        this.visible = isVisible;
        this.sheetBOFRecord = sheetBOFRecord;

        // -1 marks a record made for writing; getSheetStreamPosition throws for it because its
        // position is only known once the file is written.
        this.sheetStreamPosition = -1;
    }

    /**
     * For a <code>BoundSheetRecord</code> that was read from a stream, this method returns the position of the
     * data of the referred worksheet in the global workbook stream. For a record that was manually created, this
     * method throws an exception. This method is different from <code>getSheetBOFRecord</code> because in an
     * <code>BoundSheetRecord</code> that was read, it an <code>int</code> for the offset to the BOF record of the
     * worksheet. For manually created objects, the offset is not known until the final binary file is generate, so
     * directly asking for the offset would not be possible.
     *
     * @return the position of the data of the referred worksheet in the global workbook stream
     * @throws IllegalStateException
     *             if the object was manually created
     */
    public int getSheetStreamPosition() {
        // as constructed with manually created arguments
        if (sheetStreamPosition == -1) {
            // Callers working with created records must use getSheetBOFRecord instead.
            throw new IllegalStateException("BoundSheetRecord is being used for "
                    + "output, no stream position available");
        }

        return sheetStreamPosition;
    }

    /**
     * Returns the type of the sheet for this record. It should be one of the <code>TYPE_*</code> constants defined
     * in this class. If an <code>BoundSheetRecord</code> is manually created, it is the value passed in the
     * constructor.
     *
     * @return the type of the sheet for this record
     */
    public int getSheetType() {
        return sheetType;
    }

    /**
     * Returns the name of the sheet for this record. If an <code>BoundSheetRecord</code> is manually created, it is
     * the value passed in the constructor.
     *
     * @return the name of the sheet for this record
     */
    public String getSheetName() {
        return sheetName;
    }

    /**
     * Returns <code>true</code> if the sheet for this record is visible. If an <code>BoundSheetRecord</code> is
     * manually created, it is the value passed in the constructor.
     *
     * @return <code>true</code> if the sheet for this record is visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Returns the ID of this type of records, which is <code>0x0085</code>.
     *
     * @return the ID of this type of records, which is <code>0x0085</code>
     */
    public int getID() {
        return ID;
    }

    /**
     * Returns the number of bytes that have to be written in a record with this type of content. See the diagram at
     * <code>BoundSheetRecord</code> to see how the data is organized in a record.
     *
     * @return the number of bytes that have to be written in a record with this type of content
     */
    public int getContentSize() {
        // Of the 8 fixed bytes, 6 are the offset, visibility and type written in writeContents.
        // The other 2, plus 2 per character, must equal what writeShortString emits. For example,
        // "Sheet1" gives 8 + 12 = 20 bytes.
        return CONTENT_SIZE + 2 * sheetName.length();
    }

    /**
     * Writes this record object to the stream using the given <code>RecordOutputSource</code>.<br>
     * It writes the offset retrieved by <code>getOffset</code> from the <code>output</code>, then it writes the
     * visibility value, the sheet type and then the sheet name as a short string.<br>
     * The string is written as specified in <code>RecordOutputSource.writeShortString</code>.
     *
     * @param output
     *            the source to output this record to
     * @throws IOException
     *             if the IO problem occurs while outputting the record
     * @throws IllegalArgumentException
     *             if the given output source is <code>null</code>
     * @see com.galvonor.excel.records.RecordOutputSource#writeShortString(String)
     */
    public void writeContents(RecordOutputSource output) throws IOException {
        if (output == null) {
            throw new IllegalArgumentException("Output source must not be null");
        }

        // The sheet's BOF comes later in the stream than this record, so its position is asked
        // from the output source by object identity. The BOF given to the constructor must be the
        // instance actually written for that sheet.
        int offset = output.getOffset(sheetBOFRecord);
        // The position takes 4 bytes, the first field of the content.
        output.writeUnsignedInt(offset);
        // 0 is written for visible and 1 for hidden, the inverse of the Java boolean.
        if (visible) {
            output.writeByte((byte) 0);
        } else {
            output.writeByte((byte) 1);
        }
        output.writeUnsignedByte(sheetType);
        output.writeShortString(sheetName);
    }

    /**
     * Returns the BOF record header of the worksheet to which this record refers. This method only works in
     * instances that were manually created. For instances that were read from the stream, this method fails. If the
     * object was read from the stream, it would not have a current BOF record, since we lack absolute positioning.
     * <code>getSheetStreamPosition</code> returns the offset in instances that were read.
     *
     * @return the BOF record header of the worksheet to which this record refers
     * @throws IllegalStateException
     *             if the <code>BoundSheetRecord</code> was not manually created
     * @see com.galvonor.excel.records.BoundSheetRecord#getSheetStreamPosition()
     */
    public BOFRecord getSheetBOFRecord() {
        // Only a record read from a stream has no BOF object; the public constructor refuses null.
        if (sheetBOFRecord == null) {
            throw new IllegalStateException("BOF record is not being used for output");
        }

        return sheetBOFRecord;
    }
}
