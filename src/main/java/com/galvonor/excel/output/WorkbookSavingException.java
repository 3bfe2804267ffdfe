package com.galvonor.excel.output;

import com.galvonor.util.errorhandling.BaseException;

/**
 * An exception thrown by implementations of Workbook Saver when the workbook fails to the be saved for some
 * reason.
 *
 */
public class WorkbookSavingException extends BaseException {

    /**
     * <p>
     * A <code>long</code> providing the serial version unique identifier of the class.
     */
    private static final long serialVersionUID = 3222052131575634738L;

    /**
     * Constructs a new instance of <code>WorkbookSavingException</code> with the provided message.
     *
     * @param message
     *            the exception message
     */
    public WorkbookSavingException(String message) {
        super(message);
    }

    /**
     * Constructs a new instance of <code>WorkbookSavingException</code> with the provided message and cause.
     *
     * @param message
     *            the exception message
     * @param cause
     *            the cause of the exception
     */
    public WorkbookSavingException(String message, Exception cause) {
        // The saver uses this constructor to wrap IllegalArgumentException raised while building
        // records, so callers get one checked failure type.
        super(message, cause);
    }
}
