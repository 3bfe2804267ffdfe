/*
 * Raised when workbook content can't be read, such as a missing shared string table, optionally
 * carrying the cause.
 */
package com.galvonor.excel.impl;

import com.galvonor.util.errorhandling.BaseException;

public class ExcelFileFormatException extends BaseException {
    public ExcelFileFormatException(String message) {
        super(message);
    }

    public ExcelFileFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
