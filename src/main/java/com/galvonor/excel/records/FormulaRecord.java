package com.galvonor.excel.records;

import com.galvonor.excel.ValueType;

import java.io.EOFException;
import java.io.IOException;

/**
 * A BIFF8 record class that represents a formula stored in a worksheet cell. It is read by invoking the
 * appropriate constructor from a <code>RecordDataSource</code>. If the last two bytes of the result value are
 * 0xFFFF, then this record is followed by a string record containing the result of the formula.
 *
 */
public class FormulaRecord extends CellRecord {

    /**
     * <p>
     * ID of a FORMULA record.
     * </p>
     */
    public static final int ID = 0x0006;

    /**
     * Formula string type.
     */
    private static final int STRING_TYPE = 0;

    /**
     * Formula bool type.
     */
    private static final int BOOL_TYPE = 1;

    /**
     * Formula error code type.
     */
    private static final int ERR_TYPE = 2;

    /**
     * Formula empty type.
     */
    private static final int EMPTY_TYPE = 3;

    /**
     * Bool bit mask.
     */
    private static final int BOOL_MASK = 0xFF0000;

    /**
     * Cell value.
     */
    private final double floatValue;
    /**
     * Boolean value.
     */
    private boolean boolValue;
    /**
     * Error value.
     */
    private int errorValue;
    /**
     * Value type.
     */
    private ValueType resultType;

    /**
     * This constructor instantiates a new <code>FormulaRecord</code> object reading data from the given
     * <code>RecordDataSource</code>. It sets the formula result, if it is a Bool, Float or Error result value. The
     * result can also be a String or null result or unknown result. Those result types are recognized but not
     * decoded.
     * 
     * @param source
     *            the record source to read the record contents from
     * @throws IOException
     *             if there is an IO error when reading the data, or if the data has invalid format
     * @throws IllegalArgumentException
     *             if the given record data source represents an unexpected record, determined during the
     *             construction process
     */
    FormulaRecord(RecordDataSource source) throws IOException {
        super(source);

        // The 8-byte result field follows the 6-byte cell header and is read as raw bits.
        long result = source.readLong();

        // A numeric result is a plain double. Other result kinds use a bit pattern that decodes as
        // NaN and keeps the kind in the lowest byte.
        floatValue = Double.longBitsToDouble(result);

        if (Double.isNaN(floatValue)) {
            int type = (int) (result & 0xFF);

            switch (type) {
            case STRING_TYPE:
                // Only the kind is recorded for a string result; the text is not decoded here.
                resultType = ValueType.STRING;
                break;
            case BOOL_TYPE:
                resultType = ValueType.BOOLEAN;
                // The boolean sits in the third byte, bits 16 to 23.
                boolValue = (result & BOOL_MASK) != 0;
                break;
            case ERR_TYPE:
                resultType = ValueType.ERROR;
                // The error code also sits in the third byte. For example, low bytes 02 00 07 give
                // kind 2 and code 0x07.
                errorValue = (int) ((result >> ByteHelper.SHORT_BITS_SIZE) & ByteHelper.BYTE_MAX_VALUE);
                break;
            case EMPTY_TYPE:
                resultType = ValueType.EMPTY;
                break;
            default:
                // An unknown kind aborts reading with an EOFException, an IOException, so no
                // record is built.
                throw new EOFException("Unexpected formula type: " + type);
            }

        } else {
            resultType = ValueType.NUMBER;
        }
    }

    /**
     * Returns the type of the formula value.
     * 
     * @return the type of the formula value
     */
    public ValueType getResultType() {
        return resultType;
    }

    /**
     * Returns the formula result as a double if type of the result is a number. If type of the result is not a
     * number then throws an exception. Use getResultType() method to get the type of this formula.
     * 
     * @return double value of the result
     * @throws IllegalStateException
     *             if the result is not of type number
     * @see #getResultType()
     */
    public double getFloatValue() {
        // floatValue holds the decoded bits even for non-number results; this guard is what keeps
        // them from being returned.
        if (resultType != ValueType.NUMBER) {
            throw new IllegalStateException("value is not of type number");
        }

        return floatValue;
    }

    /**
     * Returns the formula result as a boolean if type of the result is a boolean. If type of the result is not a
     * boolean then throws an exception. Use getResultType() method to get the type of this formula.
     * 
     * @return boolean value of the result
     * @throws IllegalStateException
     *             if the result is not of type boolean
     * @see #getResultType()
     */
    public boolean getBooleanValue() {
        if (resultType != ValueType.BOOLEAN) {
            throw new IllegalStateException("value is not of type boolean");
        }

        return boolValue;
    }

    /**
     * Returns the formula result as an integer if type of the result is an error. If type of the result is not an
     * error then throws an exception. Use getResultType() method to get the type of this formula.
     * 
     * @return error code of the result
     * @throws IllegalStateException
     *             if the result is not of type error
     * @see #getResultType()
     */
    public int getErrorValue() {
        if (resultType != ValueType.ERROR) {
            throw new IllegalStateException("value is not of type error");
        }

        return errorValue;
    }

    /**
     * Returns the ID of this type of records, which is <code>0x0006</code>.
     * 
     * @return the ID of this type of records, which is <code>0x0006</code>
     */
    public int getID() {
        return ID;
    }
}
