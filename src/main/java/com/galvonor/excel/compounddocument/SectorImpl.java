package com.galvonor.excel.compounddocument;

/**
 * <p>
 * Default implementation for {@link Sector} interface.
 * </p>
 * <p>
 * This class is package visible and only instantiated by {@link CompoundDocument}.
 * </p>
 * <p>
 * This class is not thread safe.
 * </p>
 *
 */
class SectorImpl implements Sector {
    /**
     * <p>
     * Represents the empty data.
     * </p>
     */
    private static byte[] emptyData = new byte[0];

    /**
     * <p>
     * Represents the sector data.
     * </p>
     */
    private byte[] data = SectorImpl.emptyData;

    /**
     * <p>
     * Represents the sector next.
     * </p>
     */
    private Sector nextSector;

    /**
     * <p>
     * Constructor to allow sub-classes to extend this class with special data types.
     * </p>
     */
    public SectorImpl() {
        // to be used by special extenders
    }

    /**
     * <p>
     * Constructor to generate the sector, adding both a data buffer and the next sector in the chain (if any).
     * </p>
     *
     * @param data
     *            the data of this sector, cannot be null
     * @param nextSector
     *            the next sector in the chain
     * @throws IllegalArgumentException
     *             if data is null
     */
    public SectorImpl(byte[] data, Sector nextSector) {
        setData(data);
        setNextSector(nextSector);
    }

    /**
     * <p>
     * Method to return the data of the sector.
     * </p>
     *
     * @return the data
     */
    public byte[] getData() {
        return data;
    }

    /**
     * <p>
     * Method to set the data for this sector.
     * </p>
     *
     * @param data
     *            the data to set
     * @throws IllegalArgumentException
     *             if data is null
     */
    public void setData(byte[] data) {
        if (data == null) {
            throw new IllegalArgumentException("'data' cannot be null");
        }

        this.data = data;
    }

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
    public Sector getNextSector() {
        return nextSector;
    }

    /**
     * <p>
     * Method to specify the next sector in the file (if any).
     * </p>
     *
     * @param sector
     *            the next sector in the file.
     */
    public void setNextSector(Sector sector) {
        this.nextSector = sector;
    }

    /**
     * <p>
     * Method to return the given byte of this sector.
     * </p>
     *
     * @param index
     *            the desired index to retrieve
     * @return the byte at the desired index
     * @throws IllegalArgumentException
     *             if index is below zero or equals or higher of the sector's size.
     */
    public byte getData(int index) {
        if ((index < 0) || (index >= getSize())) {
            throw new IllegalArgumentException(
                        "'index' must be >= 0 and < getSize()");
        }

        return data[index];
    }

    /**
     * <p>
     * Method to return the size of this sector, in bytes.
     * </p>
     *
     * @return the size
     */
    public int getSize() {
        return data.length;
    }
}
