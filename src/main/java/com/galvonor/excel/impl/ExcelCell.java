/*
 * Stores one typed cell value in a type tag plus a boxed value that the getters cast back, and
 * keeps a link to its owning row. Each setter changes the tag and the value together, and each
 * getter throws unless the tag matches. Dates are stored as numbers counted in days from the
 * workbook's base date, which is reached through row, sheet and workbook.
 */
package com.galvonor.excel.impl;

import com.galvonor.excel.Cell;
import com.galvonor.excel.ErrorCode;
import com.galvonor.excel.Row;
import com.galvonor.excel.ValueType;

import java.util.Date;

/**
 * <br>
 * <strong>Thread Safety</strong>: The implementation of this interface is mutable
 * and not thread safe.
 * </p>
 *
 */
public class ExcelCell implements Cell {
    private static final long MILLIS_PER_DAY = 24L * 60L * 60L * 1000L;
    /**
     * The tag decides which getter works and which cast on value is valid; EMPTY goes with a null
     * value, as clear restores.
     */
    private ValueType type = ValueType.EMPTY;
    private Object value;
    private final ExcelRow row;

    public ExcelCell(ExcelRow row) {
        if (row == null) {
            throw new IllegalArgumentException("Row must not be null");
        }
        this.row = row;
    }

    public boolean isEmpty() {
        return type == ValueType.EMPTY;
    }

    public ValueType getType() {
        return type;
    }

    public double getNumberValue() {
        if (getType() != ValueType.NUMBER) {
            throw new IllegalStateException("Cell value is not of type NUMBER");
        }
        return ((Double) value).doubleValue();
    }

    public String getStringValue() {
        if (getType() != ValueType.STRING) {
            throw new IllegalStateException("Cell value is not of type STRING");
        }
        return (String) value;
    }

    public boolean getBooleanValue() {
        if (getType() != ValueType.BOOLEAN) {
            throw new IllegalStateException("Cell value is not of type BOOLEAN");
        }
        return ((Boolean) value).booleanValue();
    }

    public ErrorCode getErrorValue() {
        if (getType() != ValueType.ERROR) {
            throw new IllegalStateException("Cell value is not of type ERROR");
        }
        return (ErrorCode) value;
    }

    /**
     * Gives "" for an empty cell and otherwise the value's toString, so a number 1.5 reads as
     * "1.5" whatever the tag.
     */
    public String getValue() {
        if (value == null) {
            return "";
        } else {
            return value.toString();
        }
    }

    public void setNumberValue(double value) {
        type = ValueType.NUMBER;
        this.value = new Double(value);
    }

    public void setStringValue(String value) {
        // Blank or whitespace-only strings are rejected, so STRING cells always hold non-blank
        // text.
        if ((value == null) || (value.trim().length() == 0)) {
            throw new IllegalArgumentException("'value' cannot be null nor an empty trimmed string");
        }
        type = ValueType.STRING;
        this.value = value;
    }

    public void setBooleanValue(boolean value) {
        type = ValueType.BOOLEAN;
        this.value = new Boolean(value);
    }

    public void setErrorValue(ErrorCode value) {
        if (value == null) {
            throw new IllegalArgumentException("'value' cannot be null");
        }
        type = ValueType.ERROR;
        this.value = value;
    }

    public void clear() {
        type = ValueType.EMPTY;
        this.value = null;
    }

    /**
     * <p>
     * Interprets the numeric value as a day offset from the workbook's base date.
     * </p>
     */
    public Date getDateValue() {
        // With number 1.5, base + 1.5 × 86,400,000 = base + 129,600,000 ms, which is noon on the
        // day after the base; the long cast drops any fraction of a millisecond.
        if (getType() != ValueType.NUMBER) {
            throw new IllegalStateException("Cell is not a number");
        }
        return new Date(getBaseDate() + ((long) (getNumberValue() * MILLIS_PER_DAY)));
    }

    public Row getRow() {
        return row;
    }

    public void setDateValue(Date value) {
        if (value == null) {
            throw new IllegalArgumentException("Date must not be null");
        }
        // This is the inverse of getDateValue: a date 129,600,000 ms after the base stores 1.5,
        // and a date before the base stores a negative number.
        setNumberValue((value.getTime() - getBaseDate()) / (double) MILLIS_PER_DAY);
    }

    /**
     * The cast assumes the owning sheet's workbook is an ExcelWorkbook.
     */
    private long getBaseDate() {
        ExcelWorkbook wb = (ExcelWorkbook) row.getSheet().getWorkbook();
        return wb.getBaseDate().getTimeInMillis();
    }
}
