package com.galvonor.excel.records;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents SST record.
 * <p>
 */
public class SSTRecord implements Record {
    /**
     * Contains the constant for the SST ID (252 or 0xFC)
     */
    public static final int ID = 0xFC;

    /**
     * The number of occurences for all strings in this string table.
     */
    private final int stringOccurences;

    /**
     * The strings for this string table, it is List &lt;String&gt; container.
     */
    private final List/*&lt;String&gt;*/ strings = new ArrayList();

    /**
     * Creates new instance of SSTRecord object.
     *
     * @param source
     *            the source to read the record from.
     *
     * @throws IOException
     *             if IO error occurs.
     */
    SSTRecord(RecordDataSource source) throws IOException {
        // Order in the record: total occurrences, then the number of unique strings, then the
        // strings. readInt is signed, so a count of 2^31 or more reads as negative and the loop
        // reads nothing.
        stringOccurences = source.readInt();
        int stringsCount = source.readInt();
        for (int i = 0; i < stringsCount; i++) {
            // Each string has a two-byte character count; strings that cross into CONTINUE records
            // are followed by the source.
            strings.add(source.readLongString());
        }
    }

    /**
     * Gets the number of string occurences for this string table.
     *
     * @return the number of string occurences for this text table.
     */
    public int getStringOccurences() {
        return stringOccurences;
    }

    /**
     * Gets the string by its index from the string table.
     *
     * @param index
     *            the index of the string in the string table.
     * @return the string by its index.
     *
     * @throws IllegalArgumentException
     *             if index is out of bounds.
     */
    public String getString(int index) {
        // A bad index raises IllegalArgumentException; on an empty table the message gives the
        // range as 0 to -1.
        if ((index < 0) || (index >= strings.size())) {
            throw new IllegalArgumentException("'index' must be between 0 and " + (strings.size() - 1));
        }
        return (String) strings.get(index);
    }

    /**
     * Gets the number of strings in string table.
     *
     * @return the number of strings in this text table.
     */
    public int getStringCount() {
        return strings.size();
    }

    /**
     * Gets all of the strings of this string table as String[].
     *
     * @return all of the strings of this string table as String[].
     */
    public String[] getStrings() {
        // A new array on each call, so changing it does not affect the table.
        return (String[])strings.toArray(new String[strings.size()]);
    }

    /**
     * Gets the ID of this record, which must be ID constant.
     * 
     * @return ID constant.
     */
    public int getID() {
        return ID;
    }
}
