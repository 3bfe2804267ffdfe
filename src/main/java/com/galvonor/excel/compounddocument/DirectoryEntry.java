package com.galvonor.excel.compounddocument;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Contains all information about a directory entry.
 * Each entry is 128 bytes long and contains the name of the directory entry, its type and its position in the tree,
 * as well as other information about it.
 * </p>
 * <p>
 * This class is tightly related to {@link Stream} and will only be used internally.
 * </p>
 *
 *
 */
class DirectoryEntry {
    /**
     * <p>
     * Represents an empty type.
     * </p>
     */
    public static final int TYPE_EMPTY = 0;

    /**
     * <p>
     * Represents a user storage.
     * </p>
     */
    public static final int TYPE_USERSTORAGE = 1;

    /**
     * <p>
     * Represents a user stream.
     * </p>
     */
    public static final int TYPE_USERSTREAM = 2;

    /**
     * <p>
     * The size in bytes of a directory entry.
     * </p>
     */
    private static final int DIRENTRY_SIZE = 128;

    /**
     * <p>
     * Offset for the long name size field.
     * </p>
     */
    private static final int O_NAME_SIZE = 0x0040;

    /**
     * <p>
     * Offset for the type field.
     * </p>
     */
    private static final int O_TYPE = 0x0042;

    /**
     * <p>
     * Offset for the left did field.
     * </p>
     */
    private static final int O_LEFT_DID = 0x0044;

    /**
     * <p>
     * Offset for the right did field.
     * </p>
     */
    private static final int O_RIGHT_DID = 0x0048;

    /**
     * <p>
     * Offset for the root did for sub entries field.
     * </p>
     */
    private static final int O_SUB_DID = 0x004c;

    /**
     * <p>
     * Offset for the first sector field.
     * </p>
     */
    private static final int O_FIRST_SECTOR = 0x0074;

    /**
     * <p>
     * Offset for the size field.
     * </p>
     */
    private static final int O_SIZE = 0x0078;

    /**
     * <p>
     * Represents the stream name.
     * </p>
     */
    private final String name;

    /**
     * <p>
     * Represents the stream type.
     * </p>
     */
    private final int type;

    /**
     * <p>
     * Represents the stream left.
     * </p>
     */
    private final int left;

    /**
     * <p>
     * Represents the stream right.
     * </p>
     */
    private final int right;

    /**
     * <p>
     * Represents the stream sub storage.
     * </p>
     */
    private final int subStorage;

    /**
     * <p>
     * Represents the stream first sector.
     * </p>
     */
    private final int firstSector;

    /**
     * <p>
     * Represents the stream size.
     * </p>
     */
    private final int size;

    /**
     * <p>
     * Method to instantiate a document entry, processing the given data.
     * </p>
     *
     * @param data
     *            the data of this entry
     * @throws FileFormatException
     *             if error occurs while parsing the compound document.
     */
    private DirectoryEntry(byte[] data) throws FileFormatException {
        try {
            // retrieve the entry's name
            int nameSize = ByteHelper.decodeShort(data, O_NAME_SIZE);
            
            if (nameSize <= 2) {
                name = null;
            } else {
                name = ByteHelper.decodeString(data, 0, nameSize - 2);
            }
            
            // retrieve the entry's type
            type = ByteHelper.toInt(data[O_TYPE]);

            // retrieve the entry's properties
            left = ByteHelper.decodeInt(data, O_LEFT_DID);
            right = ByteHelper.decodeInt(data, O_RIGHT_DID);
            subStorage = ByteHelper.decodeInt(data, O_SUB_DID);

            // retrieve the description of the entry's stream
            firstSector = ByteHelper.decodeInt(data, O_FIRST_SECTOR);
            size = ByteHelper.decodeInt(data, O_SIZE);
        } catch (FileFormatException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new FileFormatException(
                        "Error processing directory entry", ex);
        }
    }

    /**
     * <p>
     * Method to process a directory from the given stream. An array of DirectoryEntry is retrieved.
     * Each DirectoryEntry is 128 bytes long.
     * </p>
     *
     * @param stream
     *            the stream to process
     * @return the processed directory entry array
     * @throws FileFormatException
     *             if error occurs while parsing the compound document.
     */
    public static DirectoryEntry[] processDirectoryEntry(Stream stream)
                throws FileFormatException {
        List dirEntries = new ArrayList();

        InputStream istream = null;

        try {
            istream = stream.open();

            int received = 0;
            byte[] entry = new byte[DIRENTRY_SIZE];

            while (received != -1) {
                received = istream.read(entry);

                if (received == -1) {
                    continue;
                }

                if (received < 0 || received >= DIRENTRY_SIZE) {
                    DirectoryEntry dirEntry = new DirectoryEntry(entry);

                    if (dirEntry.getName() != null) {
                        dirEntries.add(dirEntry);
                    }
                } else {
                    throw new FileFormatException(
                                "Fail reading directory entry, expecting "
                                            + DIRENTRY_SIZE
                                            + " bytes, but only " + received
                                            + " bytes received.");
                }
            }

            return (DirectoryEntry[]) dirEntries.toArray(new DirectoryEntry[dirEntries.size()]);
        } catch (FileFormatException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new FileFormatException(
                        "Error processing directory entry", ex);
        } finally {
            ByteHelper.closeStream(istream);
        }
    }

    /**
     * <p>
     * Returns the name of the directory entry.
     * </p>
     *
     * @return the name of the directory entry.
     */
    public String getName() {
        return name;
    }

    /**
     * <p>
     * Returns the type of the directory entry. One of the TYPE_* constants.
     * </p>
     *
     * @return the type of the directory entry.
     */
    public int getType() {
        return type;
    }

    /**
     * <p>
     * Returns the DID of the left child node. -1 if not present.
     * </p>
     *
     * @return the DID of the left child node. -1 if not present.
     */
    public int getLeft() {
        return left;
    }

    /**
     * <p>
     * Returns the DID of the right child node. -1 if not present.
     * </p>
     *
     * @return the DID of the right child node. -1 if not present.
     */
    public int getRight() {
        return right;
    }

    /**
     * <p>
     * Returns the DID of the sub child node. -1 if not present.
     * </p>
     *
     * @return the DID of the sub child node. -1 if not present.
     */
    public int getSubStorage() {
        return subStorage;
    }

    /**
     * <p>
     * Returns the index of the first sector in the directory entry.
     * </p>
     *
     * @return the index of the first sector in the directory entry.
     */
    public int getFirstSector() {
        return firstSector;
    }

    /**
     * <p>
     * Returns the size of the directory entry.
     * </p>
     *
     * @return the size of the directory entry.
     */
    public int getSize() {
        return size;
    }
}
