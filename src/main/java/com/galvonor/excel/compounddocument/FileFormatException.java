package com.galvonor.excel.compounddocument;

import com.galvonor.util.errorhandling.BaseException;

/**
 * Raised when a file is not a compound document or its header, sectors or directory cannot be read.
 */
public class FileFormatException extends BaseException {
    public FileFormatException(String message) {
        super(message);
    }

    public FileFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
