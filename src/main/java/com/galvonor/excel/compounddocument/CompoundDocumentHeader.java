package com.galvonor.excel.compounddocument;

import java.io.InputStream;

/**
 * <p>
 * Represents the header of the compound document.
 * </p>
 * <p>
 * This class is not thread safe.
 * </p>
 *
 */
class CompoundDocumentHeader {
    /**
     * <p>
     * The compound document header size in bytes.
     * </p>
     */
    private static final int HEADER_SIZE = 512;

    /**
     * <p>
     * The signature required for compound files (sub-array of OLE object signature) whose value is {208,
     * 207, 17, 224, 161, 177, 26, 225}.
     * </p>
     */
    private static final int[] HEADER_COMPOUND_DOC_ID = new int[] { 208, 207,
                17, 224, 161, 177, 26, 225 };

    /**
     * <p>
     * Byte order mark identifying a little endian file (0xFFFE).
     * </p>
     */
    private static final int HEADER_LITTLE_ENDIAN = 0xfffe;

    /**
     * <p>
     * Maximum MSAT entries in the header.
     * </p>
     */
    private static final int HEADER_MAX_MSAT = 109;

    /**
     * <p>
     * Smallest power-of-two exponent allowed for the regular sector size (128 bytes).
     * </p>
     */
    private static final int MIN_SECTOR_SHIFT = 7;

    /**
     * <p>
     * Largest power-of-two exponent allowed for the regular sector size (4096 bytes).
     * </p>
     */
    private static final int MAX_SECTOR_SHIFT = 12;

    /**
     * <p>
     * Offset for the endianness field.
     * </p>
     */
    private static final int O_ENDIAN = 0x001c;

    /**
     * <p>
     * Offset for the sector size field.
     * </p>
     */
    private static final int O_SECTOR_SIZE = 0x001e;

    /**
     * <p>
     * Offset for the short sector size field.
     * </p>
     */
    private static final int O_SHORT_SECTOR_SIZE = 0x0020;

    /**
     * <p>
     * Offset for the SAT sector count field.
     * </p>
     */
    private static final int O_SAT_COUNT = 0x002c;

    /**
     * <p>
     * Offset for the first directory sector field.
     * </p>
     */
    private static final int O_FIRST_DIR = 0x0030;

    /**
     * <p>
     * Offset for the Minimum Stream Size field.
     * </p>
     */
    private static final int O_MIN_STREAM_SIZE = 0x0038;

    /**
     * <p>
     * Offset for the first SSAT sector field.
     * </p>
     */
    private static final int O_FIRST_SSAT = 0x003c;

    /**
     * <p>
     * Offset for the SSAT sector count field.
     * </p>
     */
    private static final int O_SSAT_COUNT = 0x0040;

    /**
     * <p>
     * Offset for the first MSAT sector field.
     * </p>
     */
    private static final int O_FIRST_MSAT = 0x0044;

    /**
     * <p>
     * Offset for the MSAT sector count field.
     * </p>
     */
    private static final int O_MSAT_COUNT = 0x0048;

    /**
     * <p>
     * Offset for the MSAT field.
     * </p>
     */
    private static final int O_MSAT = 0x004c;

    /**
     * <p>
     * The size in bytes of a regular sector.
     * </p>
     */
    private final int sectorSize;

    /**
     * <p>
     * The size in bytes of a short sector.
     * </p>
     */
    private final int shortSectorSize;

    /**
     * <p>
     * The number of entries in the SAT.
     * </p>
     */
    private final int countSat;

    /**
     * <p>
     * The SID of first directory sector.
     * </p>
     */
    private final int firstDir;

    /**
     * <p>
     * The files with greater or equal size in bytes are stored in regural sectors, the files with lesser size are
     * stored in short sectors.
     * </p>
     */
    private final int minStreamSize;

    /**
     * <p>
     * The SID of first SSAT sector.
     * </p>
     */
    private final int firstShortSectorSat;

    /**
     * <p>
     * The number of entries in the SSAT.
     * </p>
     */
    private final int countShortSectorSat;

    /**
     * <p>
     * Position of first MSAT entry in the header.
     * </p>
     */
    private final int firstMsat;

    /**
     * <p>
     * Number of MSAT sectors.
     * </p>
     */
    private final int countMsat;

    /**
     * <p>
     * MSAT entries in this header block.
     * </p>
     */
    private final int[] msat;

    /**
     * <p>
     * Method to instantiate the compound document header, processing it from the given InputStream.
     * </p>
     *
     * @param istream
     *            the stream to process
     * @throws FileFormatException
     *             if error occurs while parsing the compound document.
     */
    public CompoundDocumentHeader(InputStream istream) throws FileFormatException {
        try {
            byte[] header = new byte[HEADER_SIZE];

            // loads the header from the stream
            int got = ByteHelper.readFully(istream, header);
            if (got < HEADER_SIZE) {
                throw new FileFormatException(
                            "Invalid header size, expecting " + HEADER_SIZE
                                        + " bytes, but received " + got
                                        + " bytes");
            }

            // validates the header information
            validateHeader(header);

            // computes the sector sizes
            int sectorShift = ByteHelper.decodeShort(header, O_SECTOR_SIZE);
            int shortSectorShift = ByteHelper.decodeShort(header,
                        O_SHORT_SECTOR_SIZE);
            if (sectorShift < MIN_SECTOR_SHIFT || sectorShift > MAX_SECTOR_SHIFT) {
                throw new FileFormatException("Invalid sector size exponent "
                            + sectorShift);
            }
            if (shortSectorShift > sectorShift) {
                throw new FileFormatException(
                            "Invalid short sector size exponent " + shortSectorShift);
            }
            this.sectorSize = 1 << sectorShift;
            this.shortSectorSize = 1 << shortSectorShift;

            // other parameters
            this.countSat = ByteHelper.decodeInt(header, O_SAT_COUNT);
            this.firstDir = ByteHelper.decodeInt(header, O_FIRST_DIR);
            this.minStreamSize = ByteHelper.decodeInt(header,
                        O_MIN_STREAM_SIZE);
            this.firstShortSectorSat = ByteHelper.decodeInt(header,
                        O_FIRST_SSAT);
            this.countShortSectorSat = ByteHelper.decodeInt(header,
                        O_SSAT_COUNT);
            this.firstMsat = ByteHelper.decodeInt(header, O_FIRST_MSAT);
            this.countMsat = ByteHelper.decodeInt(header, O_MSAT_COUNT);

            // the SAT count must fit in the header MSAT and the MSAT sectors
            long msatCapacity = HEADER_MAX_MSAT + (long) Math.max(this.countMsat, 0)
                        * ((this.sectorSize - ByteHelper.INT_SIZE) / ByteHelper.INT_SIZE);
            if (this.countSat < 0 || this.countMsat < 0 || this.countSat > msatCapacity) {
                throw new FileFormatException("Invalid SAT sector count "
                            + this.countSat);
            }
            this.msat = getMsat(header);
        } catch (FileFormatException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new FileFormatException("Error processing header", ex);
        }
    }

    /**
     * <p>
     * Method to return the size in bytes of a regular sector.
     * </p>
     *
     * @return the sectorSize
     */
    public int getSectorSize() {
        return sectorSize;
    }

    /**
     * <p>
     * Method to return the size in bytes of a short sector.
     * </p>
     *
     * @return the shortSectorSize
     */
    public int getShortSectorSize() {
        return shortSectorSize;
    }

    /**
     * <p>
     * Method to return the number of entries in the SAT.
     * </p>
     *
     * @return the countSat
     */
    public int getCountSat() {
        return countSat;
    }

    /**
     * <p>
     * Method to return the SID of first directory sector.
     * </p>
     *
     * @return the firstDir
     */
    public int getFirstDir() {
        return firstDir;
    }

    /**
     * <p>
     * Method to return the the minimum Stream Size.
     * </p>
     * <p>
     * The files with greater or equal size in bytes are stored in regural sectors,
     * the files with lesser size are stored in short sectors.
     * </p>
     *
     * @return the minStreamSize
     */
    public int getMinStreamSize() {
        return minStreamSize;
    }

    /**
     * <p>
     * Method to return the SID of first SSAT sector.
     * </p>
     * @return the firstShortSectorSat
     */
    public int getFirstShortSectorSat() {
        return firstShortSectorSat;
    }

    /**
     * <p>
     * Method to return the number of entries in the SSAT.
     * </p>
     * @return the countShortSectorSat
     */
    public int getCountShortSectorSat() {
        return countShortSectorSat;
    }

    /**
     * <p>
     * Method to return the position of first MSAT entry in the header.
     * </p>
     *
     * @return the firstMsat
     */
    public int getFirstMsat() {
        return firstMsat;
    }

    /**
     * <p>
     * Method to return the number of MSAT sectors.
     * </p>
     *
     * @return the countMsat
     */
    public int getCountMsat() {
        return countMsat;
    }

    /**
     * <p>
     * Method to return the MSAT entries in this header block,
     * a.k.a the Master Sector Allocation Table (MSAT).
     * </p>
     *
     * @return the msat
     */
    public int[] getMsat() {
        return msat;
    }

    /**
     * <p>
     * Method to append the extended MSAT to the main MSAT, processing the given document sectors.
     * </p>
     *
     * @param sectors
     *            the compound document sectors
     */
    public void appendExtendedMsat(Sector[] sectors) {
        int nextSid = getFirstMsat();
        int idx = HEADER_MAX_MSAT;

        while (nextSid >= 0) {
            if (nextSid >= sectors.length) {
                throw new IndexOutOfBoundsException("Invalid MSAT sector index "
                            + nextSid);
            }
            // get the (byte) data of the sector
            byte[] data = sectors[nextSid].getData();
            // get the number of integers in this block
            int available = Math.min(
                        ((data.length - ByteHelper.INT_SIZE) / ByteHelper.INT_SIZE),
                        getCountSat() - idx);

            // read the integers
            int off = 0;

            for (int i = 0; i < available; i++, idx++, off += ByteHelper.INT_SIZE) {
                msat[idx] = ByteHelper.decodeInt(data, off);
            }

            // find the next sector containing the continuation of the MSAT
            nextSid = -1;

            if (idx < getCountSat()) {
                nextSid = ByteHelper.decodeInt(data, off);
            }
        }
    }

    /**
     * <p>
     * Method to validate the document header. It checks the file signature (also known as the "magic bytes"), and the
     * Endian orientation.
     * </p>
     *
     * @param header
     *            the header to validate
     * @throws FileFormatException
     *             if the file header verification fails
     */
    private void validateHeader(byte[] header) throws FileFormatException {
        // check the magic bytes OLE - Compound Document
        for (int i = 0; i < HEADER_COMPOUND_DOC_ID.length; i++) {
            if (HEADER_COMPOUND_DOC_ID[i] != ByteHelper.toInt(header[i])) {
                throw new FileFormatException(
                            "File is not a compound document format. Wrong header ID at offset "
                                        + i);
            }
        }

        // check for Endianness
        int format = ByteHelper.decodeShort(header, O_ENDIAN);

        if (format != HEADER_LITTLE_ENDIAN) {
            throw new FileFormatException(
                        "Only file in Little Endian format can be processed");
        }
    }

    /**
     * <p>
     * Method to retrieve the MSAT entries in this header block, a.k.a the Master Sector Allocation Table (MSAT).
     * </p>
     *
     * @param header
     *            the document header.
     * @return an array of Sector IDs
     */
    private int[] getMsat(byte[] header) {
        int[] msat = new int[getCountSat()];

        int available = Math.min(HEADER_MAX_MSAT, getCountSat());
        int off = O_MSAT;

        for (int i = 0; i < available; i++, off += ByteHelper.INT_SIZE) {
            msat[i] = ByteHelper.decodeInt(header, off);
        }

        return msat;
    }
}
