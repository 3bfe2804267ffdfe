package com.galvonor.excel.impl;

import com.galvonor.excel.Sheet;
import com.galvonor.excel.Workbook;
import com.galvonor.excel.compounddocument.CompoundDocument;
import com.galvonor.excel.compounddocument.Storage;
import com.galvonor.excel.records.BOFRecord;
import com.galvonor.excel.records.BoundSheetRecord;
import com.galvonor.excel.records.DateModeRecord;
import com.galvonor.excel.records.EOFRecord;
import com.galvonor.excel.records.Record;
import com.galvonor.excel.records.RecordSource;
import com.galvonor.excel.records.SSTRecord;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * <code>Microsoft Excel Workbook</code> in concrete implementation, which
 * represents a workbook in <code>Microsoft Excel</code> file.This represents a Excel
 * 95-2003 Worksheet.<br>
 * It is mainly used for reading data from stored Excel workbook.
 * <p>
 */
public class ExcelWorkbook extends Workbook {
	/**
	 * <p>
	 * The workbook stream.
	 * </p>
	 */
    private static final String WORKBOOK_STREAM = "Workbook";

	/**
	 * <p>
	 * Represents the List of <code>Sheet</code> objects that this Workbook
	 * contains, it is dynamically resizable.
	 * </p>
	 */
    private final List sheets = new ArrayList();

	/**
	 * <p>
	 * The base date defined by the workbook.
	 * </p>
	 */
    private final Calendar baseDate;

	/**
	 * <p>
	 * The empty argument constructor.
	 * </p>
	 */
    public ExcelWorkbook() {
		// default base date: 1 January 1904
        baseDate = Calendar.getInstance();
        // clear() removes the current time taken from getInstance, so the base is midnight in the
        // default time zone.
        baseDate.clear();
        // Calendar months are 0-based, so 0 is January.
        baseDate.set(1904, 0, 1);
    }

	/**
	 * <p>
	 * Constructor with the specified <code>Storage</code>.
	 * </p>
	 *
	 * @param source
	 *            The <code>Storage</code>.
	 *
	 * @exception IllegalArgumentException
	 *                if the <code>source</code> is <code>null</code>.
	 * @exception ExcelFileFormatException
	 *                if failed to load data from the <code>Storage</code>.
	 */
    public ExcelWorkbook(Storage source) throws ExcelFileFormatException {
        if (source == null) {
            throw new IllegalArgumentException("'source' cannot be null");
        }
        // processStorage fills the sheets list before baseDate is assigned, so loading must not
        // convert dates. If no DATEMODE record is found this is null, and cell date conversions
        // then throw NullPointerException.
        baseDate = processStorage(source);
    }

	/**
	 * Constructor by passing load file.
	 *
	 * @param file
	 *            The <code>File</code> object.
	 * @exception FileNotFoundException
	 *                if the given <code>file</code> is invalid.
	 * @exception IllegalArgumentException
	 *                if the <code>file</code> is <code>null</code>.
	 * @exception ExcelFileFormatException
	 *                if failed to load data from <code>CompoundDocument</code>.
	 */
    public ExcelWorkbook(File file)
        throws FileNotFoundException, ExcelFileFormatException {
        // fileToDoc is static because it runs before this object exists.
        this(fileToDoc(file));
    }

	/**
	 * <p>
	 * Get a reference to a sheet, which is already contained in this workbook.
	 * </p>
	 *
	 * @param name
	 *            The name input
	 * @return The <code>Sheet</code> object.
	 *
	 * @exception IllegalArgumentException
	 *                if the <code>name</code> is <code>null</code> or an empty
	 *                trimmed string, or if given name does not exists or is
	 *                invalid.
	 */
    public Sheet getSheet(String name) {
        if ((name == null) || (name.trim().length() == 0)) {
            throw new IllegalArgumentException("'name' cannot be null nor an empty trimmed string");
        }
        for (Iterator it = sheets.iterator(); it.hasNext();) {
            Sheet sheet = (Sheet) it.next();
            if (sheet.getName().equals(name)) {
                return sheet;
            }
        }
        throw new IllegalArgumentException("Cannot find sheet name: "+name);
    }

	/**
	 * <p>
	 * Get a reference to a sheet at the speficied index, which is already
	 * contained by this workbook.
	 * </p>
	 *
	 * @param index
	 *            The index input
	 * @return The <code>Sheet</code> object
	 *
	 * @exception IllegalArgumentException
	 *                if the <code>index</code> is less than 0, or greater than
	 *                or equal to total number of sheets.
	 */
    public Sheet getSheet(int index) {
        if ((index < 0) || (index >= getSheetCount())) {
            throw new IllegalArgumentException("'index' must be >= 0 and < "+getSheetCount());
        }
        return (Sheet) sheets.get(index);
    }

	/**
	 * <p>
	 * Return the total number of sheets, which are already contained by this
	 * workbook.
	 * </p>
	 *
	 * @return the total number of sheets
	 */
    public int getSheetCount() {
        return sheets.size();
    }

	/**
	 * <p>
	 * Get all sheets contained by this workbook.
	 * Needs to be returned as a copy or in read-only form, so that addSheet(Sheet) and removeSheet(Sheet) won't affect the returned array.
	 * </p>
	 *
	 * @return all sheets contained by this workbook
	 */
    public Sheet[] getSheets() {
        // Builds a new array on each call, so later addSheet or removeSheet calls leave it
        // unchanged. The Sheet objects themselves are shared.
        return (Sheet[]) sheets.toArray(new Sheet[sheets.size()]);
    }

	/**
	 * <p>
	 * Return the base date defined by the workbook so it can be used to calculate Day Offset.
	 * </p>
	 *
	 * @return the base date defined by the workbook
	 */
    public Calendar getBaseDate() {
        // Returns the field itself, so a caller's change alters every date conversion in this
        // workbook.
        return baseDate;
    }

	/**
     * <p>
     * Add the specified sheet to the sheets managed by this workbook. Workbook will take ownership of the added sheet.
     * New sheet will be added at the end.
     * IllegalArgumentException may depend on the sub-implementations.
     * </p>
     *
     * @param sheet the sheet to be added
     * @exception IllegalArgumentException if the sheet name is duplicated with a sheet which is already contained by this workbook
     *            or the sheet does not belong to this Workbook.
     */
    public void addSheet(Sheet sheet) {
        addSheet(sheet, sheets.size());
    }

	/**
     * <p>
     * Add the specified sheet to the sheets managed by this workbook. Workbook will take ownership of the added sheet.
     * IllegalArgumentException may depend on the sub-implementations.
     * </p>
     *
     * @param sheet the sheet to be added
     * @param index the index of the sheet, 0 based
     * @exception IllegalArgumentException if the sheet does not belong to this Workbook or the sheet name we're adding is duplicated or if the index is out of range.
     */
    public void addSheet(Sheet sheet, int index) {
        if (sheet == null) {
            throw new IllegalArgumentException("Sheet must not be null");
        }
        // A sheet is bound to its workbook when constructed, so only sheets built for this
        // workbook are accepted.
        if (sheet.getWorkbook() != this) {
            throw new IllegalArgumentException(
                "Sheet does not belong to this workBook");
        }
        // Names are compared with equals, so names differing only in case count as distinct.
        for (Iterator it = sheets.iterator(); it.hasNext();) {
            Sheet next = (Sheet) it.next();
            if (next.getName().equals(sheet.getName())) {
                throw new IllegalArgumentException("A sheet with the name " +
                    sheet.getName() + " already exists");
            }
        }
        // An index equal to the current size appends the sheet.
        if ((index < 0) || (index > sheets.size())) {
            throw new IllegalArgumentException("Sheet index " + index +
                " is out of range");
        }
        sheets.add(index, sheet);
    }

	/**
     * <p>
     * Remove the specified sheet.
     * </p>
     *
     * @param sheet the sheet to be removed
     * @exception IllegalArgumentException if the sheet is null
     */
    public void removeSheet(Sheet sheet) {
        if (sheet == null) {
            throw new IllegalArgumentException("Sheet must not be null");
        }
        // Removes by equals. A sheet that is not contained is ignored.
        sheets.remove(sheet);
    }

	/**
     * <p>
     * Remove the specified sheet.
     * </p>
     *
     * @param sheetIndex the index of the sheet to be removed
     * @exception IllegalArgumentException if the index of the sheet is out of range
     */
     public void removeSheet(int sheetIndex) {
        if ((sheetIndex < 0) || (sheetIndex >= sheets.size())) {
            throw new IllegalArgumentException("Sheet index " + sheetIndex +
                " is out of range");
        }
        sheets.remove(sheetIndex);
    }

	/**
	 * Convert the file to a compound document.
	 *
	 * @param file
	 *            the file to convert
	 * @return the converted compound document.
	 * @exception FileNotFoundException
	 *                if the given <code>file</code> is invalid.
	 * @exception IllegalArgumentException
	 *                if the <code>file</code> is <code>null</code>.
	 * @exception ExcelFileFormatException
	 *                if failed to load data from <code>CompoundDocument</code>.
	 */
    private static CompoundDocument fileToDoc(File file)
        throws ExcelFileFormatException, FileNotFoundException {
        // FileNotFoundException and IllegalArgumentException pass through unchanged, and any other
        // failure is wrapped with the file path. These catches must precede the catch of
        // Exception.
        try {
            return new CompoundDocument(file);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new ExcelFileFormatException("Error creating compound document for file " +
                file.getAbsolutePath(), e);
        }
    }

	/**
	 * <p>
	 * Process the storage and get the date.
	 * </p>
	 *
	 * @param storage
	 *            The storage object.
	 * @return The date information.
	 * @throws ExcelFileFormatException
	 *             if failed to load data from <code>CompoundDocument</code>.
	 */
    private Calendar processStorage(Storage storage) throws ExcelFileFormatException {
        InputStream istream = null;
        Calendar baseDt = null;
        try {
            Map sheetsMap = new HashMap();
            SSTRecord sst = null;
            istream = storage.openStream(WORKBOOK_STREAM);
            // Every substream is read in order from the single Workbook stream.
            RecordSource rs = new RecordSource(istream);
            // reading ends when getBofToEof finds no further substream
            while (true) {
                // getBofToEof throws EOFException when no further BOF record starts a substream.
                // That exception is the only way this loop ends without an error.
                List records = getBofToEof(rs);
                // Index 0 is always the BOF record, because getBofToEof adds it first.
                BOFRecord bof = (BOFRecord) records.get(0);
                // workbook globals substream
                if (bof.getStreamType() == BOFRecord.TYPE_WORKBOOK_GLOBALS) {
                    for (Iterator it = records.iterator(); it.hasNext();) {
                        Record r = (Record) it.next();
                        if (r instanceof DateModeRecord) {
                            // A later DATEMODE record replaces an earlier one.
                            baseDt = ((DateModeRecord) r).getBaseDate();
                        } else if (r instanceof SSTRecord) {
                            sst = (SSTRecord) r;
                        } else if (r instanceof BoundSheetRecord) {
                            BoundSheetRecord bsRec = (BoundSheetRecord) r;
                            // Names are keyed by stream position so each worksheet BOF can find
                            // its name through its offset. The globals substream must come before
                            // the worksheets for names and strings to resolve.
                            sheetsMap.put(new Integer(
                                    bsRec.getSheetStreamPosition()),
                                bsRec.getSheetName());
                        }
                    }
                // worksheet substream
                } else if (bof.getStreamType() == BOFRecord.TYPE_WORKSHEET) {
                	// An offset with no BoundSheet entry gives a null name. ExcelSheet refuses
                	// that name, and the refusal surfaces as ExcelFileFormatException. Substreams
                	// of other types are read and discarded.
                	Sheet sheet = new ExcelSheet(records, (String) sheetsMap.get(
                			new Integer(bof.getOffset())), sst, this);
                	// Sheets are appended in file order without addSheet's duplicate-name check.
                	sheets.add(sheet);
                }
            }
        } catch (EOFException e) {
            // EOFException marks the normal end of the data. It must be caught before Exception,
            // which wraps every other failure.
            return baseDt;
        } catch (Exception e) {
            throw new ExcelFileFormatException("'Error loading file", e);
        } finally {
            // The stream is closed on every exit. A failure while closing is ignored.
            if (istream != null) {
                try {
                    istream.close();
                } catch (IOException e) {

                }
            }
        }
    }

	/**
	 * <p>
	 * Get the records stream from BOFRecord to EOFRecord.
	 * </p>
	 *
	 * @param rs
	 *            The RecordSource object, which contains lots of Records which
	 *            generated by WorkBook binary data.
	 * @return The record list which begins with BOF record; the EOF record
	 *         is not included.
	 * @throws IOException
	 *             thrown if some exception occurs when reading workbook binary
	 *             data.
	 */
    private List getBofToEof(RecordSource rs) throws IOException {
        // The returned list starts with the BOF record. The EOF record is consumed but not added.
        List result = new ArrayList();
        Record r = rs.readRecord();
        // Any record other than BOF where a substream should begin is treated as the end of the
        // data.
        if (!(r instanceof BOFRecord)) {
            throw new EOFException("No more sheet to process");
        }
        for (;!(r instanceof EOFRecord);r=rs.readRecord()) {
            result.add(r);
        }
        return result;
    }
}
