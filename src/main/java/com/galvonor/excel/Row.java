package com.galvonor.excel;

import java.util.regex.Pattern;

/**
 * <p>
 * Represents a row in a sheet of the Excel document.
 * </p>
 * <p>
 * Thread Safety: This class is mutable and not stable under concurrent access.
 * </p>
 *
 */
public abstract class Row {
    /**
     * <p>
     * The regular expression to match column name.
     * </p>
     */
    private static Pattern matchColumnName = Pattern.compile("[A-Za-z]+");

    /**
     * <p>
     * Get the cell in the given column of the row.
     * </p>
     *
     * @param column
     *            the index of the column, 1 for column "A".
     * @return the cell in the given column, if there is no cell in the column, a new cell will be created.
     * @throws IllegalArgumentException
     *             if column is not positive.
     */
    public abstract Cell getCell(int column);

    /**
     * <p>
     * Get the cell in the column with the given name, for example "A", "AB".
     * </p>
     *
     * @param name
     *            the name of the column, in either case: "A" is column 1, "Z" 26 and "AA" 27.
     * @return the cell in the named column, if there is no cell in the column, a new cell will be created.
     * @throws IllegalArgumentException
     *             if name is null or empty(trimmed), or it is a invalid column name.
     */
    public Cell getCell(String name) {
        if (name == null || name.trim().length() == 0) {
            throw new IllegalArgumentException("'name' cannot be null nor an empty trimmed string");
        }

        if (!matchColumnName.matcher(name).matches()) {
            throw new IllegalArgumentException("The column name " + name + " is invalid");
        }

        int column = 0;
        String letters = name.toUpperCase();
        for (int i = 0; i < letters.length(); i++) {
            column = column * 26 + (letters.charAt(i) - 'A' + 1);
        }
        return getCell(column);
    }

    /**
     * <p>
     * Get the index of first column in the row.
     * </p>
     * <p>
     * If there is no data, -1 will be returned.
     * </p>
     *
     * @return the index of first column in the row.
     */
    public abstract int getFirstColumn();

    /**
     * <p>
     * Get the index of last column in the row.
     * </p>
     * <p>
     * If there is no data, -1 will be returned.
     * </p>
     *
     * @return the index of last column in the row.
     */
    public abstract int getLastColumn();

    /**
     * <p>
     * Check whether the row is empty.
     * </p>
     *
     * @return <code>true</code> if no cell of the row holds a value otherwise <code>false</code>.
     */
    public abstract boolean isEmpty();

    /**
     * Insert one cell to the specific column index. The existed cells from the index on will be shifted
     * automatically.
     *
     * @param columnIndex
     *            The column index to insert a cell.
     * @param cell
     *            The cell to be inserted.
     * @throws IllegalArgumentException
     *             If the index is smaller than 1, or the cell does not belong to this row.
     */
    public abstract void insertCell(int columnIndex, Cell cell);

    /**
     * Remove the cell under the given column index. The cells after it will be shifted back.
     *
     * @param columnIndex
     *            The column index of the cell to be removed.
     * @throws IllegalArgumentException
     *             If the index is smaller than 1.
     */
    public abstract void removeCell(int columnIndex);

    /**
     * Get the sheet which the row belongs to.
     *
     * @return the sheet
     */
    public abstract Sheet getSheet();
}
