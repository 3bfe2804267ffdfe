package com.galvonor.excel.compounddocument;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Represents a storage within a compound document.
 * </p>
 * <p>
 * This class can be used to navigate storages / folders of a compound file by clients of the library.
 * </p>
 * <p>
 * <strong>This class is mutable and not stable under concurrency access.</strong>
 * </p>
 *
 */
class StorageImpl implements Storage {
    /**
     * <p>
     * Represents the storage children.
     * </p>
     */
    private final Map children;

    /**
     * <p>
     * Represents the storage name.
     * </p>
     */
    private final String name;

    /**
     * <p>
     * Short package constructor to allow for a fast instantiation of instances of this class,
     * given a name as string.
     * </p>
     *
     * @param name
     *            the name of this storage.
     * @throws IllegalArgumentException
     *             if the name is null or an empty(trimmed) string.
     */
    public StorageImpl(String name) {
        if ((name == null) || (name.trim().length() == 0)) {
            throw new IllegalArgumentException(
                        "'name' cannot be null nor an empty trimmed string");
        }

        this.children = new HashMap();
        this.name = name;
    }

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
    public StorageItem getChild(String name) {
        if ((name == null) || (name.trim().length() == 0)) {
            throw new IllegalArgumentException(
                        "'name' cannot be null nor an empty trimmed string");
        }

        return (StorageItem) children.get(name);
    }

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
    public Storage getSubStorage(String name) {
        if ((name == null) || (name.trim().length() == 0)) {
            throw new IllegalArgumentException(
                        "'name' cannot be null nor an empty trimmed string");
        }

        Object sub = children.get(name);

        return (sub instanceof Storage) ? (Storage) sub : null;
    }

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
    public InputStream openStream(String path) {
        if ((path == null) || (path.trim().length() == 0)) {
            throw new IllegalArgumentException(
                        "'path' cannot be null nor an empty trimmed string");
        }

        try {
            // tokenize to get components of the path
            String[] paths = path.split("/");
            Storage storage = this;

            // Loop over all except the final one to find the storage we have to
            // read
            for (int i = 0; (i < (paths.length - 1)) && (storage != null); i++) {
                storage = storage.getSubStorage(paths[i]);
            }

            StorageItem item = storage.getChild(paths[(paths.length - 1)]);

            // Open the stream
            return ((Stream) item).open();
        } catch (Exception ex) {
            // do nothing.
        }

        return null;
    }

    /**
     * <p>
     * Method to add a new child to this storage, using its own name as key.
     * </p>
     *
     * @param child
     *            the child to add
     * @throws IllegalArgumentException
     *             if child is null.
     */
    void addChild(StorageItem child) {
        if (child == null) {
            throw new IllegalArgumentException("'child' cannot be null");
        }

        children.put(child.getName(), child);
    }

    /**
     * <p>
     * Method to return the collection of all the items inside this storage. Each item can be either a Stream or a
     * Storage depending on the entry type.
     * </p>
     *
     * @return the collection of all the items inside this storage.
     */
    public StorageItem[] getChildren() {
        return (StorageItem[]) children.values().toArray(
                    new StorageItem[children.size()]);
    }

    /**
     * <p>
     * Method to return the name of this storage.
     * </p>
     *
     * @return the name of the storage
     */
    public String getName() {
        return name;
    }
}
