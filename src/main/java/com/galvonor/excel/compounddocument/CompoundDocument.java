package com.galvonor.excel.compounddocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Represents a compound document.
 * Compound File Binary Format - a compound file binary file format for storing documents and streams of data within the same file:
 * a "file system within a file".
 * </p>
 * <p>
 * This class can be used to read the compound files produced by Microsoft Office applications.
 * </p>
 * <p>Such files contain a root storage (a.k.a "Root Entry"), which represents a virtual file system, with all the
 * embedded streams and storages.</p>
 *
 *
 */
public class CompoundDocument extends StorageImpl {
    /**
     * <p>
     * Represents the name of a root storage entry.
     * </p>
     */
    private static final String ROOT_STORAGE_ENTRY = "Root Entry";

    /**
     * <p>
     * Represents a list of all regular sectors.
     * </p>
     */
    private Sector[] docSectors;

    /**
     * <p>
     * Represents a list of all short sectors.
     * </p>
     */
    private Sector[] docShortSectors;

    /**
     * <p>
     * Represents the document header.
     * </p>
     */
    private CompoundDocumentHeader docHeader;

    /**
     * <p>
     * Represents the document's directory entries, the root entry first.
     * </p>
     */
    private DirectoryEntry[] docDirEntries;

    /**
     * <p>
     * Create a compound document instance from the given filename.
     * </p>
     *
     * @param filename
     *            the name of the compound file.
     * @throws FileNotFoundException
     *             if file was not found during opening the filename.
     * @throws FileFormatException
     *             if error occurs while parsing the compound document.
     * @throws IllegalArgumentException
     *             if filename is null or an empty(trimmed) string.
     */
    public CompoundDocument(String filename) throws FileNotFoundException,
                FileFormatException {
        this(stringToFile(filename));
    }

    /**
     * <p>
     * Create a compound document instance from the given file.
     * </p>
     *
     * @param file
     *            the file conatining the compound file.
     * @throws FileNotFoundException
     *             if file was not found.
     * @throws FileFormatException
     *             if error occurs while parsing the compound document.
     * @throws IllegalArgumentException
     *             if file is null.
     */
    public CompoundDocument(File file) throws FileNotFoundException,
                FileFormatException {
        super(getFilename(file));
        InputStream istream = new FileInputStream(file);

        try {
            processCompoundDocument(istream);
        } finally {
            ByteHelper.closeStream(istream);
        }
    }

    /**
     * <p>
     * Close the underlining resources being used by the compound file.
     * </p>
     */
    public void close() {
        // empty
    }

    /**
     * <p>
     * Method to transform a string into a file.
     * </p>
     *
     * @param filename
     *            name of the file to instantiate
     * @return the newly generated File object
     */
    private static File stringToFile(String filename) {
        if ((filename == null) || (filename.trim().length() == 0)) {
            throw new IllegalArgumentException(
                        "'filename' cannot be null nor an empty trimmed string");
        }

        return new File(filename);
    }

    /**
     * <p>
     * Method to get the filename from the File object.
     * </p>
     *
     * @param file
     *            the given file
     * @return the name of the file to instantiate
     */
    private static String getFilename(File file) {
        if (file == null) {
            throw new IllegalArgumentException("'file' cannot be null");
        }

        return file.getName();
    }

    /**
     * <p>
     * Method to process the compound document from the given input stream.
     * </p>
     *
     * @param istream
     *            the compound document input stream
     * @throws FileFormatException
     *             if error occurs while parsing the compound document.
     */
    private void processCompoundDocument(InputStream istream)
                throws FileFormatException {
        try {
            // parse the document's header
            docHeader = new CompoundDocumentHeader(istream);

            // retrieve the document's sectors
            docSectors = loadSectors(istream, docHeader.getSectorSize());
            // append the extended msat
            docHeader.appendExtendedMsat(docSectors);
            // update the sector chain
            updateSectorChain(docSectors, docHeader.getMsat());

            // retrieve the directory's entries
            Stream root = new StreamImpl(ROOT_STORAGE_ENTRY,
                        docSectors[docHeader.getFirstDir()]);
            docDirEntries = DirectoryEntry.processDirectoryEntry(root);

            if (docDirEntries.length == 0) {
                throw new FileFormatException(
                            "Cannot find root storage entry");
            }

            // isolate short sectors and the SSAT
            if (docHeader.getFirstShortSectorSat() >= 0) {
                docShortSectors = processShortSectorStream(docSectors[docDirEntries[0].getFirstSector()],
                            docHeader.getShortSectorSize(), docSectors[docHeader.getFirstShortSectorSat()]);
            } else {
                docShortSectors = new Sector[0];
            }

            // process document entries
            processDirectoryEntry(docDirEntries[0].getSubStorage(), this);
        } catch (FileFormatException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new FileFormatException(
                        "Error processing the compound document", ex);
        }
    }

    /**
     * <p>
     * Method to load the sectors from the given input stream.
     * </p>
     *
     * @param istream
     *            the sectors input stream
     * @param sectorSize
     *            the sector size to load
     * @return an array of loaded sectors
     * @throws Exception
     *             if any errors occurs while loading sectors
     */
    private Sector[] loadSectors(InputStream istream, int sectorSize)
                throws Exception {
        List sectors = new ArrayList();
        int received = 0;

        while (received != -1) {
            byte[] buf = new byte[sectorSize];
            received = ByteHelper.readFully(istream, buf);

            if (received == -1) {
                continue;
            }

            if (received < 0 || received >= sectorSize) {
                Sector sector = new SectorImpl(buf, null);
                sectors.add(sector);
            } else {
                throw new FileFormatException("Fail loading files, expecting "
                            + sectorSize + " bytes, but only " + received
                            + " bytes received.");
            }
        }

        return (Sector[]) sectors.toArray(new Sector[sectors.size()]);
    }

    /**
     * <p>
     * Method to update the sector chains.
     * </p>
     *
     * @param sectors
     *            the sectors to link
     * @param msat
     *            the MSAT
     */
    private void updateSectorChain(Sector[] sectors, int[] msat) {
        // index of the current sector
        int curSector = 0;

        // loop the SAT sectors inside the MSAT
        for (int sat = 0; sat < msat.length; sat++) {
            // get the sector array
            Sector satSector = sectors[msat[sat]];
            // retrieve the binary data
            byte[] satData = satSector.getData();
            // loop the single entries of the table
            for (int off = 0; off < satData.length; off += ByteHelper.INT_SIZE) {
                // get the link to the next sector
                int nextSector = ByteHelper.decodeInt(satData, off);

                // update it only if its index is valid
                if (nextSector >= 0) {
                    ((SectorImpl) sectors[curSector]).setNextSector(sectors[nextSector]);
                }

                // increase the index to the current sector
                curSector++;
            }
        }
    }

    /**
     * <p>
     * Method to load the short sectors from the specified directory.
     * </p>
     *
     * @param start
     *            the starting sector, should belong to the ROOT dir
     * @param shortSectorSize
     *            the size in bytes for short sectors
     * @param ssat
     *            the starting sector for SSAT
     * @return the short sectors
     * @throws Exception
     *             if any errors occurs while loading short sectors
     */
    private Sector[] processShortSectorStream(Sector start,
                int shortSectorSize, Sector ssat) throws Exception {
        InputStream istream = null;
        Sector[] shortSectors = null;

        // read all short sector entries
        try {
            istream = new StreamImpl("ShortSector", start).open();
            shortSectors = loadSectors(istream, shortSectorSize);
        } finally {
            ByteHelper.closeStream(istream);
        }

        // update the short sectors chain
        updateShortSectorChain(shortSectors, ssat);

        return shortSectors;
    }

    /**
     * <p>
     * Method to update the short sectors chain, using the given stream.
     * </p>
     *
     * @param sectors
     *            the sectors to update
     * @param startSsat
     *            the stream to read
     * @throws FileFormatException
     *             if the file header verification fails
     */
    private void updateShortSectorChain(Sector[] sectors, Sector startSsat)
                throws FileFormatException {
        // index of the current sector
        int curSector = 0;
        InputStream istream = null;
        byte[] buf = new byte[ByteHelper.INT_SIZE];

        try {
            istream = new StreamImpl("SSAT", startSsat).open();

            int received = 0;

            while (received != -1) {
                received = istream.read(buf);

                if (received == -1) {
                    continue;
                }

                if (received < 0 || received >= ByteHelper.INT_SIZE) {
                    // get the next sector in the short sector chain
                    int nextSector = ByteHelper.decodeInt(buf, 0);

                    if (nextSector >= 0) {
                        ((SectorImpl) sectors[curSector]).setNextSector(sectors[nextSector]);
                    }

                    // increase the index to the current sector
                    curSector++;
                } else {
                    throw new FileFormatException("Fail loading files, expecting "
                                + ByteHelper.INT_SIZE + " bytes, but only " + received
                                + " bytes received.");
                }
            }
        } catch (FileFormatException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new FileFormatException(
                            "Error processing the short sector chain", ex);
        } finally {
            ByteHelper.closeStream(istream);
        }
    }

    /**
     * <p>
     * Method to process the directory entries, which are found at the specified DID.
     * </p>
     *
     * @param did
     *            DID of the first directory entry of this tree
     * @param curFolder
     *            the folder which should contain these entries
     * @throws FileFormatException
     *             if error occurs while parsing the entry chain of any storage
     */
    private void processDirectoryEntry(int did, StorageImpl curFolder)
                throws FileFormatException {
        if (did < 0) {
            // leaf terminated
            return;
        }

        try {
            DirectoryEntry dir = docDirEntries[did];

            switch (dir.getType()) {
                case DirectoryEntry.TYPE_USERSTORAGE: {
                    StorageImpl newFolder = new StorageImpl(dir.getName());
                    curFolder.addChild(newFolder);
                    processDirectoryEntry(dir.getSubStorage(), newFolder);
                    break;
                }

                case DirectoryEntry.TYPE_USERSTREAM: {
                    Stream newFile = new StreamImpl(dir.getName(),
                                getSector(dir.getFirstSector(), dir.getSize()));
                    curFolder.addChild(newFile);
                    break;
                }

                case DirectoryEntry.TYPE_EMPTY:
                default:
                    break;
            }

            processDirectoryEntry(dir.getLeft(), curFolder);
            processDirectoryEntry(dir.getRight(), curFolder);
        } catch (FileFormatException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new FileFormatException(
                        "Error building directory tree at DID " + did, ex);
        }
    }

    /**
     * <p>
     * Method to return the sector at the given position.
     * </p>
     *
     * @param sid
     *            the sector's index
     * @param size
     *            the sector's size
     * @return the desired sector
     */
    private Sector getSector(int sid, int size) {
        return (size >= docHeader.getMinStreamSize()) ? docSectors[sid]
                    : docShortSectors[sid];
    }
}
