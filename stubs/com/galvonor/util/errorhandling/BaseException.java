/*
 * Stand-in for the maker's error handling library, which no registry serves: only the checked
 * base exception and the two constructors that this library's exceptions call.
 */
package com.galvonor.util.errorhandling;

/**
 * <p>
 * The checked base of the library's exceptions.
 * </p>
 */
public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
