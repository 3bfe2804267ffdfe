package com.galvonor.excel.compounddocument;

import java.io.InputStream;

/**
 * <p>
 * Represents a storage in a compound file, containing streams and sub-storages.
 * </p>
 *
 */
public interface Storage extends StorageItem {
    /**
     * <p>
     * Method to return the item contained in this storage with the given name. The item can be either a Stream or a
     * Storage depending on the entry type.
     * </p>
     *
     * @param name
     *            the name of the item
     * @return the desired StorageItem, or <code>null</code> if such a name does not exist.
     * @throws IllegalArgumentException
     *             if name is null or an empty(trimmed) string.
     */
    StorageItem getChild(String name);

    /**
     * <p>
     * Method to return the sub-storage contained in this storage with the given name.
     * </p>
     *
     * @param name
     *            the name of the item
     * @return the desired Storage, or <code>null</code> if such a name does not exist, or is a stream.
     * @throws IllegalArgumentException
     *             if name is null or an empty(trimmed) string.
     */
    Storage getSubStorage(String name);

    /**
     * <p>
     * Method to open the stream with the given path, which is searched starting from the this storage.
     * It is composed by the storage path, without the name of the storage and - if available - the extension,
     * each subfolder starting after a slash, for example: Storage1/SubStorage1/Stream1
     * </p>
     *
     * @param path
     *            the path to the stream, starting from this storage.
     * @return the InputStream to the desired stream, or <code>null</code> if it wasn't found.
     * @throws IllegalArgumentException
     *             if path is null or an empty(trimmed) string.
     */
    InputStream openStream(String path);

    /**
     * <p>
     * Method to return the collection of all the items inside this storage. Each item can be either a Stream or a
     * Storage depending on the entry type.
     * </p>
     *
     * @return the collection of all the items inside this storage.
     */
    StorageItem[] getChildren();
}
