package com.galvonor.excel.records;

import java.io.IOException;

/**
 * This class represents RK record. RK is a compressed record containing either integer or
 * floating point numeric value instead of the double value as in NumberRecord.
 * <p>
 */
public class RKRecord extends CellRecord {
    /**
     * Contains the constant for the RK ID (638 or 0x027E)
     */
    public static final int ID = 0x027E;

    /**
     * Mask for upper 30 bits.
     */
    private static final long MASK_UPPER_30 = 0xFFFFFFFCL;

    /**
     * Constant 100 as long, used in division.
     */
    private static final long ONE_HUNDRED = 100L;

    /**
     * This RK value if found for existing RK record.
     */
    private final double value;

    /**
     * Creates new instance of RKRecord object.
     *
     * @param source
     *            the source to read the record from.
     *
     * @throws IOException
     *             if IO error occurs.
     */
    RKRecord(RecordDataSource source) throws IOException {
        // The superclass reads from the same source first, so the RK value must be read after it
        // returns.
        super(source);

        // Decode the RK value following row and column
        value = decodeRkValue(source.readUnsignedInt());
    }

    /**
     * Decodes the given raw long RK value into double value according to the documentation.
     *
     * @param value
     *            a long raw RK value to be decoded into double value, it is compressed.
     * @return double value, decoded from the compressed value, stored in value argument.
     */
    static double decodeRkValue(long value) {
        // Bit 1 of the decoded integer must be 0, to represent float value.
        final boolean isFloat = (value & 0x2L) == 0L;

        // Bit 0 of the integer indicates whether value is divided by 100 or not.
        final boolean isMultiplied = (value & 0x1L) == 0x1L;

        // The decoded value itself; the integer form is a signed 30-bit value.
        double val = isFloat ? (Double.longBitsToDouble((value & MASK_UPPER_30) << 32)) : ((int) value >> 2);

        // If the integer is multiplied by 100, then divide by 100 to get the correct value.
        if (isMultiplied) {
            // Scaling applies to both forms, after the two flag bits have been dropped: the float
            // keeps its upper 30 bits as the high word of a double, and the integer is shifted
            // right arithmetically, so its sign is kept.
            val = val / ONE_HUNDRED;
        }

        // Example: raw 0x193 has bits 0 and 1 set, so it is the integer 403 >> 2 = 100, divided by
        // 100 giving 1.0.
        return val;
    }

    /**
     * Gets the RK numeric value.
     *
     * @return RK numeric value.
     */
    public double getValue() {
        return value;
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
