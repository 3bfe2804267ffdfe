package com.galvonor.excel.compounddocument;

/**
 * <p>
 * Represents an item in a compound file, being either a Storage or a Stream.
 * </p>
 *
 */
public interface StorageItem {
    /**
     * <p>
     * Returns the name of the item. This is the short name, not the full path to it.
     * </p>
     *
     * @return the name of the item.
     */
    String getName();
}
