/*
 * Holds one row's cells in a sorted map from 1-based column numbers to cells. Lookups create
 * missing cells, so the map can hold empty cells, and the first/last column queries skip them.
 * Inserting and removing cells renumber the later columns by one, and ExcelSheet does the same for
 * whole rows.
 */
package com.galvonor.excel.impl;

import com.galvonor.excel.Cell;
import com.galvonor.excel.Row;
import com.galvonor.excel.Sheet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * <br>
 * <strong>Thread Safety</strong>: The implementation of this interface is mutable
 * and not thread safe.
 * </p>
 *
 */
public class ExcelRow extends Row {
    private final ExcelSheet sheet;
    /**
     * Keys are Integer columns from 1 upward, and iteration runs in ascending order, which the
     * scans and the shift loops rely on.
     */
    private final SortedMap cells = new TreeMap();

    public ExcelRow(ExcelSheet sheet) {
        if (sheet == null) {
            throw new IllegalArgumentException("Sheet must not be nulL");
        }
        this.sheet = sheet;
    }

    /**
     * A missing column gets a new empty cell that is stored at once, so reading a column adds an
     * entry.
     */
    public Cell getCell(int column) {
        if (column <= 0) {
            throw new IllegalArgumentException("'column' must be positive");
        }
        Cell cell = (Cell) cells.get(new Integer(column));
        if (cell == null) {
            cell = new ExcelCell(this);
            cells.put(new Integer(column), cell);
        }
        return cell;
    }

    public int getFirstColumn() {
        Iterator it = cells.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry next = (Map.Entry) it.next();
            if (!((Cell) next.getValue()).isEmpty()) {
                return ((Integer) next.getKey()).intValue();
            }
        }
        return -1;
    }

    /**
     * Since iteration is ascending, the last non-empty key seen is the highest; the result is -1
     * when every cell is empty.
     */
    public int getLastColumn() {
        Iterator it = cells.entrySet().iterator();
        int index = -1;
        while (it.hasNext()) {
            Map.Entry next = (Map.Entry) it.next();
            if (!((Cell) next.getValue()).isEmpty()) {
                index = ((Integer) next.getKey()).intValue();
            }
        }
        return index;
    }

    /**
     * Empty cells created by lookups don't count, so a row holding only such cells is empty.
     */
    public boolean isEmpty() {
        return getFirstColumn() == -1;
    }

    /**
     * The cast holds for cells that getCell creates.
     */
    ExcelCell addCell(int col) {
        return (ExcelCell) getCell(col);
    }

    /**
     * The cell must be an ExcelCell built for this row. With cells at 2, 3, 5, inserting at 3
     * moves 5 to 6 and 3 to 4, then stores the new cell at 3.
     */
    public void insertCell(int columnIndex, Cell cell) {
        if (columnIndex < 1) {
            throw new IllegalArgumentException("Cell index must not be smaller than 1");
        }
        if (!(cell instanceof ExcelCell)) {
            throw new IllegalArgumentException("Cell is not an ExcelCell");
        }
        if (((ExcelCell) cell).getRow() != this) {
            throw new IllegalArgumentException("Cell does not belong to this row");
        }
        List l = findCellsBehind(columnIndex);
        l.add(0, new Integer(columnIndex));
        // shift from the highest index down so no cell is overwritten
        for (int i = l.size() - 1; i >= 0; i--) {
            Integer next = (Integer) l.get(i);
            Object removed = this.cells.remove(next);
            if (removed != null) {
                cells.put(new Integer(next.intValue() + 1), removed);

            }
        }
        cells.put(new Integer(columnIndex), cell);
    }

    /**
     * Removes the cell, then moves each later cell down one in ascending order, so every target is
     * already free: cells 2, 3, 5 become 2 and 4. Removing an absent column still shifts later
     * cells.
     */
    public void removeCell(int columnIndex) {
        if (columnIndex < 1) {
            throw new IllegalArgumentException("Row index must not be smaller than 1");
        }
        cells.remove(new Integer(columnIndex));

        List l = findCellsBehind(columnIndex);

        for (Iterator i = l.iterator(); i.hasNext();) {
            Integer next = ((Integer) i.next());
            Object cell = this.cells.remove(next);
            cells.put(new Integer(next.intValue() - 1), cell);
        }
    }

    public Sheet getSheet() {
        return sheet;
    }

    /**
     * Returns the keys strictly greater than cellIndex, ascending, as a separate list, so the
     * callers can change the map while walking it.
     */
    private List findCellsBehind(int cellIndex) {
        ArrayList result = new ArrayList();
        Iterator it = cells.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry next = (Map.Entry) it.next();
            int index = ((Integer) next.getKey()).intValue();
            if (index > cellIndex) {
                result.add(next.getKey());
            }

        }
        return result;
    }
}
