package com.galvonor.excel.output;

import com.galvonor.excel.Cell;
import com.galvonor.excel.Row;
import com.galvonor.excel.Sheet;
import com.galvonor.excel.ValueType;
import com.galvonor.excel.Workbook;
import com.galvonor.excel.records.BOFRecord;
import com.galvonor.excel.records.BoolErrRecord;
import com.galvonor.excel.records.ContinueStringRecord;
import com.galvonor.excel.records.DimensionsRecord;
import com.galvonor.excel.records.EOFRecord;
import com.galvonor.excel.records.LiteralWriteableRecord;
import com.galvonor.excel.records.NumberRecord;
import com.galvonor.excel.records.RecordOutputSource;
import com.galvonor.excel.records.RowRecord;
import com.galvonor.excel.records.WriteableLabelRecord;
import com.galvonor.excel.records.WriteableRecord;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * The helper of <code>Biff8WorkbookSaver</code>: it writes the parts of the Compound File Binary around the
 * workbook stream, and creates the globals records and the worksheet records of a workbook.
 * </p>
 * <p>
 * The file holds the header, one directory sector (sector 0), the workbook stream from sector 1, then the SAT
 * sectors, then the MSAT sectors when the SAT needs more than 109 sectors. Every part is worked out from the size
 * of the workbook stream alone, so the parts agree without sharing state.
 * </p>
 * <p>
 * Thread safety: This class has no state, so it is thread-safe.
 * </p>
 *
 */
final class Biff8WorkbookSaverHelper {
    /**
     * The size of a sector in bytes.
     */
    static final int SECTOR_SIZE = 512;

    /**
     * The number of SAT entries in a SAT sector.
     */
    private static final int SAT_SECTOR_ENTRIES = SECTOR_SIZE / 4;

    /**
     * The number of SAT sector ids the header holds.
     */
    private static final int HEADER_MSAT_ENTRIES = 109;

    /**
     * The number of SAT sector ids an MSAT sector holds; its last entry is the id of the next MSAT sector.
     */
    private static final int MSAT_SECTOR_ENTRIES = SAT_SECTOR_ENTRIES - 1;

    /**
     * The SAT entry of a free sector, also used for an unused id.
     */
    private static final int FREE = -1;

    /**
     * The SAT entry that ends a chain, also used for "no sector".
     */
    private static final int END_OF_CHAIN = -2;

    /**
     * The SAT entry of a SAT sector.
     */
    private static final int SAT_SECTOR = -3;

    /**
     * The SAT entry of an MSAT sector.
     */
    private static final int MSAT_SECTOR = -4;

    /**
     * The signature that starts a compound file.
     */
    private static final byte[] SIGNATURE = new byte[] {(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1,
        (byte) 0xB1, 0x1A, (byte) 0xE1};

    /**
     * The most characters of a text that one LABEL record holds: 8224 content bytes, less 9 fixed ones, 2 bytes a
     * character.
     */
    private static final int LABEL_MAX_CHARS = (8224 - 9) / 2;

    /**
     * The most characters of a text that one <code>ContinueStringRecord</code> holds.
     */
    private static final int CONTINUE_MAX_CHARS = 4000;

    /**
     * The name of the only font.
     */
    private static final String FONT_NAME = "Arial";

    /**
     * <p>
     * Private constructor, the class is not instantiated.
     * </p>
     */
    private Biff8WorkbookSaverHelper() {
    }

    /**
     * Writes the 512-byte header of the compound file.
     *
     * @param out
     *            the stream to write to
     * @param workbookSize
     *            the size of the workbook stream in bytes
     * @throws IOException
     *             if an I/O error occurs
     */
    static void writeCompoundHeader(OutputStream out, int workbookSize) throws IOException {
        RecordOutputSource output = new RecordOutputSource(new WriteableRecord[0], out);
        int satCount = getSATCount(workbookSize);
        int msatCount = getMSATCount(satCount);
        int firstSAT = 1 + getStreamSectors(workbookSize);

        output.writeBytes(SIGNATURE);
        output.writeBytes(new byte[16]);
        // minor version, major version, byte order, sector shift and short sector shift
        output.writeUnsignedShort(0x003E);
        output.writeUnsignedShort(3);
        output.writeUnsignedShort(0xFFFE);
        output.writeUnsignedShort(9);
        output.writeUnsignedShort(6);
        output.writeBytes(new byte[6]);
        output.writeInt(0);
        output.writeInt(satCount);
        // the directory is sector 0
        output.writeInt(0);
        output.writeInt(0);
        output.writeInt(4096);
        // no SSAT
        output.writeInt(END_OF_CHAIN);
        output.writeInt(0);
        output.writeInt((msatCount == 0) ? END_OF_CHAIN : (firstSAT + satCount));
        output.writeInt(msatCount);
        for (int i = 0; i < HEADER_MSAT_ENTRIES; i++) {
            output.writeInt((i < satCount) ? (firstSAT + i) : FREE);
        }
    }

    /**
     * Writes the directory sector: the root entry, the "Workbook" stream entry and two empty entries.
     *
     * @param out
     *            the stream to write to
     * @param workbookSize
     *            the size of the workbook stream in bytes
     * @throws IOException
     *             if an I/O error occurs
     */
    static void writeCompoundDirectory(OutputStream out, int workbookSize) throws IOException {
        RecordOutputSource output = new RecordOutputSource(new WriteableRecord[0], out);
        writeDirectoryEntry(output, "Root Entry", 5, 1, END_OF_CHAIN, 0);
        writeDirectoryEntry(output, "Workbook", 2, FREE, 1, workbookSize);
        writeDirectoryEntry(output, "", 0, FREE, FREE, 0);
        writeDirectoryEntry(output, "", 0, FREE, FREE, 0);
    }

    /**
     * Writes the SAT sectors, which chain the directory, the workbook stream, and mark the SAT and MSAT sectors.
     *
     * @param out
     *            the stream to write to
     * @param workbookSize
     *            the size of the workbook stream in bytes
     * @throws IOException
     *             if an I/O error occurs
     */
    static void writeSATSectors(OutputStream out, int workbookSize) throws IOException {
        RecordOutputSource output = new RecordOutputSource(new WriteableRecord[0], out);
        int streamSectors = getStreamSectors(workbookSize);
        int satCount = getSATCount(workbookSize);
        int msatCount = getMSATCount(satCount);

        // the directory
        output.writeInt(END_OF_CHAIN);
        for (int i = 1; i <= streamSectors; i++) {
            output.writeInt((i == streamSectors) ? END_OF_CHAIN : (i + 1));
        }
        for (int i = 0; i < satCount; i++) {
            output.writeInt(SAT_SECTOR);
        }
        for (int i = 0; i < msatCount; i++) {
            output.writeInt(MSAT_SECTOR);
        }
        while (output.getCurrentOffset() < satCount * SECTOR_SIZE) {
            output.writeInt(FREE);
        }
    }

    /**
     * Writes the MSAT sectors, which hold the ids of the SAT sectors past the first 109. Nothing is written when the
     * header holds them all.
     *
     * @param out
     *            the stream to write to
     * @param workbookSize
     *            the size of the workbook stream in bytes
     * @throws IOException
     *             if an I/O error occurs
     */
    static void writeMSATSectors(OutputStream out, int workbookSize) throws IOException {
        RecordOutputSource output = new RecordOutputSource(new WriteableRecord[0], out);
        int satCount = getSATCount(workbookSize);
        int msatCount = getMSATCount(satCount);
        int firstSAT = 1 + getStreamSectors(workbookSize);

        for (int m = 0; m < msatCount; m++) {
            for (int i = 0; i < MSAT_SECTOR_ENTRIES; i++) {
                int sat = HEADER_MSAT_ENTRIES + m * MSAT_SECTOR_ENTRIES + i;
                output.writeInt((sat < satCount) ? (firstSAT + sat) : FREE);
            }
            output.writeInt((m == msatCount - 1) ? END_OF_CHAIN : (firstSAT + satCount + m + 1));
        }
    }

    /**
     * Creates the WINDOW1 record.
     *
     * @return the WINDOW1 record
     */
    static LiteralWriteableRecord createWINDOW1Record() {
        // x, y, width, height, options (scroll bars and tabs shown), active sheet, first visible tab, selected tab
        // count, tab bar width
        return createRecord(0x003D, new int[] {0, 0, 0x4000, 0x2000, 0x0038, 0, 0, 1, 600}, "");
    }

    /**
     * Creates the FONT record of the only font.
     *
     * @return the FONT record
     */
    static LiteralWriteableRecord createFONTRecord() {
        // height, options, colour index, weight, escapement, underline and family, character set and a zero
        // byte, then the name's length byte and its flags byte 0 (8-bit characters)
        return createRecord(0x0031, new int[] {200, 0, 0x7FFF, 400, 0, 0, 0, FONT_NAME.length()}, FONT_NAME);
    }

    /**
     * Creates the XF record of the only cell format, a locked cell XF with the font 0.
     *
     * @return the XF record
     */
    static LiteralWriteableRecord createXFRecord() {
        return createRecord(0x00E0, new int[] {0, 0, 0x0001, 0x0020, 0, 0, 0, 0, 0, 0}, "");
    }

    /**
     * Creates the STYLE record of the built-in Normal style on the XF 0.
     *
     * @return the STYLE record
     */
    static LiteralWriteableRecord createSTYLERecord() {
        return createRecord(0x0293, new int[] {0x8000, 0xFF00}, "");
    }

    /**
     * Appends the worksheet substream of each sheet: its BOF, DIMENSIONS, a ROW record for each row that holds a
     * value, the NUMBER, LABEL and BOOLERR records of the cells that hold a value, and EOF.
     *
     * @param workbook
     *            the workbook to save
     * @param sheetBOF
     *            the BOF record of each sheet, the same given to its BoundSheetRecord
     * @param result
     *            the list to append the records to
     * @throws WorkbookSavingException
     *             if a row or column of a sheet can't be held by BIFF8, or a text is too long
     */
    static void addWorksheets(Workbook workbook, BOFRecord[] sheetBOF, List result) throws WorkbookSavingException {
        for (int i = 0; i < workbook.getSheetCount(); i++) {
            Sheet sheet = workbook.getSheet(i);
            int firstRow = sheet.getFirstRow();
            int lastRow = sheet.getLastRow();
            List cells = new ArrayList();
            result.add(sheetBOF[i]);
            try {
                // Records hold 0-based indexes; an empty sheet, whose indexes are -1, gets zeros.
                result.add(new DimensionsRecord(Math.max(firstRow - 1, 0), Math.max(lastRow - 1, 0),
                        Math.max(sheet.getFirstColumn() - 1, 0), Math.max(sheet.getLastColumn() - 1, 0)));
                for (int r = Math.max(firstRow, 1); r <= lastRow; r++) {
                    Row row = sheet.getRow(r);
                    if (!row.isEmpty()) {
                        int firstColumn = row.getFirstColumn();
                        int lastColumn = row.getLastColumn();
                        result.add(new RowRecord(r - 1, firstColumn - 1, lastColumn - 1));
                        for (int c = firstColumn; c <= lastColumn; c++) {
                            addCell(row.getCell(c), r - 1, c - 1, cells);
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                throw new WorkbookSavingException("Could not create the records of sheet " + sheet.getName(), e);
            }
            result.addAll(cells);
            result.add(new EOFRecord());
        }
    }

    /**
     * Appends the record of a cell that holds a value; an empty cell gets none. A text longer than one LABEL record
     * holds goes on in <code>ContinueStringRecord</code>s.
     *
     * @param cell
     *            the cell
     * @param row
     *            the 0-based row of the cell
     * @param column
     *            the 0-based column of the cell
     * @param records
     *            the list to append the records to
     */
    private static void addCell(Cell cell, int row, int column, List records) {
        if (cell.getType() == ValueType.NUMBER) {
            records.add(new NumberRecord(row, column, cell.getNumberValue()));
        } else if (cell.getType() == ValueType.BOOLEAN) {
            records.add(new BoolErrRecord(row, column, cell.getBooleanValue()));
        } else if (cell.getType() == ValueType.ERROR) {
            records.add(new BoolErrRecord(row, column, cell.getErrorValue()));
        } else if (cell.getType() == ValueType.STRING) {
            String text = cell.getStringValue();
            int first = Math.min(text.length(), LABEL_MAX_CHARS);
            records.add(new WriteableLabelRecord(row, column, text.substring(0, first), text.length()));
            for (int i = first; i < text.length(); i += CONTINUE_MAX_CHARS) {
                records.add(new ContinueStringRecord(text.substring(i, Math.min(text.length(),
                        i + CONTINUE_MAX_CHARS))));
            }
        }
    }

    /**
     * Creates a record whose contents are the given 16-bit values, little-endian, then the 8-bit characters of the
     * given text.
     *
     * @param id
     *            the id of the record
     * @param shorts
     *            the 16-bit values
     * @param text
     *            the text, empty for none
     * @return the record
     */
    private static LiteralWriteableRecord createRecord(int id, int[] shorts, String text) {
        byte[] contents = new byte[2 * shorts.length + text.length()];
        for (int i = 0; i < shorts.length; i++) {
            contents[2 * i] = (byte) shorts[i];
            contents[2 * i + 1] = (byte) (shorts[i] >> 8);
        }
        for (int i = 0; i < text.length(); i++) {
            contents[2 * shorts.length + i] = (byte) text.charAt(i);
        }
        return new LiteralWriteableRecord(id, contents);
    }

    /**
     * Writes a 128-byte directory entry, with no left or right sibling.
     *
     * @param output
     *            the output to write to
     * @param name
     *            the name of the entry, empty for an empty entry
     * @param type
     *            the type of the entry
     * @param child
     *            the id of the child entry
     * @param firstSector
     *            the first sector of the entry's stream
     * @param size
     *            the size of the entry's stream
     * @throws IOException
     *             if an I/O error occurs
     */
    private static void writeDirectoryEntry(RecordOutputSource output, String name, int type, int child,
        int firstSector, int size) throws IOException {
        // the name in 64 bytes, then its length in bytes with the closing 0 char
        output.writeString(name);
        output.writeBytes(new byte[64 - 2 * name.length()]);
        output.writeUnsignedShort((name.length() == 0) ? 0 : (2 * name.length() + 2));
        output.writeUnsignedByte(type);
        // black
        output.writeUnsignedByte(1);
        output.writeInt(FREE);
        output.writeInt(FREE);
        output.writeInt(child);
        // class id, state bits and time stamps
        output.writeBytes(new byte[36]);
        output.writeInt(firstSector);
        output.writeInt(size);
        output.writeInt(0);
    }

    /**
     * Gets the number of sectors the workbook stream takes.
     *
     * @param workbookSize
     *            the size of the workbook stream in bytes
     * @return the number of sectors
     */
    private static int getStreamSectors(int workbookSize) {
        return (workbookSize + SECTOR_SIZE - 1) / SECTOR_SIZE;
    }

    /**
     * Gets the number of SAT sectors: enough for an entry for every sector of the file, themselves included.
     *
     * @param workbookSize
     *            the size of the workbook stream in bytes
     * @return the number of SAT sectors
     */
    private static int getSATCount(int workbookSize) {
        int satCount = 0;
        while (satCount * SAT_SECTOR_ENTRIES < 1 + getStreamSectors(workbookSize) + satCount
                + getMSATCount(satCount)) {
            satCount++;
        }
        return satCount;
    }

    /**
     * Gets the number of MSAT sectors needed for the SAT sector ids past the first 109.
     *
     * @param satCount
     *            the number of SAT sectors
     * @return the number of MSAT sectors
     */
    private static int getMSATCount(int satCount) {
        if (satCount <= HEADER_MSAT_ENTRIES) {
            return 0;
        }
        return (satCount - HEADER_MSAT_ENTRIES + MSAT_SECTOR_ENTRIES - 1) / MSAT_SECTOR_ENTRIES;
    }
}
