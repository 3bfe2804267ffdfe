package com.galvonor.excel.records;

import java.io.IOException;

/**
 * This class is a writeable record for global and worksheet BOF records. It is read by invoking the appropriate
 * constructor from a <code>RecordDataSource</code>. It represents the data in the BOF records, which are used as
 * markers for the beginning of the global workbook stream and for the beginning of each worksheet.<br>
 * <br>
 * It is possible to instantiate this class from the Excel data stream using <code>RecordDataSource</code>. The
 * content records are skipped.<br>
 * <br>
 * When used to represent a worksheet BOF, this class saves the offset to the beginning of the worksheet in the
 * global Workbook stream, so that the global records can point to the exact worksheet records with the
 * <code>BoundSheetRecord</code>. If a <code>BOFRecord</code> instance is manually created (such as when writing),
 * then the offset is <code>-1</code>. This class is thread-safe as the fields cannot be changed.
 *
 */
public class BOFRecord implements WriteableRecord {

    /**
     * The ID of BOF records.
     */
    public static final int ID = 0x0809;

    /**
     * The value used for the BIFF version field that represents the BIFF8 file format.
     */
    public static final int VERSION_BIFF8 = 0x0600;

    /**
     * The value used for the substream type field that indicates this is a record of a workbook global data
     * substream (which appears at the beginning of the stream).
     */
    public static final int TYPE_WORKBOOK_GLOBALS = 0x0005;

    /**
     * The value used for the substream type field that indicates this is a record of a worksheet (or dialog sheet)
     * data substream (which appears once for each worksheet).
     */
    public static final int TYPE_WORKSHEET = 0x0010;

    /**
     * An integer providing the size of the contents of the record.
     */
    private static final int CONTENT_SIZE = 0x10;

    /**
     * This is an integer providing the type of BIFF8 stream. See the <code>TYPE_*</code> constant fields for the
     * possible values. This field is initialized in the constructor and cannot be changed afterwards.
     */
    private final int streamType;

    /**
     * An integer providing the BIFF version. It is initialized in the constructor and does not change afterwards.
     * For manually created objects it is <code>VERSION_BIFF8</code>.
     */
    private final int biffVersion;

    /**
     * An offset of this record in the Excel workbook stream. If an object is manually created, then this field is
     * <code>-1</code>.
     */
    private final int offset;

    /**
     * This constructor instantiates a new <code>BOFRecord</code> object with the <code>VERSION_BIFF8</code>
     * constant as the BIFF version.
     *
     * @param type
     *            the type of this substream. See the <code>TYPE_*</code> constant fields of this class
     * @throws IllegalArgumentException
     *             if type is outside the range of a 16-bit positive integer
     */
    public BOFRecord(int type) {
        // The type is written as an unsigned 16-bit field, so only 0 to 0xFFFF is accepted; for
        // example, 0x10000 is rejected.
        if (type < 0 || type > ByteHelper.SHORT_MAX_VALUE) {
            throw new IllegalArgumentException("Type '" + type + "' is out of range");
        }

        // Created records always use the BIFF8 version. The offset -1 marks a record made for
        // writing; its real position is asked from the RecordOutputSource when a BoundSheetRecord
        // is written.
        this.biffVersion = VERSION_BIFF8;
        this.streamType = type;
        this.offset = -1;
    }

    /**
     * This constructor instantiates a new <code>BOFRecord</code> object reading data from the given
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
    BOFRecord(RecordDataSource source) throws IOException {
        /*
         * Reading the record contents (BOF record - 0809H): The first two bytes are the BIFF version. The next two
         * bytes determine the type of substream, the only two valid values are 0005 (workbook global data
         * substream) and 0010 (worksheet substream). The last 12 bytes are insignificant and thus ignored.
         */
        this.biffVersion = source.readUnsignedShort();
        // Only the version and substream type are read; the remaining 12 bytes are not decoded.
        this.streamType = source.readUnsignedShort();
        // A BOF read from a stream keeps its position, so it can be matched against the positions
        // held by BOUNDSHEET records.
        this.offset = source.getCurrentRecordOffset();
    }

    /**
     * Returns the type of the BIFF substream represented by this object. It is the value that was specified in the
     * constructor.
     *
     * @return the type of the BIFF substream represented by this object
     */
    public int getStreamType() {
        return streamType;
    }

    /**
     * Returns the BIFF version as read from the record stream.
     *
     * @return the BIFF version as read from the record stream
     */
    public int getBiffVersion() {
        return biffVersion;
    }

    /**
     * Returns the offset of this record in the Excel stream that was used to read this object. This offset can be
     * used by the BOUNDSHEET records to find the offsets to the worksheets in a global workbook stream. This
     * method is only useful when an object is created using <code>RecordDataSource</code>. If this object was
     * manually created, then the value returned is <code>-1</code>.
     *
     * @return the offset of this record in the Excel stream that was used to read this object
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Returns the ID of this type of records, which is <code>0x0809</code>.
     *
     * @return the ID of this type of records, which is <code>0x0809</code>
     */
    public int getID() {
        return ID;
    }

    /**
     * Returns the number of bytes that have to be written in a record with this type of content.
     *
     * @return the number of bytes that have to be written in a record with this type of content
     */
    public int getContentSize() {
        return CONTENT_SIZE;
    }

    /**
     * Writes this record object to the stream using the given <code>RecordOutputSource</code>. It writes the
     * biffVersion and streamType, followed by the remaining 12 bytes as zeros.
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
            throw new IllegalArgumentException("Output must not be null");
        }

        // The written byte count must equal getContentSize, which is 16: 2 for the version and 2
        // for the type, then 16 - 4 = 12 zero bytes of padding.
        int written = 0;

        output.writeUnsignedShort(biffVersion);
        written += ByteHelper.USHORT_SIZE;

        output.writeUnsignedShort(streamType);
        written += ByteHelper.USHORT_SIZE;

        for (int i = 0; i < CONTENT_SIZE - written; i++) {
            output.writeByte((byte) 0);
        }
    }
}
