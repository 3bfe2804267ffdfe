package com.galvonor.excel;

import com.galvonor.util.collection.typesafeenum.Enum;

/**
 * <p>
 * This enum represents the type of value in the cell.
 * </p>
 *
 */
public class ValueType extends Enum {
    /**
     * <p>
     * The string format of this enum instance.
     * </p>
     */
    private final String name;

    /**
     * <p>
     * This instance represent the cell is empty or not.
     * </p>
     */
    public static final ValueType EMPTY = new ValueType("Empty");

    /**
     * <p>
     * This instance represent the type of a number type cell.
     * </p>
     */
    public static final ValueType NUMBER = new ValueType("Number");

    /**
     * <p>
     * This instance represent the type of a string type cell.
     * </p>
     */
    public static final ValueType STRING = new ValueType("String");

    /**
     * <p>
     * This instance represent the type of a boolean type cell.
     * </p>
     */
    public static final ValueType BOOLEAN = new ValueType("Boolean");

    /**
     * <p>
     * This instance represent the type of a error type cell.
     * </p>
     */
    public static final ValueType ERROR = new ValueType("Error");

    /**
     * <p>
     * Private constructor to forbid create new enum.
     * </p>
     *
     * @param name
     *            the string format of this enum instance.
     */
    private ValueType(String name) {
        this.name = name;
    }

    /**
     * <p>
     * Get the string format of the value type.
     * </p>
     *
     * @return the string format of the value type.
     */
    public String toString() {
        return name;
    }
}
