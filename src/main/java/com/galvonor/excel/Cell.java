package com.galvonor.excel;

import java.util.Date;

/**
 * <p>
 * Represents a cell in the Excel document.
 * </p>
 * <p>
 * Thread Safety: This class is mutable and not stable under concurrent access.
 * </p>
 *
 */
public interface Cell {
    /**
     * <p>
     * Check whether the cell is empty.
     * </p>
     *
     * @return <code>true</code> if cell is empty otherwise <code>false</code>.
     */
    public abstract boolean isEmpty();

    /**
     * <p>
     * Get the type of value as if being accessed by getXxxValue() methods, the cell must be empty or contains value of
     * this type.
     * </p>
     *
     * @return the type of value as if being accessed by getXxxValue() methods, the cell must be empty or contains value
     * of this type.
     */
    public abstract ValueType getType();

    /**
     * <p>
     * Get the number value in the cell.
     * </p>
     *
     * @return the number value in the cell.
     * @throws CellParseException
     *             if the cell is not a number cell.
     */
    public abstract double getNumberValue();

    /**
     * <p>
     * Get the string value in the cell.
     * </p>
     *
     * @return the string value in the cell.
     * @throws CellParseException
     *             if the cell is not a string cell.
     */
    public abstract String getStringValue();

    /**
     * <p>
     * Get the boolean value in the cell.
     * </p>
     *
     * @return the boolean value in the cell.
     * @throws CellParseException
     *             if the cell is not a boolean cell.
     */
    public abstract boolean getBooleanValue();

    /**
     * <p>
     * Get the error value in the cell.
     * </p>
     *
     * @return the error value in the cell.
     * @throws CellParseException
     *             if the cell is not a error cell.
     */
    public abstract ErrorCode getErrorValue();

    /**
     * <p>
     * Get the value in the cell in the format of string.
     * </p>
     * <p>
     * The behavior is as follows:
     * <ul>
     * <li>For number cell, the format is not raw string but the formatted string in Excel.</li>
     * <li>For boolean cell, the format is "TRUE" or "FALSE".</li>
     * <li>For error cell, the format is one of "#NULL!", "#DIV/0!", "#VALUE!", "#REF!", "#NAME?", "#NUM!" and "#N/A!".</li>
     * <li>For string cell, the format is the raw string.</li>
     * <li>For total empty cell(maybe have style or comment), the result is <code>null</code>.
     * </ul>
     * </p>
     * <p>
     * <strong>NOTE:</strong>
     * The result format for number and string cells may be largely different with the original ones in the Excel file.
     * It is because:
     * <ul>
     * <li>1. The applied number format in the Excel file is not supported yet. </li>
     * <li>2. Excel uses "General" format as the default format for an empty number cell and it's not supported yet. </li>
     * <li>3. The offered format is not exactly the same as the format "General" in Excel.</li>
     * <li>4. Configuring the same format for a number or a string cell is not supported yet.</li>
     * </ul>
     * </p>
     *
     *
     * @return the value in the cell in the format of string.
     */
    public abstract String getValue();

    /**
     * <p>
     * Set a number value to the cell, it will make the cell a number cell.
     * </p>
     *
     * @param value
     *            the value to set to this cell.
     */
    public abstract void setNumberValue(double value);

    /**
     * <p>
     * Set a string value to the cell, it will make the cell a string cell.
     * </p>
     *
     * @param value
     *            the value to set to this cell.
     * @throws IllegalArgumentException
     *             if the value is null.
     */
    public abstract void setStringValue(String value);

    /**
     * <p>
     * Set a boolean value to the cell, it will make the cell a boolean cell.
     * </p>
     *
     * @param value
     *            the value to set to this cell.
     */
    public abstract void setBooleanValue(boolean value);

    /**
     * <p>
     * Set an error value to the cell, it will make the cell a error cell.
     * </p>
     *
     * @param value
     *            the value to set to this cell.
     * @throws IllegalArgumentException
     *             if the value is null.
     */
    public abstract void setErrorValue(ErrorCode value);

    /**
     * <p>
     * Clear the value in the cell, it won't change the type and style of the cell.
     * </p>
     */
    public abstract void clear();
    
    /**
     * <p>
     * Get a Date value from the Cell.
     * </p>
     * <p>A Cell of type {@link com.galvonor.excel.ValueType#STRING STRING} will be 
     * parsed as a Date, with one of these formats: 
     * <b>dd-MMM-yyyy</b>, <b>dd-MMM-yy</b>, <b>MM/dd/yyyy</b>, <b>yyyy-MM-dd</b>.
     *<br>
     * A Cell of type {@link com.galvonor.excel.ValueType#NUMBER NUMBER} will 
     * return a Date only if the cell format hint for the number is "<b>m/d/yy</b>".
     *</p>
     * @return a Date value from the cell
     * @throws CellParseException When the content of the cell cannot be converted to a date
     * @see ValueType
     */
    public abstract Date getDateValue();
    
    /**
     * <p>Sets a Date value into the spreadsheet. The  date will be formatted with the default <b>m/d/yy</b> format.</p>
     *<br>
     * @param date A Date to set in the spreadsheet
     * @throws NullPointerException If date is <code>null</code>
     */
    public abstract void setDateValue(Date date);
    
    /**
     * Get the row of cell.
     *
     * @return the row of cell
     */
    public Row getRow();
}
