package com.galvonor.excel.records;

/**
 * Represents an XLS record.
 * <p>
 */
public interface Record {
    /**
     * Returns the ID of this record.
     * 
     * @return the ID of this record
     */
    public int getID();
}
