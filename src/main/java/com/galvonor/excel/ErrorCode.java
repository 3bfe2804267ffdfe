package com.galvonor.excel;

import com.galvonor.util.collection.typesafeenum.Enum;

import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * This enum represents the error code in the cell.
 * </p>
 *
 */
public class ErrorCode extends Enum {
    /**
     * <p>
     * This instance represent the error of "#NULL!".
     * </p>
     */
    public static final ErrorCode NULL = new ErrorCode(0x00, "#NULL!");

    /**
     * <p>
     * This instance represent the error of "#DIV/0!".
     * </p>
     */
    public static final ErrorCode DIV0 = new ErrorCode(0x07, "#DIV/0!");

    /**
     * <p>
     * This instance represent the error of "#VALUE!".
     * </p>
     */
    public static final ErrorCode VALUE = new ErrorCode(0x0f, "#VALUE!");

    /**
     * <p>
     * This instance represent the error of "#REF!".
     * </p>
     */
    public static final ErrorCode REF = new ErrorCode(0x17, "#REF!");

    /**
     * <p>
     * This instance represent the error of "#NAME?".
     * </p>
     */
    public static final ErrorCode NAME = new ErrorCode(0x1d, "#NAME?");

    /**
     * <p>
     * This instance represent the error of "#NUM!".
     * </p>
     */
    public static final ErrorCode NUM = new ErrorCode(0x24, "#NUM!");

    /**
     * <p>
     * This instance represent the error of "#N/A!".
     * </p>
     */
    public static final ErrorCode NA = new ErrorCode(0x2a, "#N/A!");

    /**
     * <p>
     * This instance represent the error of unknown code.
     * </p>
     */
    public static final ErrorCode UNKNOWN = new ErrorCode(-1, "#ERROR!");

    /**
     * <p>
     * The integer error code.
     * </p>
     */
    private final int code;

    /**
     * <p>
     * The string format of error code.
     * </p>
     */
    private final String name;

    /**
     * <p>
     * Private constructor to forbid create new enum.
     * </p>
     *
     * @param code
     *            the integer error code.
     * @param name
     *            the string format error code.
     */
    private ErrorCode(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * <p>
     * Get the string format of the error code.
     * </p>
     *
     * @return the string format of the error code.
     */
    public String toString() {
        return name;
    }

    /**
     * <p>
     * Get the integer value of the error code.
     * </p>
     *
     * @return the integer value of the error code.
     */
    public int getCode() {
        return code;
    }

    /**
     * Get the ErrorCode enum by integer error code. If not found, return null.
     *
     * @param code
     *            the integer error code.
     * @return the found enum ErrorCode.
     */
    public static ErrorCode getEnumByCode(int code) {
        List enums = getEnumList(ErrorCode.class);
        Iterator it = enums.iterator();
        while (it.hasNext()) {
            ErrorCode e = (ErrorCode) it.next();
            if (e.code == code) {
                return e;
            }
        }
        return null;
    }
}
