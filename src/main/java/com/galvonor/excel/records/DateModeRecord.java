package com.galvonor.excel.records;

import java.io.IOException;
import java.util.Calendar;

/**
 * A BIFF8 record class that represents a DateModeRecord. It is read by invoking the appropriate constructor from
 * a <code>RecordDataSource</code>.
 *
 */
public class DateModeRecord implements WriteableRecord {

    /**
     * <p>
     * <code>int</code> constant providing the ID of a DATEMODE record.
     * </p>
     */
    public static final int ID = 0x0022;

    /**
     * <p>
     * <code>Calendar</code> array constant providing all valid base dates for Dates for this mode. The first
     * element at index 0 of this array represents December 30, 1899, as the 1900 date system counts a
     * February 29, 1900 that never was. The second element at index 1 represents
     * January 1, 1904.
     * </p>
     */
    private static final Calendar[] BASE_DATE = new Calendar[2];

    static {
        // clear() removes the time of day, leaving midnight in the default time zone.
        // Calendar.equals also compares zone and calendar settings, so a base date passed in must
        // match on those, not only on the date.
        BASE_DATE[0] = Calendar.getInstance();
        BASE_DATE[0].clear();
        // Calendar months start at 0, so 11 is December and 0 at the 1904 date is January.
        BASE_DATE[0].set(1899, 11, 30);
        BASE_DATE[1] = Calendar.getInstance();
        BASE_DATE[1].clear();
        BASE_DATE[1].set(1904, 0, 1);
    }

    /**
     * <p>
     * <code>Calendar</code> providing the base date for Dates for this mode. This field is initialized in the
     * constructor and does not change afterwards.
     * </p>
     */
    private final Calendar baseDate;

    /**
     * This constructor instantiates a new <code>DateModeRecord</code> object reading data from the given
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
    DateModeRecord(RecordDataSource source) throws IOException {
        int dateMode = source.readUnsignedShort();
        if (dateMode >= BASE_DATE.length) {
            throw new IOException("Invalid date mode " + dateMode);
        }

        // Mode 0 selects the 1899 date and 1 the 1904 date, used directly as an array index. The
        // clone keeps the shared constant from being changed through this record.
        baseDate = (Calendar) DateModeRecord.BASE_DATE[dateMode].clone();
    }

    /**
     * <p>
     * Constructs a new <code>DateModeRecord</code> with the specified date.
     * </p>
     * @param baseDate
     *            a provided <code>Calendar</code> instance
     * @throws IllegalArgumentException
     *             if <code>baseDate</code> is <code>null</code> or is not equal to one of the valid base dates.
     */
    public DateModeRecord(Calendar baseDate) {
        if (baseDate == null) {
            throw new IllegalArgumentException("Base date must not be null");
        }

        // Check that the given date is a valid base date
        if (!(baseDate.equals(BASE_DATE[0])) && !(baseDate.equals(BASE_DATE[1]))) {
            throw new IllegalArgumentException("The date " + baseDate + " is not a valid base date");
        }

        // The clone keeps the record independent of later changes to the caller's Calendar.
        this.baseDate = (Calendar) baseDate.clone();
    }

    /**
     * <p>
     * Returns the base date for Dates for this mode.
     * </p>
     * @return a <code>Calendar</code> instance
     */
    public Calendar getBaseDate() {
        return this.baseDate;
    }

    /**
     * <p>
     * Returns the ID DateMode record.
     * </p>
     * @return the ID DateMode record.
     */
    public int getID() {
        return ID;
    }

    /**
     * <p>
     * Returns the record content size.
     * </p>
     * @return the number of bytes that have to be written in a record with this type of content
     */
    public int getContentSize() {
        return 2;
    }

    /**
     * Writes this record object to the stream using the given <code>RecordOutputSource</code>. It doesn't write the
     * ID and the record size, it only writes the date mode: <code>0</code> for the 1899 base date and
     * <code>1</code> for the 1904 base date.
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

        // Anything not equal to the 1899 date writes 1. The constructors only admit the two base
        // dates.
        if (this.baseDate.equals(BASE_DATE[0])) {
            output.writeUnsignedShort(0);
        } else {
            output.writeUnsignedShort(1);
        }
    }
}
