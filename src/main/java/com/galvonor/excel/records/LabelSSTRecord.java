package com.galvonor.excel.records;

import java.io.IOException;

/**
 * A BIFF8 record class that represents a label in a worksheet cell. It contains the index to the shared string
 * table and does not contain the actual string. Labels in Excel are limited to 255 text bytes. This class
 * contains the index of the string on the SST (Shared String Table), which can be used to retrieve the contents
 * of the string itself. It is read by invoking the appropriate constructor from a <code>RecordDataSource</code>.
 *
 */
public class LabelSSTRecord extends CellRecord {

    /**
     * <p>
     * A <code>int</code> providing the ID of LabelSST records.
     * </p>
     */
    public static final int ID = 0x00FD;

    /**
     * <p>
     * A <code>int</code> providing the index of the string stored in the Shared String Table, so the actual
     * contents of the string can be retrieved from there. This index is initialized in the constructor and does not
     * change afterwards.
     * </p>
     * <p>
     * The SST index value is initialized in the constructor. This class is immutable.
     * </p>
     */
    private final int sstIndex;

    /**
     * This constructor instantiates a new <code>LabelSSTRecord</code> object reading data from the given
     * <code>RecordDataSource</code>. It sets the SST index for this object.
     *
     * @param source
     *            the record source to read the record contents from
     * @throws IOException
     *             if there is an IO error when reading the data, or if the data has invalid format
     * @throws IllegalArgumentException
     *             if the given record data source represents an unexpected record, determined during the
     *             construction process
     */
    LabelSSTRecord(RecordDataSource source) throws IOException {
        /**
         * The data of the LABELSST record includes: the cell header and the SST index. The first 6 bytes are the
         * header of the cell and the next 4 bytes are an index to the SST.
         */
        super(source);
        // Only the position in the shared string table is stored, read from content bytes 6 to 9.
        // The text has to be looked up in the table.
        sstIndex = source.readInt();
    }

    /**
     * <p>
     * Returns the index of this object in the SST of the current book.
     * </p>
     * @return the index of this object in the SST of the current book
     */
    public int getSSTIndex() {
        return sstIndex;
    }

    /**
     * <p>
     * Returns the ID of the LabelSST record which is <code>0x00FD</code>.
     * </p>
     * @return <code>0x00FD</code>
     */
    public int getID() {
        return ID;
    }
}
