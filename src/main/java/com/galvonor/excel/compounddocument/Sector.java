package com.galvonor.excel.compounddocument;

/**
 * <p>
 * Represents I/O sector - the minimum data used to group bytes in units in a compound file.
 * </p>
 * <p>
 * Compound file format is maintained by the OS as a file system, hence it includes these concepts.
 * A sector is a block of bytes read from/written to the file at once.
 * Such added complexity is required for IO to take place efficiently, in particular - when multiple users access the file.
 * </p>
 * <p>
 * There are two types of sector - normal and short.
 * Normal sectors are generally 512 bytes each, whereas short are 64 bytes each.
 * </p>
 * <p>
 * This is the client-side interface of a Sector.
 * </p>
 * <p>
 * Thread safety: This class is not designed to be thread-safe.
 * </p>
 *
 */
interface Sector {
    /**
     * <p>
     * Method to return the data of the sector.
     * </p>
     *
     * @return the data
     */
    byte[] getData();

    /**
     * <p>
     * Method to return the next sector in the chain.
     * </p>
     * <p>
     * The next sector (if one exists) contains the next entries in the file, in all the properties of this sector are
     * the same as this (and having different data).
     * </p>
     *
     * @return the next sector in the chain, if any.
     */
    Sector getNextSector();

    /**
     * <p>
     * Method to return the given byte of this sector.
     * </p>
     *
     * @param index
     *            the desired index to retrieve.
     * @return the byte at the index.
     * @throws IllegalArgumentException
     *             if index is below zero or equals or higher of the sector's size.
     */
    byte getData(int index);

    /**
     * <p>
     * Method to return the size of this sector, in bytes.
     * </p>
     *
     * @return the size
     */
    int getSize();
}
