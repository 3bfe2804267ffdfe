package com.galvonor.excel.output;

import com.galvonor.excel.Sheet;
import com.galvonor.excel.Workbook;
import com.galvonor.excel.impl.ExcelWorkbook;
import com.galvonor.excel.records.BOFRecord;
import com.galvonor.excel.records.BoundSheetRecord;
import com.galvonor.excel.records.DateModeRecord;
import com.galvonor.excel.records.EOFRecord;
import com.galvonor.excel.records.RecordOutputSource;
import com.galvonor.excel.records.WriteableRecord;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of <code>WorkbookSaver</code> which outputs a <code>Workbook</code> in the Compound File
 * Binary format with the Excel 2003 version (BIFF8). This implementation is thread-safe, since it does not keep
 * any state.
 *
 */
public class Biff8WorkbookSaver implements WorkbookSaver {

    /**
     * <p>
     * A constant indicating the size (in bytes) of the buffer used to write the Compound File Binary output file.
     */
    private static final int BUFFER_SIZE = 512 * 5;

    /**
     * Saves the given workbook into the given file.
     *
     * @param workbook
     *            the workbook to save
     * @param saveTo
     *            the file to which to save the workbook
     * @throws IOException
     *             whenever the IO operation fails
     * @throws IllegalArgumentException
     *             if the given workbook is <code>null</code> or the file is <code>null</code>
     * @throws WorkbookSavingException
     *             if the workbook cannot be saved for some reason (e.g. too many cells)
     */
    public void save(Workbook workbook, File saveTo) throws WorkbookSavingException, IOException {
        if (workbook == null) {
            throw new IllegalArgumentException("Workbook must not be null");
        }
        if (saveTo == null) {
            throw new IllegalArgumentException("File to save to must not be null");
        }

        // The stream opened here is closed by the stream overload when it closes its buffered
        // wrapper, including when saving fails. An existing file at this path is truncated first.
        FileOutputStream fout = new FileOutputStream(saveTo);
        save(workbook, fout);
    }

    /**
     * Saves the given workbook into the given stream.
     *
     * @param workbook
     *            the workbook to save
     * @param saveTo
     *            the stream into which to save the contents of the workbook
     * @throws IOException
     *             whenever the IO operation fails
     * @throws IllegalArgumentException
     *             if the given workbook is <code>null</code> or the given stream is <code>null</code>
     * @throws WorkbookSavingException
     *             if the workbook cannot be saved for some reason (e.g. too many cells)
     */
    public void save(Workbook workbook, OutputStream saveTo) throws WorkbookSavingException, IOException {
        if (workbook == null) {
            throw new IllegalArgumentException("Workbook must not be null");
        }
        if (saveTo == null) {
            throw new IllegalArgumentException("Output stream must not be null");
        }
        BufferedOutputStream saveToBuffered = null;

        try {
            // 512 * 5 gives 2560 bytes, five 512-byte sectors. Closing this wrapper in the finally
            // block also closes the caller's stream, so this overload never leaves the given
            // stream open.
            saveToBuffered = new BufferedOutputStream(saveTo, BUFFER_SIZE);

            // Every record is built before any byte is written, so a WorkbookSavingException from
            // record creation happens before output starts. The total size has to be known now
            // because the header and directory, written before the records, depend on it.
            RecordOutputSource recordOutputSource = new RecordOutputSource(createWorkbookRecords(workbook), saveToBuffered);
            int workbookSize = recordOutputSource.getSize();

            // The parts go out in file order: header, directory, workbook stream, padding, then
            // the allocation tables. Every helper gets the same workbookSize so their sector
            // counts agree; reordering these calls would move data away from where the header says
            // it is.
            Biff8WorkbookSaverHelper.writeCompoundHeader(saveToBuffered, workbookSize);

            Biff8WorkbookSaverHelper.writeCompoundDirectory(saveToBuffered, workbookSize);

            recordOutputSource.write();

            // The workbook stream is padded with 0xFF to a whole 512-byte sector. For example,
            // 1300 bytes leaves 1300 % 512 = 276, so 236 fill bytes are written and the stream
            // ends at 1536, three sectors. An exact multiple gets no padding.
            if (workbookSize % Biff8WorkbookSaverHelper.SECTOR_SIZE != 0) {
                int fill = Biff8WorkbookSaverHelper.SECTOR_SIZE - (workbookSize % Biff8WorkbookSaverHelper.SECTOR_SIZE);
                for (int i = 0; i < fill && fill != Biff8WorkbookSaverHelper.SECTOR_SIZE; i++) {
                    saveToBuffered.write(0xFF);
                }
            }

            // These tables come after the padded stream, so they start on a sector boundary.
            Biff8WorkbookSaverHelper.writeSATSectors(saveToBuffered, workbookSize);
            Biff8WorkbookSaverHelper.writeMSATSectors(saveToBuffered, workbookSize);
        } finally {
            if (saveToBuffered != null) {
                saveToBuffered.close();
            }
        }
    }

    /**
     * Creates the BIFF8 records needed to save the given workbook.
     *
     * @param workbook
     *            the workbook to save
     * @return the BIFF8 records needed to save the given workbook
     * @throws IllegalArgumentException
     *             if the given workbook is <code>null</code>
     * @throws WorkbookSavingException
     *             if the workbook cannot be saved for some reason (e.g. too many cells)
     */
    protected WriteableRecord[] createWorkbookRecords(Workbook workbook) throws WorkbookSavingException {
        if (workbook == null) {
            throw new IllegalArgumentException("Workbook must not be null");
        }

        List result = new ArrayList();

        // The globals substream opens with this BOF and closes with the EOF added after the
        // BOUNDSHEET records. The worksheet substreams are appended after that EOF.
        result.add(new BOFRecord(BOFRecord.TYPE_WORKBOOK_GLOBALS));

        result.add(Biff8WorkbookSaverHelper.createWINDOW1Record());

        // Only an ExcelWorkbook gets a DATEMODE record; any other Workbook is written without one.
        // A base date other than the two accepted ones becomes a WorkbookSavingException.
        if (workbook instanceof ExcelWorkbook) {
            try {
                result.add(new DateModeRecord(((ExcelWorkbook) workbook).getBaseDate()));
            } catch (IllegalArgumentException e) {
                throw new WorkbookSavingException("Could not create Date mode record", e);
            }
        }

        result.add(Biff8WorkbookSaverHelper.createFONTRecord());
        result.add(Biff8WorkbookSaverHelper.createXFRecord());
        result.add(Biff8WorkbookSaverHelper.createSTYLERecord());

        // One BOF instance is made per sheet, and the same instance goes both to its
        // BoundSheetRecord and to addWorksheets. The output source looks up the sheet's position
        // by this object, so the two must be identical.
        BOFRecord[] sheetBOF = new BOFRecord[workbook.getSheetCount()];

        for (int i = 0; i < workbook.getSheetCount(); i++) {
            Sheet sheet = workbook.getSheet(i);
            sheetBOF[i] = new BOFRecord(BOFRecord.TYPE_WORKSHEET);
            try {
                // Every sheet is written as a visible worksheet. A name that is null, empty or
                // longer than 255 characters becomes a WorkbookSavingException here, before
                // anything is written.
                result.add(new BoundSheetRecord(BoundSheetRecord.TYPE_WORKSHEET, sheet.getName(), true, sheetBOF[i]));
            } catch (IllegalArgumentException e) {
                throw new WorkbookSavingException("Could not create Bound sheet record", e);
            }
        }

        result.add(new EOFRecord());

        // The worksheet records must follow the globals EOF, so this call comes after it.
        Biff8WorkbookSaverHelper.addWorksheets(workbook, sheetBOF, result);

        return (WriteableRecord[]) result.toArray(new WriteableRecord[result.size()]);
    }
}
