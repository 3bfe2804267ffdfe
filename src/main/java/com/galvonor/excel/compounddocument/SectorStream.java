package com.galvonor.excel.compounddocument;

import java.io.InputStream;

/**
 * <p>
 * An InputStream which can read from a sector chain.
 * </p>
 * <p>
 * This class can be used to navigate sectors / files by clients of the library.
 * </p>
 *
 */
class SectorStream extends InputStream {
    /**
     * <p>
     * Represents marker to indicate that the end of stream has been reached.
     * </p>
     */
    private static final int EOF = -1;

    /**
     * <p>
     * Represents the current sector position.
     * </p>
     */
    private Sector curSector;

    /**
     * <p>
     * Represents the stream current position.
     * </p>
     */
    private int curPosition = 0;

    /**
     * <p>
     * Constructor to specify the start sector of the stream.
     * </p>
     *
     * @param startSector
     *            the starting sector of the stream
     */
    public SectorStream(Sector startSector) {
        curSector = startSector;
    }

    /**
     * <p>
     * Method to return the next byte of data from the stream.
     * </p>
     *
     * @return the next byte, or EOF if the end of the last sector was reached.
     */
    public int read() {
        if (curSector == null) {
            return EOF;
        }

        if (curPosition < curSector.getSize()) {
            return ByteHelper.toInt(curSector.getData(curPosition++));
        }

        // prepare the next sector
        curSector = curSector.getNextSector();
        // set the position in the sector
        curPosition = 0;

        return read();
    }
}
