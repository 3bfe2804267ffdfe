package com.galvonor.excel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * Represents a work book in the Excel document.
 * </p>
 * <p>
 * Thread Safety: This class is mutable and not stable under concurrent access.
 * </p>
 *
 */
public abstract class Workbook {
    /**
     * <p>
     * The regular expression to match sheet name and cell name.
     * </p>
     */
    private static Pattern matchSheetCellName = Pattern.compile("([^!]+)!([A-Za-z]+\\d+)");

    /**
     * <p>
     * Get the sheet with given sheet name in the work book.
     * </p>
     *
     * @param name
     *            the name of the sheet.
     * @return the sheet with given name, if not exist, <code>null</code> will be returned.
     * @throws IllegalArgumentException
     *             if name is null or empty(trimmed).
     */
    public abstract Sheet getSheet(String name);

    /**
     * <p>
     * Get the sheet with given index in the work book.
     * </p>
     *
     * @param index
     *            the index of the sheet.
     * @return the sheet with given index, if not exist, <code>null</code> will be returned.
     */
    public abstract Sheet getSheet(int index);

    /**
     * <p>
     * Get the count of the sheets in the work book.
     * </p>
     *
     * @return the count of the sheets in the work book.
     */
    public abstract int getSheetCount();

    /**
     * <p>
     * Get all sheets in the work book.
     * </p>
     *
     * @return all sheets in the work book.
     */
    public abstract Sheet[] getSheets();

    /**
     * <p>
     * Get the cell with the given sheet name and cell name in the format: sheetName!cellName, for example
     * 'Sheet1!A100'. If there is no such sheet, <code>null</code> will be returned. If there is no such cell, a new
     * cell will be created.
     * </p>
     *
     * @param name
     *            the name of the sheet and cell in the format: sheetName!cellName
     * @return the cell with the given sheet name and cell name.
     * @throws IllegalArgumentException
     *             if name is null or empty(trimmed), or it is a invalid cell name.
     */
    public Cell getCell(String name) {
        if (name == null || name.trim().length() == 0) {
            throw new IllegalArgumentException("'name' cannot be null nor an empty trimmed string");
        }

        Matcher m = matchSheetCellName.matcher(name);

        if (!m.matches()) {
            throw new IllegalArgumentException("The cell name " + name + " is invalid");
        }

        Sheet sheet = getSheet(m.group(1));

        if (sheet == null) {
            return null;
        }

        return sheet.getCell(m.group(2));
    }

    /**
     * <p>
     * Add a sheet to the work book with the sheet name of "Sheet" + count, for example "Sheet1", "Sheet2", etc.
     * </p>
     * <p>
     * The sheet will be appended in the work book.
     * </p>
     * <p>
     * If the sheet is already in any work book, it will be first removed from that work book.
     * </p>
     *
     * @param newSheet
     *            the sheet to add.
     * @throws IllegalArgumentException
     *             if newSheet is null.
     */
    public abstract void addSheet(Sheet newSheet);

    /**
     * <p>
     * Add a sheet to the work book at the specified index.
     * </p>
     *
     * @param newSheet
     *            the sheet to add.
     * @param index
     *            the index at which the sheet is added.
     */
    public abstract void addSheet(Sheet newSheet, int index);

    /**
     * <p>
     * Remove the sheet from the work book.
     * </p>
     * <p>
     * Nothing happen if the specified sheet is not present in the work book.
     * </p>
     *
     * @param sheet
     *            the sheet to remove.
     */
    public abstract void removeSheet(Sheet sheet);

    /**
     * <p>
     * Remove the sheet with the given index from the work book.
     * </p>
     * <p>
     * Nothing happen if the specified index is out of the range of sheets index.
     * </p>
     *
     * @param sheetIndex
     *            the sheet index to remove.
     */
    public abstract void removeSheet(int sheetIndex);
}
