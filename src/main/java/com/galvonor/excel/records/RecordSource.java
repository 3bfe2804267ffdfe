package com.galvonor.excel.records;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents the source of records. This source reads the binary data represented by the exiting
 * <code>InputStream</code> and decodes the binary data into XLS records. The record source does not need to read the
 * whole binary data in order to create all records. It will read binary data as the user requests to read a record.
 * <p>
 *
 */
public class RecordSource extends RecordDataSource {
    /**
     * The constant for continue record.
     */
    private static final int CONTINUE = 0x3C;

    /**
     * char encoding for compressed 8-bit characters (Latin-1).
     */
    private static final String CHARSET_LATIN1 = "ISO-8859-1";

    /**
     * string flag bit 0: the characters are 16-bit, not compressed.
     */
    private static final int UNCOMPRESSED_FLAG = 0x01;

    /**
     * string flag bit 2: phonetic data follows the characters.
     */
    private static final int PHONETIC_FLAG = 0x04;

    /**
     * string flag bit 3: rich-text runs follow the characters.
     */
    private static final int RICH_TEXT_FLAG = 0x08;

    /**
     * The input source to read records from.
     */
    private final InputStream input;

    /**
     * The current reading offset within the record data.
     */
    private int currentOffset;

    /**
     * The buffer where current record's data is stored.
     */
    private byte[] recordData;

    /**
     * The record type of the next record, -1 means end of stream.
     */
    private int nextRecordType;

    /**
     * The current offset of the record within the XLS data stream.
     */
    private int currentRecordOffset = 0;

    /**
     * The map with names of classes of XLS records, key is {@link Integer} of the record ID, value is an appropriate
     * class.
     */
    private final Map recordsMap;

    /**
     * Creates new instance of RecordSource object. This constructor immediately reads the type of the first record
     * from the <code>InputStream</code> of XLS data. In case of read error or end of stream <code>IOException</code>
     * is thrown.
     *
     * @param input
     *            the source of XLS data.
     *
     * @throws IllegalArgumentException
     *             if <code>input</code> is null.
     * @throws IOException
     *             if there was read error from input or the first record type could not be read.
     */
    public RecordSource(InputStream input) throws IOException {
        if (input == null) {
            throw new IllegalArgumentException("'input' cannot be null");
        }

        // The map must exist before any record is created.
        recordsMap = initRecordsMap();
        this.input = input;

        // Ensure that first 2 bytes at least are present and marks a valid record
        nextRecordType = readUnsignedShortFromStream();
        // Both reads at end of stream yield -1, since -1 | (-1 << 8) is -1.
        if (nextRecordType == -1) {
            throw new EOFException("Cannot read first record type");
        }
    }

    /**
     * Reads a record from <code>InputStream</code>. If at least 2 bytes to read cannot be read from the
     * <code>InputStream</code> then <code>EOFException</code> is thrown.
     *
     *
     * @return the record decoded from its binary representation.
     *
     * @throws IOException
     *             if end of stream is reached or read error occurs.
     */
    public Record readRecord() throws IOException {
        // The type was read ahead by the previous load; -1 means the stream has ended.
        final int curRecordType = nextRecordType;
        if (curRecordType == -1) {
            throw new EOFException("End of stream at offset " + currentRecordOffset);
        }

        // Load the record data into the buffer
        loadRecordIntoBuffer();
        final int length = recordData.length;

        // Pick the proper record by its id
        final Record rec = createRecord(curRecordType);
        // Advanced only after the constructor has run, so messages raised while parsing report
        // this record's start. The record's own length is added, as any CONTINUE records read
        // while parsing added theirs. The 4 covers the type and size fields: 10 data bytes
        // advance the offset by 14.
        currentRecordOffset += length + 4;

        return rec;
    }

    /**
     * Reads all records from the record source.
     *
     * @return the List of records read from the source.
     */
    public List readAllRecords() {
        final List records = new ArrayList();

        // The loop ends only through an exception. Any IOException, including a read error or a
        // record that failed to build, ends it and returns the records read so far.
        try {
            Record r = readRecord();
            while (true) {
                // Unsupported records are skipped
                if (!(r instanceof UnsupportedRecord)) {
                    records.add(r);
                }

                r = readRecord();
            }
        } catch (IOException eof) {
            // Simply break the cycle
        }

        return records;
    }

    /**
     * {@inheritDoc}
     */
    int readUnsignedByte() throws IOException {
        // A while loop, so empty CONTINUE records of size 0 are passed over. A continuation
        // replaces the buffer and is added to the stream offset.
        while (currentOffset >= recordData.length) {
            if (nextRecordType != CONTINUE) {
                throw new EOFException("Expecting CONTINUE record at offset " + this.getCurrentRecordOffset()
                        + " of the stream");
            }
            loadRecordIntoBuffer();
            currentRecordOffset += recordData.length + 4;
        }

        // The mask gives 0 to 255 instead of a sign-extended byte.
        return (recordData[currentOffset++]) & 0xFF;
    }

    /**
     * {@inheritDoc}
     */
    String readString(int length) throws IOException {
        final StringBuffer result = new StringBuffer();
        long skip = 0;

        // The rest of the string continues in the following CONTINUE records
        do {
            // Every pass reads a flags byte. An empty string still consumes one, and after a
            // buffer runs out this read pulls in the CONTINUE record, which carries its own flags.
            final int flags = readUnsignedByte();
            final boolean isCompressed = (flags & UNCOMPRESSED_FLAG) == 0;
            final boolean isPhonetic = (flags & PHONETIC_FLAG) != 0;
            final boolean isRtf = (flags & RICH_TEXT_FLAG) != 0;
            final int rtfSize = isRtf ? readUnsignedShort() : 0;
            final int phoneticSize = isPhonetic ? readInt() : 0;
            // readInt is signed, so a size of 2^31 or more reads as negative and is rejected here.
            if (phoneticSize < 0) {
                throw new EOFException("Invalid phonetic data size " + phoneticSize + " at offset "
                        + this.getCurrentRecordOffset() + " of the stream");
            }
            final String charSet = isCompressed ? CHARSET_LATIN1 : ByteHelper.CHARSET_UTF16LE;
            // Bytes per character are 1 when compressed and 2 otherwise, capped by what is left in
            // this buffer. Example: 10 uncompressed characters with 8 bytes left give 4 characters
            // in this pass, and the rest come from the next record.
            final int available = Math.min((length - result.length()) * (isCompressed ? 1 : 2),
                    recordData.length - currentOffset);

            result.append(new String(recordData, currentOffset, available, charSet));
            currentOffset += available;
            // Each rich-text run is 4 bytes and the phonetic size is in bytes; both are skipped
            // only after all of the text has been read.
            skip += 4L * rtfSize + phoneticSize;
        } while (result.length() < length);

        // The skip is clamped to the end of the current buffer; after clamping, the value fits in
        // an int.
        currentOffset = (int) Math.min(currentOffset + skip, (long) recordData.length);

        return result.toString();
    }

    /**
     * {@inheritDoc}
     */
    int getCurrentRecordOffset() {
        // While a record is being parsed, this is the stream offset of that record's header.
        return currentRecordOffset;
    }

    /**
     * Creates the Record object for the given record type, using ad-hoc algorithm.
     *
     * @param recordType
     *            the type of the record to create.
     *
     * @return new instance of Record object.
     *
     * @throws EOFException
     *             if the record with specified type could not be created.
     */
    private Record createRecord(int recordType) throws EOFException {
        try {
            // Types not in the map become UnsupportedRecord; their bytes stay unparsed and are
            // replaced by the next load.
            final Class recordClass = (Class) recordsMap.get(new Integer(recordType));
            if (recordClass == null) {
                return new UnsupportedRecord(recordType);
            }

            // Get proper constructor and create the record
            final Constructor ctor = recordClass.getDeclaredConstructor(new Class[] { RecordDataSource.class });

            // Each mapped class must declare a constructor that takes exactly one
            // RecordDataSource; package-private constructors are found by getDeclaredConstructor.
            return (Record) ctor.newInstance(new Object[] { this });

        } catch (Exception ex) {
            // Every failure, including an IOException thrown inside a record constructor, is
            // reported as EOFException, which readAllRecords treats as the end.
            throw new EOFException("Error creating record type " + recordType + ": " + ex.getMessage());
        }
    }

    /**
     * Inits the map with the following records:
     * <ul>
     * <li><code>BOFRecord</code> for ID = 0x809, class <code>{@link com.galvonor.excel.records.BOFRecord
     * BOFRecord}</code></li>
     * <li><code>EOFRecord</code> for ID = 0xA, class <code>{@link com.galvonor.excel.records.EOFRecord
     * EOFRecord}</code></li>
     * <li><code>SSTRecord</code> for ID = 0xFC, class <code>{@link com.galvonor.excel.records.SSTRecord
     * SSTRecord}</code></li>
     * <li><code>BoundSheetRecord</code> for ID = 0x85, class <code>{@link
     * com.galvonor.excel.records.BoundSheetRecord BoundSheetRecord}</code></li>
     * <li><code>DateModeRecord</code> for ID = 0x22, class <code>{@link com.galvonor.excel.records.DateModeRecord
     * DateModeRecord}</code></li>
     * <li><code>LabelSSTRecord</code> for ID = 0xFD, class <code>{@link com.galvonor.excel.records.LabelSSTRecord
     * LabelSSTRecord}</code></li>
     * <li><code>RKRecord</code> for ID = 0x27E, class <code>{@link com.galvonor.excel.records.RKRecord
     * RKRecord}</code></li>
     * <li><code>NumberRecord</code> for ID = 0x203, class <code>{@link com.galvonor.excel.records.NumberRecord
     * NumberRecord}</code></li>
     * <li><code>FormulaRecord</code> for ID = 0x6, class <code>{@link com.galvonor.excel.records.FormulaRecord
     * FormulaRecord}</code></li>
     * <li><code>StringRecord</code> for ID = 0x207, class <code>{@link com.galvonor.excel.records.StringRecord
     * StringRecord}</code></li>
     * <li><code>LabelRecord</code> for ID = 0x204, class <code>{@link com.galvonor.excel.records.LabelRecord
     * LabelRecord}</code></li>
     * <li><code>RStringRecord</code> for ID = 0xD6, class <code>{@link com.galvonor.excel.records.RStringRecord RStringRecord}
     * </code></li>
     * <li><code>BoolErrRecord</code> for ID = 0x205, class <code>{@link com.galvonor.excel.records.BoolErrRecord}
     * </code></li>
     * <li><code>MulRKRecord</code> for ID = 0xBD, class <code>{@link com.galvonor.excel.records.MulRKRecord}
     * </code></li>
     * </ul>
     *
     * @return the map of supported records.
     */
    private Map initRecordsMap() {
        // Keys are boxed Integers to match the lookup in createRecord. A new record type needs an
        // entry here and the constructor described above.
        final Map result = new HashMap();

        result.put(new Integer(BOFRecord.ID), BOFRecord.class);
        result.put(new Integer(EOFRecord.ID), EOFRecord.class);
        result.put(new Integer(SSTRecord.ID), SSTRecord.class);
        result.put(new Integer(BoundSheetRecord.ID), BoundSheetRecord.class);
        result.put(new Integer(DateModeRecord.ID), DateModeRecord.class);
        result.put(new Integer(LabelSSTRecord.ID), LabelSSTRecord.class);
        result.put(new Integer(RKRecord.ID), RKRecord.class);
        result.put(new Integer(NumberRecord.ID), NumberRecord.class);
        result.put(new Integer(FormulaRecord.ID), FormulaRecord.class);
        result.put(new Integer(StringRecord.ID), StringRecord.class);
        result.put(new Integer(LabelRecord.ID), LabelRecord.class);
        result.put(new Integer(RStringRecord.ID), RStringRecord.class);
        result.put(new Integer(BoolErrRecord.ID), BoolErrRecord.class);
        result.put(new Integer(MulRKRecord.ID), MulRKRecord.class);

        return result;
    }

    /**
     * Reads the size and data of the current record and then the type of the next record. In case of end of stream
     * <code>nextRecordType</code> will be -1.
     *
     * @throws IOException
     *             if end of stream is reached.
     */
    private void loadRecordIntoBuffer() throws IOException {
        // Read the record size
        final int size = readUnsignedShortFromStream();
        // Any negative result means the size bytes could not both be read.
        if (size < 0) {
            throw new EOFException("Expecting size, but EOF received");
        }
        // Allocate the buffer and read the whole record
        recordData = new byte[size];
        currentOffset = 0;
        // A stream may deliver fewer bytes than asked for in one call, so reads are repeated until
        // the record is whole or the stream ends. If it ends first, the check below raises an
        // error. With size 0 the check is skipped.
        int received = 0;
        int got = 0;
        while (received < size && got != -1) {
            got = input.read(recordData, received, size - received);
            received += Math.max(got, 0);
        }
        if ((size > 0) && (received < size)) {
            throw new EOFException("Expecting " + size + " bytes, but received " + received
                    + " bytes, at offset " + this.getCurrentRecordOffset() + " of the stream");
        }
        // Read and remember the next record type (stored first 2 bytes)
        nextRecordType = readUnsignedShortFromStream();
    }

    /**
     * Reads unsigned short from <code>InputStream input</code>. Unsigned integer number is stored as little-endian,
     * i.e. its least significant (the first) byte is read first.
     *
     * @return the read integer.
     *
     * @throws IOException
     *             if end of stream is reached or read error occurs.
     */
    private int readUnsignedShortFromStream() throws IOException {
        // Java evaluates the left operand first, so the first byte read is the low byte.
        return input.read() | (input.read() << 8);
    }
}
