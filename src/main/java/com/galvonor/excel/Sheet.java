package com.galvonor.excel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * Represents a sheet in the Excel document.
 * </p>
 * <p>
 * Thread Safety: This class is mutable and not stable under concurrent access.
 * </p>
 *
 */
public abstract class Sheet {
    /**
     * <p>
     * The regular expression to match cell name.
     * </p>
     */
    private static Pattern matchCellName = Pattern.compile("([A-Za-z]+)(\\d+)");

    /**
     * <p>
     * Get the name of the sheet.
     * </p>
     *
     * @return the name of the sheet.
     */
    public abstract String getName();

    /**
     * <p>
     * Get the row in the sheet with index.
     * </p>
     *
     * @param index
     *            the index of the row.
     * @return the row in the sheet with index, if there is no row at the index, null will be returned if exist else a
     *         new row will be created with the specified index.
     */
    public abstract Row getRow(int index);

    /**
     * <p>
     * Get the index of first row in the sheet.
     * </p>
     * <p>
     * If there is no data, -1 will be returned.
     * </p>
     *
     * @return the index of first row in the sheet.
     */
    public abstract int getFirstRow();

    /**
     * <p>
     * Get the index of last row in the sheet.
     * </p>
     * <p>
     * If there is no data, -1 will be returned.
     * </p>
     *
     * @return the index of last row in the sheet.
     */
    public abstract int getLastRow();

    /**
     * <p>
     * Get the index of first column in any sheet row of the sheet.
     * </p>
     * <p>
     * If there is no data, -1 will be returned.
     * </p>
     *
     * @return the index of first column in any sheet row of the sheet.
     */
    public abstract int getFirstColumn();

    /**
     * <p>
     * Get the index of last column in any sheet row of the sheet.
     * </p>
     * <p>
     * If there is no data, -1 will be returned.
     * </p>
     *
     * @return the index of last column in any sheet row of the sheet.
     */
    public abstract int getLastColumn();

    /**
     * <p>
     * Get the cell which has the given name, for example "A1", "B7".
     * </p>
     *
     * @param name
     *            the name of the cell.
     * @return the cell which has the given name, if there is no cell with the given name, a new cell will be created.
     * @throws IllegalArgumentException
     *             if name is null or empty(trimmed), or it is a invalid cell name.
     */
    public Cell getCell(String name) {
        if (name == null || name.trim().length() == 0) {
            throw new IllegalArgumentException("'name' cannot be null nor an empty trimmed string");
        }

        Matcher m = matchCellName.matcher(name);

        if (!m.matches()) {
            throw new IllegalArgumentException("The cell name " + name + " is invalid");
        }

        return getRow(Integer.parseInt(m.group(2))).getCell(m.group(1));
    }

    /**
     * Remove the specific row by the given row object.
     *
     * @param row
     *            The row to be removed.
     * @throws NullPointerExcetpion
     *             If the input row is null.
     * @throws IllegalArgumentException
     *             If the row is not in this sheet.
     */
    public abstract void removeRow(Row row);

    /**
     * Remove the row under the given index.
     *
     * @throws IndexOutOfBoundsException
     *             If the index is out of range.
     * @param index
     *            The row index to be removed.
     */
    public abstract void removeRow(int index);

    /**
     * Insert one row to the specific index. The existed rows after the index
     * will be shifted automatically
     *
     * @param index The row index to insert a row.
     * @param row
     *            The row to be inserted
     * @throws NullPointerExcetpion
     *             If the input row is null.
     * @throws IndexOutOfBoundsException
     *             If the index is out of range.
     */
    public abstract void insertRow(int index, Row row);

    /**
     * Get the workbook which the sheet belongs to.
     *
     * @return the workbook
     */
    public abstract Workbook getWorkbook();
}
