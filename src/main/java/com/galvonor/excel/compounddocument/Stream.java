package com.galvonor.excel.compounddocument;

import java.io.InputStream;

/**
 * <p>
 * Represents an item in a compound file which is a Stream.
 * </p>
 * <p>
 * Streams are like files in an OS file system.
 * In other words, they store the main data of a file, as opposed to Storages which are abstractions.
 * </p>
 *
 */
public interface Stream extends StorageItem {
    /**
     * <p>
     * Method to open this stream and return the InputStream for it.
     * </p>
     *
     * @return the InputStream for this stream.
     */
    InputStream open();
}
